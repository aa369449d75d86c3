/*
 * AsyncTask that sends a request built from a base URL and a Properties set, then reads the first
 * line of the reply. onPreExecute can show a blocking spinner, and doInBackground connects on a
 * worker thread. onPostExecute passes the reply to the calling activity, chosen by the context's
 * class name and the optional second execute argument kept in nextParams. At the end of
 * onPostExecute it dismisses the spinner whether or not a reply arrived.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

//Perform a server connection.
public class HttpConnectAsync extends AsyncTask<String,String,String> {
    //Wait dialog declaration
    private ProgressDialog progressDialog = null;
    private Properties params = null;
    private Context context = null;
    /**
     * Set from url[1] in doInBackground and read in onPostExecute to choose which receiver method
     * gets the reply.
     */
    private String nextParams = null;
    /**
     * Defaults to true, so the two-argument constructor always shows the spinner.
     */
    private boolean isProgress = true;

    public HttpConnectAsync(Properties params, Context _context){
        this.params = params;
        context = _context;
    }

    //Handling ProgressDialog Show/Hide
    public HttpConnectAsync(Properties params, Context _context, boolean _isProgress){
        this.params = params;
        context = _context;
        isProgress = _isProgress;
    }

    @Override
    protected void onPreExecute() {
        if (isProgress == true) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("ServerConnecting...");
            // The spinner is not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url) {
        URL urlConn = null;
        HttpURLConnection httpUrlConn = null;
        String content = null;

        try{
            if(url.length>1){
                nextParams = url[1];
            }

            // The URL opened is whatever SystemManager.EncodeURL returns for url[0] and params.
            // With no request method set, HttpURLConnection sends a GET.
            urlConn = new URL(SystemManager.EncodeURL(url[0], params));
            httpUrlConn = (HttpURLConnection) urlConn.openConnection();
            httpUrlConn.setUseCaches(false);
            // Reads wait up to 10 seconds and the connect up to 15. A timeout is an IOException
            // and gives a null result.
            httpUrlConn.setReadTimeout(10000);
            httpUrlConn.setConnectTimeout(15000);
            httpUrlConn.connect();
            BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConn.getInputStream()));
            // Only the first line of the body is kept; an empty body makes readLine return null.
            content = br.readLine();
            br.close();
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
        return content;
    }

    @Override
    protected void onPostExecute(String s) {
        if(s == null)
        {
            Log.e("Exception", "NullpointerException.");
        }else
        {
            // Replies are routed by the simple class name of context. AppUpdateActivity always
            // gets Cancel() whatever nextParams holds, while LoginActivity and ProductMenu pick a
            // receiver from nextParams. Any other context, or an unmatched tag, gets no callback.
            if(context.getClass().getSimpleName().equals("AppUpdateActivity"))
            {
                AppUpdateActivity UpdateActivity = (AppUpdateActivity)context;
                UpdateActivity.Cancel();
            }else
            {
                if(context.getClass().getSimpleName().equals("LoginActivity"))
                {
                    LoginActivity loginActivity = (LoginActivity)context;
                    if(nextParams != null){
                        if(nextParams.equals(SystemManager.REQUEST_LOGIN))
                            loginActivity.ReceiverLoginData(s);
                        else if(nextParams.equals(SystemManager.REQUEST_GOODS))
                            loginActivity.ReceiverGoodsData(s);
                        else if(nextParams.equals(SystemManager.REQUEST_FILE))
                            loginActivity.ReceiverFileData(s);
                    }
                }
                else if(context.getClass().getSimpleName().equals("ProductMenu"))
                {
                    ProductMenu productMenu = (ProductMenu)context;
                    if(nextParams != null){
                        if(nextParams.equals(SystemManager.REQUEST_LANGUAGE))
                            productMenu.ReceiverLanguageData(s);
                        else if(nextParams.equals(SystemManager.REQUEST_GOODS))
                            productMenu.ReceiverGoodsData(s);
                        else if(nextParams.equals(SystemManager.REQUEST_FILE))
                            productMenu.ReceiverFileData(s);
                    }
                }
            }
        }
        // This runs for null replies too, so the spinner is closed whether or not a reply came
        // back.
        if(isProgress == true){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {}
}
