package com.norrevik.posmobile;

import android.app.Activity;
import com.norrevik.posmobile.activities.LoginActivity;
import com.norrevik.posmobile.activities.ScreenSyncDataActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import posserver.PosServer;

/**
 * The start command (see README): runs the POS web service stand-in, then Robolectric as the
 * Android host creates App from the manifest, and this starts the launcher activity and follows
 * each activity the program starts, printing each screen's class and text and saving it as a PNG
 * under target/screens. On the login screen it types the sign-in given by the system properties
 * user, password and pos_parent (by default the stand-in's quanly / 123456 / DEMO).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PosServer server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity screen = Screens.launch();
        for (int shown = 1; screen != null && shown < 10; shown++) {
            Screens.idle(3000);
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + Screens.visibleText(screen));
            Screens.savePng(screen, new File("target/screens/" + shown + "-" + screen.getClass().getSimpleName() + ".png"));
            if (screen instanceof LoginActivity) {
                Screens.typeSignIn(screen, System.getProperty("pos_parent", "DEMO"),
                        System.getProperty("user", "quanly"), System.getProperty("password", "123456"));
                Screens.idle(3000);
            } else if (screen instanceof ScreenSyncDataActivty) {
                screen.findViewById(R.id.action).performClick();
            }
            screen = Screens.startNext();
        }
        server.stop();
    }
}
