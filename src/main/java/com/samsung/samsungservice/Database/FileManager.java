/*
 * Keeps a local record of server file lists and works out which files must be downloaded. The sync
 * methods such as DownloadFile, DBInsert and COMMONDBInsert clear FileDB's new-data and download
 * tables and fetch each list from file_list.php through ReceiveFiles. They store every filelist
 * entry as a new-data row. An insertDownloadDatabase variant then compares each new row with the
 * old row of the same goods, c_uid and filename, and queues a download when the file is missing on
 * disk or its f_insertdate differs. ReceiveFiles and the parsers share the data field, which keeps
 * the last response when a request fails.
 */
package com.samsung.samsungservice.Database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.samsung.samsungservice.HttpConnectAsync;
import com.samsung.samsungservice.SystemManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager {
	
	/**
	 * Opened in the constructor; DownloadFile and the DBInsert variants call Open again before
	 * clearing tables.
	 */
	private Context context = null;
	private FileDB db       = null;
	
	
	/**
	 * Last server response. ReceiveFiles overwrites it only when a request completes, so offline
	 * or after an error it still holds the earlier text.
	 */
	private String data = null;
	
	private GoodsManager 	 goodsManager    = null;
	private LanguageManager  languageManager = null;
	
	/**
	 * Used only by getOldDB and getNewDB, as the string "38"; the sync methods use
	 * SystemManager.COMMON_CUID instead.
	 */
	private int COMMON_CUID     = 38;
	/**
	 * Goods name under which DBInsert(String) stores entries.
	 */
	private String COMMON_GOODS = "refrigerator";
	/**
	 * Running count shown in the error toasts of insertDownloadDatabase(String, String); the
	 * postfix increment shows 0 on the first error.
	 */
	int exceptionCnt = 0;
	
	
	/**
	 * Opens the database at once and only prints a SQLException. goodsManager and languageManager
	 * stay null, so DownloadFile, DBInsert(), FileDownloadList, isFTPFiles and isDownloadFiles
	 * need the three-argument constructor.
	 */
	public FileManager(Context context)
	{
		this.context = context;
		db = new FileDB(this.context);
		try {
			this.db.Open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public FileManager(Context context, GoodsManager goodsManager, LanguageManager languageManager)
	{
		this.goodsManager 	 = goodsManager;
		this.languageManager = languageManager;
		
		this.context = context;
		db = new FileDB(this.context);
		
		try {
			this.db.Open();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	public void DownloadFileAllClear()
	{
		db.deleteDownloadFileData();
	}
	
	
	/**
	 * Does nothing offline. Otherwise it clears both tables, fetches each goods' list for the
	 * language ID of that goods and the given language, stores the entries and queues downloads; a
	 * SQLException from Open is thrown to the caller.
	 */
	public void DownloadFile(String language) throws SQLException
	{
		if(SystemManager.NetworkCheck(context))
		{
			db.Open();
			db.deleteNewData();
			db.deleteDownloadFileData();
						
			for(String goods : goodsManager.GoodsList())
			{				
				// On a failed request ReceiveFiles returns the previous response, which is then
				// stored again under this goods.
				this.data = ReceiveFiles(languageManager.getLanguageID(goods, language));	
				
				try {
					JSONObject json = new JSONObject(data);	
					JSONArray jArray = json.getJSONArray("filelist");
					
					for(int i=0; i < jArray.length(); i++)
					{
						JSONObject fJson = jArray.getJSONObject(i);
						db.insertNewData
						(
								goods,
								fJson.getString("f_uid"),
								fJson.getString("c_uid"),
								fJson.getString("f_name"),
								fJson.getString("f_insertdate")
						);
					}
					
				} catch (JSONException e) {
					// A parse error ends only this goods' entries; rows already inserted stay and
					// the comparison below still runs.
					e.printStackTrace();
				}
				
				insertDownloadDatabase(goods);
			}		
		}	
	}
	
	/**
	 * Compares against the language ID of SystemManager's current language, not DownloadFile's
	 * language argument. A row is queued when its file is missing, when the old row's f_insertdate
	 * differs, or when no old row exists; only a present file whose old row has the same date is
	 * skipped.
	 */
	private void insertDownloadDatabase(String goods)
	{
		String languageID = languageManager.getLanguageID(goods, SystemManager.getLANGUAGE());
		Cursor newDataCursor = db.selectNewDataList(goods, languageID); // UID list from server
		
		if (newDataCursor == null || newDataCursor.getCount() == 0) {
			if (newDataCursor != null)
				newDataCursor.close();
			return;
		}
		
		newDataCursor.moveToFirst();
		
		do
		{
			String filename = newDataCursor.getString(newDataCursor.getColumnIndex("filename"));
			
			Cursor oldDatafileCursor = db.selectOldDatafile(goods, languageID, filename);
			
			// isFileExists builds PATH + goods/language/filename, e.g. goods "refrigerator",
			// language "en", file "a.pdf" gives PATH + "refrigerator/en/a.pdf".
			if(!isFileExists(goods, SystemManager.getLANGUAGE(), filename)) // file not exists
			{
				db.insertDownloadData(goods, newDataCursor);
			}
			else if (oldDatafileCursor != null && oldDatafileCursor.getCount() != 0) // data exists
			{
				oldDatafileCursor.moveToFirst();
				if (!oldDatafileCursor.getString(oldDatafileCursor.getColumnIndex("f_insertdate"))
						  .equals(newDataCursor.getString(newDataCursor.getColumnIndex("f_insertdate"))))  // different files
				{
					db.insertDownloadData(goods, newDataCursor);
				}
			}
			else // new file
			{
				db.insertDownloadData(goods, newDataCursor);
			}
			oldDatafileCursor.close();

		} while (newDataCursor.moveToNext());
		newDataCursor.close();
	}
	
	/**
	 * Treats c_uid as the language ID and looks for files directly under PATH, not in goods and
	 * language folders. Unlike the one-argument variant it also writes the old-data table: a
	 * missing file inserts the old row when none exists or updates it when the date differs, and
	 * is then queued in every case.
	 */
	public void insertDownloadDatabase(String goods, String c_uid)
	{
		String languageID = c_uid;
		Cursor newDataCursor = db.selectNewDataList(goods, languageID); // UID list
		
		if (newDataCursor == null || newDataCursor.getCount() == 0) {
			if (newDataCursor != null)
				newDataCursor.close();
			return;
		}
		
		newDataCursor.moveToFirst();
		
		do
		{
			String filename = newDataCursor.getString(newDataCursor.getColumnIndex("filename"));
			
			Cursor oldDatafileCursor = db.selectOldDatafile(goods, languageID, filename);
		
			String url = SystemManager.PATH+filename;
			File f = new File(url);
		
			if(!f.exists()) // 파일이 없다면
			{
				try
				{
					if (oldDatafileCursor == null || oldDatafileCursor.getCount() == 0) {
						db.insertData(goods, newDataCursor);
					}
					else {
						oldDatafileCursor.moveToFirst();
						if (!oldDatafileCursor.getString(oldDatafileCursor.getColumnIndex("f_insertdate"))
						 		              .equals(newDataCursor.getString(newDataCursor.getColumnIndex("f_insertdate")))) // 데이타가 다르다면
						{
								db.updateData(goods, newDataCursor);
						}
					}
					// Queued even when the dates match, since the file itself is absent.
					db.insertDownloadData(goods, newDataCursor);
				}
				catch(Exception e)
				{
					// Any exception in this branch is shown as a toast and the loop moves on to
					// the next row.
					Toast.makeText(context, "알수없는 에러 [ "+exceptionCnt++ +" ]", Toast.LENGTH_SHORT).show();
				}				
			}
			else // 있다면..
			{
				// File present with an old row: queued only when the stored f_insertdate differs
				// from the new one.
				if (oldDatafileCursor != null && oldDatafileCursor.getCount() != 0)
				{
					oldDatafileCursor.moveToFirst();
					if (!oldDatafileCursor.getString(oldDatafileCursor.getColumnIndex("f_insertdate"))
							              .equals(newDataCursor.getString(newDataCursor.getColumnIndex("f_insertdate")))) // 데이타가 다르다면
					{
						db.insertDownloadData(goods, newDataCursor);
					}
				}
				else
				{
					// File present but never recorded: record it and queue it anyway.
					db.insertData(goods, newDataCursor);
					db.insertDownloadData(goods, newDataCursor);
				}
			}
			oldDatafileCursor.close();

		} while (newDataCursor.moveToNext());
		newDataCursor.close();
	}
	
	
	// 파일 다운로드된 리스트를 하나씩 인서트한다.
	public void InsertDownloadDatabase(String gname, String fuid, String cuid, String fname, String finsertdate)
	{
		db.insertDownloadData
		(
				gname, 
				fuid, 
				cuid, 
				fname, 
				finsertdate
		);
	}
	
	
	/**
	 * Returns FileDB's cursor as is; the caller must close it.
	 */
	public Cursor SelectOldDatabase(String gname, String cuid, String filename)
	{
		return db.selectOldDatafile(gname, cuid, filename);
	}
	
	
	// 파일이름으로 다운로드 리스트를 가져온 후 기존 데이터를 업데이트하거나 insert 한다.
	public void UpdateDatabase(String filename)
	{		
		// Only the first download row with this filename is used; its g_name, c_uid and filename
		// pick the old row, which is updated if found and inserted otherwise.
		Cursor newCursor = db.selectDownloadFile(filename);
		if (newCursor != null && newCursor.getCount() > 0)
		{
			newCursor.moveToFirst();
			Cursor oldCursor = db.selectOldDatafile
					(
						newCursor.getString(newCursor.getColumnIndex("g_name")), 
						newCursor.getString(newCursor.getColumnIndex("c_uid")),
						newCursor.getString(newCursor.getColumnIndex("filename"))
					);
					
			oldCursor.moveToFirst();
			if (oldCursor != null && oldCursor.getCount() > 0)  // update
			{
				db.updateData
				(
					newCursor.getString(newCursor.getColumnIndex("g_name")),
					newCursor
				);
			}
			else // insert 
			{
				db.insertData
				(
					newCursor.getString(newCursor.getColumnIndex("g_name")),
					newCursor
				);
			}
			oldCursor.close();
		}
		newCursor.close();
	}
	
	
	////////////////////////////////////////// Exception Start /////////////////////////////////////////////////
		
	
	public boolean InitFileManagerException()
	{
		boolean result = false;
		
		if(db != null)
		{
			Cursor cursor = db.AllRows();
			cursor.moveToFirst();
			
			if(cursor.getCount() >=1)
				result = true;
			else
				result = false;
			cursor.close();
		}
		
		return result;
	}
	
	// URL로부터 받아온다.
	public void DBReceive(String cuid)
	{	
		// Starts the request without waiting; the response goes to HttpConnectAsync's handling for
		// REQUEST_FILE, not back to this method, unlike the blocking ReceiveFiles.
		String url = SystemManager.URL+"file_list.php";
		
		Properties prop = new Properties();
		prop.setProperty("c_uid", cuid);			
		new HttpConnectAsync(prop, context).execute(url, SystemManager.REQUEST_FILE);
	}
	
	// 받아온 리스트를 디비 업데이트 한다.
	public void DBInsert(String data)
	{
		try 
		{
			// 베이스 초기화
			db.Open();
			db.deleteNewData();
			db.deleteDownloadFileData();
			
			JSONObject json = new JSONObject(data);
			
			JSONArray jArray = json.getJSONArray("filelist");
			
			for(int i=0; i < jArray.length(); i++)
			{
				JSONObject fJson = jArray.getJSONObject(i);
				db.insertNewData
				(
						COMMON_GOODS, 
						fJson.getString("f_uid"), 
						fJson.getString("c_uid"), 
						fJson.getString("f_name"), 
						fJson.getString("f_insertdate")
				);
			}
			
		} catch (SQLException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}	
	}
	
	
	////////////////////////////////////////// Exception Finish /////////////////////////////////////
	
	
	////////////////////////////////////////// Common Start /////////////////////////////////////
	// URL 로부터 DB 업데이트 리스트를 받아온다.
	public void CommonDBInsert() throws SQLException
	{
		if(SystemManager.NetworkCheck(context))
		{		
			data = ReceiveFiles(SystemManager.COMMON_CUID);
			
			try 
			{
				// 베이스 초기화
				db.Open();
				db.deleteNewData();
				db.deleteDownloadFileData();
				
				JSONObject json = new JSONObject(data);
				
				JSONArray jArray = json.getJSONArray("filelist");
				
				for(int i=0; i < jArray.length(); i++)
				{		
					JSONObject fJson = jArray.getJSONObject(i);
					db.insertNewData
					(
							SystemManager.COMMON_GOODS,
							fJson.getString("f_uid"),
							fJson.getString("c_uid"),
							fJson.getString("f_name"),
							fJson.getString("f_insertdate")
					);
				}
				
			} catch (SQLException e) 
			{
				e.printStackTrace();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Both cursors are built from the local COMMON_CUID; the caller closes them.
	 */
	public Cursor getOldDB()
	{
		return db.selectCommonOldAllList(String.valueOf(COMMON_CUID));
	}
	
	public Cursor getNewDB()
	{
		return db.selectCommonNewAllList(String.valueOf(COMMON_CUID));
	}
	
	
	public void insertDownloadData(String goods, Cursor cursor)
	{
		db.insertDownloadData(goods, cursor);
	}
	
	////////////////////////////////////////// Common Finish /////////////////////////////////////////			
	
	public void COMMONDBInsert() throws SQLException
	{	
		if(SystemManager.NetworkCheck(context)) 
		{
			try 
			{
				// 베이스 초기화
				db.Open();
				db.deleteNewData();
				db.deleteDownloadFileData();
				
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
			
			this.data = ReceiveFiles(SystemManager.COMMON_CUID);
			
			try 
			{
				JSONObject json = new JSONObject(data);
				
				JSONArray jArray = json.getJSONArray("filelist");
				
				for(int i=0; i < jArray.length(); i++)
				{
					JSONObject fJson = jArray.getJSONObject(i);
					db.insertNewData
					(
							SystemManager.COMMON_GOODS,
							fJson.getString("f_uid"),
							fJson.getString("c_uid"),
							fJson.getString("f_name"),
							fJson.getString("f_insertdate")
					);
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			insertDownloadDatabase(SystemManager.COMMON_GOODS, SystemManager.COMMON_CUID);
		}
		else // 네트워크 상테 에러
		{
			// Offline, both tables are emptied so no downloads stay queued from an earlier sync.
			db.deleteDownloadFileData();
			db.deleteNewData();
		}
	}
	
	/**
	 * Per-goods cycle like DownloadFile, but the language comes from SystemManager and the tables
	 * are emptied when offline.
	 */
	public void DBInsert() throws SQLException
	{	
		if(SystemManager.NetworkCheck(context)) 
		{
			try 
			{
				// 베이스 초기화
				db.Open();
				db.deleteNewData();
				db.deleteDownloadFileData();
				
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
			
			for(String goods : goodsManager.GoodsList())
			{
				// Each goods requests the list of its c_uid for the current language.
				this.data = ReceiveFiles(languageManager.getLanguageID(goods, SystemManager.getLANGUAGE()));
				Log.e("DATA", data);
				try 
				{
					JSONObject json = new JSONObject(data);
					
					JSONArray jArray = json.getJSONArray("filelist");
					
					for(int i=0; i < jArray.length(); i++)
					{
						JSONObject fJson = jArray.getJSONObject(i);
						db.insertNewData
						(
								goods,
								fJson.getString("f_uid"),
								fJson.getString("c_uid"),
								fJson.getString("f_name"),
								fJson.getString("f_insertdate")
						);
					}
					
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				insertDownloadDatabase(goods);
			}
		}
		else // 네트워크 상테 에러
		{
			db.deleteDownloadFileData();
			db.deleteNewData();
		}
	}
	
	
	/**
	 * 다운받을 최신리스트를 DB로부터 가져온다.
	 * 
	 * @param goods    : 해당 제품
	 * @param language : ISO코드
	 * **/
	public ArrayList<String> FileDownloadList(String goods, String language)
	{
		// UID list
		Cursor cursor = db.selectDownloadList(languageManager.getLanguageID(goods, language));
		
		// Returns null, not an empty list, when no download rows exist; otherwise the f_name
		// values in cursor order.
		if(cursor == null || cursor.getCount() < 1)
		{
			if(cursor != null)
				cursor.close();
			return null;
		}
		else
		{
			cursor.moveToFirst();
			
			ArrayList<String> filelist = new ArrayList<String>();
			do
			{
				filelist.add(cursor.getString(cursor.getColumnIndex("f_name")));	
			} while (cursor.moveToNext());
			cursor.close();

			return filelist;
		}
	}
	
	
	/**
	 * Fetches a fixed c_uid list and stores its entries under "refrigerator" without clearing the
	 * new-data table first or queuing downloads. Returns true once every entry is stored, and
	 * false offline or on a parse error, in which case entries before the error remain.
	 */
	public boolean RequestCommonImages()
	{
		if(SystemManager.NetworkCheck(context))
		{
			try 
			{
				String c_uid = "35";
				data = ReceiveFiles(c_uid);
				
				JSONObject json = new JSONObject(data);
				
				ArrayList<String> filelistArray = new ArrayList<String>();
				JSONArray jArray = json.getJSONArray("filelist");
				
				for(int i=0; i < jArray.length(); i++)
				{
					JSONObject fJson = jArray.getJSONObject(i);
					db.insertNewData
					(
							"refrigerator",
							fJson.getString("f_uid"),
							fJson.getString("c_uid"),
							fJson.getString("f_name"),
							fJson.getString("f_insertdate")
					);
				}
				return true;
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		else
			return false;
	}
	
	
	////////////////////////////////////////// Download Start /////////////////////////////////////////
	
	public Cursor DownloadFileAll(String gname, String c_uid)
	{
		return db.selectDownloadList(gname, c_uid);
	}
	
	public Cursor DownloadFileAll(String c_uid)
	{
		return db.selectDownloadList(c_uid);
	}
	
	////////////////////////////////////////// Download Finish /////////////////////////////////////////
	
	
	////////////////////////////////////////// Common Function /////////////////////////////////////////
	
	public static String FileName(String name){
		return name.substring(name.indexOf("_")+1);
	}
	
	/**
	 * The fuid parameter receives a language code from insertDownloadDatabase, forming
	 * PATH/goods/language/fileName.
	 */
	private boolean isFileExists(String goods, String fuid, String fileName)
	{
		String url = SystemManager.PATH + goods + "/" + fuid  + "/" + fileName;
		File f = new File(url);
		return f.exists();
	}
	
	//
	//  ftp 파일이 존재하는지 여부
	//  return value : false = 파일없음 / true = 파일있음
	//
	public boolean isFTPFiles(String goods, String language)
	{
		boolean result = false;
		
		String languageID = languageManager.getLanguageID(goods, language);

		if (!languageID.equals("Error"))
		{
			Cursor cursorFTP = db.selectNewDataList(goods, languageID);
			
			if(cursorFTP != null)
			{
				if(cursorFTP.getCount() < 1)
					cursorFTP.moveToFirst();
				else
					result = true;
				cursorFTP.close();
			}
			else
				cursorFTP.close();
		}
		return result;
	}
	
	/////////////////////////////////////////// 다운 파일 검사. ///////////////////////////////////////
	/**
	 * 다운받은 파일이 있는지 여부를 체크한다.
	 * 
	 * @param 	goods    : 해당 제품명
	 * @param  	language : ISO 코드
	 * @return 	있을경우 true / 없을경우 false
	 * 
	 * **/
	public boolean isDownloadFiles(String goods, String language)
	{
		boolean result = false;
		
		String languageID = languageManager.getLanguageID(goods, language);
		
		// Same check as isFTPFiles, but against the download table; an "Error" language ID gives
		// false.
		if (!languageID.equals("Error"))
		{
			Cursor cursor = db.selectDownloadList(goods, languageID);
			
			if(cursor != null)
			{
				cursor.moveToFirst();
				if(cursor.getCount() < 1)
				{
					result = false;
					cursor.close();
				}
				else
				{
					result = true;
					cursor.close();
				}
			}
			else
				cursor.close();
		}
		return result;
	}
	
	
	/**
	 * Collects f_name of every download row; goods does not filter the query, and the table must
	 * hold at least one row since the first row is read before any check.
	 */
	private ArrayList<String> getDownloadFilelist(String goods)
	{
		ArrayList<String> filelist = new ArrayList<String>();
		
		// 전체 리스트를 가져온다.
		Cursor cursor = db.DownloadfileAllRow();
		cursor.moveToFirst();
		String fname = null;
		String fuid  = null;
		
		do
		{
			fname = cursor.getString(cursor.getColumnIndex("f_name"));
			fuid  = cursor.getString(cursor.getColumnIndex("c_uid"));
			filelist.add(fname);
			
		} while (cursor.moveToNext());
		
		cursor.close();
		
		return filelist;
	}
	
	/**
	 * 파일 리스트를 URL 로 부터 받아온다.
	 * 
	 * @param code : c_uid
	 * 
	 * @return : 서버로부터 받은 문자열
	 * **/
	private String ReceiveFiles(String code)
	{
		if(SystemManager.NetworkCheck(context))
		{							
			String url = SystemManager.URL+"file_list.php";
	
			try 
			{
								
				Properties prop = new Properties();
				prop.setProperty("c_uid", code);			
				data = new HttpConnectAsync(prop, context, false).execute(url, SystemManager.REQUEST_FILE).get();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
