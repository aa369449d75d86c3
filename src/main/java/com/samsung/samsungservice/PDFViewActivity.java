/*
 * Opens a bundled PDF whose base name arrives in the "PDF" intent extra and shows it with a page
 * counter. onCreate copies the asset "<name>.pdf" to a goods- and language-specific folder under
 * SystemManager.PATH and loads that file into the PDFView if it exists. A second after loading, a
 * delayed message to logHandler writes a usage log through LogManager, skipped for admin logins. A
 * custom title bar offers a report button that opens the feedback dialog.
 */
package com.samsung.samsungservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.joanzapata.pdfview.util.FileUtils;
import com.samsung.samsungservice.Database.LogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFViewActivity extends NoHomeActivity implements OnPageChangeListener {
    private PDFView pdfView;
    private TextView pageText;
    /**
     * Message code that logHandler reacts to; other message codes are ignored.
     */
    private int LOG_HANDLER_MESSAGE = 100;


    /**
     * Created with the activity on the main thread, so the log insert runs on that thread.
     */
    Handler logHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOG_HANDLER_MESSAGE) {
                // Admin sessions are not logged; the logged values come from the SystemManager log
                // fields set elsewhere.
                if(!SystemManager.adminLogin) {
                    LogManager logManager = new LogManager(PDFViewActivity.this);
                    logManager.InsertLog(SystemManager.getLogGoods(),
                            SystemManager.getLogGoodsCode(),
                            SystemManager.getLogActionType(),
                            SystemManager.getLogActionContent());
                }
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.layout_titlebar, null);
        actionBar.setCustomView(mCustomView);
        TextView mTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTextView.setText("PDF Viwer");

        Button bt_Report = (Button)mCustomView.findViewById(R.id.bt_report);
        bt_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.FeedbackDialog(PDFViewActivity.this).show();
            }
        });



        // Requires extras carrying "PDF"; a value of "guide" leads to the asset "guide.pdf".
        String file = getIntent().getExtras().getString("PDF");
        pageText = (TextView)findViewById(R.id.page);
        pdfView = (PDFView)findViewById(R.id.pdfview);
        if(pdfView != null) {
            File fileCheck;
            String assetFileName = file + ".pdf";

            // For example SystemManager.PATH + goods + "/" + language + "/guide.pdf".
            fileCheck = new File(SystemManager.PATH + SystemManager.getGOODS() + "/" + SystemManager.getLANGUAGE() + "/" + assetFileName);
            // mkdir creates only the last folder level, so the goods folder must already exist for
            // the language folder to be made.
            fileCheck.getParentFile().mkdir();
            InputStream is;

            // Copy the bundled PDF asset to local storage so the viewer can open it as a file
            try {
                is = this.getApplicationContext().getAssets().open(assetFileName);
                // The asset is copied again each time the screen opens.
                FileUtils.copy(is, fileCheck);
            } catch (IOException e) {
                // A failed copy is only printed; the exists() check below decides whether anything
                // is shown.
                e.printStackTrace();
            }

            // A file left by an earlier successful copy still opens even if this copy failed.
            if(fileCheck.exists()) {
                pdfView.fromFile(fileCheck)
                        .defaultPage(1)
                        .enableSwipe(true)
                        .onPageChange(this)
                        .load();
                // Logs the view one second (1000 ms) after loading starts.
                logHandler.sendEmptyMessageDelayed(LOG_HANDLER_MESSAGE, 1000);
            } else {
                Toast.makeText(getApplicationContext(), "not exists .pdf file. re download data!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shows progress as "page/count", e.g. "3/10".
        pageText.setText(page + "/" + pageCount);
    }

}
