/*
 * Rebuilds the download queue for refrigerator files of category 38 by comparing a freshly fetched
 * file list (the second cursor) with what is already stored. The constructor empties the queue,
 * doInBackground refills it row by row through FileManager and returns the whole queue as a
 * cursor, and onPostExecute hands that cursor to the login screen. The task closes both input
 * cursors, so callers must not reuse them.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.samsung.samsungservice.Database.FileManager;

import java.io.File;

//Newly added list is made after comparing old DB and new DB.
public class DataCheckAsync extends AsyncTask<Cursor, Cursor, Cursor> {
    private ProgressDialog progressDialog = null;
    private Context context = null;
    private FileManager fileManager = null;
    private String COMMON_GOODS = "refrigerator";
    private String COMMON_CUID = "38";

    public DataCheckAsync(Context context, FileManager fileManager){
        this.context = context;
        this.fileManager = fileManager;
        // This runs on the thread that builds the task, so the queue is already empty before
        // doInBackground inserts anything.
        this.fileManager.DownloadFileAllClear();
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("Data is being checked.");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Cursor doInBackground(Cursor... params) {
        // The first cursor only decides which branch runs; its rows are never read, because each
        // file is compared by querying the old database through fileManager.
        Cursor src = params[0];
        Cursor dest = params[1];
        // An empty new list queues nothing and yields null instead of a cursor.
        if(dest == null || dest.getCount() == 0){
            if(src != null)
                src.close();
            if(dest != null)
                dest.close();
            return null;
        }
        if(src != null && src.getCount() != 0) {
            src.moveToFirst();
        }
        else{
            // With no old list, every new row is queued without checking whether the file is
            // already on disk.
            dest.moveToFirst();
            do{
                String fuid = dest.getString(dest.getColumnIndex("f_uid"));
                String c_uid = dest.getString(dest.getColumnIndex("c_uid"));
                String f_name = dest.getString(dest.getColumnIndex("f_name"));
                String f_insertdate = dest.getString(dest.getColumnIndex("f_insertdate"));
                fileManager.InsertDownloadDatabase(COMMON_GOODS, fuid, c_uid, f_name, f_insertdate);
            }while(dest.moveToNext());
            if(src != null)
                src.close();
            dest.close();
            return fileManager.DownloadFileAll(COMMON_GOODS, COMMON_CUID);
        }
        if(dest != null && dest.getCount() != 0) {
            dest.moveToFirst();
            do {
                String file = dest.getString(dest.getColumnIndex("f_name"));
                // The name returned by FileManager.FileName is the key for both the old-database
                // lookup and the file path under SystemManager.PATH.
                file = FileManager.FileName(file);
                String fuid = dest.getString(dest.getColumnIndex("f_uid"));
                String c_uid = dest.getString(dest.getColumnIndex("c_uid"));
                String f_name = dest.getString(dest.getColumnIndex("f_name"));
                String f_insertdate = dest.getString(dest.getColumnIndex("f_insertdate"));
                Cursor compare_src = fileManager.SelectOldDatabase(COMMON_GOODS, c_uid, file);
                // A file is skipped only when the old database lists it for this c_uid and it
                // exists on disk. A file that is listed but deleted, or not listed at all, goes
                // back into the queue.
                if (compare_src != null && compare_src.getCount() != 0) {
                    File file1 = new File(SystemManager.PATH + file);
                    if (!file1.exists()) {
                        fileManager.InsertDownloadDatabase(COMMON_GOODS, fuid, c_uid, f_name, f_insertdate);
                    }
                } else{
                    fileManager.InsertDownloadDatabase(COMMON_GOODS, fuid, c_uid, f_name, f_insertdate);
                }
                compare_src.close();
            } while (dest.moveToNext());
        }
        src.close();
        dest.close();
        return fileManager.DownloadFileAll(COMMON_GOODS, COMMON_CUID);
    }

    @Override
    protected void onProgressUpdate(Cursor... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Cursor o) {
        // The context is matched by simple class name, so only a LoginActivity context receives
        // the cursor; the dialog is dismissed either way.
        if(context.getClass().getSimpleName().equals("LoginActivity")){
            LoginActivity activity = (LoginActivity)context;
            activity.FileCheckList(o);
        }
        progressDialog.dismiss();
    }
}
