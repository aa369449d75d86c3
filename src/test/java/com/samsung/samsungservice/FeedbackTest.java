/*
 * Checks two paths to the test server's reports: a feedback message typed on a repair detail
 * screen, and the usage logs that guide screens store in LogDB and that the next login uploads and
 * clears. Logs are counted straight from LogDB after the main looper has idled past the screens'
 * start-up, and an admin session is expected to store none.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.samsung.samsungservice.Database.LogDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback report (cmd 2004, r_report 1) and the usage logs uploaded at the next login. */
public class FeedbackTest extends AppTest {

    /**
     * Counts every row LogDB.AllRow returns and closes that cursor before returning the count.
     */
    private static int storedLogs() throws Exception {
        LogDB db = new LogDB(RuntimeEnvironment.getApplication());
        db.Open();
        Cursor cursor = db.AllRow();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Opens the repair detail screen with a three-string Item extra whose first entry is the title
     * shown for the code.
     */
    private static DiagnosticRepairDetailActivity repairDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosticRepairDetailActivity.class)
                .putExtra("Item", new String[]{"22E - Fridge fan", "Fan motor", "Check the fan motor."});
        return open(DiagnosticRepairDetailActivity.class, intent);
    }

    @Test
    public void theReportButtonSendsFeedbackAndThanks() {
        // The report's bpid is taken from LOGIN_BPID, so it is set before the screen opens.
        SystemManager.LOGIN_BPID = "alice";
        DiagnosticRepairDetailActivity screen = repairDetail();
        screen.getSupportActionBar().getCustomView().findViewById(R.id.bt_report).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feedback.findViewById(R.id.et_log_feedback)).setText("Step 3 is missing");
        feedback.findViewById(R.id.bt_log_send).performClick();

        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("THANK YOU", thanks.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing THANK YOU is expected to close the feedback dialog underneath as well.
        press(thanks, DialogInterface.BUTTON_POSITIVE);
        assertFalse(feedback.isShowing());
        assertEquals("alice", server.reports.get(0).get("bpid"));
        assertTrue(server.reports.get(0).get("info").contains("\"r_report_detail\":\"Step 3 is missing\""));
    }

    @Test
    public void guideScreensLogTheirUseAndTheNextLoginUploadsIt() throws Exception {
        ProductMenu menu = productMenu();
        SystemManager.setGOODS("refrigerator");
        SystemManager.setLANGUAGE("English");
        open(DiagnosticActivity.class, new Intent(menu, DiagnosticActivity.class)
                .putExtra("Model", "RF28K9070SG,FRENCH DOOR,,,,RFK,RF_Door,,RF28,None,RF_Errorcode,".split(",", -1)));
        repairDetail();
        idle(1100);
        // One stored log per opened screen: the diagnostic and the repair detail.
        assertEquals(2, storedLogs());

        LoginActivity login = loginScreen();
        logIn(login, "alice", "secret");
        assertEquals(ProductMenu.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("LOG SEND SUCCESS", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedLogs());
        List<Map<String, String>> reports = server.reports;
        assertEquals("alice", reports.get(0).get("bpid"));
        // Uploaded usage logs carry r_report 0.
        assertTrue(reports.get(0).get("info").contains("\"r_report\":0"));

        // With adminLogin set, opening a guide screen adds no log row.
        SystemManager.adminLogin = true;
        repairDetail();
        idle(1100);
        assertEquals(0, storedLogs());
    }
}
