/*
 * Loads the model rows once in onCreate into dataList, narrowed by the optional category, and
 * rebuilds shownList and a fresh adapter of model codes on every query change. A tapped row is
 * looked up by its position in shownList, so that list and the adapter's codes must keep the same
 * order. The tap records the model code through SystemManager and hands the whole row, as the
 * "Model" extra, to a diagnostic screen chosen by the current goods.
 */
package com.samsung.samsungservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Model search: the "DB Model" rows by model code (column 0), filtered as MovieSearchActivity
 * filters its titles. The "category" extra keeps the models of that category (column 1) only.
 */
public class ProductSearchActivity extends NoHomeActivity {
    private SearchView searchView;
    private ListView listView;
    private List<String[]> dataList = new ArrayList<>();
    /**
     * Holds the rows now listed, in the adapter's order; only Filter changes it, together with the
     * adapter, so a list position always indexes the matching row.
     */
    private List<String[]> shownList = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has no header rows, so the tapped position is directly an index into
            // shownList.
            String[] model = shownList.get(position);
            SystemManager.setLogGoodsCode(model[0]);
            // Washing machines and air conditioners have their own diagnostic screen, as in BarcodeActivity
            Class<?> next = SystemManager.getGOODS().equals("washing machine") || SystemManager.getGOODS().equals("air conditioner")
                    ? WashingDiagnosticActivity.class : DiagnosticActivity.class;
            Intent intent = new Intent(ProductSearchActivity.this, next);
            // The whole row array is passed, not just the code, so the next screen gets every
            // column of the model.
            intent.putExtra("Model", model);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        setFont();
        getSupportActionBar().setTitle(R.string.productsearch);

        String category = getIntent().getStringExtra("category");
        List<String[]> models = SystemManager.ReadCSV("DB Model");
        // When ReadCSV gives null, dataList stays empty and every query lists nothing.
        if (models != null) {
            for (String[] model : models) {
                // The category test is exact and case-sensitive: with "refrigerator", only rows
                // whose column 1 is exactly "refrigerator" are kept.
                if (category == null || category.equals(model[1]))
                    dataList.add(model);
            }
        }
        listView = (ListView) findViewById(R.id.productsearch_list);
        listView.setOnItemClickListener(itemClickListener);
        searchView = (SearchView) findViewById(R.id.sv_productsearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the SearchView's default submit handling in place; the
                // list itself is already filtered by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Filter(newText);
                return false;
            }
        });
        // Fills the list with every kept model before anything is typed; until this runs the
        // ListView has no adapter.
        Filter("");
    }

    /**
     * An empty query shows every model, one character none, two or more a case-insensitive prefix
     * of the model code.
     */
    private void Filter(String text) {
        shownList.clear();
        List<String> codes = new ArrayList<>();
        for (String[] model : dataList) {
            // With the query "rf", a code "RF28XYZ" is kept because the match ignores case; with
            // "r" alone, every row is left out.
            if (text.isEmpty() || (text.length() > 1 && model[0].regionMatches(true, 0, text, 0, text.length()))) {
                shownList.add(model);
                codes.add(model[0]);
            }
        }
        // Builds a new adapter over codes, which runs in step with shownList.
        listView.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_productsearch_listitem, R.id.productcode, codes));
    }
}
