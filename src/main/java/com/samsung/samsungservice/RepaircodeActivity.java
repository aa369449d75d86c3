package com.samsung.samsungservice;

import android.os.Bundle;

/**
 * Repair codes of a refrigerator: the searchable list of the "Repaircode" CSV. A tapped code opens
 * DiagnosticRepairDetailActivity, as the error-code list does for refrigerators.
 */
public class RepaircodeActivity extends DiagnosticErrorcodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("ErrorCode", "Repaircode").putExtra("Depth", 1);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.repaircode);
    }
}
