/*
 * Wraps one SQLite table of f_uid, c_uid, f_name and f_insertdate text rows, stored in a database
 * file under SystemManager.PATH. Open must run before any other method, since db is only assigned
 * there.
 */
package com.samsung.samsungservice.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;

public class FilelistDB {

	private static final String DB_NAME    = "FILELIST_DB";
	private static final String DB_TABLE   = "FILELIST_TB";
	private static final int DB_VERSION    = 1;
	
	private Context context = null;
	private DatabaseHelper dbHelper = null;	
	private SQLiteDatabase db = null;
	
	
	//db_table 생성
	private static final String DB_CREATE =
			"CREATE TABLE " + DB_TABLE + "(" +
					"f_uid TEXT, " +
					"c_uid TEXT, " +
					"f_name TEXT, " +
					"f_insertdate TEXT" +
			");";
	
	public FilelistDB(Context context) {
		this.context = context;
	}

	public void Open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row ID, or -1 when SQLite reports an error.
	 */
	public long Insert(String fuid, String cuid, String name, String date) {
		ContentValues value = new ContentValues();
		value.put("f_uid", fuid);	
		value.put("c_uid", cuid);
		value.put("f_name", name);
		value.put("f_insertdate", date);

		return db.insert(DB_TABLE, null, value);
	}
	
	public Cursor AllRows(){
		return db.query(DB_TABLE,  null,  null,  null, null, null, null);
	}
	
	/**
	 * Cursor of f_insertdate for every row whose f_name equals key.
	 */
	public Cursor Select(String key){
		Cursor cursor = db.rawQuery("SELECT f_insertdate FROM FILELIST_TB WHERE f_name=?", new String[]{key});
		return cursor;
	}

	/**
	 * Rows are matched by f_name, so every row with that name takes all four new values; returns
	 * the number of rows changed.
	 */
	public long Update(String id, String fuid, String cuid, String name, String date){
		ContentValues value = new ContentValues();
		value.put("f_uid", fuid);	
		value.put("c_uid", cuid);
		value.put("f_name", name);
		value.put("f_insertdate", date);	
		return db.update(DB_TABLE,  value,  "f_name=?",  new String[]{name});
	}
	
	/**
	 * True only when at least one row was removed.
	 */
	public boolean deleteAll(){
		return db.delete("FILELIST_TB", null, null) > 0;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			// An absolute path as the name places the database file under PATH rather than the
			// app's database directory.
			super(context, SystemManager.PATH+DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);		
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}
}
