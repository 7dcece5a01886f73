/*
 * Exercises start routing, login checks, lock-out and sign-out against the HTTP server that
 * StandInRule runs for each test, with AppDriver doing the taps and waits. Tests reach the
 * server's State through server.server().state() and change or read it while holding that object's
 * lock. The app's side is read from its preferences through AirConUtil and from its database
 * through StarTouchApplication. Database work goes through offMain so that it runs on a worker
 * thread. restart ends every activity and clears the session cookie held by CookieStringRequest,
 * so only persisted data such as the PERSISTENT_COOKIE preference can carry a login into the next
 * start.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.FirstLoginActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.TimerActivity;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.nornedor.plus.info.util.AirConUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.State;

/** Start routing, log in with its checks and lock-out, show/hide password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * JUnit applies the rule around each test, and every test reaches the server and its State
     * through this field.
     */
    @Rule
    public StandInRule server = new StandInRule();

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The app starts again in a new process: what only lived in memory is gone. */
    private static AppDriver restart(AppDriver old) {
        // Finishing the old activities and clearing the in-memory session cookie stands for the
        // process ending. The new driver then launches with no intent, as a fresh start from the
        // launcher would.
        old.finishAll();
        CookieStringRequest.resetSessionCookie();
        AppDriver driver = new AppDriver();
        driver.launch(null);
        return driver;
    }

    /** The server forgets every session and remember-me cookie. */
    private void dropSessions() {
        State state = server.server().state();
        // The maps are cleared under the state object's lock, the same lock the tests take for
        // every other change to State.
        synchronized (state) {
            state.sessions.clear();
            state.rememberMe.clear();
        }
    }

    @Test
    public void loginKeepsTheSessionSoTheNextStartOpensHomeUntilTheServerDropsIt() {
        AppDriver first = new AppDriver();
        first.startLoggedIn();
        assertTrue(first.runUntil(() -> AppDriver.texts(first.top()).contains("Living Room"), 10_000));
        // After login the remember-me cookie must be in preferences, because it is what the
        // restarted app has left to skip the login screen.
        assertTrue(AirConUtil.pref().getString("PERSISTENT_COOKIE", "").startsWith("REMEMBER-ME="));

        AppDriver driver = restart(first);
        driver.waitFor(HomePageActivity.class, 20_000);

        // With the server's sessions and remember-me entries gone, the persisted cookie opens
        // nothing, so the next start must land on login.
        dropSessions();
        restart(driver).waitFor(FirstLoginActivity.class, 20_000);
    }

    @Test
    public void aRequestFailingOnALostSessionLeadsToTheLoginScreen() {
        AppDriver driver = new AppDriver();
        driver.startLoggedIn();
        driver.click(R.id.timer_tv);
        TimerActivity timers = driver.waitFor(TimerActivity.class, 10_000);
        RecyclerView list = timers.findViewById(R.id.timer_list_view);
        // Both timer rows must be bound before the first one is tapped, so the click reaches a
        // real item.
        assertTrue(driver.runUntil(() -> list.getChildCount() == 2, 10_000));

        dropSessions();
        // Toggling a timer sends a request after the session was dropped, and the app must answer
        // the failure by opening login with the please-enter-login-info toast.
        list.getChildAt(0).findViewById(R.id.item_timer_checkbox).performClick();
        driver.waitFor(FirstLoginActivity.class, 10_000);
        assertEquals(text(R.string.please_enter_login_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksTheFormBeforeAskingTheServer() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        // Each row holds email, password and expected error: an empty email, a malformed email and
        // a password too short.
        String[][] cases = {
                {"", AppDriver.PASSWORD, text(R.string.please_fill_up_email)},
                {"dana@example", AppDriver.PASSWORD, text(R.string.email_not_valid)},
                {AppDriver.EMAIL, "secret", text(R.string.error_password_length)},
        };
        for (String[] c : cases) {
            driver.logIn(c[0], c[1]);
            // The expected text doubles as the assertion message, so a failure names its case.
            assertTrue(c[2], driver.runUntil(() -> c[2].equals(driver.errorShown()), 10_000));
        }
        // No case may reach the server, and an empty session map shows that no login happened.
        assertTrue(server.server().state().sessions.isEmpty());
    }

    @Test
    public void fourWrongPasswordsLockTheEmailForThreeHours() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        // Each wrong password must show the incorrect-password error, which is dismissed before
        // the next try so that errorShown reflects only the newest attempt.
        for (int i = 0; i < 4; i++) {
            driver.logIn(AppDriver.EMAIL, "wrong-password");
            assertTrue(driver.runUntil(() -> text(R.string.password_incorrect).equals(driver.errorShown()), 10_000));
            dismissError(driver);
        }
        // After the fourth failure exactly one lock row exists for this email.
        assertTrue(driver.runUntil(() -> lockRows() == 1, 10_000));

        driver.logIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        assertTrue(driver.runUntil(() -> text(R.string.lock_app).equals(driver.errorShown()), 10_000));
        // The condition is never true, so this just runs the app for a second, giving any late
        // navigation or login time to happen before the checks.
        driver.runUntil(() -> false, 1000);
        assertTrue(driver.top() instanceof FirstLoginActivity);
        assertTrue(server.server().state().sessions.isEmpty());

        // three hours and a minute later the lock lifts: the screen opens without any message
        String past = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(181)));
        // The lock time is set 181 minutes back in the same dd/MM/yyyy HH:mm:ss pattern. At
        // 12:00:00 the row would read 08:59:00 of that day, one minute past the three hours.
        offMain(() -> {
            StarTouchApplication.instance().db().execSQL("UPDATE tb_locked_user SET locked_hour = ? WHERE email = ?",
                    new Object[]{past, AppDriver.EMAIL});
            return null;
        });
        // After a restart the login screen must drop the expired row and show no message, and the
        // right password then opens home.
        AppDriver again = restart(driver);
        again.waitFor(FirstLoginActivity.class, 10_000);
        assertTrue(again.runUntil(() -> lockRows() == 0, 10_000));
        // Half a second of running gives a late error dialog time to appear before the check that
        // none is shown.
        again.runUntil(() -> false, 500);
        assertNull(again.errorShown());
        again.logIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        again.waitFor(HomePageActivity.class, 20_000);
    }

    @Test
    public void anUnreachableServerIsNoWrongPasswordAndLocksNothing() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        server.server().stop();
        for (int i = 0; i < 4; i++) {
            driver.logIn(AppDriver.EMAIL, AppDriver.PASSWORD);
            assertTrue(driver.runUntil(() -> text(R.string.system_error).equals(driver.errorShown()), 10_000));
            dismissError(driver);
        }
        assertEquals(0, lockRows());
    }

    @Test
    public void anotherUsersLockStaysInForceWhenAUserWhoseLockRanOutLogsIn() {
        String other = "omer@example.com";
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String expired = format.format(new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(181)));
        // Two lock rows are written: the driver's email locked 181 minutes ago, so expired, and
        // the other email locked now.
        offMain(() -> {
            String insert = "INSERT INTO tb_locked_user (email, locked_hour, is_locked) VALUES (?, ?, 1)";
            StarTouchApplication.instance().db().execSQL(insert, new Object[]{AppDriver.EMAIL, expired});
            StarTouchApplication.instance().db().execSQL(insert, new Object[]{other, format.format(new Date())});
            return null;
        });
        // The saved username points at the still-locked email, so lock handling must go by the
        // email being logged in, not by the last saved user.
        AirConUtil.edit().putString("username", other).apply();

        AppDriver driver = new AppDriver();
        driver.launch(null);
        driver.logIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        driver.waitFor(HomePageActivity.class, 20_000);
        // lockRows counts only the driver's email, so this checks that the expired row is gone.
        // The restart below then shows that the other row still blocks its email.
        assertTrue(driver.runUntil(() -> lockRows() == 0, 10_000));

        // Sessions are dropped so the restart lands on login instead of home, where the other
        // email can then be tried.
        dropSessions();
        AppDriver again = restart(driver);
        again.logIn(other, AppDriver.PASSWORD);
        assertTrue(again.runUntil(() -> text(R.string.lock_app).equals(again.errorShown()), 10_000));
    }

    /** Rows of tb_locked_user for the e-mail (the app keeps its database off the main thread). */
    private static long lockRows() {
        return offMain(() -> DatabaseUtils.queryNumEntries(StarTouchApplication.instance().db(), "tb_locked_user",
                "email = ?", new String[]{AppDriver.EMAIL}));
    }

    /**
     * Runs work on a new single-thread executor and blocks for its result. A failure inside it
     * becomes an AssertionError that fails the test, and the executor is shut down either way.
     */
    private static <T> T offMain(Callable<T> work) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }

    private static void dismissError(AppDriver driver) {
        // The error dialog is found by the tag ErrorDialog on the top activity, which must be a
        // FragmentActivity. Its OK button closes it, and the wait confirms that no error remains.
        Fragment dialog = ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(driver.runUntil(() -> driver.errorShown() == null, 10_000));
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        AppDriver driver = new AppDriver();
        driver.launch(null);
        EditText password = driver.waitFor(FirstLoginActivity.class, 10_000).findViewById(R.id.password_login_et);
        driver.click(R.id.login_psw_visible_iv);
        // The first tap gives plain text with no variation, and the second restores the password
        // variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        driver.click(R.id.login_psw_visible_iv);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void signOutFromTheMenuEndsTheSession() {
        AppDriver driver = new AppDriver();
        HomePageActivity home = driver.startLoggedIn();
        driver.click(R.id.tv_sign_out);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("SignOutConfirmDialog");
        dialog.getView().findViewById(R.id.tv_yes).performClick();
        driver.waitFor(FirstLoginActivity.class, 10_000);
        // Sign-out must empty the persisted cookie and both server maps, so a restart returns to
        // login rather than home.
        assertTrue(driver.runUntil(() -> AirConUtil.pref().getString("PERSISTENT_COOKIE", "").isEmpty(), 10_000));
        assertTrue(server.server().state().sessions.isEmpty());
        assertTrue(server.server().state().rememberMe.isEmpty());

        restart(driver).waitFor(FirstLoginActivity.class, 10_000);
    }
}
