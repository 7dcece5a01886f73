/*
 * Runs the sign-up and forgotten-password screens in Robolectric against the rule's server.
 * Sign-up tests grant location permission, start the app's location service through the driver,
 * submit the form and then feed a GPS fix; the geocoder shadow turns that fix into a country and
 * region, which the server is expected to store with the new user. Password tests pass through the
 * check-email screen to the reset screen, read the mailed code from server state, and log in with
 * the new password. Refusals are checked by polling the error the driver reports against the app's
 * own string resources.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.nornedor.plus.info.activity.CheckEmailActivity;
import com.nornedor.plus.info.activity.FirstLoginActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.ResetPasswordActivity;
import com.nornedor.plus.info.activity.ResetPwdEmailActivity;
import com.nornedor.plus.info.activity.SignupActivity;
import com.nornedor.plus.info.service.LocationUpdatesService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.server.State;

/** Sign-up with a location fix, and the forgotten-password screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignupFlowTest.TelAvivGeocoder.class)
public class SignupFlowTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Reads the app's string resources so the assertions follow the wording the screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the sign-up screen from login, fills it in and taps "create account". */
    private static void signUp(AppDriver driver, String name, String email) {
        // On a second attempt the sign-up screen is still showing after a refusal, so the form is
        // filled again without going back to login.
        if (!(driver.top() instanceof SignupActivity)) {
            driver.waitFor(FirstLoginActivity.class, 10_000);
            driver.click(R.id.tv_signUp);
        }
        SignupActivity signup = driver.waitFor(SignupActivity.class, 10_000);
        type(signup, R.id.edtEmail, email);
        type(signup, R.id.edtPassword, "noa-pass-1");
        type(signup, R.id.edtName, name);
        type(signup, R.id.edtPhone, "0527654321");
        type(signup, R.id.edtAddress, "5 Olive Street");
        // Every test feeds the location fix after this tap.
        driver.click(R.id.tv_signUp);
    }

    /** The phone's GPS gets a fix, which reaches the app's location service. */
    private static void fix(LocationUpdatesService gps) {
        // The geocoder shadow ignores these coordinates and always returns the same place.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        fix.setTime(System.currentTimeMillis());
        // Delivered through Robolectric's shadow of the LocationManager that the service obtained,
        // so the service's listeners receive it.
        shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static void grantLocation() {
        // Both fine and coarse location are granted before the service is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The phone's geocoder (Robolectric's knows no places): the fix lies in Tel Aviv District. */
    @Implements(Geocoder.class)
    public static class TelAvivGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.ENGLISH);
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            place.setCountryName("Israel");
            place.setAdminArea("Tel Aviv District");
            return Collections.singletonList(place);
        }
    }

    @Test
    public void signUpSendsTheFormWithTheLocationAndTheNewUserLogsIn() {
        grantLocation();
        AppDriver driver = new AppDriver();
        // The service is created before launch, and this same instance later receives the fix.
        LocationUpdatesService gps = driver.serve(LocationUpdatesService.class);
        driver.launch(null);
        signUp(driver, "Noa Cohen", "noa@example.com");
        fix(gps);

        CheckEmailActivity check = driver.waitFor(CheckEmailActivity.class, 10_000);
        assertTrue(AppDriver.texts(check).contains(text(R.string.please_check_email)));
        // The server is expected to have stored the geocoded country and region with the new
        // account.
        State.User noa = server.server().state().userByLogin("noa@example.com");
        assertEquals("Israel", noa.country);
        assertEquals("Tel Aviv District", noa.countryState);

        driver.click(R.id.tv_ok);
        driver.logIn("noa@example.com", "noa-pass-1");
        driver.waitFor(HomePageActivity.class, 20_000);
    }

    @Test
    public void signUpRefusesATakenNameAndATakenEmail() {
        grantLocation();
        AppDriver driver = new AppDriver();
        LocationUpdatesService gps = driver.serve(LocationUpdatesService.class);
        driver.launch(null);
        // The email is unused but the name already exists on the server, so the refusal is for a
        // taken username.
        signUp(driver, "Dana Levi", "noa@example.com");
        fix(gps);
        assertTrue(driver.runUntil(() -> text(R.string.username_exists).equals(driver.errorShown()), 10_000));

        // A free name with the driver's own account email is refused as a taken email; neither
        // attempt creates the account, as the final check shows.
        signUp(driver, "Noa Cohen", AppDriver.EMAIL);
        // Each attempt gets its own fix.
        fix(gps);
        assertTrue(driver.runUntil(() -> text(R.string.email_exists).equals(driver.errorShown()), 10_000));
        assertEquals(null, server.server().state().userByLogin("noa@example.com"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        // With the login email filled in, forgot-password goes straight to the check-email screen
        // instead of asking for an address.
        type(driver.waitFor(FirstLoginActivity.class, 10_000), R.id.email_login_et, AppDriver.EMAIL);
        driver.click(R.id.tv_forgot_password);
        CheckEmailActivity check = driver.waitFor(CheckEmailActivity.class, 10_000);
        assertTrue(AppDriver.texts(check).contains(text(R.string.please_check_email_and_code)));

        driver.click(R.id.tv_ok);
        ResetPasswordActivity reset = driver.waitFor(ResetPasswordActivity.class, 10_000);
        // The reset screen carries over the email from login.
        assertEquals(AppDriver.EMAIL, ((EditText) reset.findViewById(R.id.edtEmail)).getText().toString());
        // The code is taken from server state, where the mailed code is kept.
        type(reset, R.id.edt_reset_code, server.server().state().userByLogin(AppDriver.EMAIL).resetCode);
        type(reset, R.id.edtPassword, "new-secret-7");
        driver.click(R.id.tv_ok);

        driver.logIn(AppDriver.EMAIL, "new-secret-7");
        driver.waitFor(HomePageActivity.class, 20_000);
    }

    @Test
    public void forgottenPasswordWithoutEmailAsksForItAndRefusesAnUnknownOne() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        // An empty login email sends forgot-password to the screen that asks for one.
        type(driver.waitFor(FirstLoginActivity.class, 10_000), R.id.email_login_et, "");
        driver.click(R.id.tv_forgot_password);
        ResetPwdEmailActivity ask = driver.waitFor(ResetPwdEmailActivity.class, 10_000);

        type(ask, R.id.edtEmail, "nobody@example.com");
        driver.click(R.id.tv_ok);
        // An address with no account is refused and the ask screen stays open for another try.
        assertTrue(driver.runUntil(() -> text(R.string.email_no_exists).equals(driver.errorShown()), 10_000));

        type(ask, R.id.edtEmail, AppDriver.EMAIL);
        driver.click(R.id.tv_ok);
        // A known address then leads through check-email to the reset screen.
        driver.waitFor(CheckEmailActivity.class, 10_000);
        driver.click(R.id.tv_ok);
        driver.waitFor(ResetPasswordActivity.class, 10_000);
    }
}
