/*
 * Stores goods rows (uid, name, insert date) in one SQLite table inside a database file whose name
 * is joined onto SystemManager.PATH. The nested helper creates the table the first time the file
 * is opened. Open must run before any other method, because db stays null until then. Close
 * releases the connection through that same helper.
 */
package com.samsung.samsungservice.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;

public class GoodsDB {
	private static final String DB_NAME = "GOODS_DB";
	private static final String DB_TABLE = "GOODS_TB";
	private static final int DB_VERSION = 1;
	/**
	 * There is no key or unique constraint, so inserting the same g_uid twice gives two rows, and
	 * Update then rewrites every row with that uid.
	 */
	private static final String DB_CREATE = "CREATE TABLE "+DB_TABLE+"(g_uid TEXT," +
					" g_name TEXT, g_insertdate TEXT);";
	private Context context = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	public static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			// The file location follows SystemManager.PATH, because the name passed here is that
			// path plus DB_NAME.
			super(context, SystemManager.PATH+DB_NAME, null, DB_VERSION);
		}
		public void onCreate(SQLiteDatabase db){
			//create all tables
			db.execSQL(DB_CREATE);
		}
		/**
		 * Empty, so raising DB_VERSION would keep the existing table and its columns unchanged.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
	}
	public GoodsDB(Context context){
		this.context = context;
	}
	public void Open() throws SQLException{
		dbHelper = new DatabaseHelper(context);
		// On first use this creates the file and runs onCreate, so the table exists before any
		// query.
		db = dbHelper.getWritableDatabase();
	}
	public void Close(){
		dbHelper.close();
	}
	public long Insert(String g_uid, String g_name, String g_insertdate){
		ContentValues insertValues = new ContentValues();
		insertValues.put("g_uid", g_uid);
		insertValues.put("g_name", g_name);
		insertValues.put("g_insertdate", g_insertdate);
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert(DB_TABLE, null, insertValues);
	}
	public Cursor AllRows(){
		return db.query(DB_TABLE, null, null, null, null, null, null);
	}
	/**
	 * The cursor holds only the g_uid column, and the caller must close it.
	 */
	public Cursor Select(String g_name){
		return db.rawQuery("SELECT g_uid FROM "+DB_TABLE+" WHERE g_name=?", new String[]{g_name});
	}
	public long Update(String g_uid, String g_name, String g_insertdate){
		ContentValues updateValues = new ContentValues();
		updateValues.put("g_uid", g_uid);
		updateValues.put("g_name", g_name);
		updateValues.put("g_insertdate", g_insertdate);
		// Rows are matched on the uid passed in, and the return value is the number of rows
		// changed.
		return db.update(DB_TABLE, updateValues, "g_uid=?", new String[]{g_uid});
	}
	public boolean deleteAll(){
		// True only when at least one row was removed, so an already empty table gives false.
		return db.delete(DB_TABLE, null, null) >0;
	}
}
