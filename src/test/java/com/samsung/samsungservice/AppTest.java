package com.samsung.samsungservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's part (external storage with its android/data folder, the app's
 * data path on it) and helpers to let the app's handlers and background tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SharedPreferences setting;

    @Before
    public void setUpHost() {
        new File(Environment.getExternalStorageDirectory(), "android/data").mkdirs();
        SystemManager.PATH = Environment.getExternalStorageDirectory() + "/android/data/com.samsung.serviceguide/";
        setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the activity starts another one, or about five seconds pass. */
    protected static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++)
            idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
