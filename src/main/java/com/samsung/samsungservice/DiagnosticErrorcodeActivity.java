/*
 * Shows a searchable list of error-code rows read from CSV through SystemManager.ReadCSV, at one
 * of two depths taken from the "Depth" extra. Depth 1 loads the CSV named by the "ErrorCode"
 * extra, and depth 2 loads the CSV named in column 1 of the parent row passed as "Item". Each
 * search keystroke rebuilds the adapter from the unfiltered dataList, keeping rows whose column 0
 * contains the query. A tapped row is routed by SystemManager.getGOODS(): air conditioner rows
 * drill down or open detail or PDF, refrigerator and vc rows open repair detail, and every other
 * type opens a PDF.
 */
package com.samsung.samsungservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticErrorcodeActivity extends NoHomeActivity {
    // Variable
    private int Depth = -1;
    private String ERRORCODE;

    private ListView listView;
    private ListAdapter adapter;
    private SearchView searchView;

    /**
     * Full, unfiltered rows that search filters against; stays null when the error code is "None",
     * which the search handler checks for.
     */
    private List<String[]> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_errorcode);

        setFont();
        getSupportActionBar().setTitle(R.string.errorcode);

        InitLog();
        InitDiagnosticErrorcode();
    }

    // Event Handler - Listview's Item_Click_Event
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = null;

            // Get selected item
            String[] item = (String[]) parent.getAdapter().getItem(position);
            // Column 0 of the tapped row is recorded as the log action content before navigating.
            SystemManager.setLogActionContent(item[0]);

            switch(SystemManager.getGOODS())
            {
                case "air conditioner":
                    // If depth is 1, then create child item
                    if (Depth == 1) {
                        intent = new Intent(DiagnosticErrorcodeActivity.this, DiagnosticErrorcodeActivity.class);
                        intent.putExtra("Item", item);
                        intent.putExtra("Depth", 2);
                    }
                    // If depth is 2
                    else if (Depth == 2) {
                        // If item has csv, then go repairdetail activity
                        if (item[2].equals("csv")) {
                            intent = new Intent(DiagnosticErrorcodeActivity.this, DiagnosticRepairDetailActivity.class);
                            intent.putExtra("Item", item);
                        }
                        // If item has pdf, then go pdf view activity
                        else if (item[2].equals("pdf")) {
                            intent = new Intent(DiagnosticErrorcodeActivity.this, PDFViewActivity.class);
                            intent.putExtra("PDF", item[1]);
                        }
                    }
                    break;

                case "refrigerator":
                case "vc":
                    intent = new Intent(DiagnosticErrorcodeActivity.this, DiagnosticRepairDetailActivity.class);
                    intent.putExtra("Item", item);
                    break;

                case "oven":
                case "washing machine":
                case "mwo":
                // Goods types with no case of their own also open the PDF named in column 1.
                default:
                    intent = new Intent(DiagnosticErrorcodeActivity.this, PDFViewActivity.class);
                    intent.putExtra("PDF", item[1]);
                    break;
            }

            startActivity(intent);
        }
    };

    // Initial search view and error code list
    private void InitDiagnosticErrorcode() {
        // Initial info
        SystemManager.setLogActionContent("");

        // Initial search text change event
        searchView = (SearchView) findViewById(R.id.sv_errorcode_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because filtering already happened on each
                // text change; returning false leaves SearchView's default submit behaviour in
                // place.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A fresh adapter drops the previous filtered rows, so every change filters the
                // full list again; for example, deleting back from "E1" to "E" shows all rows
                // matching "E".
                InitAdapter();
                // No data was loaded (e.g. error code "None")
                if (dataList == null)
                    return false;
                for(String[] data : dataList)
                {
                    // Matching is a case-sensitive substring test on column 0, so "E1" matches
                    // "E101" but not "e1"; an empty query re-adds every row.
                    if(newText.length() > 0 && data[0].contains(newText))
                        adapter.add(data);
                    else if(newText.length() == 0)
                        adapter.add(data);
                }
                return false;
            }
        });

        // Get item depth
        listView = (ListView) findViewById(R.id.errorcode_list);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when "Depth" is absent, in which case neither branch runs and
        // the list stays empty.
        Depth = extras.getInt("Depth");

        // Depth 1, Item_Text = Error Code
        if(Depth == 1)
        {
            ERRORCODE = extras.getString("ErrorCode");

            // If parameter is "None", then no display listview and add item
            if(ERRORCODE.equals("None"))
                return;

            // Get error code
            dataList = SystemManager.ReadCSV(ERRORCODE);

            // Set adapter
            InitAdapter();

            // Add item to listview
            for (String[] data : dataList)
                adapter.add(data);
        } else if (Depth == 2) {
            // Get parameter
            String[] item = extras.getStringArray("Item");

            // Set title and action bar
            getSupportActionBar().setTitle(item[0]);

            // Get data list for create child item
            dataList = SystemManager.ReadCSV(item[1]);

            // Set adapter
            InitAdapter();

            // Add item to listview
            for (String[] data : dataList)
                adapter.add(data);
        }
    }

    // Function - Set adapter, this is reuse object
    private void InitAdapter() {
        // Set list adapter
        adapter = new ListAdapter(getApplicationContext(), R.layout.layout_diagnostic_errorcode_lisitem);

        // Adapter setting
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);

        // Set Listener
        listView.setOnItemClickListener(itemClickListener);
    }

    private void InitLog() {
        SystemManager.setLogActionContent(" ");
    }

    /**
     * Keeps its own typed list alongside ArrayAdapter's storage; getCount and getItem read only
     * that list, so items come back as String[] rows.
     */
    class ListAdapter extends ArrayAdapter {
        public String ERRORCODE;
        private List<String[]> dataList = new ArrayList<>();

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Adding to both lists keeps them the same length, and super.add also fires ArrayAdapter's
         * change notification so the list redraws.
         */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListHolder listHolder;

            // The view-holder pattern inflates a row and looks up its views once, then reuses them
            // through the tag when Android recycles the row.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_diagnostic_errorcode_lisitem, parent, false);

                listHolder = new ListHolder();
                listHolder.imageView = (ImageView) row.findViewById(R.id.errorcode_image);
                listHolder.textView = (TextView) row.findViewById(R.id.errorcode_text);
                row.setTag(listHolder);
            } else {
                listHolder = (ListHolder) row.getTag();
            }

            // Get current item
            String[] item = getItem(position);

            // If item name is contains with "img_", then image loading
            if(item[0].contains("Image_") || item[0].contains("img_") || item[0].contains("Img_")) {
                // Set imageview visible
                listHolder.imageView.setVisibility(View.VISIBLE);
                listHolder.imageView.setImageBitmap(SystemManager.LoadBitmap(item[0]));
                // Both views are toggled on every bind because a recycled row may still show the
                // other view from its earlier item.
                listHolder.textView.setVisibility(View.GONE);
            } else{
                // Set textview visible
                listHolder.textView.setVisibility(View.VISIBLE);
                listHolder.textView.setText(item[0]);
                listHolder.imageView.setVisibility(View.GONE);
            }

            return row;
        }

        class ListHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
