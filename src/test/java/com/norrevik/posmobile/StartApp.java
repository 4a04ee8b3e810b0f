package com.norrevik.posmobile;

import android.app.Activity;

import com.norrevik.posmobile.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): Robolectric as the Android host creates App from the manifest,
 * then this starts the launcher activity and follows each activity the program starts, printing
 * each screen's class and text and saving it as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int shown = 1; screen != null; shown++) {
            Screens.idle(2000);
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + Screens.visibleText(screen));
            Screens.savePng(screen, new File("target/screens/" + shown + "-" + screen.getClass().getSimpleName() + ".png"));
            screen = Screens.startNext();
        }
    }
}
