/*
 * Stores the languages available for each goods in a SQLite file with two tables of identical
 * shape: one for ordinary language rows and one for the rows that callers route there as common
 * images. The helper creates both tables on the first open. Open must run before any query, and
 * calling it again closes the previous helper first. Lookups go from goods uid to language names,
 * from a name and goods uid to a language uid, or read the common-image table whole. deleteAll
 * empties both tables together.
 */
package com.samsung.samsungservice.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.samsungservice.SystemManager;

import java.sql.SQLException;

public class LanguageDB {
	private static final String DB_NAME = "COUNTRYS_DB";
	private static final String DB_TABLE = "COUNTRYS_TB";
	private static final String DB_COMMONIMAGETABLE = "COMMONIMAGE_TB";
	private static final int DB_VERSION = 1;
	/**
	 * There is no key constraint, so the same c_uid can be stored more than once.
	 */
	private static final String DB_CREATE = "CREATE TABLE "+DB_TABLE+"(c_uid TEXT,  "+
											"g_uid TEXT, c_name TEXT, c_insertdate TEXT);";
	/**
	 * Uses the same four columns as DB_TABLE, so one ContentValues builder serves both inserts.
	 */
	private static final String DB_COMMONIMAGE_CREATE = "CREATE TABLE "+DB_COMMONIMAGETABLE+"(c_uid "+
			"TEXT,  g_uid TEXT, c_name TEXT, c_insertdate TEXT);";
	private Context context = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	public static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			// The file location is SystemManager.PATH followed by DB_NAME.
			super(context, SystemManager.PATH+DB_NAME, null, DB_VERSION);
		}
		public void onCreate(SQLiteDatabase db){
			//create all tables
			db.execSQL(DB_CREATE);
			db.execSQL(DB_COMMONIMAGE_CREATE);
		}
		/**
		 * Empty, so raising DB_VERSION would leave both tables as they are.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
	}
	public LanguageDB(Context context){
		this.context = context;
	}
	public void Open() throws SQLException{
		// Opening again replaces the previous connection, so that one is closed first.
		if(dbHelper != null)
			dbHelper.close();
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	public void Close(){
		dbHelper.close();
	}
	/**
	 * Returns the new row id, or -1 on failure.
	 */
	public long LanguageInsert(String c_uid, String g_uid, String c_name, String c_insertdate){
		return db.insert(DB_TABLE, null, insertValues(c_uid, g_uid, c_name, c_insertdate));
	}
	public long CommonImageInsert(String c_uid, String g_uid, String c_name, String c_insertdate){
		return db.insert(DB_COMMONIMAGETABLE, null, insertValues(c_uid, g_uid, c_name, c_insertdate));
	}
	private ContentValues insertValues(String c_uid, String g_uid, String c_name, String c_insertdate){
		ContentValues insertValues = new ContentValues();
		insertValues.put("c_uid", c_uid);
		insertValues.put("g_uid", g_uid);
		insertValues.put("c_name", c_name);
		insertValues.put("c_insertdate", c_insertdate);
		return insertValues;
	}
	public Cursor AllRows(){
		return db.query(DB_TABLE, null, null, null, null, null, null);
	}
	/**
	 * The cursor holds only c_name for rows of that goods uid, and the caller closes it.
	 */
	public Cursor Select(String g_uid){
		return db.rawQuery("SELECT c_name FROM "+DB_TABLE+" WHERE g_uid=?", new String[]{g_uid});
	}
	public Cursor GetCommonImageCUID(){
		return db.query(DB_COMMONIMAGETABLE, null, null, null, null, null, null);
	}

	/**
	 * The arguments fill the placeholders in order: language name first, then goods uid.
	 */
	public Cursor SelectLANGUAGE(String c_name, String g_uid){
		return db.rawQuery("SELECT c_uid FROM "+DB_TABLE+" WHERE c_name=? AND g_uid=?",
						new String[]{c_name, g_uid});
	}
	/**
	 * The second argument is compared with the c_uid column. The result is true when at least one
	 * row has both that c_name and that c_uid.
	 */
	public boolean IsData(String language, String g_uid){
		Cursor cursor = db.rawQuery("SELECT c_uid FROM "+DB_TABLE+" WHERE c_name=? AND c_uid=?",
				new String[]{language, g_uid});
		// On a fresh cursor this moves to the first row, so it is true exactly when the query
		// matched something.
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}
	public long Update(String c_uid, String g_uid, String c_name, String c_insertdate){
		ContentValues updateValues = new ContentValues();
		updateValues.put("c_uid", c_uid);
		updateValues.put("g_uid", g_uid);
		updateValues.put("c_name", c_name);
		updateValues.put("c_insertdate", c_insertdate);
		// Rows are matched on c_uid, and the return value is the count of rows changed.
		return db.update(DB_TABLE, updateValues, "c_uid=?", new String[]{c_uid});
	}
	public boolean deleteAll(){
		// The count for this table is ignored, so the result reports only whether DB_TABLE had
		// rows.
		db.delete(DB_COMMONIMAGETABLE, null, null); //common image table
		return db.delete(DB_TABLE, null, null) >0;
	}
	

	
}
