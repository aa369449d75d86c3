/*
 * Shows a fixed menu of four washer categories, and tapping one opens ProductSearchActivity with
 * that category name and an empty "type". onCreate clears the log fields, then InitMenu builds the
 * rows by splitting comma strings, attaches the adapter and click listener, and finally fills the
 * adapter.
 */
package com.samsung.samsungservice;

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

import java.util.ArrayList;
import java.util.List;

public class WashingMainActivity extends NoHomeActivity {
	private ListAdapter adapter;
	private List<String[]> dataList = new ArrayList<String[]>();
	private ListView listView = null;
	/**
	 * Only column 0 of the tapped row is used, as the "category" extra.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String[] v=(String[]) parent.getAdapter().getItem(position);
			
		    Intent intent = new Intent(WashingMainActivity.this,ProductSearchActivity.class);
		    intent.putExtra("category", v[0]);
		    intent.putExtra("type","");
		    startActivity(intent);

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washing_main);
		setFont();
		getSupportActionBar().setTitle(R.string.asguidemenu);

		//Log init
		InitLog();

		InitMenu();
	}


	private void InitMenu(){
		// Each entry splits into three fields, e.g. "DRUM,1,2" gives {"DRUM","1","2"}; only the
		// first is shown or sent.
		String str1="DRUM,1,2";
		String str2="DRYER,1,2";
		String str3="TOP LOAD,1,2";
		String str4="TWIN,1,2";
		String[] strs1=str1.split(",");
		String[] strs2=str2.split(",");
		String[] strs3=str3.split(",");
		String[] strs4=str4.split(",");
		dataList.add(strs1);
		dataList.add(strs2);
		dataList.add(strs3);
		dataList.add(strs4);
		listView = (ListView)findViewById(R.id.productcode_list);
		adapter = new ListAdapter(getApplicationContext(), R.layout.layout_productsearch_listitem);
		// Saves the scroll state before the adapter is attached and restores it afterwards.
		Parcelable state = listView.onSaveInstanceState();
		listView.setAdapter(adapter);
		listView.onRestoreInstanceState(state);
		listView.setOnItemClickListener(itemClickListener);
		// Rows are added after the adapter is attached; ArrayAdapter.add notifies the list of each
		// change.
		for(String[] data : dataList)
		{
			adapter.add(data);
		}
	}
	
	/**
	 * Unlike the diagnostic screen, also blanks the goods code.
	 */
	private void InitLog(){
		SystemManager.setLogGoodsCode(" ");
		SystemManager.setLogActionType(" ");
		SystemManager.setLogActionContent(" ");
	}

	/**
	 * Mirrors the rows in its own list, which getCount and getItem read, so rows must be added
	 * through add(String[]).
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
			ListHolder listViewHolder;
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.layout_product_listitem, parent, false);
				listViewHolder = new ListHolder();
				listViewHolder.textView=(TextView)row.findViewById(R.id.categoryname);
				row.setTag(listViewHolder);
			} else {
				listViewHolder = (ListHolder)row.getTag();
			}
			String[] item=this.getItem(position);
			// Shows only the category name.
			listViewHolder.textView.setText(item[0]);
			return row;
		}
		class ListHolder{
			TextView textView;
		}
	}
	
	
	
	
	
}
