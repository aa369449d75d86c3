package com.samsung.samsungservice;

import android.os.Bundle;

import com.samsung.samsungservice.CommonBase.DefaultListView;

/**
 * Repair tips of the goods that have no repair-tip file in their model list: the "Repairtips" CSV,
 * shown and followed as DefaultListView shows its lists.
 */
public class RepairtipsActivity extends DefaultListView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("Title", getString(R.string.repairtips)).putExtra("File", "Repairtips").putExtra("Depth", 1);
        super.onCreate(savedInstanceState);
    }
}
