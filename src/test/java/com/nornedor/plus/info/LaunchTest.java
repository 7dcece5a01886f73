/*
 * Launches the app with no intent, as from the launcher, and checks that it reaches the first
 * login screen within ten seconds with both the email and password fields shown.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nornedor.plus.info.activity.FirstLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsFromTheLauncherAndReachesTheLoginScreen() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        FirstLoginActivity login = driver.waitFor(FirstLoginActivity.class, 10_000);
        assertTrue(login.findViewById(R.id.email_login_et).isShown());
        assertTrue(login.findViewById(R.id.password_login_et).isShown());
    }
}
