/*
 * Startup screen that runs its steps as messages on SplashHandler, so each step begins only after
 * the previous one has returned to the main looper. onCreate posts INIT after 60 ms; InitApp opens
 * the setting preferences, loads the saved language into SystemManager and posts VERSIONCHECK.
 * VersionCheckAsync then resets stored data when the saved version is below 4 and opens
 * LoginActivity. The setting and editor fields are shared by these steps, so InitApp must run
 * before the version check. ImageViewActivity, nested here, shows a zoomable bitmap loaded from a
 * file path.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SplashActivity extends Activity {


    private SharedPreferences setting;
    private SharedPreferences.Editor editor;


    /**
     * Message codes for SplashHandler; the switch in its callback fixes which step each code runs.
     */
    private final int NEXTSCENE_DELAY_MESSAGE = 1000;
    private final int INIT_DELAY_MESSAGE = 1001;
    private final int VERSIONCHECK_DELAY_MESSAGE = 1002;
    private final int FINISH_DELAY_MESSAGE = 1003;
    private final int EXCEPTION_DELAY_MESSAGE = 1005;
    private final int UNZIP_DELAY_MESSAGE = 1006;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);

        // Posting instead of calling InitApp directly lets onCreate return before the work starts.
        SplashHandler.sendEmptyMessageDelayed(INIT_DELAY_MESSAGE, 60);

    }

    @Override
    protected void onResume(){super.onResume();}


    private void InitApp(){

        setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = setting.edit();

        // Read before the version check, so SystemManager gets the language from the preferences
        // as they were before any reset below.
        SystemManager.setLANGUAGE(setting.getString("language", "English"));
        SplashHandler.sendEmptyMessage(VERSIONCHECK_DELAY_MESSAGE);
    }

    private void VersionCheckAsync(){

        // A missing Version reads as 0, so a first install and data saved below version 4 both
        // delete everything under SystemManager.PATH. The preferences are cleared and refilled
        // with Version 4, English as the language and Init false.
        if (setting.getInt("Version", 0) < 4){
            SystemManager.DeleteFileAll(SystemManager.PATH);

            editor.clear();
            editor.putInt("Version", 4);
            editor.putString("language", "English");
            editor.putBoolean("Init", false);
            editor.commit();
        }

        // The betatest key is removed on every launch where it is present.
        if (setting.contains("betatest")){
            editor.remove("betatest");
            editor.commit();
        }

        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task, and
        // NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void ShowExceptionToast(){

        Toast.makeText(this, "The beta test has ended.", Toast.LENGTH_LONG).show();
        SplashHandler.sendEmptyMessage(FINISH_DELAY_MESSAGE);
    }

    private void UnzipProcess(){

        // The next step is posted only when unzipping the bundled resource into PATH succeeds; on
        // failure nothing further is posted.
        if (FileHelper.unzip(getResources().openRawResource(R.raw.appresources), SystemManager.PATH)){
            SplashHandler.sendEmptyMessage(NEXTSCENE_DELAY_MESSAGE);
            Toast.makeText(this, "Unzip successfully.", Toast.LENGTH_LONG).show();
        }
    }

    Handler SplashHandler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case NEXTSCENE_DELAY_MESSAGE:
                    break;

                case INIT_DELAY_MESSAGE:
                    InitApp();
                    break;

                case VERSIONCHECK_DELAY_MESSAGE:
                    VersionCheckAsync();
                    break;

                // Sends the task to the back, finishes this activity and then kills the process,
                // so no later message or screen of this process runs.
                case FINISH_DELAY_MESSAGE: {
                    moveTaskToBack(true);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;

                case UNZIP_DELAY_MESSAGE:
                    UnzipProcess();
                    break;

                case EXCEPTION_DELAY_MESSAGE:
                    ShowExceptionToast();
                    break;
            }
            // Returning false lets the Handler's own handleMessage see the message too.
            return false;
        }
    });


    public static class ImageViewActivity extends Activity implements View.OnClickListener{


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            setContentView(R.layout.activity_imageview);


            // Expects the starting intent to carry the image file path as the Path string extra.
            String PATH = getIntent().getExtras().getString("Path");



            ImageView imageView = (ImageView) findViewById(R.id.activityimage);

            imageView.setImageBitmap(SystemManager.LoadBitmap(PATH));


            // PhotoViewAttacher adds pinch zoom and panning to the image view; update() refreshes
            // it after the bitmap has been set.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.update();
        }

        @Override
        public void onClick(View v) {
        }
    }

}
