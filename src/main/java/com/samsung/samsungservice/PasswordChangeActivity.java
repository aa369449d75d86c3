/*
 * Changes a user's password on the server. The Enter handler checks the four fields in order and
 * stops at the first failure with an alert. Once input is valid and a network is present,
 * requestHttp posts command 2003 with the BPID, current and new password to
 * SystemManager.REPORT_URL and blocks on the async task's result. The reply's "errno" is mapped to
 * alerts, and success closes the screen after the alert is dismissed. Two ExceptionAlert overloads
 * exist: a titled one that returns the dialog so a dismiss listener can be attached, and a
 * message-only one.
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

public class PasswordChangeActivity extends NoHomeActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        setTitle("Password Change");

        SettingUI();
    }

    private void SettingUI() {
        final EditText et_bpid = (EditText)findViewById(R.id.et_pc_bpid);
        final EditText et_currentpw = (EditText)findViewById(R.id.et_pc_currentpw);
        final EditText et_changepw = (EditText)findViewById(R.id.et_pc_changepw);
        final EditText et_rechangepw = (EditText)findViewById(R.id.et_pc_rechangepw);
        Button bt_Enter = (Button)findViewById(R.id.bt_pc_enter);
        bt_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: empty BPID, empty current password, empty new
                // password, empty re-entry, new equal to current, then mismatched re-entry; only
                // the first failure is reported.
                if(et_bpid.getText().toString().isEmpty())
                    ExceptionAlert("ERROR", "Please write an BPID.");
                else if(et_currentpw.getText().toString().isEmpty())
                    ExceptionAlert("ERROR", "Please write an Currentpassword.");
                else if(et_changepw.getText().toString().isEmpty())
                    ExceptionAlert("ERROR", "Please write an Changepassword.");
                else if(et_rechangepw.getText().toString().isEmpty())
                    ExceptionAlert("ERROR", "Please write an Re-enter Changepassword.");
                else if (et_currentpw.getText().toString().equals(et_changepw.getText().toString()) || et_currentpw.getText().toString().equals(et_rechangepw.getText().toString()))
                    ExceptionAlert("ERROR", "Current ditch as a password. Please check back soon.");
                else if(!et_changepw.getText().toString().equals(et_rechangepw.getText().toString()))
                    ExceptionAlert("ERROR", "The password change is different.");
                else if(SystemManager.NetworkCheck(PasswordChangeActivity.this)) {
                    // The call blocks the click handler until the HTTP task finishes.
                    JSONObject data = requestHttp(et_bpid.getText().toString(), et_currentpw.getText().toString(), et_changepw.getText().toString());

                    if(data != null) {
                        try {
                            // A reply without an integer "errno" throws JSONException, which is
                            // only printed, so the user sees no message in that case.
                            switch (data.getInt("errno")) {
                                case 0:
                                    // Leaves the screen once the user has closed the alert.
                                    ExceptionAlert("Success", "Complete change.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            onBackPressed();
                                        }
                                    });
                                    break;
                                // 1000 means the BPID and password did not match; 1003 means the
                                // account is not registered.
                                case 1000:
                                    ExceptionAlert("Fail", "No information matching.");
                                    break;
                                case 1003:
                                    ExceptionAlert("Fail", "You are not signed up.");
                                    break;
                                // Any other errno gives a generic toast instead of an alert.
                                default:
                                    Toast.makeText(PasswordChangeActivity.this, "The Unknown error.\nPlease contact the developer.", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Reached when requestHttp returns null: no network, an interrupted or
                        // failed task, an empty reply or unparsable JSON.
                        Toast.makeText(PasswordChangeActivity.this, "Request failed...", Toast.LENGTH_SHORT).show();
                    }
                }else
                    ExceptionAlert("It does not have a network connection.\nPlease connect to the network.");
            }
        });
    }
    /**
     * Not cancelable, so the user must press OK; returning the shown dialog lets the success case
     * attach its dismiss listener.
     */
    private AlertDialog ExceptionAlert(String title, String msg) {
        AlertDialog.Builder ab = new AlertDialog.Builder(PasswordChangeActivity.this);
        ab.setTitle(title);
        ab.setMessage(msg);
        ab.setCancelable(false);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return ab.show();
    }

    private JSONObject requestHttp(String bpid, String currentpw, String newpw) {
        // The network is checked again here, so this method returns null on its own when offline.
        if(SystemManager.NetworkCheck(PasswordChangeActivity.this)) {
            String data = "";
            String serverURL = SystemManager.REPORT_URL;

            try {
                Properties prop = new Properties();
                // The server selects the action from "cmd"; 2003 is the code this screen sends for
                // a password change.
                prop.setProperty("cmd", "2003");
                prop.setProperty("bpid", bpid);
                prop.setProperty("password", currentpw);
                prop.setProperty("new_password", newpw);
                // get() waits for the task's result. On an exception data stays "", so the check
                // below falls through to null.
                data = new HttpConnectPostAsync(prop, PasswordChangeActivity.this).execute(serverURL).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // Only a non-empty reply is parsed; a JSON parse failure is printed and falls through
            // to null.
            if (data != null && !data.isEmpty()) {
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Message-only variant used for the offline notice; it ignores outside touches but, unlike the
     * titled variant, can still be closed with the back key.
     */
    private void ExceptionAlert(String Message) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        alert_confirm.setMessage(Message);
        alert_confirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alert_confirm.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
