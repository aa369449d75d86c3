package com.samsung.samsungservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import stubserver.ServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric. It starts the server stand-in on stubs/server/data and
 * makes it the JVM's HTTP proxy, gives the device its external storage with the android/data
 * folder, launches SplashActivity (or the screen the "activity" property names, as the host starts
 * the ones no code opens) and follows the activities the app starts, printing each screen's title,
 * visible text (a button with none by its id) and toasts and saving a picture of it under
 * target/screens/. It follows CLEAR_TOP and no-history screens as a device does, prints what is
 * handed to another app (the device has a scanner app) and says when the last screen has closed.
 *
 * A user's input comes from the "steps" property, separated by ';': "type ID=TEXT", "click ID"
 * (a view of the screen, its title bar or its dialog), "scroll" (the dialog's text to its end),
 * "press TEXT" (a dialog button), "item N" (row N of the dialog's or the screen's list), "scan TEXT"
 * (the scanner app's reply to BarcodeActivity), "back", "network off" and "network on" (the device's
 * connection). "type" also fills a search field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final File pictures = new File("target/screens");
    private int shown, toasts;

    @Test
    public void start() throws Exception {
        ServiceServer server = ServiceServer.start(new File("stubs/server/data"));
        server.useAsProxy();
        AppTest.prepareStorage();
        // the device's scanner app: the package manager resolves the scanner's SCAN intent
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, scan);
        pictures.mkdirs();
        try {
            String first = "com.samsung.samsungservice." + System.getProperty("activity", "SplashActivity");
            open(new Intent(Intent.ACTION_MAIN).setClassName("com.samsung.samsungservice", first));
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty() && !screens.isEmpty())
                    step(step.trim());
            }
        } finally {
            server.stop();
        }
    }

    private void step(String step) {
        System.out.println("> " + step);
        String[] words = step.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        Activity screen = screens.peek();
        Dialog dialog = dialog();
        switch (words[0]) {
            case "type":
                View field = find(screen, dialog, argument.substring(0, argument.indexOf('=')));
                String text = argument.substring(argument.indexOf('=') + 1);
                if (field instanceof SearchView)
                    ((SearchView) field).setQuery(text, false);
                else
                    ((EditText) field).setText(text);
                break;
            case "click":
                find(screen, dialog, argument).performClick();
                break;
            case "scroll":
                ScrollView scrollView = (ScrollView) find(screen, dialog, "signupdialog_scrollview");
                scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
                ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
                break;
            case "press":
                for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button view = ((AlertDialog) dialog).getButton(button);
                    if (view != null && view.getText().toString().equalsIgnoreCase(argument))
                        view.performClick();
                }
                break;
            case "item":
                ListView list = dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
                        ? ((AlertDialog) dialog).getListView() : first(screen.getWindow().getDecorView(), ListView.class);
                int row = Integer.parseInt(argument);
                list.performItemClick(list.getChildAt(row), row, row);
                break;
            case "scan": // the scanner app's reply
                ((BarcodeActivity) screen).onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", argument));
                break;
            case "back": // a showing dialog takes it first; settles briefly, so that a second back comes within two seconds
                if (dialog != null)
                    dialog.onBackPressed();
                else
                    screen.onBackPressed();
                settle(5);
                return;
            case "network":
                AppTest.setOnline(argument.equals("on"));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(30);
    }

    /** Lets the app work for rounds of 100 ms, opening what it starts and going back from what it finishes. */
    private void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            AppTest.idle(100);
            Intent next = screens.isEmpty() ? null : shadowOf(screens.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("   -> to another app: " + next.getAction()
                        + (next.getData() != null ? " " + next.getData() : "") + (next.getType() != null ? " " + next.getType() : ""));
            } else if (next != null) {
                show();
                open(next);
                return;
            }
        }
        while (!screens.isEmpty() && screens.peek().isFinishing()) {
            screens.pop();
            if (screens.isEmpty())
                System.out.println("== the app has closed");
        }
        show();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty() && noHistory(screens.peek())) // it leaves once another opens over it
                screens.pop().finish();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.stream().anyMatch(type::isInstance)) {
                while (!type.isInstance(screens.peek()))
                    screens.pop().finish();
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) { // it shows again
                    settle(30);
                    return;
                }
                screens.pop().finish();
            }
            screens.push(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle(30);
    }

    private static boolean noHistory(Activity screen) {
        try {
            return (screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0
                    || (screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void show() {
        if (screens.isEmpty())
            return;
        Activity screen = screens.peek();
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + ++shown + ". " + screen.getLocalClassName() + ": " + screen.getTitle());
        print(decor, "   ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("   -- dialog --");
            print(dialog.getWindow().getDecorView(), "   ");
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++)
            System.out.println("   Toast: " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (dialog != null)
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        File png = new File(pictures, shown + "-" + screen.getLocalClassName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("   (picture: " + png + ")");
    }

    /** The dialog on top of the current screen, if one shows. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == screens.peek())
                ? dialog : null;
    }

    private static View find(Activity screen, Dialog dialog, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null)
            view = screen.findViewById(id);
        if (view == null)
            view = screen.getWindow().getDecorView().findViewById(id);
        if (view == null)
            throw new IllegalArgumentException("no view " + name + " on " + screen.getLocalClassName());
        return view;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]"
                    : view instanceof Button && view.getId() != View.NO_ID ? "[" + view.getResources().getResourceEntryName(view.getId()) + "]" : "";
            if (!shown.isEmpty())
                System.out.println(indent + view.getClass().getSimpleName().replace("AppCompat", "") + ": "
                        + (shown.length() > 80 ? shown.substring(0, 80) + "…" : shown).replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
