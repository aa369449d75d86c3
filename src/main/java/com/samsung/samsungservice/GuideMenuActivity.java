/*
 * Menu screen that shows guide cards for the goods chosen in SystemManager and opens the matching
 * activity for each card. onCreate first resets the log fields, then wires each card's click
 * listener, and last hides or disables cards that do not apply to the current goods. Several
 * listeners write an action type into SystemManager's log fields before starting the next screen,
 * so those shared values hold the last menu choice. Which cards remain depends only on the string
 * returned by SystemManager.getGOODS().
 */
package com.samsung.samsungservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.samsungservice.CommonBase.DefaultListView;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

public class GuideMenuActivity extends NoHomeActivity {
    private CardView productSearch;
    private CardView serialNumberScan;
    private CardView repairCode;
    private CardView repairTips;
    private CardView howtoMovie;
    private CardView reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidemenu);
        setFont();

        getSupportActionBar().setTitle(R.string.asguidemenu);
        // InitLog runs before InitMenu, so the action type ends as the empty string set in
        // InitMenu. ExceptionMenu runs last, so its changes apply after InitMenu's hiding.
        InitLog();
        InitMenu();
        ExceptionMenu();
    }

    private void InitMenu()
    {
        SystemManager.setLogActionType("");
        productSearch = (CardView) findViewById(R.id.cv_productsearch);
        productSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideMenuActivity.this, ProductSearchActivity.class);
                startActivity(intent);
            }
        });

        serialNumberScan = (CardView) findViewById(R.id.cv_serialnumberscan);
        serialNumberScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideMenuActivity.this, BarcodeActivity.class);
                startActivity(intent);
            }
        });

        repairCode = (CardView) findViewById(R.id.cv_repaircode);
        repairCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideMenuActivity.this, RepaircodeActivity.class);
                startActivity(intent);
            }
        });

        TextView RepairtipText = (TextView) findViewById(R.id.guid_repairtips_text);
        RepairtipText.setText(R.string.repairtips);

        repairTips = (CardView) findViewById(R.id.cv_repairtips);
        repairTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.setLogActionType(getString(R.string.logRepairtips));

                // These goods open the file listed in the "DB Model" CSV directly
                if(SystemManager.getGOODS().equals("oven") || SystemManager.getGOODS().equals("mwo") || SystemManager.getGOODS().equals("vc") || SystemManager.getGOODS().equals("air conditioner"))
                {
                    // Uses the first row of the "DB Model" CSV and its ninth column (index 8) as
                    // the file to list. That data needs at least one row of nine or more columns,
                    // or the click throws.
                    List<String[]> ListData = SystemManager.ReadCSV("DB Model");
                    Intent intent = new Intent(GuideMenuActivity.this, DefaultListView.class);
                    intent.putExtra("Title", getString(R.string.repairtips));
                    intent.putExtra("File", ListData.get(0)[8]);
                    // Only this list gets a Depth of 1; the reference card below starts
                    // DefaultListView without a Depth extra.
                    intent.putExtra("Depth", 1);
                    startActivity(intent);
                }else
                {
                    // 독일어에서는 진입 차단
                    if(!"German".equals(SystemManager.getLANGUAGE())) {
                        Intent intent = new Intent(GuideMenuActivity.this, RepairtipsActivity.class);
                        startActivity(intent);
                    }else {
                        // For German, a toast with R.string.notfile is shown and no screen opens.
                        Toast.makeText(getApplicationContext(), getString(R.string.notfile), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        howtoMovie = (CardView) findViewById(R.id.cv_movie);
        howtoMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.setLogActionType(getString(R.string.logMovie));

                Intent intent = new Intent(GuideMenuActivity.this, MovieSearchActivity.class);
                startActivity(intent);
            }
        });

        reference = (CardView) findViewById(R.id.cv_reference);
        reference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.setLogActionType(getString(R.string.logReference));

                // Title and File both take R.string.reference, so the file name follows the app's
                // string resources.
                Intent intent = new Intent(GuideMenuActivity.this, DefaultListView.class);
                intent.putExtra("Title", getString(R.string.reference));
                intent.putExtra("File", getString(R.string.reference));
                startActivity(intent);
            }
        });

        // Hide menus that do not apply to the current goods
        if(!SystemManager.getGOODS().equals("vc") && !SystemManager.getGOODS().equals("air conditioner")){
            // The how-to movie card stays only for "vc" and "air conditioner", the repair code
            // card only for "refrigerator", and the reference card only for "air conditioner". For
            // "vc", the movie card shows and the other two are hidden.
            ScalableLayout LO_howtomovie = (ScalableLayout) findViewById(R.id.guidemenu_howtomovie);
            // The layout is scaled to zero as well as made invisible, because INVISIBLE alone
            // keeps the view's space in the layout.
            LO_howtomovie.setScaleSize(0.0f,0.0f);
            LO_howtomovie.setVisibility(ScalableLayout.INVISIBLE);
        }

        if(!SystemManager.getGOODS().equals("refrigerator")){
            ScalableLayout LO_repaircode = (ScalableLayout) findViewById(R.id.guidemenu_repaircode);
            LO_repaircode.setScaleSize(0.0f,0.0f);
            LO_repaircode.setVisibility(ScalableLayout.INVISIBLE);
        }

        if(!SystemManager.getGOODS().equals("air conditioner")){
            ScalableLayout LO_reference = (ScalableLayout) findViewById(R.id.guidemenu_reference);
            LO_reference.setScaleSize(0.0f, 0.0f);
            LO_reference.setVisibility(ScalableLayout.INVISIBLE);
        }
    }

    /**
     * For oven and mwo, the repair code layout is also disabled and scaled to zero. InitMenu has
     * already hidden it for any goods other than "refrigerator".
     */
    private void ExceptionMenu()
    {
        // Disable the repair code menu for oven and mwo
        if(SystemManager.getGOODS().equals("oven") || SystemManager.getGOODS().equals("mwo")) {
            ScalableLayout LO_repaircode = (ScalableLayout) findViewById(R.id.guidemenu_repaircode);
            LO_repaircode.setEnabled(false);
            LO_repaircode.setScaleSize(0.0f,0.0f);
        }
    }

    /**
     * Sets goods code, action type and content to a single space each. InitMenu then replaces the
     * action type with an empty string.
     */
    private void InitLog(){
        SystemManager.setLogGoodsCode(" ");
        SystemManager.setLogActionType(" ");
        SystemManager.setLogActionContent(" ");
    }
}
