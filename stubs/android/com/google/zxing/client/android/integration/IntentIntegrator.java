/*
 * Stand-in for the old zxing integration class that BarcodeActivity imports (static calls). It hands
 * on to the served com.google.zxing:android-integration 3.3.0, which starts the scanner app.
 */
package com.google.zxing.client.android.integration;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

    private IntentIntegrator() {
    }

    public static void initiateScan(Activity activity) {
        new com.google.zxing.integration.android.IntentIntegrator(activity).initiateScan();
    }

    /**
     * The scanner's reply; contents stay null when the result is not a scan or nothing was read.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        return new IntentResult(result == null ? null : result.getContents());
    }
}
