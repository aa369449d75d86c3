/*
 * Shows the diagnosis for one product model, given as the "Model" string-array extra. Oven and mwo
 * goods get a layout with the model's image plus error-code and repair-tip buttons fed from the
 * model row. Other goods get a list of image-and-text steps built from the "Diagnostic" CSV row
 * the model points to, plus an error-code button. Creation also finishes the scanner screen parked
 * in barcodeActivity, installs a custom title bar with a feedback button, blanks the log fields
 * and, one second later, writes a log entry.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.samsungservice.CommonBase.DefaultListView;
import com.samsung.samsungservice.Database.LogManager;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiagnosticActivity extends NoHomeActivity {

    private ListView listView = null;
    private ListAdapter adapter = null;
    private List<String[]> dataList = null;
    /**
     * Diagnostic CSV rows keyed by column 0; when a key is duplicated, the row read last wins.
     */
    private HashMap<String, String[]> dataMap = new HashMap<>();
    private TextView modelCode = null;
    private Button errorCodeButton = null, repairTipsButton = null;
    /**
     * Column 10 of the model row, set in InitDiagnostic and read only when the error-code button
     * is clicked.
     */
    private String ERRORCODE = null;
    /**
     * Static handoff: the scanner screen stores itself here before starting this activity, and
     * onCreate finishes it and clears the field.
     */
    public static Activity barcodeActivity = null;
    /**
     * Model-row columns used only by the top-image layout.
     */
    private final int MODEL_ERRORCODE_INDEX = 9, MODEL_REPAIRTIP_INDEX = 8;
    private int LOG_HANDLER_MESSAGE = 100;
    private ImageView topGoodsImage = null;

    // Writes the current log entry unless an admin is logged in
    Handler logHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Logs whatever the SystemManager log fields hold when the message arrives, so an
            // action type set by a button within the first second is recorded instead of the blank
            // from InitLog.
            if(msg.what == LOG_HANDLER_MESSAGE && !SystemManager.adminLogin){
                LogManager logManager = new LogManager(DiagnosticActivity.this);
                logManager.InsertLog(SystemManager.getLogGoods(), SystemManager.getLogGoodsCode(), SystemManager.getLogActionType(), SystemManager.getLogActionContent());
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same goods test at the init step below must stay in step with this one, because each
        // init method looks up views of its own layout.
        if(!SystemManager.getGOODS().equals("oven") && !SystemManager.getGOODS().equals("mwo")) {
            setContentView(R.layout.activity_diagnostic);
        }
        else{
            setContentView(R.layout.activity_diagnostic_topimage);
        }

        if(barcodeActivity != null){
            barcodeActivity.finish();
            barcodeActivity = null;
        }

        setFont();
        // 커스텀 타이틀바 설정
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(DiagnosticActivity.this).inflate(R.layout.layout_titlebar, null);
        actionBar.setCustomView(mCustomView);
        ((TextView)mCustomView.findViewById(R.id.title)).setText(R.string.diagnostic);
        Button bt_Report = (Button)mCustomView.findViewById(R.id.bt_report);
        bt_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.FeedbackDialog(DiagnosticActivity.this).show();
            }
        });

        // Runs before the delayed log message is queued, so the entry starts from a blank type and
        // content.
        InitLog();
        if(!SystemManager.getGOODS().equals("oven") && !SystemManager.getGOODS().equals("mwo")) {
            InitDiagnostic();
        }
        else{
            InitTopImageDiagnostic();
        }
        logHandler.sendEmptyMessageDelayed(LOG_HANDLER_MESSAGE, 1000);
    }

    private void InitTopImageDiagnostic(){
        // The Model extra must be present; column 0 is shown as the model code and column 6 names
        // the image.
        final String[] model = this.getIntent().getExtras().getStringArray("Model");
        final String imgName = model[6];
        modelCode = (TextView)findViewById((R.id.tv_modelcode));
        modelCode.setText(model[0]);
        // Without an image name, the image area is disabled, its scale size is set to 0 by 0, and
        // no viewer click handler is attached.
        if(imgName != null){
            topGoodsImage = (ImageView) findViewById(R.id.topImg_Img);
            topGoodsImage.setImageBitmap(SystemManager.LoadBitmap(imgName));
            topGoodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DiagnosticActivity.this, SplashActivity.ImageViewActivity.class);
                    intent.putExtra("Path", imgName);
                    startActivity(intent);
                }
            });
        } else {
            ScalableLayout scalableLayout = (ScalableLayout)findViewById(R.id.topImg_imgLayout);
            scalableLayout.setEnabled(false);
            scalableLayout.setScaleSize(0,0);
        }

        errorCodeButton = (Button)findViewById(R.id.bt_errorcode);
        errorCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action type is set before leaving, so later log entries carry it.
                SystemManager.setLogActionType(getString(R.string.logErrorcode));
                Intent intent = new Intent(DiagnosticActivity.this, DiagnosticErrorcodeActivity.class);
                intent.putExtra("ErrorCode", model[MODEL_ERRORCODE_INDEX]);
                intent.putExtra("Title", "Search Error Code");
                intent.putExtra("Depth", 1);
                startActivity(intent);
            }
        });

        repairTipsButton = (Button)findViewById(R.id.bt_repairtips);
        repairTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemManager.setLogActionType(getString(R.string.logRepairtips));
                Intent intent = new Intent(DiagnosticActivity.this, DefaultListView.class);
                // Column 8 names the file that DefaultListView opens.
                intent.putExtra("File", model[MODEL_REPAIRTIP_INDEX]);
                startActivity(intent);
            }
        });
    }

    private void InitDiagnostic(){
        errorCodeButton = (Button)findViewById(R.id.bt_errorcode);
        errorCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemManager.setLogActionType(getString(R.string.logErrorcode));
                Intent intent = new Intent(DiagnosticActivity.this, DiagnosticErrorcodeActivity.class);
                // Read at click time, so it holds model[10] once InitDiagnostic has finished; if
                // ReadCSV returns null, it stays null.
                intent.putExtra("ErrorCode", ERRORCODE);
                intent.putExtra("Title", "Search Error Code");
                intent.putExtra("Depth", 1);
                startActivity(intent);
            }
        });

        dataList = SystemManager.ReadCSV("Diagnostic");
        // A null table leaves the list empty and the model code unset.
        if(dataList != null) {
            for (String[] data : dataList) {
                dataMap.put(data[0], data);
            }
            listView = (ListView) findViewById(R.id.diagnostic_list);
            InitAdapter();

            final String[] model = this.getIntent().getExtras().getStringArray("Model");
            modelCode = (TextView)findViewById((R.id.tv_modelcode));
            modelCode.setText(model[0]);
            // Column 5 of the model row must equal column 0 of some Diagnostic row; otherwise
            // modelData is null and reading it throws.
            String KEY = model[5];
            ERRORCODE = model[10];
            String[] modelData = dataMap.get(KEY);
            ArrayList<String[]> temp = new ArrayList<>();
            // Column 1 holds image names and column 2 holds texts, both split on '&' in parallel,
            // so the texts need at least as many parts. Example: "img1&img2" with "Check
            // fan;door&Reset" gives two rows, img1 with "Check fan,door" and img2 with "Reset".
            // Each "<br>" becomes a line break.
            String[] codes = modelData[1].split("&");
            if (codes.length > 1) {
                String[] texts = modelData[2].split("&");
                for (int i = 0; i < codes.length; ++i) {
                    String[] datas = new String[]{codes[i], texts[i].replace(';', ',').replace("<br>", System.getProperty("line.separator"))};
                    adapter.add(datas);
                }
            } else {
                String[] datas = new String[]{modelData[1], modelData[2].replace(';', ',').replace("<br>", System.getProperty("line.separator"))};
                adapter.add(datas);
            }
        }
    }

    private void InitLog(){
        SystemManager.setLogActionType(" ");
        SystemManager.setLogActionContent(" ");
    }

    private void InitAdapter() {
        adapter = new ListAdapter(getApplicationContext(), R.layout.layout_diagnostic_listitem);
        // The list's saved state is restored after setAdapter so the scroll position is kept when
        // the adapter is replaced.
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
    }

    /**
     * Keeps its own list, which getCount and getItem read instead of the ArrayAdapter's storage,
     * so rows must be added through add(String[]). The super.add call still notifies the list view
     * of each change.
     */
    class ListAdapter extends ArrayAdapter {
        public ListAdapter(Context context, int resId) {
            super(context, resId);
        }

        private List<String[]> dataList = new ArrayList<>();

        public void add(String[] object) {
            dataList.add(object);
            super.add(object);
        }
        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public String[] getItem(int position) {
            return dataList.get(position);
        }

        class ListHolder {
            ImageView imageView;
            TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = getContext();
            View row = convertView;
            ListHolder holder = null;
            // A new row inflates the item layout once and caches its two views in a holder on the
            // tag; recycled rows reuse them.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_diagnostic_listitem, parent, false);

                holder = new ListHolder();
                holder.imageView = (ImageView) row.findViewById(R.id.diagnostic_image);
                holder.textView = (TextView) row.findViewById(R.id.diagnostic_text);
                row.setTag(holder);
            } else {
                holder = (ListHolder) row.getTag();
            }
            final String[] item = getItem(position);
            // Column 0 is the image name. The click listener is set again on each bind because
            // recycled rows show other items.
            holder.imageView.setImageBitmap(SystemManager.LoadBitmap(item[0]));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DiagnosticActivity.this, SplashActivity.ImageViewActivity.class);
                    intent.putExtra("Path", item[0]);
                    startActivity(intent);
                }
            });
            holder.textView.setText(item[1]);
            return row;
        }
    }
}
