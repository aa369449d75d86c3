/*
 * Records user actions into LogDB and uploads them as one batch. When the device is online and
 * rows exist, RequestLog turns every stored row into a JSON object. It packs the array into the
 * "info" property next to cmd and bpid, then posts it asynchronously to SystemManager.REPORT_URL.
 * Uploading does not delete anything; DeleteAll is a separate call, so the caller decides when the
 * queue is cleared.
 */
package com.samsung.samsungservice.Database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.samsung.samsungservice.HttpConnectPostAsync;
import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
	private Context context = null;
	private LogDB db = null;
	public LogManager(Context context){
		this.context = context;
		db = new LogDB(this.context);
		try {
			db.Open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void InsertLog(String r_goods_type, String r_goods_cd, String r_action_type, String r_action_content){
		db.Insert(r_goods_type, r_goods_cd, r_action_type, r_action_content);
	}
	public void DeleteAll(){
		db.DeleteAll();
	}
	/**
	 * Returns true once a request has been started, not when the server has accepted it. Offline
	 * or with no rows, it returns false.
	 */
	public boolean RequestLog(){
		boolean result = false;
		if(SystemManager.NetworkCheck(context)){
			Cursor cursor = db.AllRow();
			if(cursor != null && cursor.getCount() != 0){
				// Request reads a row before moving the cursor, so the cursor must already be on
				// the first row.
				cursor.moveToFirst();
				Request(cursor);
				cursor.close();
				result = true;
			}else{
				cursor.close();
			}
		}
		return result;
	}
	private void Request(Cursor cursor)
	{
		ArrayList<JSONObject> INFO = new ArrayList<JSONObject>();
		JSONObject OBJ = null;
		Properties prop = new Properties();
		prop.setProperty("cmd", "2004");
		prop.setProperty("bpid", SystemManager.LOGIN_BPID);
		
		do{
			try{
				OBJ = new JSONObject();
				// On a fresh object accumulate stores the value as a plain put would.
				OBJ.accumulate("r_goods_type", cursor.getString(cursor.getColumnIndex("r_goods_type")));
				OBJ.accumulate("r_goods_cd", cursor.getString(cursor.getColumnIndex("r_goods_cd")));
				OBJ.accumulate("r_action_type", cursor.getString(cursor.getColumnIndex("r_action_type")));
				OBJ.accumulate("r_action_content", cursor.getString(cursor.getColumnIndex("r_action_content")));
				// The stored flag and detail are not read back; every row is sent with a numeric 0
				// and an empty detail.
				OBJ.accumulate("r_report", 0);
				OBJ.accumulate("r_report_detail", "");
				OBJ.accumulate("r_dt", cursor.getString(cursor.getColumnIndex("r_dt")));
				Log.e("DATE", cursor.getString(cursor.getColumnIndex("r_dt")));
				INFO.add(OBJ);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}while(cursor.moveToNext());
		// The array is serialized only after every row has been read, so all rows go out in one
		// request.
		prop.setProperty("info", (new JSONArray(INFO)).toString());
		new HttpConnectPostAsync(prop, context).execute(SystemManager.REPORT_URL, SystemManager.REQUEST_LOG);
		
	}
	
}
