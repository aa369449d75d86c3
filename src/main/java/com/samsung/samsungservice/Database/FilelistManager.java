/*
 * Finds which server files changed since the last check for the current goods and language.
 * DBInsert fetches the list for a c_uid, blocking on HttpConnectAsync, and replaces the FilelistDB
 * rows with its entries. FileList then compares that same response with the UpdateSet.txt snapshot
 * through SaveFilesList, which overwrites the snapshot. The data field carries the response
 * between them, and only DBInsert opens the database, so DBInsert must run first on the same
 * instance.
 */
package com.samsung.samsungservice.Database;

import android.content.Context;
import android.database.Cursor;

import com.samsung.samsungservice.HttpConnectAsync;
import com.samsung.samsungservice.SystemManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilelistManager {
	
	private Context context = null;
	private FilelistDB db = null;
	
	/**
	 * Last response from ReceiveFilelist, read later by FileList.
	 */
	private String data = null;
	
	public FilelistManager(Context context)
	{
		this.context = context;
		this.db = new FilelistDB(context);
	}
	
	/**
	 * Blocks until the request finishes; offline or on failure, data keeps its earlier value and
	 * that is returned.
	 */
	private String ReceiveFilelist(String code)
	{
		if(SystemManager.NetworkCheck(context))
		{					
			String url = SystemManager.URL+"file_list.php";

			try 
			{
				Properties prop = new Properties();
				prop.setProperty("c_uid", code);			
				data = new HttpConnectAsync(prop, context).execute(url).get();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	/**
	 * Same stripping as FileManager.FileName: "a_b_c.pdf" gives "b_c.pdf".
	 */
	public static String FileName(String name) { 
		return name.substring(name.indexOf("_")+1);  
	}


	
	/**
	 * Returns the f_name of each current entry that has no earlier entry with the same stripped
	 * name and the same f_insertdate, then saves the current list as the new snapshot; without a
	 * snapshot every current name is returned. For example, snapshot [1_a.pdf d1, 2_b.pdf d2] and
	 * current [3_a.pdf d1, 4_b.pdf d3, 5_c.pdf d4] mark index 0 only, giving [4_b.pdf, 5_c.pdf].
	 */
	public ArrayList<String> SaveFilesList(JSONObject json)
	{
		ArrayList<String> result = new ArrayList<String>();
		JSONObject beforeObj;
		JSONArray  currentArray, beforeArray;
		
		// The snapshot lives at PATH/goods/language/UpdateSet.txt for SystemManager's current
		// goods and language.
		String path = SystemManager.PATH+SystemManager.getGOODS()+"/"+SystemManager.getLANGUAGE()+"/"+"UpdateSet.txt";
		File file = new File(path);
		
		if(file.exists()) // 파일이 존재하는 경우 (기존 것 비교)
		{
			try 
			{ 
				FileInputStream fis = new FileInputStream(file);
				BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
				
				String line = "";
				String before= "";
				
				while ((line = in.readLine()) != null)
					before+=line;
				
				beforeObj = new JSONObject(before);
				beforeArray  = beforeObj.getJSONArray("filelist"); // 이전에 받은 리스트
				currentArray = json.getJSONArray("filelist"); 	   // 현재 서버로 부터 받은 리스트
							
				ArrayList<JSONObject> temparraylist = new ArrayList<JSONObject>();
				ArrayList<Integer> indexarraylist   = new ArrayList<Integer>();
	
				for(int i=0; i< currentArray.length(); i++)
				{
					temparraylist.add(currentArray.getJSONObject(i));
				}
				
							
			    for(int i=0; i< beforeArray.length(); i++)
			    {
			    	beforeObj = beforeArray.getJSONObject(i);  
			    	for(int k=0; k< temparraylist.toArray().length; k++)
			    	{
				    	// The first current entry with equal name and date is marked once, and the
				    	// search for this earlier entry stops.
				    	if(FileName(beforeObj.getString("f_name")).equals(FileName(temparraylist.get(k).getString("f_name"))) 
				    		&& beforeObj.getString("f_insertdate").equals(temparraylist.get(k).getString("f_insertdate")))
				    	{
				    		if(!indexarraylist.contains(k))
				    			indexarraylist.add(k); // 겹치는 항목들의 객체 위치를 넣는다.
				    		break;
				    	}
				    	else if (FileName(beforeObj.getString("f_name")).equals(FileName(temparraylist.get(k).getString("f_name"))) && !beforeObj.getString("f_insertdate").equals(temparraylist.get(k).getString("f_insertdate")))
				    	{
				    		// A name match with a different date deletes the snapshot file itself;
				    		// the write below recreates it.
				    		file.delete();
				    	}
			    	}
			    } 
			    
			    int getlen = indexarraylist.toArray().length;
			    // Removed from the highest position down, so each removal leaves the others in place.
			    Collections.sort(indexarraylist);
			    
			    for(int j=getlen-1; j>=0; j--)
			    {
			    	temparraylist.remove(indexarraylist.get(j).intValue()); // 겹치는 항목들을 삭제
			    }
			    
			    // Whatever remains are the new or changed entries.
			    for(int i=0; i< temparraylist.toArray().length; i++)
			    	result.add(temparraylist.get(i).getString("f_name")); // 결과 리스트
			    
			    in.close();
				fis.close();

			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Runs even when reading or parsing failed above, so a bad snapshot is replaced and
			// that call returns no names.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try
		    {
		    	BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
		    	out.write("");
		    	out.write(json.toString());
		        out.close();
		        fos.close();
			}
			catch(IOException e)
		    {
		        e.printStackTrace();
		    }
			
		}
		else   // 파일이 존재하지 않는 경우
		{						
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				currentArray = json.getJSONArray("filelist");
				JSONObject temp;
				
				for(int i=0; i<currentArray.length(); i++)
				{
					temp = currentArray.getJSONObject(i);
					result.add(temp.getString("f_name"));
				}
			    
			    // The whole response is saved so the next call has something to compare with.
			    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
				out.write(json.toString());
				out.close();
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// update 체크
	public void DBInsert(String code) throws SQLException
	{
		// URL으로부터 리스트를 받아온다.
		data = ReceiveFilelist(code);
		
		db.Open();
		
		// A null or empty response keeps the existing rows; a parse error after deleteAll leaves
		// the table empty or partly filled.
		if(data !=null && !data.isEmpty())
		{
			db.deleteAll();

			// 베이스로 부터 json 데이타를 추출해서 db에 업데이트한다.
			try 
			{
				JSONObject json = new JSONObject(data);
	            JSONArray jArray = json.getJSONArray("filelist");
	            for(int i=0; i < jArray.length(); i++)
	            {
		           JSONObject fJson = jArray.getJSONObject(i);
	            
	           	   db.Insert(
	           			   fJson.getString("f_uid"), 
	           			   fJson.getString("c_uid"), 
	           			   fJson.getString("f_name"), 
	           			   fJson.getString("f_insertdate")
	           	   );
	            }
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With no rows the result is null. Otherwise the names come from SaveFilesList, which also
	 * rewrites the snapshot, so calling this twice returns fewer names. If data is missing or not
	 * valid JSON, it instead lists the rows whose file is missing under PATH/goods/language.
	 */
	public String[] FileList(String key)  // 다운받아야할 file name
	{
		String[] filenames;
		Cursor cursor = db.AllRows();
		cursor.moveToFirst();
		
		if(cursor != null && cursor.getCount() > 0)
		{
			try 
			{
				if(data == null)
					throw new JSONException("no file list");
				JSONObject obj = new JSONObject(data);
				ArrayList<String> changedFiles = SaveFilesList(obj);

				filenames = changedFiles.toArray(new String[changedFiles.size()]);
				cursor.close();
				
			} catch (JSONException e) {
				e.printStackTrace();
				String filetag, insertdate;
		    	ArrayList<String> arraylist = new ArrayList<String>();

		    	// Fallback path: each row's file is looked for under its stripped name, e.g.
		    	// "3_a.pdf" as PATH/goods/language/a.pdf, but the unstripped name is returned.
		    	String path = SystemManager.PATH+SystemManager.getGOODS()+"/"+SystemManager.getLANGUAGE()+"/";
		    	
		    	do
		    	{
		    		filetag=cursor.getString(cursor.getColumnIndex("f_name"));
		    		insertdate=cursor.getString(cursor.getColumnIndex("f_insertdate"));

		    		String fullPath = path+FileName(filetag);
	    			File f = new File(fullPath);
	    			
	    		    if( !f.exists())
	    		    {
		    			arraylist.add(filetag);
	    		    }
		    	} while (cursor.moveToNext());
		    	
		    	cursor.close();
		    	
		    	filenames = new String[arraylist.size()];
		    	filenames = arraylist.toArray(filenames);
			}
			
	    	
		}
		else
		{
			filenames = null;
		}
		
		return filenames;
	}
	
}
