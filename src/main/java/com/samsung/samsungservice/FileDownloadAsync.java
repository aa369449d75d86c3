/*
 * Downloads each "path+filename" parameter in turn from a fixed base address to a local file while
 * a horizontal progress dialog is shown. After each file is written, a new FileManager records it
 * in the database, and a failed file is skipped so the loop still ends. When all files are done,
 * the dialog is closed and the caller's class name decides which screen opens next.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.samsung.samsungservice.Database.FileManager;
import com.samsung.samsungservice.Database.FilelistManager;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 파일 다운로드 Async Task : 파일 다운 로드 시작
 */
public class FileDownloadAsync extends AsyncTask<String, String, Integer> {
    // Parameter value
    private FileManager fileManager = null;

    // Class
    private ProgressDialog progressDialog = null;
    private Context context = null;

    private String address = "http://downloads.example/files/";


    // Variable
    private int index = 0;
    /**
     * Chooses the screen opened after downloading; it stays empty with the one-argument
     * constructor, so no screen is opened.
     */
    private String className = "";

    public FileDownloadAsync(Context context){
        this.context = context;
    }

    public FileDownloadAsync(Context context, FileManager fileManager){
        // Parameter
        this.context = context;
        // The simple class name of the calling context is kept for routing in onPostExecute.
        className = context.getClass().getSimpleName();
        this.fileManager = fileManager;
    }

    public FileDownloadAsync(Context context, String classname){
        this.context = context;
        className = classname;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("File Downloading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        // Index is a field starting at 0, so one task instance walks the parameters once.
        int rows = params.length;

        while (index < rows)
        {
            // The maximum is set to the file count on every pass, so the bar measures files, not
            // bytes.
            publishProgress("max", Integer.toString(rows));

            try {
                // 파일 Parameter Data Split ( Parameter = path + filename )
                String path = params[index].substring(0, params[index].indexOf("+"));
                String fileName = params[index].substring(params[index].indexOf("+") + 1);

                String file = URLEncoder.encode(fileName, "UTF-8");
                // URLEncoder uses form encoding, turning spaces into "+", so those become "%20"
                // for a URL path; "a b.pdf" becomes "a+b.pdf", then "a%20b.pdf".
                file = file.replaceAll("\\+", "%20");

                URL url = new URL(address + file);
                URLConnection connection = url.openConnection();

                connection.connect();
                connection.getContentLength();

                // 전체 파일 경로로 변환
                path = path + FilelistManager.FileName(fileName);

                // 다운로드
                InputStream is = new BufferedInputStream(url.openStream());
                OutputStream os = new FileOutputStream(path);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // Data is copied in 1024-byte chunks, and each chunk reports the current file
                // index, so the bar advances per file.
                while ((count = is.read(data)) != -1) {
                    total += count;
                    publishProgress("progress", Integer.toString(index));

                    os.write(data, 0, count);
                }

                // The database entry is updated only after the whole file has been read.
                fileManager = new FileManager(context);
                fileManager.UpdateDatabase(fileName);

                os.flush();
                os.close();
                is.close();

                index++;
            } catch (IOException ie) {
                // A failed file is skipped, so the task still ends.
                ie.printStackTrace();
                index++;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Each progress message is tagged with its first value, "progress" or "max", and carries a
        // number as its second value.
        if (progress[0].equals("progress"))
            progressDialog.setProgress(Integer.parseInt(progress[1]));
        else if (progress[0].equals("max"))
            progressDialog.setMax(Integer.parseInt(progress[1]));
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();

        // Check class name
        if(className.equals("FileCopyActivity")){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else if (className.equals("ProductMenu")){
            Intent intent = new Intent(context, ProductMenu.class);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } else if (className.equals("LoginActivity")){
            Intent intent = new Intent(context, ProductMenu.class);
            context.startActivity(intent);
        }
    }
}
