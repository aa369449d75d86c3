package com.samsung.samsungservice;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, forget password and password change, against the server stand-in. */
public class AccountTest extends AppTest {

    /**
     * Reads the latest alert dialog, whether or not it is still showing, so a check right after a
     * click sees that click's alert.
     */
    private static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void signUpCreatesTheAccountOnceAndLogInAcceptsIt() {
        Signup signup = signUp("alice", "secret");
        assertEquals("Sign up is complete.", alert());
        // Only pressing OK on the completion alert finishes the sign-up screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(signup.isFinishing());

        // The same bpid with another password is refused, and the screen stays open.
        Signup again = signUp("alice", "other");
        assertEquals("Already signed up.", alert());
        assertFalse(again.isFinishing());

        LoginActivity login = loginScreen();
        logIn(login, "alice", "secret");
        // dialogSaying runs the looper for up to about ten seconds while the login completes.
        dialogSaying("Data charges");
    }

    @Test
    public void signUpChecksItsFieldsInOrderAndNeedsBothClauses() {
        Signup signup = Robolectric.setupActivity(Signup.class);
        String[] alerts = {"Please write an E-mail.", "Please write an Firstname.", "Please write an Lastname.",
                "Please write an Bpid.", "Please write an Password.", "Please agree to the SVC service."};
        int[] fields = {R.id.et_signup_email, R.id.et_signup_firstname, R.id.et_signup_lastname,
                R.id.et_signup_bpid, R.id.et_signup_password};
        // Each click shows the next missing-field alert, and then field i gets "x" so that the
        // next click passes that check. For example, at i = 0 the empty e-mail gives the first
        // alert, and at i = 5 all five fields are filled, so the clause alert shows and no field
        // is typed.
        for (int i = 0; i < alerts.length; i++) {
            signup.findViewById(R.id.bt_signup_enter).performClick();
            assertEquals(alerts[i], alert());
            if (i < fields.length)
                type(signup, fields[i], "x");
        }
        // YES checks the terms box, and NO leaves the privacy box unchecked, so enter stops at the
        // privacy alert.
        answerClause(signup, R.id.cb_svctermsofservice, DialogInterface.BUTTON_POSITIVE);
        answerClause(signup, R.id.cb_svcprivacypolicy, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((CheckBox) signup.findViewById(R.id.cb_svctermsofservice)).isChecked());
        assertFalse(((CheckBox) signup.findViewById(R.id.cb_svcprivacypolicy)).isChecked());
        signup.findViewById(R.id.bt_signup_enter).performClick();
        assertEquals("Please agree to the Privacy Policy SVC.", alert());
    }

    @Test
    public void forgetPasswordAnswersPerAccount() {
        signUp("alice", "secret");
        ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
        forget.findViewById(R.id.bt_forgetpw_enter).performClick();
        assertEquals("Please write an E-mail.", alert());

        type(forget, R.id.et_forgetpw_email, "alice@example.com");
        // The e-mail belongs to alice but the bpid "bob" has no account, so the test expects the
        // not-signed-up alert. Next, a known bpid with another e-mail is expected to give the
        // no-match alert.
        type(forget, R.id.et_forgetpw_bpid, "bob");
        forget.findViewById(R.id.bt_forgetpw_enter).performClick();
        assertEquals("You are not signed up.", alert());
        type(forget, R.id.et_forgetpw_email, "mallory@example.com");
        type(forget, R.id.et_forgetpw_bpid, "alice");
        forget.findViewById(R.id.bt_forgetpw_enter).performClick();
        assertEquals("No information matching.", alert());
        type(forget, R.id.et_forgetpw_email, "alice@example.com");
        forget.findViewById(R.id.bt_forgetpw_enter).performClick();
        // Success is reported by a toast, not an alert, and the screen closes at once.
        assertEquals("Temporary password sent to your email.", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheFieldsThenChangesIt() {
        signUp("alice", "secret");
        PasswordChangeActivity change = Robolectric.setupActivity(PasswordChangeActivity.class);
        type(change, R.id.et_pc_bpid, "alice");
        type(change, R.id.et_pc_currentpw, "secret");
        // A new password equal to the current one gets its own alert.
        type(change, R.id.et_pc_changepw, "secret");
        type(change, R.id.et_pc_rechangepw, "secret");
        change.findViewById(R.id.bt_pc_enter).performClick();
        assertEquals("Current ditch as a password. Please check back soon.", alert());
        type(change, R.id.et_pc_changepw, "new1");
        type(change, R.id.et_pc_rechangepw, "new2");
        change.findViewById(R.id.bt_pc_enter).performClick();
        assertEquals("The password change is different.", alert());

        type(change, R.id.et_pc_rechangepw, "new1");
        // With the current password "wrong", the no-match alert is expected. Next, the bpid
        // changes to "bob" while that password is still wrong, and the not-signed-up alert is
        // expected.
        type(change, R.id.et_pc_currentpw, "wrong");
        change.findViewById(R.id.bt_pc_enter).performClick();
        assertEquals("No information matching.", alert());
        type(change, R.id.et_pc_bpid, "bob");
        change.findViewById(R.id.bt_pc_enter).performClick();
        assertEquals("You are not signed up.", alert());
        type(change, R.id.et_pc_bpid, "alice");
        type(change, R.id.et_pc_currentpw, "secret");
        change.findViewById(R.id.bt_pc_enter).performClick();
        assertEquals("Complete change.", alert());
        assertFalse("the alert shows first", change.isFinishing());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());

        LoginActivity login = loginScreen();
        logIn(login, "alice", "new1");
        dialogSaying("Data charges");
    }
}
