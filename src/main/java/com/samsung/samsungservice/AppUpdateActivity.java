/*
 * Shows the update screen and, one second after creation, requests the server's file_list.php with
 * c_uid set to 38 through HttpConnectAsync, passing this activity as its context. Cancel is the
 * way out to the login screen.
 */
package com.samsung.samsungservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Properties;

public class AppUpdateActivity extends NoHomeActivity {
    private int COMMON_CUID = 38;
    private String COMMON_GOODS = "refrigerator";
    Handler SplashHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);

        SplashHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String serverURL = SystemManager.URL + "file_list.php";
                Properties prop = new Properties();
                prop.setProperty("c_uid", String.valueOf(COMMON_CUID));
                HttpConnectAsync connectAsync = new HttpConnectAsync(prop, AppUpdateActivity.this);
                connectAsync.execute(serverURL);
                return false;
            }
        });
        // The callback ignores the message's what and contents, so each message sent starts one
        // request; only this one, after 1000 ms, is ever sent.
        SplashHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Starts the login screen without finishing this activity, so this screen stays below it in
     * the back stack.
     */
    public void Cancel(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
