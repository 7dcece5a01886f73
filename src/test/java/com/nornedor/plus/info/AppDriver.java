package com.nornedor.plus.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nornedor.plus.info.activity.FirstLoginActivity;
import com.nornedor.plus.info.activity.HomePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would under Robolectric: the manifest's launcher activity first, then each
 * activity that the app itself starts. Builds no screen of its own.
 */
public final class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (settings screens, ...): recorded, not started. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * Creates the content providers that the manifest declares, as Android does when the app's process
     * starts (Firebase's init provider among them); Robolectric creates none by itself.
     */
    public AppDriver() {
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity of the manifest with the given extras (may be null). */
    public Activity launch(Intent extras) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(pkg, launcher.activityInfo.name);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    /** The activity on top, after the app has had time to go on (network answers, delayed posts). */
    public Activity top() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        return top.get();
    }

    /** Lets the app run until the condition holds or the time is up; follows activities it starts. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs until an activity of the given class is on top; returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> type, long millis) {
        if (!runUntil(() -> type.isInstance(top()), millis)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but " + top().getClass().getSimpleName()
                    + " is on top, showing " + texts(top()));
        }
        return (T) top();
    }

    /** One step: the main looper runs what is due, the clock moves on, started activities come up. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            int requestCode = forResult == null ? -1 : forResult.requestCode;
            if (next.getComponent() != null && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    && !stack.isEmpty() && top().getClass().getName().equals(next.getComponent().getClassName())) {
                // single top: the activity on top is paused, gets the intent in onNewIntent and resumes
                stack.get(stack.size() - 1).pause().newIntent(next).resume();
            } else if (next.getComponent() != null) {
                start(next);
                forResult(requestCode);
            } else {
                external.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                stack.remove(i);
                c.pause().stop().destroy();
                returnFrom(c.get(), i);
            }
        }
        if (stack.isEmpty()) {
            throw new AssertionError("the app finished every activity");
        }
    }

    private Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            if (!previous.get().isFinishing()) {
                previous.pause().stop();
                stopped.add(previous);
            }
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** Activities stopped under another one; Android restarts them when they come back on top. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The request codes of the activities started for a result. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    private void forResult(int requestCode) {
        if (requestCode >= 0) {
            requestCodes.put(top(), requestCode);
        }
    }

    /**
     * After a finished activity at stack index i: its result goes to the activity under it when it
     * was started for one, and the activity now on top is restarted and resumed if it was stopped.
     */
    private void returnFrom(Activity finished, int i) {
        ActivityController<? extends Activity> under = i > 0 ? stack.get(i - 1) : null;
        boolean back = under != null && i == stack.size() && !under.get().isFinishing() && stopped.remove(under);
        if (back) {
            under.restart();
        }
        Integer requestCode = requestCodes.remove(finished);
        if (requestCode != null && under != null) {
            shadowOf(under.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        if (back) {
            under.resume();
        }
    }

    /** Presses the system back button on the activity on top. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** The seeded user of stubs/server/seed.json. */
    public static final String EMAIL = "dana@example.com";
    public static final String PASSWORD = "secret123";

    /**
     * From the login screen on top: types the e-mail and password and taps "log in", as a user does,
     * once the screen has settled (on opening it looks up the stored e-mail's lock, whose answer
     * would otherwise send a second log-in of the same tap).
     */
    public void logIn(String email, String password) {
        FirstLoginActivity login = waitFor(FirstLoginActivity.class, 10_000);
        runUntil(() -> false, 500);
        ((EditText) login.findViewById(R.id.email_login_et)).setText(email);
        ((EditText) login.findViewById(R.id.password_login_et)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /** Starts the app and logs the seeded user in; returns the home screen with its devices loaded. */
    public HomePageActivity startLoggedIn() {
        launch(null);
        logIn(EMAIL, PASSWORD);
        return waitFor(HomePageActivity.class, 20_000);
    }

    /** Taps the view with the given id on the activity on top. */
    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top().getClass().getSimpleName());
        }
        view.performClick();
        step();
    }

    /** The screen on top loses the foreground for a moment and gets it back (onPause, onResume). */
    public void pauseAndResume() {
        stack.get(stack.size() - 1).pause().resume();
        step();
    }

    /** Finishes and destroys every activity, as when the user leaves the app. */
    public void finishAll() {
        int top = stack.size() - 1;
        for (int i = top; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            c.get().finish();
            if (i == top) {
                c.pause().stop();
            }
            c.destroy();
        }
    }

    /** The texts (and hints of empty fields) that the activity's screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lets the app bind its own service as Android does: creates the service and hands the binder of
     * its onBind to every bindService for it. Returns the service.
     */
    public <T extends Service> T serve(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(new Intent()));
        return service;
    }

    /** The message of the app's ErrorDialog on the activity on top, or null when none is shown. */
    public String errorShown() {
        Fragment dialog = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.tv_error)).getText().toString();
    }
}
