package com.norrevik.posmobile;

import android.app.Activity;

import com.norrevik.posmobile.activities.LoginActivity;
import com.norrevik.posmobile.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedOutStartShowsTheLoginForm() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(2000);
        Activity screen = Screens.startNext();
        assertTrue(screen instanceof LoginActivity);
        String text = Screens.visibleText(screen);
        assertTrue(text, text.contains("[Password]") && text.contains("Log in"));
    }
}
