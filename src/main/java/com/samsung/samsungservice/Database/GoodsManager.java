/*
 * Keeps the goods names from the server's "goods" reply in GoodsDB and in an in-memory list, and
 * maps goods names to uids from the stored rows. The constructor opens the database.
 * DBInsert(String) parses a reply that has already been received. The no-argument DBInsert fetches
 * the reply synchronously when online, or rebuilds the list from stored rows when offline.
 * DBRequest only starts the same request and does not wait or store anything. getGoodsList reads
 * the in-memory list, while GoodsList and GoodsID query the table directly, so the two can differ
 * until a DBInsert runs.
 */
package com.samsung.samsungservice.Database;

import android.content.Context;
import android.database.Cursor;

import com.samsung.samsungservice.HttpConnectAsync;
import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManager {
	private Context context = null;
	private GoodsDB db = null;
	private String data = null;
	/**
	 * DBInsert(String) clears this list before refilling it, while the no-argument DBInsert only
	 * appends, so calling it twice lists each name twice.
	 */
	private ArrayList<String> goodsList = new ArrayList<String>();
	
	public GoodsManager(Context context){
		this.context = context;
		db = new GoodsDB(this.context);
		if(db != null){
			try {
				db.Open();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Copies names in insertion order, and an empty list gives an empty array.
	 */
	public String[] getGoodsList(){
		String[] data = null;
		if(goodsList != null){
			data = new String[goodsList.size()];
			for(int i = 0; i< goodsList.size(); i++){
				data[i] = goodsList.get(i);
			}
		}
		return data;
	}
	
	/**
	 * Starts the request with no properties and returns at once, and nothing in this class keeps
	 * its reply.
	 */
	public void DBRequest() 
			throws Exception{

		String tag = null;
		String serverURL = SystemManager.URL+"goods_list.php";
	
		tag = SystemManager.REQUEST_GOODS;
		HttpConnectAsync con = new HttpConnectAsync(null,context);
		con.execute(serverURL,tag);	
	}
	/**
	 * Every element needs g_uid, g_name and g_insertdate strings. A missing key throws partway
	 * through, keeping the rows already inserted. For example,
	 * {"goods":[{"g_uid":"1","g_name":"tv","g_insertdate":"x"}]} leaves one row and the list
	 * ["tv"].
	 */
	public void DBInsert(String data) throws SQLException{
		
    	if(data!=null && !data.isEmpty()){
			try{
				// Rows are deleted only once the reply has its "goods" array, so a malformed reply
				// keeps the stored goods.
				JSONObject inputData = new JSONObject(data);
				JSONArray jsonArray = inputData.getJSONArray("goods");
				db.deleteAll();
				goodsList.clear();
				for(int i = 0; i<jsonArray.length(); i++){
					JSONObject json = jsonArray.getJSONObject(i);
					db.Insert(json.getString("g_uid"), json.getString("g_name"), json.getString("g_insertdate"));
					goodsList.add(json.getString("g_name"));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	public void DBInsert() throws SQLException{
		if(SystemManager.NetworkCheck(context)){
			data = ReceiveGoods();
	    	if(data!=null && !data.isEmpty()){
				try{
					// Here rows are deleted before the reply is parsed, so a reply without a
					// "goods" array leaves the table empty.
					db.deleteAll();
					JSONObject inputData = new JSONObject(data);
					JSONArray jsonArray = inputData.getJSONArray("goods");
					for(int i = 0; i<jsonArray.length(); i++){
						JSONObject json = jsonArray.getJSONObject(i);
						db.Insert(json.getString("g_uid"), json.getString("g_name"), json.getString("g_insertdate"));
						goodsList.add(json.getString("g_name"));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			} 
		}else{
			// offline: fall back to the locally stored goods
			Cursor cursor = db.AllRows();
			if(cursor != null && cursor.getCount() !=0){
				cursor.moveToFirst();
				for(int i = 0; i<cursor.getCount(); i++){
					goodsList
							.add(cursor.getString(cursor.getColumnIndex("g_name")));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	}
	/**
	 * Returns the uid of the first row with that name, or null when no row matches.
	 */
	public String GoodsID(String g_name){
		String currentValue = null;
		Cursor cursor = db.Select(g_name);
		cursor.moveToFirst();
		if(cursor != null && cursor.getCount() > 0){
			currentValue = cursor.getString(cursor.getColumnIndex("g_uid"));
		}
		cursor.close();
		return currentValue;
	}
	/**
	 * Returns names in table order, and null rather than an empty array when the table has no
	 * rows.
	 */
	public String[] GoodsList(){
		ArrayList<String> goodsArray = new ArrayList<String>();
		String[] goods = null;
		Cursor cursor = db.AllRows();
		cursor.moveToFirst();
		if(cursor != null && cursor.getCount() > 0){
			do{
				goodsArray.add(cursor.getString(cursor.getColumnIndex("g_name")));
			}while(cursor.moveToNext());
			goods = goodsArray.toArray(new String[goodsArray.size()]);
		}
		cursor.close();
		return goods;
	}
	/**
	 * Blocks on get() until the task ends. On interruption, failure or no network it returns
	 * whatever the data field already held.
	 */
	private String ReceiveGoods(){
		if(SystemManager.NetworkCheck(context)){
			String serverURL = SystemManager.URL+"goods_list.php";
			String tag = SystemManager.REQUEST_GOODS;
			try {
				data = new HttpConnectAsync(null,context).execute(serverURL,tag).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
	 	}
		return data;
	}
}
