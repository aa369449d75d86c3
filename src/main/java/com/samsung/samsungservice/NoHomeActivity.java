package com.samsung.samsungservice;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base screen of the app: an AppCompatActivity with an action bar and no Home (up) button.
 */
public class NoHomeActivity extends AppCompatActivity {

    /**
     * Gives every text view of the content the app's font.
     */
    protected void setFont() {
        setFont(findViewById(android.R.id.content));
    }

    private void setFont(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface typeface = textView.getTypeface();
            textView.setTypeface(Typeface.SANS_SERIF, typeface == null ? Typeface.NORMAL : typeface.getStyle());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setFont(((ViewGroup) view).getChildAt(i));
        }
    }
}
