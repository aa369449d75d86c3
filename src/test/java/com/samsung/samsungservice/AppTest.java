package com.samsung.samsungservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import stubserver.ServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's part (external storage with its android/data folder, the app's
 * data path on it), the server stand-in on a copy of its sample data, reached as the JVM's proxy,
 * and helpers to let the app's handlers and background tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    protected SharedPreferences setting;
    protected ServiceServer server;
    protected File serverData;

    @Before
    public void setUpHost() throws IOException {
        prepareStorage();
        SystemManager.GOODSLIST.clear();
        SystemManager.adminLogin = false;
        setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
        serverData = temporaryFolder.newFolder("data");
        copy(Paths.get("stubs/server/data"), serverData.toPath());
        server = ServiceServer.start(serverData);
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** External storage with the android/data folder every device has; the app's data path on it. */
    static void prepareStorage() {
        new File(Environment.getExternalStorageDirectory(), "android/data").mkdirs();
        SystemManager.PATH = Environment.getExternalStorageDirectory() + "/android/data/com.samsung.serviceguide/";
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator)
                Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs the main looper until a dialog saying this text shows, or about ten seconds pass. */
    protected static AlertDialog dialogSaying(String text) {
        for (int i = 0; i < 200; i++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(text))
                return dialog;
            idle(50);
        }
        throw new AssertionError("no dialog says: " + text);
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(50);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers a clause dialog the way a user does: scroll to its bottom, then YES or NO. */
    protected static void answerClause(Activity activity, int checkBox, int answer) {
        activity.findViewById(checkBox).performClick();
        idle(50);
        readClauseToTheEnd();
        press(ShadowAlertDialog.getLatestAlertDialog(), answer);
    }

    /** Scrolls the clause dialog on top to its bottom. */
    protected static void readClauseToTheEnd() {
        ScrollView scrollView = (ScrollView) ShadowDialog.getLatestDialog().findViewById(R.id.signupdialog_scrollview);
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle(50);
    }

    /** Signs up through the app's sign-up screen. */
    protected static Signup signUp(String bpid, String password) {
        Signup signup = Robolectric.setupActivity(Signup.class);
        type(signup, R.id.et_signup_email, bpid + "@example.com");
        type(signup, R.id.et_signup_firstname, "First");
        type(signup, R.id.et_signup_lastname, "Last");
        type(signup, R.id.et_signup_bpid, bpid);
        type(signup, R.id.et_signup_password, password);
        answerClause(signup, R.id.cb_svctermsofservice, DialogInterface.BUTTON_POSITIVE);
        answerClause(signup, R.id.cb_svcprivacypolicy, DialogInterface.BUTTON_POSITIVE);
        signup.findViewById(R.id.bt_signup_enter).performClick();
        idle(50);
        return signup;
    }

    /** The login screen as the splash opens it, with its goods list loaded. */
    protected static LoginActivity loginScreen() {
        LoginActivity login = open(LoginActivity.class, nextStarted(Robolectric.setupActivity(SplashActivity.class)));
        idle(200);
        return login;
    }

    protected static void logIn(LoginActivity login, String bpid, String password) {
        type(login, R.id.et_id, bpid);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** A new user's way to the product menu: sign up, log in, accept the common download. */
    protected static ProductMenu productMenu() {
        signUp("alice", "secret");
        LoginActivity login = loginScreen();
        logIn(login, "alice", "secret");
        press(dialogSaying("Data charges"), DialogInterface.BUTTON_POSITIVE);
        return menu(nextStarted(login));
    }

    /** The menu after "download data": every goods with its files downloaded. */
    protected static ProductMenu downloaded(ProductMenu menu) {
        menu.findViewById(R.id.bt_downloaddata).performClick();
        press(dialogSaying("Data charges"), DialogInterface.BUTTON_POSITIVE);
        return menu(nextStarted(menu));
    }

    /** Taps row N of the screen's list; returns what that starts. */
    protected static Intent click(Activity screen, int list, int row) {
        ((ListView) screen.findViewById(list)).performItemClick(null, row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the product menu and waits for its rows. */
    protected static ProductMenu menu(Intent intent) {
        ProductMenu menu = open(ProductMenu.class, intent);
        for (int i = 0; i < 200 && ((ListView) menu.findViewById(R.id.productmenu_list)).getAdapter().getCount() < 4; i++)
            idle(50);
        return menu;
    }

    /** Each row's goods and colour, as "refrigerator=green". */
    protected static List<String> rows(ProductMenu menu) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) menu.findViewById(R.id.productmenu_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String[] row = (String[]) adapter.getItem(i);
            rows.add(row[2] + "=" + menu.getResources().getResourceEntryName(Integer.parseInt(row[1])));
        }
        return rows;
    }

    /** Switches the device's mobile connection on or off; its Wi-Fi stays disconnected. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, online));
    }

    /** Runs the main looper until the activity starts another one, or about ten seconds pass. */
    protected static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++)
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
