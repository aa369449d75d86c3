/*
 * Screen for requesting a temporary password. It checks that both input fields are filled and that
 * the network is up, then sends the email and bpid through requestHttp. It maps the errno field of
 * the JSON reply to a toast or an alert, and on success it leaves the screen with onBackPressed.
 * requestHttp waits for the request on the calling thread, so the click handler does not return
 * until the reply arrives or fails.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends NoHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle("Forget Password");
        SettingUI();
    }

    private void SettingUI(){
        final EditText et_Email = (EditText)findViewById(R.id.et_forgetpw_email);
        final EditText et_Bpid = (EditText)findViewById(R.id.et_forgetpw_bpid);
        Button bt_Forgetpassword = (Button)findViewById(R.id.bt_forgetpw_enter);

        bt_Forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field is checked first, so when both fields are empty only the email
                // alert shows.
                if(et_Email.getText().toString().isEmpty()){
                    ExceptionAlert("ERROR", "Please write an E-mail.");
                }
                else if(et_Bpid.getText().toString().isEmpty()){
                    ExceptionAlert("ERROR", "Please write an Firstname.");
                }
                else{
                    if(SystemManager.NetworkCheck(ForgetPassword.this)){
                        // requestHttp returns null for a failed, empty or unparsable reply, which
                        // leads to the "Request failed" toast below.
                        JSONObject temp = requestHttp(et_Email.getText().toString(), et_Bpid.getText().toString());
                        if(temp != null){
                            // A reply without an integer errno throws JSONException, which is only
                            // printed, so the user sees no message.
                            try { int errno = temp.getInt("errno");
                            switch (errno) {
                                // errno 0 means success, 1000 and 1001 share one message, and 1003
                                // means the account is not signed up. Any other value shows a
                                // generic toast.
                                case 0 :
                                    Toast.makeText(ForgetPassword.this, "Temporary password sent to your email.", Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                    break;
                                case 1000 :
                                case 1001 :
                                    ExceptionAlert("Fail", "No information matching.");
                                    break;
                                case 1003 :
                                    ExceptionAlert("Fail", "You are not signed up.");
                                    break;
                                default :
                                    Toast.makeText(ForgetPassword.this, "The Unknown error.\nPlease contact the developer.", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            } catch (JSONException e) { e.printStackTrace(); }
                        }
                        else{
                            Toast.makeText(ForgetPassword.this,"Request failed...", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        ExceptionAlert("CHECKUP", "It does not have a network connection.\nPlease connect to the network.");
                    }
                }
            }
        });
    }

    /**
     * The alert cannot be cancelled with back or an outside tap; only the OK button dismisses it.
     */
    private void ExceptionAlert(String title, String message){
        AlertDialog.Builder ab = new AlertDialog.Builder(ForgetPassword.this);
        ab.setTitle(title);
        ab.setMessage(message);
        ab.setCancelable(false);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ab.show();
    }

    /**
     * Builds params with cmd, email and bpid, runs HttpConnectPostAsync on
     * SystemManager.REPORT_URL and waits for its result string. Returns null when the network
     * check fails, the wait is interrupted or throws, or the reply is empty or not a JSON object.
     */
    private JSONObject requestHttp(String Email, String Bpid){
        JSONObject json =  null;
        if (SystemManager.NetworkCheck(this) == true) {
            String RequestAuthResult = "";
            String requestUrl = SystemManager.REPORT_URL;
            try {
                Properties params = new Properties();
                params.setProperty("cmd", "2002");
                params.setProperty("email", Email);
                params.setProperty("bpid", Bpid);
                // get() blocks until the task's background work ends. If it is interrupted or the
                // task fails, RequestAuthResult stays "" and the method returns null.
                RequestAuthResult = new HttpConnectPostAsync(params, this).execute(requestUrl).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if(RequestAuthResult != null && !RequestAuthResult.isEmpty()){
                try {
                    json = new JSONObject(RequestAuthResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
