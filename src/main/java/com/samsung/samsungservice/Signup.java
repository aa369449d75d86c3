/*
 * Collects the sign-up form, requires both clause checkboxes to be agreed, and posts the account
 * to the server. Each checkbox changes only through onAgreeDialog: a tap puts the box back to its
 * agreement flag and opens the clause text, and reaching the bottom of that text asks YES or NO,
 * which sets both the flag and the box. The enter button checks the fields in order, then calls
 * requestHttp, which waits for the POST reply and parses it as JSON. The errno in that reply picks
 * the message shown, and both ExceptionAlert overloads build the OK-only messages.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

//회원가입관련 UI
public class Signup extends NoHomeActivity {

    /**
     * Agreement result for the terms checkbox. Only the YES and NO buttons in onAgreeDialog set
     * it, and each tap restores the box to it, so the box reads checked only after YES.
     */
    private boolean isSVCTermsOfService = false;
    /**
     * Same role as the flag above, for the privacy policy checkbox.
     */
    private boolean isSVCPrivacyPolicy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        setFont();
        setTitle("SIGN UP");

        SettingUI();
    }

    /**
     * Returning false keeps the options menu from being shown on this screen.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * Returning false reports every menu item as not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void SettingUI() {

        final EditText et_Email = (EditText) findViewById(R.id.et_signup_email);
        final EditText et_Firstname = (EditText) findViewById(R.id.et_signup_firstname);
        final EditText et_Lastname = (EditText) findViewById(R.id.et_signup_lastname);
        final EditText et_Bpid = (EditText) findViewById(R.id.et_signup_bpid);
        final EditText et_Password = (EditText) findViewById(R.id.et_signup_password);


        // SVC service terms of service
        final CheckBox cb_svctermsofservice = (CheckBox) findViewById(R.id.cb_svctermsofservice);
        // Without focus in touch mode, the first tap fires the click listener instead of only
        // taking focus.
        cb_svctermsofservice.setFocusableInTouchMode(false);
        cb_svctermsofservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the box, so restoring the stored flag means it
                // cannot become checked except by answering YES in the dialog.
                cb_svctermsofservice.setChecked(isSVCTermsOfService);
                onAgreeDialog(cb_svctermsofservice, SystemManager.SVC_TC());
            }
        });

        //SVC your Privacy Policy
        final CheckBox cb_svcprivacypolicy =(CheckBox) findViewById(R.id.cb_svcprivacypolicy);
        cb_svcprivacypolicy.setFocusableInTouchMode(false);
        cb_svcprivacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_svcprivacypolicy.setChecked(isSVCPrivacyPolicy);
                onAgreeDialog(cb_svcprivacypolicy, SystemManager.SVC_PP());
            }
        });

        // sign up button
        Button bt_Enter = (Button) findViewById(R.id.bt_signup_enter);
        bt_Enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, so each tap reports one
                // problem. For example, a filled e-mail with an empty first name shows only the
                // first-name alert. isEmpty does not trim, so a field holding only spaces passes.
                if (et_Email.getText().toString().isEmpty()) {
                    ExceptionAlert("ERROR", "Please write an E-mail.");
                }
                else if (et_Firstname.getText().toString().isEmpty()){
                    ExceptionAlert("ERROR", "Please write an Firstname.");
                }
                else if (et_Lastname.getText().toString().isEmpty()){
                    ExceptionAlert("ERROR", "Please write an Lastname.");
                }
                else if (et_Bpid.getText().toString().isEmpty()){
                    ExceptionAlert("ERROR", "Please write an Bpid.");
                }
                else if (et_Password.getText().toString().isEmpty()) {
                    ExceptionAlert("ERROR", "Please write an Password.");
                }
                else if (!cb_svctermsofservice.isChecked()){
                    ExceptionAlert("ERROR", "Please agree to the SVC service.");
                }
                else if (!cb_svcprivacypolicy.isChecked()){
                    ExceptionAlert("ERROR", "Please agree to the Privacy Policy SVC.");
                }
                else {
                    // Checked here so the offline case gets its own alert; requestHttp checks
                    // again and returns null when offline.
                    if (SystemManager.NetworkCheck(Signup.this)) {

                        // Runs on the UI thread and waits for the POST to finish before the errno
                        // is read.
                        JSONObject response_object = requestHttp(
                                et_Email.getText().toString(),
                                et_Firstname.getText().toString(),
                                et_Lastname.getText().toString(),
                                et_Bpid.getText().toString(),
                                et_Password.getText().toString()
                        );

                        // Null covers every failure inside requestHttp: no network, an interrupted
                        // or failed task, no reply, or text that is not JSON.
                        if (response_object != null) {
                            try {
                                // A reply without an integer errno raises JSONException, which is
                                // only logged, so the user sees no message in that case.
                                switch (response_object.getInt("errno")) {
                                    case 0:
                                        // 0 = created; 1000 and 1001 = not certified; 1002 =
                                        // account exists. Any other code falls through to the
                                        // toast.
                                        // Leaves the sign-up screen only on success, once the
                                        // alert is closed, so on any failure the entered values
                                        // stay for another try.
                                        ExceptionAlert("Success", "Sign up is complete.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                onBackPressed();
                                            }
                                        });
                                        break;
                                    case 1000:
                                    case 1001:
                                        ExceptionAlert("Fail", "No certification.");
                                        break;
                                    case 1002:
                                        ExceptionAlert("Fail", "Already signed up.");
                                        break;
                                    default:
                                        Toast.makeText(Signup.this, "The Unknown error.\nPlease contact the developer.", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Signup.this, "Request failed... ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        ExceptionAlert("It does not have a network connection.\nPlease connect to the network.");
                    }
                }
            }
        });
    }


    /**
     * Builds the POST parameters as Properties, passes them with this activity to
     * HttpConnectPostAsync, and blocks on get() for the reply string. Any caught exception or a
     * missing reply leaves jsonObject null, so the caller gets either a parsed object or null.
     */
    private JSONObject requestHttp(String email, String firstname, String lastname, String bpid, String password){

        JSONObject jsonObject = null;
        if (SystemManager.NetworkCheck(this)) {

            String data = "";
            final String serverURL = SystemManager.REPORT_URL;

            // property
            try {
                final Properties prop = new Properties();

                // The cmd value is sent alongside the form fields, which are passed exactly as
                // entered, untrimmed.
                prop.setProperty("cmd", "2000");
                prop.setProperty("bpid", bpid);
                prop.setProperty("email", email);
                prop.setProperty("first_name", firstname);
                prop.setProperty("last_name", lastname);
                prop.setProperty("password", password);

                // http request
                data = new HttpConnectPostAsync(prop, this).execute(serverURL).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // data keeps its initial value when get() threw, and the task may return null; both
            // cases skip the parse and return null.
            if (data != null && !data.isEmpty()) {
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject;
    }

    /**
     * Shows the clause HTML in a dialog and asks for agreement once the reader scrolls to its end.
     * The answer is written both to the flag that matches cb's id and to cb itself. A checkbox
     * whose id matches neither clause is left unchanged by either answer.
     */
    private void onAgreeDialog(final CheckBox cb, String ContentValue) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_signupdialog);
        dialog.setTitle("Clause Content.");

        TextView content = (TextView) dialog.findViewById(R.id.tx_signup_clause_content);
        // Turning off horizontal scrolling makes the clause text wrap at the dialog width, so only
        // vertical scrolling is needed to reach the end.
        content.setHorizontallyScrolling(false);
        content.setText(Html.fromHtml(ContentValue));

        final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.signupdialog_scrollview);
        // Starts at the top, so the reader scrolls down through the clause before the question can
        // appear.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                Rect m_rect = new Rect();
                scrollView.getLocalVisibleRect(m_rect);
                int height = scrollView.getMeasuredHeight();
                View v = scrollView.getChildAt(0);

                // A height of 0 means the view has not been measured yet, so the bottom test would
                // compare unset sizes.
                if (height > 0) {
                    // The visible rectangle's bottom equals the content child's height only when
                    // its last line is on screen. For example, with 2000 px of content, bottom
                    // reaches 2000 only at the end of the scroll.
                    if (m_rect.bottom == v.getMeasuredHeight()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                        builder.setTitle("Do you agree to the terms?");
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (cb.getId() == R.id.cb_svctermsofservice) {
                                    isSVCTermsOfService = false;
                                    cb.setChecked(isSVCTermsOfService);
                                }
                                else if (cb.getId() == R.id.cb_svcprivacypolicy) {
                                    isSVCPrivacyPolicy = false;
                                    cb.setChecked(isSVCPrivacyPolicy );
                                }
                                // This dialog is the question's own DialogInterface, which shadows
                                // the clause dialog; the dismiss listener set below closes the
                                // clause dialog as well.
                                dialog.dismiss();
                            }
                        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (cb.getId() == R.id.cb_svctermsofservice) {
                                    isSVCTermsOfService = true;
                                    cb.setChecked(isSVCTermsOfService);
                                }
                                else if (cb.getId() == R.id.cb_svcprivacypolicy) {
                                    isSVCPrivacyPolicy = true;
                                    cb.setChecked(isSVCPrivacyPolicy );
                                }
                                dialog.dismiss();

                            }
                        });
                        // Not cancelable, so the question ends only through YES or NO, and each of
                        // these records an answer.
                        builder.setCancelable(false);

                        AlertDialog alert_dialog = builder.create();
                        // The animation style is placed on the window attributes before show(), so
                        // it applies when the question opens.
                        alert_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                        alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // close the clause dialog together with the question
                                dialog.dismiss();
                            }
                        });

                        alert_dialog.show();
                    }
                }
            }
        });

        scrollView.post(new Runnable() {
            @Override
            public void run() {

            }

        });
        // The scroll listener is registered before the dialog is shown, so scrolling is tracked
        // from the first movement.
        dialog.show();
    }


    /**
     * Untitled OK message used for the offline notice. Back can still close it, but a touch
     * outside it cannot.
     */
    private void ExceptionAlert(final String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Titled, non-cancelable OK message. It returns the dialog that show() created so a caller can
     * hook its dismissal, as the success case does to leave the screen.
     */
    private AlertDialog ExceptionAlert(final String title, final String msg) {

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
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
}
