/*
 * Checks that the splash screen, started over settings stored with Version 3, rewrites them and
 * opens the login screen, whose id and password fields are edit texts.
 */
package com.samsung.samsungservice;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashResetsOldSettingsAndOpensTheLoginScreen() {
        // After the splash, Version must read 4 and "id" must be gone.
        setting.edit().putInt("Version", 3).putString("id", "old").commit();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = nextStarted(splash);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, setting.getInt("Version", 0));
        assertFalse(setting.contains("id"));
        LoginActivity login = open(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.et_id) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
    }
}
