/*
 * Shows a diagnostic screen for one product model, passed in the launching intent's extras as a
 * "Model" string array. onCreate loads a CSV table chosen by SystemManager.getGOODS() into
 * dataMap, keyed by each row's first column, then adds a single list item built from selected
 * model fields. The adapter's getView draws that item's two images and looks up its HTML text in
 * dataMap. Each row also carries three buttons whose labels and targets depend on the product
 * type; they record a log action type in SystemManager before opening an error-code, symptom,
 * movie, repair-tips or PDF screen.
 */
package com.samsung.samsungservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.samsungservice.CommonBase.DefaultListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WashingDiagnosticActivity extends NoHomeActivity {
	/**
	 * Maps the first column of each CSV row to the whole row; getView reads column 1 of the row
	 * whose key equals an item's third field.
	 */
	private HashMap<String,String[]> dataMap=new HashMap<>();
	private List<String[]> dataList;
	private ListView listView;
	private ListAdapter adapter;
	private TextView modelCode;
	/**
	 * Holds model[9] from the intent; the error-code button sends it as "ErrorCode".
	 */
	private String ERRORCODE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washing_diagnostic);
		setFont();

		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setDisplayShowCustomEnabled(true); 
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate( 
				R.layout.layout_titlebar, null); 
		actionBar.setCustomView(mCustomView); 
		TextView title = (TextView) mCustomView.findViewById(R.id.title); 
		title.setText(R.string.diagnostic);
		Button bt_Report = (Button) mCustomView.findViewById(R.id.bt_report); 
		bt_Report.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				SystemManager.FeedbackDialog(WashingDiagnosticActivity.this).show();
			} 
		});

		//Log init
		InitLog();

		// Only the exact string "washing machine" selects the Washing_Diagonostic table; every
		// other product type uses Diagnostic.
		if(SystemManager.getGOODS().equals("washing machine")){
			dataList=SystemManager.ReadCSV("Washing_Diagonostic");
		}else{
			dataList=SystemManager.ReadCSV("Diagnostic");
		}
		// A later row with the same first column replaces an earlier one in the map.
		for(String[] data:dataList){
			dataMap.put(data[0],data);
		}
		listView = (ListView)findViewById(R.id.diagnostic_list);
		InitAdapter();
		// Needs extras holding a "Model" array of at least 11 entries, since indices up to 10 are
		// read.
		Bundle b=getIntent().getExtras();
		String[] model=b.getStringArray("Model");
		modelCode = (TextView)findViewById(R.id.tv_modelcode);
		modelCode.setText(model[0]);
		ERRORCODE=model[9];
		// Reorders model fields into the positions getView and the buttons read: item[0]=model[6]
		// product image, item[1]=model[5] panel image, item[2]=model[7] dataMap key,
		// item[3]=model[8] PDF file, item[5]=model[10] symptom error code.
		String[] datas={model[6],model[5],model[7],model[8],model[9],model[10]};
		adapter.add(datas);

	}

	private void InitLog(){
		SystemManager.setLogActionType(" ");
		SystemManager.setLogActionContent(" ");
	}

	private void InitAdapter() {
		adapter = new ListAdapter(getApplicationContext(), R.layout.layout_diagnostic_listitem);
		// Saves the list's scroll state before the adapter is attached and restores it afterwards,
		// so the position is kept.
		Parcelable state = listView.onSaveInstanceState();
		listView.setAdapter(adapter);
		listView.onRestoreInstanceState(state);
	}
	/**
	 * Keeps its own list next to ArrayAdapter's storage; getCount and getItem read only that list,
	 * so items must go in through add(String[]).
	 */
	class ListAdapter extends ArrayAdapter {
		private List<String[]> dataList = new ArrayList<String[]>();


		public ListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		/**
		 * Stores the row locally for getCount/getItem, and also in ArrayAdapter so the list is
		 * told the data changed.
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
			ListHolder listViewHolder;
			// Holder and buttons are set up only when a new row view is inflated; recycled rows
			// reuse the tag, so ThreeViewSetting runs once per row view.
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.layout_washing_diagnostic_listitem, parent, false);
				listViewHolder = new ListHolder();
				listViewHolder.panelImageView = (ImageView) row.findViewById(R.id.diagnostic_panel_image);
				listViewHolder.productImageView = (ImageView) row.findViewById(R.id.diagnostic_product_image);
				listViewHolder.textView = (TextView) row.findViewById(R.id.diagnostic_text);
				listViewHolder.threeLayout = row.findViewById(R.id.diagnostic_threelayout);

				row.setTag(listViewHolder);
				ThreeViewSetting(listViewHolder);
			} else {
				listViewHolder = (ListHolder)row.getTag();
			}
			final String[] item=getItem(position);
			// Each image is loaded from the path in the item, and tapping it opens
			// ImageViewActivity with that same path under "Path".
			listViewHolder.productImageView.setImageBitmap(SystemManager.LoadBitmap(item[0]));
			listViewHolder.productImageView.setOnClickListener(new View.OnClickListener() {
				@Override										
				public void onClick(View v) {
					Intent intent=new Intent(WashingDiagnosticActivity.this, SplashActivity.ImageViewActivity.class);
					intent.putExtra("Path", item[0]);
					startActivity(intent);

				}
			});			
			listViewHolder.panelImageView.setImageBitmap(SystemManager.LoadBitmap(item[1]));
			listViewHolder.panelImageView.setOnClickListener(new View.OnClickListener() {
				@Override										
				public void onClick(View v) {
					Intent intent=new Intent(WashingDiagnosticActivity.this, SplashActivity.ImageViewActivity.class);
					intent.putExtra("Path", item[1]);
					startActivity(intent);

				}
			});			
			// The text is the HTML in column 1 of the dataMap row keyed by item[2].
			listViewHolder.textView.setText(Html.fromHtml(dataMap.get(item[2])[1]));

			return row;
		}

		/**
		 * Sets up the labels, visibility and click actions of the three buttons in the row's
		 * threeLayout from the product type.
		 */
		private void ThreeViewSetting(ListHolder listViewHolder){
			// Button one
			Button bt_one=(Button)listViewHolder.threeLayout.findViewById(R.id.bt_one);
			bt_one.setText(R.string.errorcode);
			bt_one.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					SystemManager.setLogActionType(getString(R.string.logErrorcode));
					Intent intent=new Intent(WashingDiagnosticActivity.this, DiagnosticErrorcodeActivity.class);
					intent.putExtra("ErrorCode",ERRORCODE);
					intent.putExtra("Title", R.string.errorcode);
					intent.putExtra("Depth", 1);
					startActivity(intent);
				}

			});
			// Button two
			Button bt_two=(Button)listViewHolder.threeLayout.findViewById(R.id.bt_two);
			// "air conditioner" hides button two, "vc" turns it into a movie search, and any other
			// type shows symptoms.
			if(SystemManager.getGOODS().equals("air conditioner")){
				bt_two.setVisibility(View.INVISIBLE);
			}else if(SystemManager.getGOODS().equals("vc")){
				bt_two.setText(getString(R.string.logMovie));
			} else{
				bt_two.setText(R.string.symptoms);
			}
			bt_two.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if(SystemManager.getGOODS().equals("vc")){
						SystemManager.setLogActionType(getString(R.string.logMovie));
						Intent intent=new Intent(WashingDiagnosticActivity.this,MovieSearchActivity.class);
						startActivity(intent);
					}else{
						SystemManager.setLogActionType(getString(R.string.logSymptoms));
						Intent intent=new Intent(WashingDiagnosticActivity.this, DiagnosticErrorcodeActivity.class);
						// Uses the first list item's sixth field (model[10]), not the tapped
						// row's.
						intent.putExtra("ErrorCode", getItem(0)[5]);
						intent.putExtra("Title", "Search Symptoms");
						intent.putExtra("Depth", 1);					
						startActivity(intent);
					}
				}				
			});
			// Button three
			Button bt_three=(Button)listViewHolder.threeLayout.findViewById(R.id.bt_three);
			if(SystemManager.getGOODS().equals("air conditioner")){
				bt_three.setVisibility(View.INVISIBLE);
			}
			// The label is set even when the button was hidden above.
			bt_three.setText(R.string.repairtips);
			bt_three.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					SystemManager.setLogActionType(getString(R.string.logRepairtips));
					if(SystemManager.getGOODS().equals("vc")){
						// For "vc", column 8 of the first "DB Model" row is passed as "File";
						// otherwise the first item's fourth field (model[8]) is passed as "PDF".
						List<String[]> dataList=SystemManager.ReadCSV("DB Model");
						Intent intent=new Intent(WashingDiagnosticActivity.this, DefaultListView.class);
						intent.putExtra("File", dataList.get(0)[8]);
						startActivity(intent);
					}else{
						Intent intent=new Intent(WashingDiagnosticActivity.this,PDFViewActivity.class);
						String file=getItem(0)[3];
						intent.putExtra("PDF", file);
						startActivity(intent);
					}
				}

			});
		}

		void LoadView(ListHolder listViewHolder){
			if(SystemManager.getGOODS().equals("air conditioner")||SystemManager.getGOODS().equals("washing machine")){
			}
		}

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
		 */
		class ListHolder{
			ImageView productImageView;
			ImageView panelImageView;
			TextView textView;	
			View threeLayout;
		}


	}


}
