/*
 * Shows a list of entries read from a CSV file named by the launching intent, and opens each
 * tapped entry either as another instance of this same screen or in a PDF viewer. onCreate reads
 * the Title and Depth extras and then calls InitListView, which loads the rows through
 * SystemManager.ReadCSV, builds the adapter and fills it. If no rows are returned, a toast is
 * shown and the activity finishes. Each row is a String array: column 0 is the label, column 1 the
 * file, and the last column the entry type. A tap logs the label and starts the next activity,
 * passing Depth plus one for nested lists.
 */
package com.samsung.samsungservice.CommonBase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.samsungservice.NoHomeActivity;
import com.samsung.samsungservice.PDFViewActivity;
import com.samsung.samsungservice.R;
import com.samsung.samsungservice.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultListView extends NoHomeActivity {

    private String m_Title = null;
    private int m_Depth = 0;
    private ListView m_ListView;
    private List<String[]> m_DataList;
    private ListAdapter m_Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_list_view);
        setFont();

        // The launching intent must carry extras; getExtras() returns null when there are none,
        // and this line would then throw.
        m_Title = getIntent().getExtras().getString("Title");
        m_Depth = getIntent().getExtras().getInt("Depth");

        getSupportActionBar().setTitle(m_Title);

        // Resets the logged action content to a single space before any item is tapped.
        InitLog();
        InitListView();
    }

    private void InitLog() {
        SystemManager.setLogActionContent(" ");
    }

    private void InitListView() {
        m_ListView = (ListView) findViewById(R.id.defaultList);
        String FILE = getIntent().getExtras().getString("File");
        // A null result is treated as a missing or unreadable file in the branch below.
        m_DataList = SystemManager.ReadCSV(FILE);
        // The adapter must exist before rows can be added, so it is built between loading and
        // filling.
        InitAdapter();

        if (m_DataList != null) {
            for (String[] data : m_DataList) {
                m_Adapter.add(data);
            }
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.notfile), Toast.LENGTH_LONG).show();
            // Closes the screen rather than leaving an empty list up.
            finish();
        }
    }

    private void InitAdapter() {
        m_Adapter = new ListAdapter(getApplicationContext(), R.layout.layout_repairtips_tiplist_listitem);
        // Saving and restoring the ListView state around setAdapter keeps the scroll position when
        // the adapter is swapped.
        Parcelable state = m_ListView.onSaveInstanceState();
        m_ListView.setAdapter(m_Adapter);
        m_ListView.onRestoreInstanceState(state);
        m_ListView.setOnItemClickListener(ItemClickListener);
    }

    /**
     * Keeps its own dataList beside ArrayAdapter's storage, and getCount and getItem read only
     * from it. add also calls super.add so that ArrayAdapter notifies the list of the change.
     */
    class ListAdapter extends ArrayAdapter {
        private List<String[]> dataList = new ArrayList<String[]>();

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListHolder listHolder;
            // A recycled row already holds its TextView in a ListHolder tag, so inflating and
            // lookup happen only for new rows.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_repairtips_tiplist_listitem, parent, false);
                listHolder = new ListHolder();
                listHolder.textView = (TextView) row.findViewById(R.id.repairtips_list_text);
                row.setTag(listHolder);
            }
            else {
                listHolder = (ListHolder) row.getTag();
            }

            String[] stringArray = getItem(position);

            // Only the label column is displayed. The file and type columns are used only when a
            // row is tapped.
            listHolder.textView.setText(stringArray[0]);

            return row;
        }

        class ListHolder {
            TextView textView;
        }
    }

    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter returns the full String[] row, so the cast recovers every column.
            String stringArray[] = (String[]) parent.getAdapter().getItem(position);

            SystemManager.setLogActionContent(stringArray[0]);

            // The last column names the entry type: "csv" opens a nested list, anything else a PDF
            switch(stringArray[stringArray.length - 1]) {
                // For example, a row {"Guides","guides.csv","csv"} opens a nested list titled
                // Guides that reads guides.csv at Depth + 1.
                case "csv":
                    Intent listIntent = new Intent(DefaultListView.this, DefaultListView.class);

                    listIntent.putExtra("Title",stringArray[0]);
                    listIntent.putExtra("File",stringArray[1]);
                    listIntent.putExtra("Depth", m_Depth + 1);

                    startActivity(listIntent);
                    break;
                case "pdf":
                // "pdf" and any unrecognised type both fall through here, and column 1 is sent as
                // the PDF extra.
                default:
                    Intent pdfIntent = new Intent(DefaultListView.this,PDFViewActivity.class);

                    String PDF = stringArray[1];

                    pdfIntent.putExtra("PDF",PDF);

                    startActivity(pdfIntent);
                    break;
            }
        }
    };
}
