/*
 * Syncs per-language asset files with a server manifest. doInBackground fetches the text at the
 * given URL, and onPostExecute parses it as a JSON array of filename and lastModify entries. Those
 * entries are compared with the local record in UpdateSet.txt, and any file that changed, is new,
 * or is missing on disk is passed to FileDownloadAsync before the record is rewritten from the
 * server entries. The progress dialog shown in onPreExecute is closed in onPostExecute.
 * LoginActivity is opened instead when nothing needs downloading or the reply cannot be parsed.
 */
package com.samsung.samsungservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckAsync extends AsyncTask<String, Void, Void> {

    private Context context;
    private ProgressDialog dialog;
    // Stays empty when the request fails, which the parse in onPostExecute reports as a
    // JSONException.
    private String content = "";

    /**
     * The context both hosts the progress dialog and starts activities, so it must be able to do
     * both.
     */
    public VersionCheckAsync(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Update");
        dialog.show();
        super.onPreExecute();
    }


    @Override
    protected Void doInBackground(String... params) {


        BufferedReader reader = null;
        try {

            // params[0] is the manifest URL; any further params are ignored.
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            StringBuilder stringBuffer = new StringBuilder();
            // read the response line by line
            String line=null;
            // readLine drops line endings, so each line is joined back with a newline.
            while ((line = reader.readLine()) != null)
                stringBuffer.append(line + "\n");

            content = stringBuffer.toString();

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try{
                reader.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }




    @Override
    protected void onPostExecute(Void params) {

        HashMap<String, String> dataMap = new HashMap<>();
        HashMap<String, String> loadMap = new HashMap<>();

        try {
            JSONArray jsArray = new JSONArray(content);
            // The two keys read from each manifest entry: the file name and its lastModify value.
            final String[] tag = {"filename", "lastModify"};
            final File baseDir = new File(SystemManager.PATH + SystemManager.getLANGUAGE());

            for (int n = 0; n < jsArray.length(); n++) {

                JSONObject json = jsArray.getJSONObject(n);

                if (json != null) {
                    String filename = json.getString(tag[0]);
                    // Names that resolve outside the language folder are skipped, so they are
                    // neither downloaded nor written to the record.
                    if (!isInsideFolder(baseDir, filename)) {
                        Log.d("LOGD", "Skip : " + filename);
                        continue;
                    }
                    // If a filename appears more than once, the last lastModify seen is kept.
                    dataMap.put(filename, json.getString(tag[1]));
                }
            }


            try {
                File file = new File(SystemManager.PATH + SystemManager.getLANGUAGE() + "/UpdateSet.txt");

                if (file.exists()) {

                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader buf = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

                    String line;

                    while ((line = buf.readLine()) != null) {
                        // Each record line holds a name and a lastModify value joined by @. For
                        // "a.png@42", a.png maps to 42.
                        String[] contents = line.split("@", -1);

                        loadMap.put(contents[0], contents[1]);
                    }

                    buf.close();
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            List<String> down_set = new ArrayList<>();

            // Asset update check
            if (loadMap.size() != 0) {

                for (String name : dataMap.keySet()) {
                    String lastModify = dataMap.get(name);

                    if ((loadMap.get(name)) != null) {
                        // Any difference in lastModify triggers a download, whether the server
                        // value is newer or older; only string equality is tested.
                        if (!lastModify.equals(loadMap.get(name))) {
                            down_set.add(name);
                            // 1. Asset을 수정했을 경우.
                            Log.d("LOGD", "Update : " + name);
                        }
                    } else {
                        // 2. Asset을 새롭게 추가했을 경우.
                        down_set.add(name);
                        Log.d("LOGD", "Notting : " + name);
                    }

                    // Runs for names the checks above did not add, so a file whose value is
                    // unchanged but which is gone from disk is still fetched. For example: server
                    // a.png@42, record a.png@42, no a.png in the folder.
                    if (!down_set.contains(name) && !(new File(SystemManager.PATH + SystemManager.getLANGUAGE() + "/" + name).exists())) {
                        // 3. Asset을 Manually.. 삭제 했을 경우.
                        down_set.add(name);
                        Log.d("LOGD", "Not exists : " + name);
                    }
                }
            }
            else {
                for (String name : dataMap.keySet()) {
                    // 4. 처음 Install이거나 UpdateSet.txt가 없을 경우. ( 모든 파일 다 다시 받음.. ㅠㅠ )
                    down_set.add(name);
                    Log.d("LOGD", "New Update : " + name);
                }
            }

            if (down_set.size() != 0) {

                // The download runs in its own task, and this method does not wait for it to
                // finish.
                new FileDownloadAsync(context).execute(down_set.toArray(new String[down_set.size()]));

                StringBuilder stringText = new StringBuilder();
                // The record is rewritten from every accepted server entry, so names the server no
                // longer lists drop out of it.
                for (String name : dataMap.keySet()) {

                    stringText.append(name + "@" + dataMap.get(name));
                    stringText.append(System.getProperty("line.separator"));
                }

                try {
                    File file = new File(SystemManager.PATH + SystemManager.getLANGUAGE() + "/UpdateSet.txt");
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedWriter buff = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
                    buff.write(stringText.toString());


                    buff.close();
                    fos.close();


                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Login is not opened in this branch.
                dialog.dismiss();
            }
            else {

                StringBuilder stringText = new StringBuilder();
                for (String name : dataMap.keySet()) {

                    stringText.append(name + "@" + dataMap.get(name));
                    stringText.append(System.getProperty("line.separator"));
                }

                try {
                    File file = new File(SystemManager.PATH + SystemManager.getLANGUAGE() + "/UpdateSet.txt");
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedWriter buff = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
                    buff.write(stringText.toString());


                    buff.close();
                    fos.close();


                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                // Nothing needs downloading, so the flow goes straight to login.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // A failed or malformed reply goes on to the login, as when nothing needs downloading.
            e.printStackTrace();
            dialog.dismiss();
            context.startActivity(new Intent(context, LoginActivity.class));
        }

    }

    /**
     * Resolves baseDir/name to its canonical path and accepts it only if it lies below baseDir.
     * "img/a.png" passes, "../a.png" resolves outside and fails, and "." resolves to baseDir
     * itself, which lacks the trailing separator and fails. A resolution error also rejects the
     * name.
     */
    private static boolean isInsideFolder(File baseDir, String name) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
