/*
 * Drives DataCheckAsync synchronously against a FileManager loaded with a three-file list and
 * reads back the file names it returns as a cursor. The first checks run before any file is
 * marked, so every entry is queued. Two files are then marked through UpdateDatabase and only one
 * of them is placed on disk, which should leave just that one out of the queue.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.database.Cursor;

import com.samsung.samsungservice.Database.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** DataCheckAsync: which common files (c_uid 38) the login queues for download. */
public class DataCheckTest extends AppTest {
    /**
     * All three rows share c_uid 38 and the same f_insertdate, so they differ only in f_uid and
     * f_name.
     */
    private static final String LIST = "{\"filelist\":["
            + "{\"f_uid\":\"3801\",\"c_uid\":\"38\",\"f_name\":\"3801_a.JPG\",\"f_insertdate\":\"1\"},"
            + "{\"f_uid\":\"3802\",\"c_uid\":\"38\",\"f_name\":\"3802_b.JPG\",\"f_insertdate\":\"1\"},"
            + "{\"f_uid\":\"3803\",\"c_uid\":\"38\",\"f_name\":\"3803_c.JPG\",\"f_insertdate\":\"1\"}]}";

    /**
     * Blocks on get() for the task's result and keeps column 0 of each row; a null cursor gives an
     * empty list.
     */
    private static List<String> check(Activity activity, FileManager fileManager) throws Exception {
        Cursor cursor = new DataCheckAsync(activity, fileManager).execute(fileManager.getOldDB(), fileManager.getNewDB()).get();
        List<String> queued = new ArrayList<>();
        while (cursor != null && cursor.moveToNext())
            queued.add(cursor.getString(0));
        return queued;
    }

    @Test
    public void newFilesAndMissingOnesAreQueued() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FileManager fileManager = new FileManager(activity);
        fileManager.DBInsert(LIST);
        assertEquals("no old list: all", Arrays.asList("3801_a.JPG", "3802_b.JPG", "3803_c.JPG"), check(activity, fileManager));
        assertEquals("no old cursor: all", 3, new DataCheckAsync(activity, fileManager).execute(null, fileManager.getNewDB()).get().getCount());

        // a and b were downloaded before; only a is still on disk
        fileManager.UpdateDatabase("3801_a.JPG");
        fileManager.UpdateDatabase("3802_b.JPG");
        // The disk copy of 3801_a.JPG is named a.JPG, without the f_uid prefix, and 3802_b.JPG
        // gets no file at all, so b is queued again.
        new File(SystemManager.PATH + "a.JPG").createNewFile();
        assertEquals(Arrays.asList("3802_b.JPG", "3803_c.JPG"), check(activity, fileManager));
    }
}
