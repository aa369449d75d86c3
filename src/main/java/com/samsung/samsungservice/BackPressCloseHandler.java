package com.samsung.samsungservice;

import android.app.Activity;
import android.widget.Toast;

/**
 * Back closes the screen only when pressed twice within two seconds; the first press says so.
 */
public class BackPressCloseHandler {
    private static final long INTERVAL = 2000;
    private long backKeyPressedTime = 0;
    private Activity activity;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = System.currentTimeMillis();
            Toast.makeText(activity, "Press the Back button again to close.", Toast.LENGTH_SHORT).show();
        } else {
            activity.finish();
        }
    }
}
