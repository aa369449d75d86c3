/*
 * Startup step that builds the shared managers held in SystemManager, in an order the code depends
 * on: goods, then languages (built from the goods manager), then files (built from both, after the
 * saved language is set). Each manager loads its data into the database, and a missing result
 * shows a blocking alert and skips the remaining setup steps. Then InitDirectory creates a folder
 * per goods with a subfolder per language under SystemManager.PATH, and a handler message opens
 * LoginActivity.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.samsungservice.Database.FileManager;
import com.samsung.samsungservice.Database.GoodsManager;
import com.samsung.samsungservice.Database.LanguageManager;

import java.io.File;
import java.sql.SQLException;

public class FileCopyActivity extends NoHomeActivity {
    // HANDLER
    private final int SPLASH_DELAY_MESSAGE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filecopy);
        setFont();

        // InstanceSetting must come first because InitDirectory reads the goods and language
        // managers it creates.
        InstanceSetting();
        InitDirectory();
        SplashHandler.sendEmptyMessage(SPLASH_DELAY_MESSAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /* INSTANCE SETTING */
    private void InstanceSetting(){
        // 제품 데이터 수신
        SystemManager.GoodsInstance = new GoodsManager(this);
        try {
            // DBInsert runs before getGoodsList is read, and a null list is treated as a failed
            // download.
            SystemManager.GoodsInstance.DBInsert();

            if(SystemManager.GoodsInstance.getGoodsList() == null) {
                ExceptionAlert("GOODS EXCEPTION", "Download GOODS List Exception...");
                return;
            }

            for (String goods : SystemManager.GoodsInstance.getGoodsList())
                SystemManager.GOODSLIST.add(goods.toUpperCase());


        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 언어 데이터 수신
        SystemManager.LanguageInstance = new LanguageManager(this, SystemManager.GoodsInstance);
        try {
            SystemManager.LanguageInstance.AllReceiveLanguages();

            if(SystemManager.LanguageInstance.getDefaultLanguages() == null) {
                ExceptionAlert("LANGUAGE EXCEPTION", "Download LANGUAGE List Exception...");
                return;
            }

            for (String language : SystemManager.LanguageInstance.getDefaultLanguages())
                SystemManager.LANGUAGELIST.add(language);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 파일 데이터 수신
        SystemManager.setLANGUAGE(getSharedPreferences("setting", MODE_PRIVATE).getString("language", "English"));
        SystemManager.FileInstance = new FileManager(this, SystemManager.GoodsInstance, SystemManager.LanguageInstance);
        try {
            SystemManager.FileInstance.DBInsert();

            // InitFileManagerException returning false marks the file list download as failed.
            if(!SystemManager.FileInstance.InitFileManagerException()) {
                ExceptionAlert("FILE EXCEPTION", "Download FILE List Exception...");
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 하위 폴더 생성
    private void InitDirectory(){
        // 제품 디렉터리 생성
        for(String goods : SystemManager.GoodsInstance.getGoodsList()){
            File folder = new File(SystemManager.PATH + goods);

            // Language subfolders are created only when the goods folder itself is newly made; an
            // existing goods folder is not checked for language subfolders.
            if (!folder.exists()) {
                if(folder.mkdir()) {
                    // 언어 디렉터리 생성
                    for(String language : SystemManager.LanguageInstance.getLanguages(SystemManager.GoodsInstance.GoodsID(goods))) {
                        File subFolder = new File(SystemManager.PATH + goods + "/" + language);

                        if (!subFolder.exists()) {
                            subFolder.mkdir();
                        }
                    }
                }
            }
        }
    }

    // EXCEPTION ALERT
    private void ExceptionAlert(String title, String message){
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(title);
        ab.setMessage(message);
        // The dialog cannot be cancelled from outside, so only OK closes it.
        ab.setCancelable(false);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    // HANDLER
    Handler SplashHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SPLASH_DELAY_MESSAGE) {
                // Runs on the main thread once the splash message is handled, after directory
                // setup has finished.
                Intent intent = new Intent(FileCopyActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            return false;
        }
    });
}
