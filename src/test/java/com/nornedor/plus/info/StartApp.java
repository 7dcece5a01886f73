package com.nornedor.plus.info;

import android.app.Activity;

import com.nornedor.plus.info.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.StandInServer;

/**
 * The README's start: starts the stand-in server on the app's web_port (unless -Dstart.server=false),
 * runs the app under Robolectric from the manifest's launcher activity, lets it go on for
 * -Dstart.seconds (default 10), then prints the activity reached and the texts on its screen and saves
 * a screenshot under target/. With -Dstart.user=e-mail:password it first logs in on the login screen,
 * as a user would, and then starts the app again, now with the stored cookie.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = null;
        if (!"false".equals(System.getProperty("start.server"))) {
            server = StandInServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.web_port));
        }
        try {
            String user = System.getProperty("start.user");
            if (user != null) {
                AppDriver first = new AppDriver();
                first.launch(null);
                first.logIn(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
                first.waitFor(HomePageActivity.class, 20_000);
                System.out.println("Logged in as " + user.substring(0, user.indexOf(':')) + "; starting the app again");
                first.finishAll();
            }
            AppDriver driver = new AppDriver();
            driver.launch(null);
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
            while (System.currentTimeMillis() < end) {
                driver.step();
            }
            Activity top = driver.top();
            File png = new File("target/screen-" + top.getClass().getSimpleName() + ".png");
            AppDriver.screenshot(top, png);
            System.out.println("Activity reached: " + top.getClass().getName());
            System.out.println("On its screen: " + AppDriver.texts(top));
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
