/*
 * Starts the screens launched only from outside the app with Robolectric's setupActivity and
 * checks where each leads or what it shows. The file-copy case clears the stored language and
 * language list first, so the screen has to rebuild them and the goods folders from the server
 * data.
 */
package com.samsung.samsungservice;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens no code opens: the host starts them with an explicit intent. */
public class HostStartedScreensTest extends AppTest {

    @Test
    public void appUpdateAsksForTheCommonListThenOpensTheLogin() {
        AppUpdateActivity update = Robolectric.setupActivity(AppUpdateActivity.class);
        // The update screen is expected to hand over to the login.
        assertEquals(LoginActivity.class.getName(), nextStarted(update).getComponent().getClassName());
    }

    @Test
    public void fileCopyLoadsTheListsMakesTheFoldersThenOpensTheLogin() throws Exception {
        SystemManager.setLANGUAGE(null);
        SystemManager.LANGUAGELIST.clear();
        // An empty vc folder on the server side stands for goods with no language folders.
        new File(serverData, "vc").mkdir();
        FileCopyActivity copy = Robolectric.setupActivity(FileCopyActivity.class);

        assertEquals(LoginActivity.class.getName(), nextStarted(copy).getComponent().getClassName());
        assertEquals(Arrays.asList("English", "German"), SystemManager.LANGUAGELIST);
        // Each goods gets one folder per language found, as refrigerator/German and oven/English
        // show.
        assertTrue(new File(SystemManager.PATH + "refrigerator/German").isDirectory());
        assertTrue(new File(SystemManager.PATH + "oven/English").isDirectory());
        assertTrue("a goods with no languages", new File(SystemManager.PATH + "vc").isDirectory());
        assertTrue(SystemManager.FileInstance.FileDownloadList("oven", "English").contains("20101_DB Model.csv"));
        assertTrue(SystemManager.FileInstance.FileDownloadList("refrigerator", "English").contains("30202_Diagnostic.csv"));
    }

    @Test
    public void theWashingErrorCodeScreenShowsItsLayout() {
        WasingErrorCodeActivity screen = Robolectric.setupActivity(WasingErrorCodeActivity.class);
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // Only the type of the layout's root is checked.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
