/*
 * Runs the login screen against the test server and stored settings: a successful login, input
 * alerts, the offline paths, an unreachable server, the admin login, remember me with double back
 * to close, and the data reset. Online logins here are each followed by a Data charges dialog,
 * which the tests look for before checking the next screen or the stored settings.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logInUnzipsDownloadsTheCommonImagesAndOpensTheProductMenu() {
        signUp("alice", "secret");
        LoginActivity login = loginScreen();
        assertEquals("Forget Password", ((TextView) login.findViewById(R.id.tx_forgetpassword)).getText().toString());

        logIn(login, "alice", "secret");
        // Confirming the data-charges dialog lets the login go on to the product menu.
        press(dialogSaying("Data charges"), DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(login);

        assertEquals(ProductMenu.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", setting.getString("id", ""));
        // Without remember me only the id is kept; the stored nation is EU and Init is set.
        assertFalse("no password kept without remember me", setting.contains("pw"));
        assertEquals("EU", setting.getString("ra_nation", ""));
        assertTrue(setting.getBoolean("Init", false));
        // RF_Door.JPG comes out of an unzipped archive and RF_Fan.JPG from a single download.
        assertTrue("unzipped", new File(SystemManager.PATH + "RF_Door.JPG").exists());
        assertTrue("downloaded", new File(SystemManager.PATH + "RF_Fan.JPG").exists());
    }

    @Test
    public void wrongOrMissingInputGetsItsAlert() {
        signUp("alice", "secret");
        LoginActivity login = loginScreen();

        // Each bad input gets its own alert: empty id, empty password, then an unknown password,
        // which starts nothing and stores no id.
        logIn(login, "", "secret");
        assertEquals(login.getString(R.string.iderror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        logIn(login, "alice", "");
        assertEquals(login.getString(R.string.pwerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        logIn(login, "alice", "wrong");
        dialogSaying("I can not find the user.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(setting.contains("id"));
    }

    @Test
    public void offlineTheStoredGoodsAndTheSavedPasswordAreUsed() {
        signUp("alice", "secret");
        // A first online login stores the data the offline attempts below rely on.
        logIn(loginScreen(), "alice", "secret");
        dialogSaying("Data charges");
        setOnline(false);

        LoginActivity login = loginScreen();
        // Offline, a wrong password gets a toast and the right one opens the product menu.
        logIn(login, "alice", "wrong");
        assertEquals("Username Password do not match.", ShadowToast.getTextOfLatestToast());
        logIn(login, "alice", "secret");
        assertEquals(ProductMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerIsReported() {
        LoginActivity login = loginScreen();
        // With http.proxyPort set to 1 the request is expected to fail; the loop idles up to 100
        // times 50 ms, stopping at the first toast, which should name ConnectException.
        System.setProperty("http.proxyPort", "1");
        logIn(login, "alice", "secret");
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
            idle(50);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void offlineWithNoStoredGoodsAsksForTheNetwork() {
        setOnline(false);
        LoginActivity login = loginScreen();

        // Offline with nothing stored, the network dialog's negative button closes the login.
        AlertDialog dialog = dialogSaying("Please connect to the network.");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAdminLoginNeedsNoServerAccount() {
        LoginActivity login = loginScreen();
        // ES/ES logs in as admin without signUp and still raises the data-charges dialog.
        logIn(login, "ES", "ES");

        assertTrue(SystemManager.adminLogin);
        dialogSaying("Data charges");
    }

    @Test
    public void rememberMeRefillsTheFieldsAndBackTwiceCloses() {
        signUp("alice", "secret");
        // Remember me is ticked before this login, so the password is kept too and a new login
        // screen refills both fields.
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_rememberme)).setChecked(true);
        logIn(login, "alice", "secret");
        dialogSaying("Data charges");

        LoginActivity again = loginScreen();
        assertEquals("alice", ((EditText) again.findViewById(R.id.et_id)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // The first back press leaves the screen open; the second finishes it.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void resetDeletesTheDataAndRestartsTheSplash() {
        // productMenu() runs first so there is downloaded data to delete.
        productMenu();
        LoginActivity login = loginScreen();
        // On the login screen the bt_report button in the action bar opens the reset dialog rather
        // than a feedback report.
        login.getSupportActionBar().getCustomView().findViewById(R.id.bt_report).performClick();
        press(dialogSaying("All data whill be deleted"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(SplashActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(setting.contains("id"));
        // Both the goods folders and the common images are removed, and the stored id is cleared.
        assertFalse(new File(SystemManager.PATH + "refrigerator").exists());
        assertFalse(new File(SystemManager.PATH + "RF_Door.JPG").exists());
    }
}
