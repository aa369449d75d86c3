/*
 * Keeps a local queue of action log rows in a SQLite file. Insert stamps each row with a report
 * flag of "0", an empty detail and the current local time. AllRow reads every row back for upload,
 * and DeleteAll empties the table. Open must run before any other call, because db is null until
 * then.
 */
package com.samsung.samsungservice.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogDB {
	private static final String DB_NAME = "LOG_DB";
	private static final String DB_TABLE = "LOG_TB";
	private static final int DB_VERSION = 1;
	/**
	 * All seven columns are TEXT, including the report flag and the timestamp.
	 */
	private static final String DB_CREATE = "CREATE TABLE "+DB_TABLE+"(r_goods_type TEXT,"+
											" r_goods_cd TEXT, r_action_type TEXT, r_action_content TEXT, "+
											"r_report TEXT, r_report_detail TEXT, r_dt TEXT);";
	private Context context = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	
	public static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, SystemManager.PATH+DB_NAME, null, DB_VERSION);
		}
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DB_CREATE);
		}
		/**
		 * Empty, so raising DB_VERSION would keep the existing table.
		 */
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
		}
	}
	public LogDB(Context context){
		this.context = context;
	}
	public void Open() throws SQLException{
		dbHelper = new DatabaseHelper(context);
		// On first use this creates the file and runs onCreate.
		db = dbHelper.getWritableDatabase();
	}
	public void Close(){
		dbHelper.close();
	}
	public long Insert(String r_goods_type, String r_goods_cd, String r_action_type, String r_action_content){
		ContentValues insertValues = new ContentValues();
		insertValues.put("r_goods_type", r_goods_type);
		insertValues.put("r_goods_cd", r_goods_cd);
		insertValues.put("r_action_type",r_action_type);
		insertValues.put("r_action_content", r_action_content);
		insertValues.put("r_report", "0");
		insertValues.put("r_report_detail", "");
		// The pattern puts the year first, zero-pads each field and uses 24-hour time in the
		// device's default time zone, so string order matches time order.
		insertValues.put("r_dt",(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(System.currentTimeMillis())));

		
		// Returns the new row id, or -1 on failure.
		return db.insert(DB_TABLE, null, insertValues);
	}
	public Cursor AllRow(){
		// Applies no filter or ordering, and the caller closes the cursor.
		return db.query(DB_TABLE, null, null, null, null, null, null, null);
	}
	public boolean DeleteAll(){
		// True only when at least one row was removed.
		return db.delete(DB_TABLE, null, null) >0;
	}
}
