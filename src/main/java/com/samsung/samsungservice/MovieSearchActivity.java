package com.samsung.samsungservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MovieSearchActivity extends NoHomeActivity {
    private SearchView searchView;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Master copy of all CSV rows, filled once; filtering only picks rows from here into a fresh
     * adapter and never removes any.
     */
    private List<String[]> dataList = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter's getItem reads its own filtered list, so position maps to the row
            // actually on screen, not to dataList.
            String column_1 = ((String[]) parent.getAdapter().getItem(position))[1];
            if (column_1.startsWith("http://")) {
                SystemManager.setLogGoodsCode(((String [])parent.getAdapter().getItem(position))[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(column_1));
                startActivity(intent);
            }
            else {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // No separator is inserted, so a column value of "clip.mp4" becomes
                // SystemManager.PATH + "clip.mp4".
                Uri uri = Uri.parse(SystemManager.PATH + column_1);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_search);
        setFont();
        getSupportActionBar().setTitle("Movie Search");

        InitLog();
        InitMovieSearch();
    }

    private void InitMovieSearch() {
        searchView = (SearchView) findViewById(R.id.sv_move);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves submit handling to the SearchView; the only extra work
                // here is hiding the keyboard.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A new empty adapter replaces the old one, so the loop below rebuilds the visible
                // list from scratch on every keystroke.
                InitAdapter();
                for (String[] data : dataList) {
                    // Queries of two or more characters match on a case-insensitive prefix, e.g.
                    // "ab" keeps "About". A one-character query reaches neither add, so the list
                    // stays empty until a second character is typed.
                    if (newText.length() > 1) {
                        if (data[0].length() >= newText.length()) {
                            String subString = data[0].substring(0, newText.length());
                            if (subString.equalsIgnoreCase(newText)) {
                                adapter.add(data);
                            }
                        }
                        // Skips the empty-query check below, which can only matter for a
                        // zero-length query.
                        continue;
                    }
                    // An empty query (a cleared search box) shows every row again.
                    if (newText.length() == 0) {
                        adapter.add(data);
                    }
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.movie_list);
        // A null result leaves dataList empty and the list blank.
        List<String[]> tempDataList = SystemManager.ReadCSV("Howtomovielist");
        if (tempDataList != null) {
            for (String[] item : tempDataList) {
                dataList.add(item);
            }
        }
        // Must run after listView is looked up, since InitAdapter calls methods on it.
        InitAdapter();

        if (dataList != null) {
            for (String[] data : dataList) {
                adapter.add(data);
            }
        }
    }

    /**
     * Saving and restoring the ListView state around setAdapter keeps the scroll position when the
     * adapter is swapped during filtering.
     */
    private void InitAdapter() {
        adapter = new ListAdapter(getApplicationContext(), R.layout.layout_productsearch_listitem);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void InitLog() {
        SystemManager.setLogGoodsCode(" ");
        SystemManager.setLogActionType(" ");
        SystemManager.setLogActionContent(" ");
    }

    /**
     * Keeps its own row list next to ArrayAdapter's. getCount and getItem read only that list, so
     * rows must be added through add(String[]) to appear.
     */
    class ListAdapter extends ArrayAdapter {
        private List<String[]> dataList = new ArrayList<>();

        public ListAdapter(Context context, int resource) {
            super(context, resource);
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
        public String[] getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListHolder holder;
            // Inflates a row only when none is recycled and caches its TextView in a holder, so
            // reused rows skip findViewById.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.layout_productsearch_listitem, parent, false);

                holder = new ListHolder();
                holder.textView = (TextView) row.findViewById(R.id.productcode);
                row.setTag(holder);
            } else {
                holder = (ListHolder) row.getTag();
            }

            String[] s = getItem(position);
            // Only column 0, the title, is displayed; column 1 is used only on click.
            holder.textView.setText(s[0]);
            return row;
        }

        class ListHolder {
            TextView textView;
        }
    }
}
