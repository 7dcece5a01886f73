/*
 * Base screen for the app's activities. It hides the action bar and paints the root layout light
 * or dark from a saved preference or the hour of day. Between onPostResume and onPause each screen
 * is registered for the application's error and network-change callbacks and for two broadcasts. A
 * Volley failure starts a current-user lookup whose reply, in setCurrentUser, either resets the
 * session and sends the user to login or only logs. It also loads device status into the
 * application's shared status map and, on a Wi-Fi switch, asks the server whether to schedule an
 * auto-off alarm.
 */
package com.nornedor.plus.info;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.nornedor.plus.info.activity.FirstLoginActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.SignupActivity;
import com.nornedor.plus.info.activity.SplashActivity;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.receiver.AutoOffReceiver;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.request.ResponseData;
import com.nornedor.plus.info.service.ChangeBackgroundService;
import com.nornedor.plus.info.task.CurrentUserTask;
import com.nornedor.plus.info.task.GetDevicesStatusListener;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.util.SoundPlayer;
import com.nornedor.plus.info.util.WifiUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements Response.ErrorListener, ErrorStatusListener, NetStateChangedListener, GetDevicesStatusListener {
    /**
     * Log tag used by onNewIntent and by the wifi-change error callback.
     */
    public static final String TAG = "air";
    /**
     * onActivityResult routes only this request code to the scan handlers; any other code goes to
     * the superclass.
     */
    public static final int REQUEST_CODE_SCAN = 2;
    /**
     * Replaced by a new task on every handled Volley error, so only the latest lookup is kept
     * here.
     */
    private CurrentUserTask currentUserTask;
    /**
     * Each broadcast re-runs setBackgroundByClock, so the colors follow the clock while the screen
     * is in the foreground.
     */
    private BroadcastReceiver changeBgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("receive change background broadcast");
            setBackgroundByClock();
        }
    };
    /**
     * Registered for the AUTO_OFF_NOTIFICATION action in onPostResume and removed in onPause, like
     * the background receiver.
     */
    private BroadcastReceiver autoOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("receive module auto off background broadcast");

            intent.getStringExtra("mac");
        }
    };

    /**
     * Called from onPostResume when the intent carries requestCode 909, the auto-off flag and an
     * old network name. It plays the auto-off ring and then cancels every notification the app has
     * posted; subclasses can override it to act on the network name.
     */
    protected void showWifiLeaveConfirmDialog(String oldssid) {
        SoundPlayer.play(this, R.raw.autooff_notify_ring);

        NotificationManager notifyManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //取消通知
        notifyManager.cancelAll();
    }

    /**
     * The return type is inferred from the caller's target, so a view of another type fails with
     * ClassCastException at the caller.
     */
    public static <T extends View> T findEle(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Returns null here; subclasses override it to supply a listener.
     */
    protected DialogInterface.OnDismissListener dismissListener() {
        return null;
    }

    /**
     * Unchecked cast: the assignment target decides T, so a wrong type throws at the caller, and
     * an id not in the layout gives null.
     */
    protected <T> T findEle(int id) {
        return (T) this.findViewById(id);
    }

    /**
     * Takes a View so it can be used as a click handler; it delegates to normal back navigation.
     */
    public void doBack(View view) {
        onBackPressed();
    }

    public void doClose(View view) {
        finish();
    }

    /**
     * Flips the activated state and the text color together; views that are not TextViews are
     * ignored.
     */
    public void changeActivateColor(View v) {
        if (!(v instanceof TextView)) {
            return;
        }
        TextView button = (TextView) v;
        // The color is chosen from the state before the flip, e.g. an activated button turns gray
        // and then becomes inactive.
        int smallButtonColor = button.isActivated() ? R.color.gray : R.color.small_button_activate_color;

        button.setTextColor(getResources().getColor(smallButtonColor));
        button.setActivated(!button.isActivated());

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleVolleyError(error);
    }

    /**
     * With no internet it only shows a toast. Otherwise it asks the server for the current user,
     * and the reply comes back through setCurrentUser, which decides whether the session must be
     * reset.
     */
    protected void handleVolleyError(VolleyError error) {

        LogUtils.e(error.getMessage(), error.getCause());
        if (!AirConUtil.hasInternet()) {
            toast(R.string.please_enable_connection);
            return;
        }
        currentUserTask = new CurrentUserTask(this);
        currentUserTask.getCurrentUserInfo();
    }

    protected void hideSoftInput(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        WifiUtil.syncNetworkType(this.getApplicationContext());
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("onPause: " + this.getClass().getName());
        // These removals mirror the registrations in onPostResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two methods must
        // stay paired.
        app().removeErrorListener(this);
        app().removeNetStateChangedListener(this);

        unregisterReceiver(changeBgReceiver);
        unregisterReceiver(autoOffReceiver);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogUtils.i("onPostResume: " + this.getClass().getName());

        // Registration happens after the screen has fully resumed, so callbacks reach only a
        // visible screen.
        registerErrorListener();
        app().registerNetStateChangedListener(this);

        registerReceiver(changeBgReceiver, new IntentFilter("com.nornedor.startouch.app.action.CHANGE_BACKGROUND"));
        registerReceiver(autoOffReceiver, new IntentFilter("AUTO_OFF_NOTIFICATION"));

        //判断是否是离开Wifi发送通知
        Intent intent = getIntent();
        // -999 is the fallback when the extra is missing, so an intent without it never matches
        // 909.
        int requestCode = intent.getIntExtra("requestCode", -999);
        if (requestCode == 909) {
            boolean autooff = intent.getBooleanExtra("AUTO_OFF_NOTIFICATION", false);
            LogUtils.i("onPostResume: AutoOffReceiver:" + autooff);
            // Only the flag is removed. requestCode and oldssid stay on the intent, so a later
            // resume with the same intent comes here again but finds the flag gone.
            intent.removeExtra("AUTO_OFF_NOTIFICATION");

            String oldssid = intent.getStringExtra("oldssid");
            // The prompt needs both the flag and the old network name.
            if (autooff && oldssid != null) {
                showWifiLeaveConfirmDialog(oldssid);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Later getIntent calls, like the one in onPostResume, then read this new intent instead
        // of the one that started the activity.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        int requestCode = bundle.getInt("requestCode", -999);
        Log.d(TAG, "request code:" + requestCode);

        String oldssid = bundle.getString("oldssid");
        Log.d(TAG, "oldssid:" + oldssid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the background is painted at once, the background service is started, the
        // application is asked to reconnect, and this screen is recorded as the top activity.
        setBackgroundByClock();
        ChangeBackgroundService.start(this);
        app().tryReconnect();

        app().setTopActivity(this);
    }

    protected void setBackgroundByClock() {
        SharedPreferences preferences = getSharedPreferences("device_background",
                Context.MODE_PRIVATE);
        // With no saved choice the theme is "auto"; a value outside the three cases leaves the
        // background as it was.
        String theme = preferences.getString("deviceBackIs", "auto");

        ViewGroup rootLayout = findEle(R.id.root_layout);
        // Layouts without a root_layout view skip theming entirely.
        if (rootLayout == null) {
            return;
        }
        switch (theme) {
            case "auto":
                Calendar calendar = GregorianCalendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // Hours 6 to 17 count as day: at 17:59 the hour is 17 and the layout is white, at
                // 18:00 it turns dark.
                if (hour >= 6 && hour < 18) {
                    // Setting the status bar color needs Lollipop; on older versions only the root
                    // layout changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.white));
                    }

                    rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_background));
                }
                break;

            case "dark":
                rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_background));
                break;

            case "light":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }

                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }
    }

    protected void toast(int resId) {
        Notify.toast(getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * The server's reply to /user/currentUserId: a null or empty reply, one that isn't JSON, or a
     * returnCode other than 0 means the session is gone, so the session cookie is reset. The splash,
     * first-login and home screens stay where they are. Every other screen sends the user to
     * login.
     */
    @Override
    public void setCurrentUser(String userName) {
        boolean sessionGone = userName == null;
        if (!sessionGone) {
            try {
                // A reply of {"returnCode":0} keeps the session; {"returnCode":5}, a reply without
                // that key, or plain text throws or mismatches and counts as gone.
                sessionGone = new JSONObject(userName).getInt("returnCode") != 0;
            } catch (JSONException e) {
                sessionGone = true;
            }
        }
        if (sessionGone) {
            CookieStringRequest.resetSessionCookie();
            Log.i("myLog", getClass().getName());
            Log.i("myLog", "is equal: " + getClass().equals(SignupActivity.class));
            // equals compares exact classes, so a subclass of one of these screens is not
            // exempted.
            if (getClass().equals(SplashActivity.class)
                    || getClass().equals(FirstLoginActivity.class)
                    || getClass().equals(HomePageActivity.class)) {
                return;
            }
            toast(R.string.please_enter_login_info);

            Intent intent = new Intent(this, FirstLoginActivity.class);
            // If a login screen already sits in the task, CLEAR_TOP finishes the screens above it
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        } else {
            LogUtils.i("retry to login succeed!");
        }

    }

    @Override
    public void onError(JSONObject jsonObject) {

    }

    protected void registerErrorListener() {
        app().registerErrorListener(this);
    }

    protected StarTouchApplication app() {
        return (StarTouchApplication) getApplication();
    }

    public void syncAllDeviceStatus() {
        // A reply of "OK" (any case, whitespace trimmed) or a nonzero result leaves the map
        // untouched. Otherwise each element of attachment is parsed and stored under its MAC, so a
        // newer status for the same MAC replaces the older one. Failures go to this activity's
        // onErrorResponse.
        GetRequest allDeviceStatus = new GetRequest("/dev/allStatus", response -> {
            try {
                Log.d("syncAllDeviceStatus", response);
                if (response.trim().equalsIgnoreCase("OK")) {
                    return;
                }
                JSONObject o = new JSONObject(response);
                if (o.getInt("result") != 0) {
                    return;
                }
                JSONArray arrayAtt = o.getJSONArray("attachment");
                LogUtils.i("get all device status: " + o);
                for (int i = 0; i < arrayAtt.length(); i++) {
                    JSONObject jsonObject = arrayAtt.getJSONObject(i);
                    DeviceStatus deviceStatus = DeviceStatus.parse(jsonObject);
                    app().statusMap.put(deviceStatus.getMac(), deviceStatus);
                }
            } catch (JSONException e) {
                // A parse error midway keeps the entries already stored before it.
                LogUtils.e(String.format("/dev/allStatus error: %s", e));
            }

        }, this);
        app().add2RequestQueue(allDeviceStatus);
    }

    //查询状态
    public void syncDevice(String mac) {
        // The MAC is appended to the path as given; the reply is only logged.
        GetRequest status = new GetRequest("/dev/queryHvac/" + mac, response -> {
            Log.i("air", "syncDevice---success: " + response);
        }, error -> {
            Log.i("air", "syncDevice---success: " + error);
        });
        StarTouchApplication.instance().add2RequestQueue(status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode != Activity.RESULT_OK)
                return;
            Bundle bundle = data.getExtras();
            String format = bundle.getString("SCAN_RESULT_FORMAT");
            String barcode = bundle.getString("SCAN_RESULT");
            // A format equal to "QR_CODE" goes to the QR handler; any other format, null included,
            // goes to the barcode handler.
            if (BarcodeFormat.QR_CODE.toString().equals(format)) {
                onQrCodeScanned(barcode);
            } else {
                onBarCodeScanned(barcode);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Default only shows a toast; subclasses override this and onQrCodeScanned.
     */
    protected void onBarCodeScanned(String barcode) {
        Notify.toast("We got barcode " + barcode, Toast.LENGTH_SHORT);
    }

    protected void onQrCodeScanned(String url) {
        Notify.toast("We got " + url, Toast.LENGTH_SHORT);
    }

    @Override
    public void onWifiChanged(String newSsid, String oldSsid) {
        LogUtils.i("trigger wifi change from : "+oldSsid+" to: "+newSsid);

        String ssid = AirConUtil.bssid();
        // An empty value is replaced by "MOBILE_DATA" before it is logged and stored.
        if (TextUtils.isEmpty(ssid)) {
            ssid = "MOBILE_DATA";
        }
        LogUtils.i("Network connected, ssid=" + ssid);
        Intent intent = new Intent("aircon.netstate.changed");
        intent.putExtra("newssid", ssid);
        intent.putExtra("oldssid", AirConUtil.getCurrentSSID());

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean networkConnected = (activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting();
        if (!networkConnected) {
            LogUtils.i("Network is not connected, ssid=" + ssid);
        }

        // A switch to the same name ends here, before the stored current SSID changes or any
        // request is sent.
        if (newSsid.equals(oldSsid)) {
            LogUtils.i("ingore same ssid switch. " + newSsid);
            return;
        }
        // Stored before the server is asked, so it changes even if the request fails.
        AirConUtil.setCurrentSSID(ssid);
        LogUtils.i("baseActivity wifi changed from " + oldSsid + " to " + newSsid);

        AirConUtil.pref().getLong("userId", -1);
        // The server gets only the old network name.
        PostRequest request = new PostRequest("/wifichanged/isNeedPrompt", new MapBuilder<String, String>()
                .put("oldssid", oldSsid)
                .build(), responseStr -> {
            try {
                LogUtils.i("onResponse/wifichanged/isNeedPrompt " + responseStr);
                ResponseData responseData = new Gson().fromJson(responseStr, ResponseData.class);
                // The attachment must print as "true", case ignored: Boolean true or the string
                // "TRUE" pass, a missing attachment does not.
                boolean isNeedPrompt = responseData != null && responseData.getAttachment() != null
                        && responseData.getAttachment().toString().equalsIgnoreCase("true");
                if (!isNeedPrompt) {
                    LogUtils.i("no modules need to be turned off for leaving");
                    return;
                }

                // schedule the auto-off broadcast shortly after leaving the network
                Intent alarm = new Intent(this, AutoOffReceiver.class);
                alarm.putExtra("autooff", true);
                alarm.putExtra("oldssid", oldSsid);
                // The request code comes from oldSsid.hashCode, so with FLAG_UPDATE_CURRENT a
                // second leave of the same network updates the pending alarm's extras rather than
                // adding another alarm.
                PendingIntent pi = PendingIntent.getBroadcast(this, oldSsid.hashCode(), alarm, PendingIntent.FLAG_UPDATE_CURRENT);

                // Fires 500 ms from now; RTC_WAKEUP wakes the device if it sleeps.
                long timeInMillis = 500 + Calendar.getInstance().getTimeInMillis();
                AlarmManager am = (AlarmManager) StarTouchApplication.instance().getSystemService(ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);

                // The same reply is parsed again as raw JSON after the alarm is set, so a parse
                // error here no longer cancels the alarm. Result 0 reopens the websocket;
                // getBoolean throws if attachment is not a boolean.
                JSONObject jsonObject = new JSONObject(responseStr);
                int result = jsonObject.getInt("result");
                if (result == 0) {
                    StarTouchApplication.instance().openWebsocket();
                    boolean hasPermission = jsonObject.getBoolean("attachment");
                    if (hasPermission) {
                        System.out.println();
                    }
                }
            } catch (JSONException | JsonSyntaxException e) {
                LogUtils.e("wifi changed: error! " + responseStr, e);
            }

        }, error -> Log.i(TAG, "onWifiChanged: "));
        app().add2RequestQueue(request);

    }
}
