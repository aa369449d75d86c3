/*
 * Wraps a SQLite database stored under SystemManager.PATH with three tables that share one schema:
 * a main file table, a "new" table and a download table. Open must be called before any other
 * method, because every query uses the db handle it sets. close and Close release the database or
 * its helper. Inserts and updates go through putSQL, which builds the row and derives filename
 * from f_name through FileManager.FileName. Queries return raw Cursors, which callers must close.
 * DatabaseHelper creates all three tables on first open and, when upgrading from version 1, adds
 * g_name and filename columns.
 */
package com.samsung.samsungservice.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;

public class FileDB {

	private static final String DB_NAME = "FILE_DB";
	private static final String DB_TABLE = "FILE_TB";
	private static final String DB_NEWTABLE = "FILE_NEW_TB";
	private static final String DB_DOWNLOADTABLE = "FILE_DOWNLOAD_TB";
	/**
	 * onUpgrade runs only when this number is raised above the version stored in the database
	 * file.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * All three tables use identical columns, so putSQL can build rows for any of them.
	 */
	private static final String DB_CREATE = "CREATE TABLE " + DB_TABLE + "(g_name TEXT, f_uid TEXT, c_uid TEXT, f_name TEXT, f_insertdate TEXT, filename TEXT);";
	private static final String DB_NEWCREATE = "CREATE TABLE " + DB_NEWTABLE + "(g_name TEXT, f_uid TEXT, c_uid TEXT, f_name TEXT, f_insertdate TEXT, filename TEXT);";
	private static final String DB_DOWNLOADCREATE = "CREATE TABLE " + DB_DOWNLOADTABLE + "(g_name TEXT, f_uid TEXT, c_uid TEXT, f_name TEXT, f_insertdate TEXT, filename TEXT);";
	private Context        context  = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase db       = null;

	public FileDB(Context context){

		// The context is only stored here; no database is touched until Open.
		this.context = context;
	}

	public void Open() throws SQLException{

		dbHelper = new DatabaseHelper(context);
		// On the first call, getWritableDatabase creates the file and runs
		// DatabaseHelper.onCreate.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * close releases only the db handle, and Close releases the helper. After either, Open must be
	 * called again before any further query.
	 */
	public void close(){

		db.close();
	}

	public void Close(){

		dbHelper.close();
	}

	/**
	 * filename is never passed in but always derived from f_name, so lookups by filename depend on
	 * FileManager.FileName staying consistent.
	 */
	private ContentValues putSQL(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate){
		ContentValues initialValues = new ContentValues();
		initialValues.put("g_name", g_name);
		initialValues.put("f_uid", f_uid);
		initialValues.put("c_uid",c_uid);
		initialValues.put("f_name", f_name);
		initialValues.put("f_insertdate", f_insertdate);
		initialValues.put("filename", FileManager.FileName(f_name));
		return initialValues;
	}

	/**
	 * Reads the values by column name from the cursor's current row, so the cursor must be
	 * positioned on a row and must include those columns.
	 */
	public long insertData(String g_name, Cursor cursor) {

		return db.insert(DB_TABLE, null, putSQL(g_name,
											 	cursor.getString(cursor.getColumnIndex("f_uid")),
											 	cursor.getString(cursor.getColumnIndex("c_uid")),
											 	cursor.getString(cursor.getColumnIndex("f_name")),
											 	cursor.getString(cursor.getColumnIndex("f_insertdate"))));
	}

	public long insertData(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {
		
		return db.insert(DB_TABLE, null, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate));
	}

	public long insertNewData(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {
		
		return db.insert(DB_NEWTABLE, null, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate));
	}

	public long insertDownloadData(String g_name, Cursor cursor) {

		return db.insert(DB_DOWNLOADTABLE, null, putSQL(g_name,
				cursor.getString(cursor.getColumnIndex("f_uid")),
				cursor.getString(cursor.getColumnIndex("c_uid")),
				cursor.getString(cursor.getColumnIndex("f_name")),
				cursor.getString(cursor.getColumnIndex("f_insertdate"))));
	}

	public long insertDownloadData(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {
		
		return db.insert(DB_DOWNLOADTABLE, null, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate));
	}
	
	/**
	 * The match uses the cursor's own filename column. A row from a SELECT * query such as
	 * selectCommonNewAllList supplies it; a narrower projection may not.
	 */
	public long updateData(String g_name, Cursor cursor) {

		return db.update(DB_TABLE, putSQL(g_name,
				cursor.getString(cursor.getColumnIndex("f_uid")),
				cursor.getString(cursor.getColumnIndex("c_uid")),
				cursor.getString(cursor.getColumnIndex("f_name")),
				cursor.getString(cursor.getColumnIndex("f_insertdate"))), "filename=?",
				new String[]{cursor.getString(cursor.getColumnIndex("filename"))});
	}
	
	public long updateData(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {

		// The where value is the same derived filename that putSQL writes, so the updated rows are
		// those whose f_name maps to this filename.
		return db.update(DB_TABLE, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate), "filename=?", new String[]{FileManager.FileName(f_name)});
	}
	
	/**
	 * A null where clause deletes every row. The result is true only if at least one row was
	 * removed.
	 */
	public boolean deleteNewData() {

		return db.delete(DB_NEWTABLE, null, null) > 0;
	}
	
	public boolean deleteDownloadFileData(){

        return db.delete(DB_DOWNLOADTABLE, null, null) > 0;
    }
	
	public Cursor selectCommonOldAllList(String c_uid) {
		
		// g_name is fixed to the literal 'refrigerator'; only c_uid is bound as a parameter.
		return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE g_name='refrigerator' AND c_uid=?", new String[]{c_uid});
	}
	
	public Cursor selectCommonNewAllList(String c_uid) {
		
		return db.rawQuery("SELECT * FROM " + DB_NEWTABLE + " WHERE g_name='refrigerator' AND c_uid=?", new String[]{c_uid});
	}

	public Cursor selectDataAllList() {

		// Takes no parameters and returns only rows with g_name 'mwo', without the g_name column.
		return db.rawQuery("SELECT f_uid, c_uid, f_name, f_insertdate, filename FROM " + DB_TABLE + " WHERE g_name='mwo'", null);
	}
	
	public Cursor selectDataList(String goodsType, String c_uid) {
		
		return db.rawQuery("SELECT f_insertdate FROM " + DB_TABLE + " WHERE g_name=? AND c_uid=?", new String[]{goodsType, c_uid});
	}

	public Cursor selectOldDatafile(String goodsType, String c_uid,String filename) {

		return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE g_name=? AND c_uid=? AND filename=?", new String[]{goodsType, c_uid, filename});
	}

	public Cursor selectNewDataList(String g_name, String c_uid){

		// Returns null instead of a cursor when c_uid is the literal "Error", so callers must
		// null-check. A null c_uid throws from equals.
		if(!c_uid.equals("Error"))
			return db.rawQuery("SELECT * FROM " + DB_NEWTABLE + " WHERE g_name=? AND c_uid=?", new String[]{g_name, c_uid});
		else
			return null;
	}

	public Cursor selectDownloadList(String c_uid){
		if(!c_uid.equals("Error"))
			return db.rawQuery("SELECT f_name FROM " + DB_DOWNLOADTABLE + " WHERE c_uid=?", new String[]{c_uid});
		else
			return null;
	}

	public Cursor selectDownloadList(String g_name, String c_uid){
		// The bound values are in the order c_uid, then g_name, to match the placeholders.
		if(!c_uid.equals("Error"))
			return db.rawQuery("SELECT f_name FROM " + DB_DOWNLOADTABLE + " WHERE c_uid=? AND g_name=?", new String[]{c_uid, g_name});
		else
			return null;
	}

	public Cursor selectDownloadFile(String f_name){
		return db.rawQuery("SELECT * FROM " + DB_DOWNLOADTABLE + " WHERE f_name=?", new String[]{f_name});
	}

	public long DownloadFileInsert(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {

		return db.insert(DB_DOWNLOADTABLE, null, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate));
	}

	public long Insert(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {

		return db.insert(DB_TABLE, null, putSQL(g_name,f_uid,c_uid,f_name,f_insertdate));
	}
	
	public Cursor DownloadfileAllRow() {

		return db.query(DB_DOWNLOADTABLE, null, null, null, null, null, null);
	}
	
	public Cursor Downloadfile(String goodstype) {

		Cursor mCursor = db.rawQuery("SELECT f_name FROM " + DB_DOWNLOADTABLE + " WHERE g_name=?", new String[]{goodstype});

		// An empty result is turned into null, and the cursor is closed first so it is not leaked.
		if(mCursor.getCount() <= 0) {
			mCursor.close();
			mCursor = null;
		}
		
		return mCursor;
	}

	public Cursor AllRows() {
		
		return db.query(DB_TABLE, null, null, null, null, null, null);
	}
	
	public Cursor Select(String FID){
		
		// Select and SelectFILENAME run the same query on filename; only the parameter name
		// differs.
		return db.rawQuery("SELECT f_insertdate FROM " + DB_TABLE + " WHERE filename=?", new String[]{FID});
	}

	public Cursor SelectFILENAME(String f_name){

		return db.rawQuery("SELECT f_insertdate FROM " + DB_TABLE + " WHERE filename=?", new String[]{f_name});
	}
	
	public Cursor SelectFileList(String goodstype, String c_uid){

		return db.rawQuery("SELECT filename FROM " + DB_TABLE + " WHERE g_name=? AND c_uid=?", new String[]{goodstype, c_uid});
	}
	
	/**
	 * Unlike updateData, this matches rows by the raw f_name rather than by the derived filename.
	 */
	public long Update(String g_name,String f_uid, String c_uid, String f_name, String f_insertdate) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("g_name", g_name);
		initialValues.put("f_uid", f_uid);
		initialValues.put("c_uid",c_uid);
		initialValues.put("f_name", f_name);
		initialValues.put("f_insertdate", f_insertdate);
		initialValues.put("filename", FileManager.FileName(f_name));
		return db.update(DB_TABLE, initialValues, "f_name=?", new String[]{f_name});
	}
	
	public static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The database file path is built by appending DB_NAME to SystemManager.PATH.
			super(context, SystemManager.PATH + DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
			db.execSQL(DB_NEWCREATE);
			db.execSQL(DB_DOWNLOADCREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
			// Only databases at version 1 are migrated; any other old version makes no changes.
			switch (oldVersion) {

			case 1:    
				// Only the main and download tables are altered; the new table is left as is.
				try {
					db.beginTransaction();
					db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN g_name Text");
					db.execSQL("ALTER TABLE " + DB_DOWNLOADTABLE + " ADD COLUMN g_name Text");
					db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN filename Text");
					db.execSQL("ALTER TABLE " + DB_DOWNLOADTABLE + " ADD COLUMN filename Text");
					} 
				catch (IllegalStateException e) {
					db.setTransactionSuccessful();
					} 
				finally {
					// Runs whether or not an ALTER throws, so the transaction begun above is
					// always ended.
					db.endTransaction();
					}
				break;
			}
		}
	}
}
