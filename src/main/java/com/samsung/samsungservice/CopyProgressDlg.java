/*
 * Shows a non-cancelable spinner with the file-copy message, waits 100 ms for each unit of the
 * count passed to execute, then dismisses the spinner and opens the login screen. For example,
 * execute(20) keeps the spinner up for about two seconds. No progress is published, so the
 * spinner's message never changes.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class CopyProgressDlg extends AsyncTask<Integer, String, Integer> {
    public ProgressDialog dialog;
    private Context context;

    public CopyProgressDlg(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute(){
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(context.getString(R.string.filecopy));
        dialog.setCancelable(false);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // The first argument is required; execute() with no arguments fails here.
        int taskCnt = params[0];
        for (int i = 0; i < taskCnt; ++i) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return taskCnt;
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(Integer result) {
        dialog.dismiss();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
