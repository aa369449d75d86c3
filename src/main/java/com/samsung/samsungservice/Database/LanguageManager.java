/*
 * Loads LanguageDB from server replies that carry a "country" array, one reply per goods uid, and
 * answers language lookups by goods name. Goods names become uids through GoodsManager, so every
 * method that reads goodsManager needs the two-argument constructor. DefaultReceiveLanguage
 * fetches only COMMON_GOODS. AllReceiveLanguages fetches every stored goods synchronously.
 * RequestLanguage clears the tables and starts one asynchronous request per goods, and
 * DBInsert(String) parses a single reply. Each loading path sends elements whose c_name is
 * "CommonImages" to the common-image table and all other elements to the language table.
 */
package com.samsung.samsungservice.Database;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.samsung.samsungservice.HttpConnectAsync;
import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {
	private Context context = null;
	private LanguageDB db = null;
	private String data = null;
	private GoodsManager goodsManager = null;
	private JSONObject commonImageData = null;
	/**
	 * A goods name, turned into a uid through GoodsManager.GoodsID before each request.
	 */
	private String COMMON_GOODS = "refrigerator";
	
	/**
	 * Leaves goodsManager null and the database unopened. The online loading methods open it
	 * themselves, but any method that reads goodsManager needs the other constructor.
	 */
	public LanguageManager (Context context){
		this.context = context;
		db = new LanguageDB(this.context);
	}
	public LanguageManager(Context context, GoodsManager goodsManager){
		this.context = context;
		this.goodsManager = goodsManager;
		db = new LanguageDB(this.context);
		try {
			db.Open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Online only: replaces both tables with the languages of the goods named by COMMON_GOODS.
	 * Offline, or when the request or its reply fails, it changes nothing.
	 */
	public void DefaultReceiveLanguage() throws SQLException{
		if(SystemManager.NetworkCheck(context)){
			try{
				// LanguageDB.Open closes the previous helper first, so reopening here does not
				// leave two connections.
				db.Open();
			}catch(SQLException e){
				e.printStackTrace();
			}
			// ReceiveLanguages returns this field unchanged when its request fails, so clearing it
			// first makes a failure show up as null.
			data = null;
			data = ReceiveLanguages(goodsManager.GoodsID(COMMON_GOODS));
			if(data == null)
				return;
			JSONObject inputData;
			try {
				inputData = new JSONObject(data);
				JSONArray jsonArray = inputData.getJSONArray("country");
				// Both tables are cleared only after the "country" array is found, so a malformed
				// reply keeps the stored rows. A good reply drops the rows of every other goods as
				// well.
				db.deleteAll();
	
				for(int i =0; i<jsonArray.length(); i++){
					JSONObject json = jsonArray.getJSONObject(i);
					if(!json.getString("c_name").equals("CommonImages")){
						db.LanguageInsert(json.getString("c_uid"), json.getString("g_uid"),
								json.getString("c_name"), json.getString("c_insertdate"));
					}else{
						db.CommonImageInsert(json.getString("c_uid"), json.getString("g_uid"),
								json.getString("c_name"), json.getString("c_insertdate"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Clears both tables, then starts one request per stored goods name without waiting. Nothing
	 * here stores the replies; DBInsert(String) is the method that parses one.
	 */
	public void RequestLanguage() throws Exception{
		String serverURL = null;
		String tag = null;
 
		if(SystemManager.NetworkCheck(context)){

			try{
				db.Open();
				db.deleteAll();
			}catch(SQLException e){
				e.printStackTrace();
			}
			for(String item: goodsManager.GoodsList()){
				serverURL = SystemManager.URL+"country_list.php";
				// The tag is passed as a second execute argument, whereas ReceiveLanguages passes
				// only the URL.
				tag = SystemManager.REQUEST_LANGUAGE;
				Properties prop = new Properties();
				prop.setProperty("g_uid", goodsManager.GoodsID(item));
				HttpConnectAsync con = new HttpConnectAsync(prop, context);
				con.execute(serverURL,tag);	
			}
		}
	}
	/**
	 * Appends without clearing, so passing the same reply twice stores its rows twice.
	 */
	public void DBInsert(String result){
		JSONObject inputData;
		try {
			inputData = new JSONObject(result);
			JSONArray jsonArray = inputData.getJSONArray("country");

			for(int i =0; i<jsonArray.length(); i++){
				JSONObject json = jsonArray.getJSONObject(i);
				if(!json.getString("c_name").equals("CommonImages")){
					db.LanguageInsert(json.getString("c_uid"), json.getString("g_uid"),
							json.getString("c_name"), json.getString("c_insertdate"));
				}else{
					db.CommonImageInsert(json.getString("c_uid"), json.getString("g_uid"),
							json.getString("c_name"), json.getString("c_insertdate"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Online, it clears both tables once and then appends each goods' reply in turn. Offline, it
	 * only checks that stored rows exist and shows a toast when there are none.
	 */
	public void AllReceiveLanguages() throws SQLException{
		if(SystemManager.NetworkCheck(context)){
			try{
				db.Open();
				db.deleteAll();
			}catch(SQLException e){
				e.printStackTrace();
			}
			for(String goodsName : goodsManager.GoodsList()){
				data = null;
				// Resetting data to null first lets the check below tell a failed request apart
				// from the previous goods' reply.
				data = ReceiveLanguages(goodsManager.GoodsID(goodsName));
				// A failed request adds nothing for this goods.
				if(data == null)
					continue;
				JSONObject inputData;
				try {
					inputData = new JSONObject(data);
					JSONArray jsonArray = inputData.getJSONArray("country");
			
					for(int i =0; i<jsonArray.length(); i++){
						JSONObject json = jsonArray.getJSONObject(i);
						if(!json.getString("c_name").equals("CommonImages")){
							db.LanguageInsert(json.getString("c_uid"), json.getString("g_uid"),
									json.getString("c_name"), json.getString("c_insertdate"));
						}else{
							db.CommonImageInsert(json.getString("c_uid"), json.getString("g_uid"),
									json.getString("c_name"), json.getString("c_insertdate"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			Cursor cursor = db.AllRows();
			if(cursor == null || cursor.getCount()==0)
				Toast.makeText(context, "not default language exception.", Toast.LENGTH_SHORT).show();
			cursor.close();
		}
	}
	/**
	 * Returns an empty array when g_uid has no rows.
	 */
	public String[] getLanguages(String g_uid){
		String[] list = null;
		Cursor cursor = db.Select(g_uid);
		cursor.moveToFirst();
		// The array is sized from the row count and filled in cursor order, so three matching rows
		// give a length-3 array.
		list = new String[cursor.getCount()];
		int i = 0;
		if(cursor.getCount() > 0)
		do{
			list[i++] = cursor.getString(cursor.getColumnIndex("c_name"));
		}while(cursor.moveToNext());
		cursor.close();
		return list;
	}
	/**
	 * Blocks on get() until the task ends. When offline, interrupted or failed, it returns the
	 * current data field, which callers reset to null beforehand.
	 */
	private String ReceiveLanguages(String g_uid){
		if(SystemManager.NetworkCheck(context)){
			String serverURL = SystemManager.URL+"country_list.php";
	 		try {
	 			Properties prop = new Properties();
	 			prop.setProperty("g_uid", g_uid);
				data = new HttpConnectAsync(prop,context).execute(serverURL).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	/**
	 * Returns the literal "Error" rather than null when no row matches the goods and language.
	 */
	public String getLanguageID(String goodsName, String languageName){
		Cursor cursor = db.SelectLANGUAGE(languageName, goodsManager.GoodsID(goodsName));
		cursor.moveToFirst();
		String c_uid = "Error";
		if(cursor != null &&cursor.getCount() > 0){
			c_uid = cursor.getString(cursor.getColumnIndex("c_uid"));
		}
		cursor.close();
		return c_uid;
	}

	/**
	 * Filters every stored row in Java against the uid of "refrigerator", the same name as
	 * COMMON_GOODS. It returns null when the table is empty, and an empty array when rows exist
	 * but none match.
	 */
	public String[] getDefaultLanguages(){
		String[] defaultLanguage = null;
		if(db != null){
			ArrayList<String> defaultLanguages = new ArrayList<String>();
			
			Cursor cursor = db.AllRows();
			cursor.moveToFirst();
	
			if(cursor != null && cursor.getCount() > 0){
				do {
					// GoodsID runs a query for each row. A null uid never equals a stored value,
					// so no rows are added in that case.
					if(cursor.getString(cursor.getColumnIndex("g_uid")).equals(goodsManager.GoodsID("refrigerator"))){
						defaultLanguages.add(cursor.getString(cursor.getColumnIndex("c_name")));
					}
				}while(cursor.moveToNext());
				defaultLanguage = defaultLanguages.toArray(new String[defaultLanguages.size()]);
			}
			cursor.close();
		}
		return defaultLanguage;
	}
	public JSONObject getCommonImageData(){
		return commonImageData;
	}
	/**
	 * Returns the c_uid of the first common-image row, or null when that table is empty.
	 */
	public String getCommonImageCUID(){
		Cursor cursor =db.GetCommonImageCUID();
		String c_uid = null;
		if(cursor.moveToFirst())
			c_uid = cursor.getString(cursor.getColumnIndex("c_uid"));
		cursor.close();
		return c_uid;
	}
	/**
	 * True when at least one language row exists for that goods and language name.
	 */
	public boolean isState(String goodsName, String languageName){
		Cursor cursor;
		cursor = db.SelectLANGUAGE(languageName, goodsManager.GoodsID(goodsName));
		cursor.moveToFirst();
		int cnt = cursor.getCount();
		cursor.close();
		return cnt>0;
	}
}
