/*
 * Shows the repair detail for one row passed in the "Item" extra, whose columns are title, code,
 * contents and an optional image. A row whose column 1 holds several "&"-separated entries becomes
 * one list row per entry, taking the matching entries from columns 2 and 3. A custom title bar
 * carries a report button that opens the feedback dialog. One second after creation a handler
 * writes a log row through LogManager unless an admin is logged in, and tapping a loaded image
 * opens the image viewer with its path.
 */
package com.samsung.samsungservice;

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

import com.samsung.samsungservice.Database.LogManager;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticRepairDetailActivity extends NoHomeActivity {
    // REFERENCE
    private ListView listView;

    // HANDLER
    private int LOG_HANDLER_MESSAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_repairdetail);

        setFont();

        //Custom actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The view is inflated without a parent because the action bar supplies its layout params
        // in setCustomView.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.layout_titlebar, null);
        actionBar.setCustomView(mCustomView);

        TextView textView_Title = (TextView) mCustomView.findViewById(R.id.title);
        textView_Title.setText(R.string.repairdetail);

        Button bt_Report = (Button) mCustomView.findViewById(R.id.bt_report);
        bt_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.FeedbackDialog(DiagnosticRepairDetailActivity.this).show();
            }
        });

        // Initial repair detail list
        InitRepairDetail();

        // Tablet log update
        logHandler.sendEmptyMessageDelayed(LOG_HANDLER_MESSAGE, 1000);
    }

    private void InitRepairDetail() {
        // Reference
        listView = (ListView) findViewById(R.id.repairdetail_list);

        // Adapter
        ListAdapter adapter = new ListAdapter(getApplicationContext(), R.layout.layout_diagnostic_repairdetail_listitem);

        // The list's saved state is restored around setAdapter so its scroll position is kept.
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);

        // Get parameter
        Bundle extras = getIntent().getExtras();
        String[] item = extras.getStringArray("Item");

        // If current item has child item
        if(item[1].split("&").length > 1)
        {
            String[] code = item[1].split("&");
            String[] contents = item[2].split("&");
            String[] image = null;

            // Item has an image column
            if(item.length > 3)
            {
                // Empty check
                if (!item[3].isEmpty())
                    image = item[3].split("&");
            }
            else
            {
                // Image array field length equals code item length
                image = new String[code.length];
            }

            // Empty image column: no images
            if (image == null)
                image = new String[code.length];

            for(int index = 0; index < code.length; index++)
            {
                // Create array field
                String[] datas = {item[0], code[index], contents[index], image[index]};

                // Add array field
                adapter.add(datas);
            }
        }
        else
            adapter.add(item);
    }

    // HANDLER
    Handler logHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The callback runs on the main thread and acts only on LOG_HANDLER_MESSAGE.
            if (msg.what == LOG_HANDLER_MESSAGE) {
                // Check admin is login
                if (!SystemManager.adminLogin) {
                    LogManager logManager = new LogManager(DiagnosticRepairDetailActivity.this);
                    logManager.InsertLog(SystemManager.getLogGoods(), SystemManager.getLogGoodsCode(), SystemManager.getLogActionType(), SystemManager.getLogActionContent());
                }
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    // ADAPTER CLASS
    class ListAdapter extends ArrayAdapter {
        private List<String[]> dataList = new ArrayList<>();

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public void add(String[] object) {
            dataList.add(object);
            super.add(object);
        }

        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public String[] getItem(int index) {
            return this.dataList.get(index);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListHolder listHolder;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_diagnostic_repairdetail_listitem, parent, false);

                listHolder = new ListHolder();
                listHolder.code = (TextView) row.findViewById(R.id.repairdetail_code);
                listHolder.image = (ImageView) row.findViewById(R.id.repairdetail_image);
                listHolder.contents = (TextView) row.findViewById(R.id.repairdetail_contents);
                row.setTag(listHolder);
            } else {
                listHolder = (ListHolder) row.getTag();
            }

            // Get current item
            final String[] item = getItem(position);

            // Write repair code
            listHolder.code.setText(item[1].replace("<br>", System.getProperty("line.separator")));

            // Write repair contents
            if(item.length > 2)
                listHolder.contents.setText(item[2].replace(';', ',').replace("<br>", System.getProperty("line.separator")));

            // If item has an image path, then load image
            if(item.length > 3) {
                // Built rows can carry a null image slot, and only a non-null path loads a bitmap
                // and becomes tappable.
                if (item[3] != null) {
                    listHolder.image.setImageBitmap(SystemManager.LoadBitmap(item[3]));
                    listHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DiagnosticRepairDetailActivity.this, SplashActivity.ImageViewActivity.class);
                            // The viewer receives the image path, not the bitmap, and loads it
                            // itself.
                            intent.putExtra("Path", item[3]);
                            startActivity(intent);
                        }
                    });
                }
            }

            return row;
        }

        class ListHolder {
            TextView code;
            TextView contents;
            ImageView image;
        }
    }
}
