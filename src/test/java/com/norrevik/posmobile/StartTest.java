/*
 * Checks a signed-out start: after launch and two seconds of idling, the next started screen must
 * be LoginActivity and the visible one, with the password hint and log-in button shown.
 */
package com.norrevik.posmobile;

import android.app.Activity;

import com.norrevik.posmobile.activities.LoginActivity;
import com.norrevik.posmobile.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedOutStartShowsTheLoginForm() throws Exception {
        Screens.launch();
        Screens.idle(2000);
        Activity screen = Screens.startNext();
        assertTrue(screen instanceof LoginActivity);
        assertTrue("the shown screen is resumed last", App.getIsVisible());
        String text = Screens.visibleText(screen);
        assertTrue(text, text.contains("[Password]") && text.contains("Log in"));
    }
}
