/*
 * Scans a barcode as soon as the screen opens and looks the result up in the model table read from
 * the "DB Model" CSV. The first four characters of the scan are searched for in each row: column 8
 * for refrigerators and column 11 for air conditioners. The first matching row goes as the "Model"
 * extra to the diagnostic screen for that product type. Any other outcome shows a retry alert
 * whose OK closes this screen.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

public class BarcodeActivity extends Activity {
    private List<String[]> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        dataList = SystemManager.ReadCSV("DB Model");
        IntentIntegrator.initiateScan(BarcodeActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result.getContents() != null && result.getContents().length() >= 4 && dataList != null) {
            // Only the first four characters are compared. Shorter text, or no model table, gets
            // the retry alert below.
            String code = result.getContents().substring(0, 4);
            for (String[] data : dataList) {
                // The test uses contains, so the code may sit anywhere in the cell: scanning
                // "AB12XYZ" gives "AB12", which matches a cell "ZZ99;AB12". The row order of the
                // CSV decides which match wins.
                if (data[8] != null && data[8].contains(code) && SystemManager.getGOODS().equals("refrigerator")) {
                    // The diagnostic screen finishes this activity and clears the reference in its
                    // onCreate, so the scanner screen leaves the back stack.
                    DiagnosticActivity.barcodeActivity = this;
                    Intent next = new Intent(this, DiagnosticActivity.class);
                    next.putExtra("Model", data);
                    startActivity(next);
                    return;
                } else if(SystemManager.getGOODS().equals("air conditioner") && data[11] != null && data[11].contains(code)){
                    DiagnosticActivity.barcodeActivity = this;
                    Intent intent1 = new Intent(this, WashingDiagnosticActivity.class);
                    intent1.putExtra("Model", data);
                    startActivity(intent1);
                    return;
                }
            }
            // Reached when no row matched, which includes every product type other than the two
            // above. The scanned text is appended to the message.
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getString(R.string.tryagain) + " " + result.getContents()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        } else {
            // The scan returned no usable contents, or there is no model table. OK closes this screen.
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getString(R.string.tryagain)).setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }
}
