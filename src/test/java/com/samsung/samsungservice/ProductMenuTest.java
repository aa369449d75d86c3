/*
 * Tests the product menu against this test's own copy of the server's sample data, which setUpHost
 * makes in a temporary folder, so deleting or touching files there affects no other test. Each
 * test reaches the menu as a new user through productMenu() (sign up, log in, accept the data
 * charges). It then checks each row's goods and colour, the files written under
 * SystemManager.PATH, or what a row, button or language choice leads to.
 */
package com.samsung.samsungservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductMenuTest extends AppTest {

    @Test
    public void aFreshInstallIsYellowAndDownloadingTurnsItGreen() {
        ProductMenu menu = productMenu();
        // rows() pairs each adapter row's goods with its colour resource name; menu() waits for at
        // least four rows, so four are expected here.
        assertEquals(Arrays.asList("air conditioner=yellow", "oven=yellow", "refrigerator=yellow", "washing machine=yellow"), rows(menu));

        menu = downloaded(menu);
        assertEquals(Arrays.asList("air conditioner=green", "oven=green", "refrigerator=green", "washing machine=green"), rows(menu));
        assertTrue(new File(SystemManager.PATH + "refrigerator/English/DB Model.csv").exists());
        assertTrue(new File(SystemManager.PATH + "refrigerator/German").isDirectory());
        assertFalse("only its own languages", new File(SystemManager.PATH + "oven/German").exists());
    }

    @Test
    public void aFailedDownloadIsSkippedAndTheMenuComesBack() {
        ProductMenu menu = productMenu();
        // Removing one file from the server's copy makes that download fail, yet the menu must
        // still be started again and the other goods' files kept.
        new File(serverData, "oven/English/OV_Manual.pdf").delete();
        menu.findViewById(R.id.bt_downloaddata).performClick();
        press(dialogSaying("Data charges"), DialogInterface.BUTTON_POSITIVE);

        // nextStarted waits up to about ten seconds (200 rounds of 50 ms) for the menu to start a
        // screen.
        assertEquals(ProductMenu.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(new File(SystemManager.PATH + "refrigerator/English/DB Model.csv").exists());
    }

    @Test
    public void aChangedServerFileIsYellowAgain() {
        ProductMenu menu = downloaded(productMenu());
        // A server file a minute newer than the downloaded copy turns only the oven row yellow in
        // a freshly opened menu.
        new File(serverData, "oven/English/OV_Manual.pdf").setLastModified(System.currentTimeMillis() + 60000);

        assertEquals(Arrays.asList("air conditioner=green", "oven=yellow", "refrigerator=green", "washing machine=green"),
                rows(menu(new Intent(menu, ProductMenu.class))));
    }

    @Test
    public void anotherLanguageRerunsTheChain() {
        ProductMenu menu = productMenu();
        List<String> english = rows(menu);
        menu.findViewById(R.id.bt_selectlanguage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 of the language dialog is picked; the loop below waits up to about ten seconds
        // until the rows differ from the English ones.
        dialog.getListView().performItemClick(null, 1, 1);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 200 && rows(menu).equals(english); i++)
            idle(50);

        assertEquals("German", setting.getString("language", ""));
        assertEquals("de", Locale.getDefault().getLanguage());
        // The default locale is now German, yet "ENGLISH" must still map to "en".
        assertEquals("en", SystemManager.getLocalID("ENGLISH"));
        assertEquals(Arrays.asList("air conditioner=red", "oven=red", "refrigerator=yellow", "washing machine=red"), rows(menu));
    }

    @Test
    public void rowsOpenTheirScreensOrSayWhy() {
        ProductMenu menu = productMenu();
        // Before any download, row 0 shows a dialog rather than a screen; dialogSaying fails if no
        // dialog says this within about ten seconds.
        click(menu, R.id.productmenu_list, 0);
        dialogSaying("DOWNLOAD DEMANDS");

        menu = downloaded(menu);
        // Rows keep the order of the first test, so row 2 is the refrigerator and row 3 the
        // washing machine.
        assertEquals(GuideMenuActivity.class.getName(), click(menu, R.id.productmenu_list, 2).getComponent().getClassName());
        assertEquals("refrigerator", SystemManager.getGOODS());
        assertEquals(WashingMainActivity.class.getName(), click(menu, R.id.productmenu_list, 3).getComponent().getClassName());
        menu.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineRowsWithTheLanguageAreGreen() {
        ProductMenu menu = productMenu();
        setOnline(false);
        assertEquals(Arrays.asList("air conditioner=green", "oven=green", "refrigerator=green", "washing machine=green"),
                rows(menu(new Intent(menu, ProductMenu.class))));
    }

    @Test
    public void theLicenceDialogClosesOnceReadToTheEnd() {
        ProductMenu menu = productMenu();
        // The report button sits in the action bar's custom view, not in the content, so it is
        // looked up there.
        menu.getSupportActionBar().getCustomView().findViewById(R.id.bt_report).performClick();
        idle(50);
        Dialog clause = ShadowDialog.getLatestDialog();
        assertTrue(clause.isShowing());
        readClauseToTheEnd();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(clause.isShowing());
    }
}
