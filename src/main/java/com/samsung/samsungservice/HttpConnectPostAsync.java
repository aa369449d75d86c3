/*
 * Sends the given Properties as a URL-encoded form POST to the URL passed as the first execute
 * argument, with a blocking spinner shown during the request. The response lines are joined into
 * one string and handed to onPostExecute. If the context is LoginActivity, that method routes the
 * string to the LoginActivity callback picked by the optional second argument, then dismisses the
 * spinner. A bad URL or I/O error is shown as a toast through publishProgress, and the result is
 * then null.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

public class HttpConnectPostAsync extends AsyncTask<String, String, String> {
	private ProgressDialog progressDialog = null;
	private Properties params = null;
	private Context context = null;
	/**
	 * Request tag from the second execute argument; it stays null when only a URL is passed, and
	 * then no callback runs.
	 */
	private String nextParams = null;
	private int paramsCount = 0;
	/**
	 * Key order is captured once in the constructor, and appendParam indexes into it, so pairs are
	 * written in Properties iteration order.
	 */
	private ArrayList<String> keys = new ArrayList<String>();

	public HttpConnectPostAsync(Properties params, Context context) {
		// params Count
		paramsCount = params.size();
		// params key
		Set<Object> keySet = params.keySet();
		// Keys must be Strings; any other key type makes this cast throw.
		for (Object key : keySet) {
			keys.add((String) key);
		}

		this.params = params;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Server Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			if (params.length > 1) {
				nextParams = params[1];
			}
			URL url = new URL(params[0]);

			// With cmd=2001 and bpid=a b, the loop builds cmd=2001&bpid=a+b, because values are
			// URL-encoded and keys are not.
			String param = "";
			// 전달하려는 데이터 적재
			for (int i = 0; i < paramsCount; i++) {
				param += appendParam(i);
			}

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Fixed-length mode needs the exact byte count; both getBytes and the PrintWriter
			// below use the platform default charset, so the counts agree.
			conn.setFixedLengthStreamingMode(param.getBytes().length);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// send the POST out
			PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.close();

			// 받은 데이터 가져오기
			String s = "";
			// nextLine drops line endings, so a multi-line response is joined with no separators.
			Scanner inStream = new Scanner(conn.getInputStream());

			// read the response line by line into a single string
			while (inStream.hasNextLine())
				s += (inStream.nextLine());
			inStream.close();

			return s;

		} catch (MalformedURLException e) {
			// onProgressUpdate shows this message on the main thread; the method then falls
			// through and returns null.
			publishProgress(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			publishProgress(e.toString());
			e.printStackTrace();
		}

		return null;
	}

	// 전달하려는 데이터 적재 메소드
	private String appendParam(int index) {
		String str = null;
		try {
			str = keys.get(index) + "="
					+ URLEncoder.encode(params.getProperty(keys.get(index)), "UTF-8");
			// Every pair except the last gets a trailing separator.
			if (index != paramsCount - 1)
				str += "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	// Shows the error of a failed request on the main thread.
	@Override
	protected void onProgressUpdate(String... params) {
		Toast.makeText(context, params[0], Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result is still passed on, so the receivers must handle null.
		if(context.getClass().getSimpleName().equals("LoginActivity")){
			LoginActivity loginActivity = (LoginActivity)context;

			if (nextParams != null) {
				if (nextParams.equals(SystemManager.REQUEST_LOGIN))
					loginActivity.ReceiverLoginData(result);
				else if (nextParams.equals(SystemManager.REQUEST_LOG))
					loginActivity.ReceiverLogData(result);
			}
		}
		progressDialog.dismiss();
	}
}
