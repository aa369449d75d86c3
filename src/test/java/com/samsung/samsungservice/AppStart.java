package com.samsung.samsungservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: launches SplashActivity and follows the activities the
 * app starts, printing each screen's title and visible text and saving a PNG of it under
 * target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // every device has this folder; the app keeps its data below it
        new File(Environment.getExternalStorageDirectory(), "android/data").mkdirs();
        SystemManager.PATH = Environment.getExternalStorageDirectory() + "/android/data/com.samsung.serviceguide/";
        File screens = new File("target/screens");
        screens.mkdirs();

        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.samsung.samsungservice", SplashActivity.class.getName());
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + screen + ". " + activity.getLocalClassName() + ": " + activity.getTitle());
            print(decor, "   ");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(screens, screen + "-" + activity.getLocalClassName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + png + ")");
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty())
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
