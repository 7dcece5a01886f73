package com.nornedor.plus.info;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: runs the app under Robolectric from the manifest's launcher activity, lets it go
 * on for -Dstart.seconds (default 10), then prints the activity reached and the texts on its screen and
 * saves a screenshot under target/. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        driver.runUntil(() -> false, Long.getLong("start.seconds", 10) * 1000);
        Activity top = driver.top();
        File png = new File("target/screen-" + top.getClass().getSimpleName() + ".png");
        AppDriver.screenshot(top, png);
        System.out.println("Activity reached: " + top.getClass().getName());
        System.out.println("On its screen: " + AppDriver.texts(top));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
