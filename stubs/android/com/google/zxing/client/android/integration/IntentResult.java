/*
 * Stand-in for the old zxing integration result that BarcodeActivity reads: the scanned text.
 */
package com.google.zxing.client.android.integration;

public final class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
