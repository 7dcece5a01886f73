/*
 * Application subclass that serves as the process-wide hub. onCreate runs only in the package's
 * own process and does the setup there: an RxBus, a 20-second heartbeat thread for the websocket,
 * the database helper, activity tracking and a connectivity receiver. It also subscribes to the
 * bus and parses each emitted JSON string, choosing the kind of message by the keys present and
 * passing a typed object to every registered DeviceStatusListener on the main thread. A Handler
 * passes status and error messages to listeners in the same way. Other code reaches the object
 * through instance(), which throws until onCreate has run in the main process.
 */
package com.nornedor.plus.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.dto.DeviceTypeDto;
import com.nornedor.plus.info.dto.LinkResponseDto;
import com.nornedor.plus.info.dto.MotionSensorWorkingTimeDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.persistent.AirConDbHelper;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.util.VolleyUtil;
import com.nornedor.plus.info.util.WifiUtil;
import com.nornedor.plus.info.websocket.WebSocketConnection;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Airco Application
 *
 */
@SuppressLint("DefaultLocale")
public class StarTouchApplication extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Created in onCreate and read only through db(), which refuses callers on the UI thread.
     */
    private AirConDbHelper dbHelper;

    /**
     * Assigned in onCreate only after the process check passes, so in any other process it stays
     * null and instance() throws.
     */
    private static StarTouchApplication instance;
    /**
     * The thread that ran onCreate, recorded so db() can reject calls made from it.
     */
    private Thread uiThread;
    /**
     * Created lazily by getRequestQueue; cancelPendingRequest reads this field directly, so a
     * queue must have been created first.
     */
    private RequestQueue mRequestQueue;
    /**
     * Set only through setTopActivity; the lifecycle callbacks registered in onCreate do not
     * update it.
     */
    private AppCompatActivity topActivity;
    private RxBus bus;
    /**
     * Created lazily by openWebsocket and set back to null by closeWebSocket; the heartbeat thread
     * reads it from a different thread.
     */
    private WebSocketConnection wsConnection;

    /**
     * Holds the bus subscription made in onCreate.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static final boolean TEST_MODE = true;
    public static final boolean SSL_MODE = true;
    public static final String TAG = "air";

    public Map<String, DeviceStatus> statusMap = new LinkedHashMap<>();
    public Map<Long, Group> statusGroupMap = new LinkedHashMap<>();
    /**
     * Listener lists are walked with for-each from the handler, the bus subscription and the
     * network receiver, so a listener must not register or remove itself inside a callback, or the
     * LinkedList iterator throws ConcurrentModificationException.
     */
    private List<DeviceStatusListener> listeners = new LinkedList<>();
    private List<ErrorStatusListener> errorStatusListeners = new LinkedList<>();
    private List<NetStateChangedListener> netStateChangedListeners = new LinkedList<>();

    /**
     * Weak reference to the most recently created activity; any activity's destruction clears it,
     * even if other activities are still alive.
     */
    private WeakReference<Activity> mActivity = null;

    /**
     * Values of Message.what understood by handler.
     */
    final static int MESSAGE_STATUS = 1;
    final static int MESSAGE_ERROR = 2;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // msg.obj must be a DeviceTypeDto; each listener gets onStatus with its inner
                // status and then onDeviceTypeDto with the whole object.
                case MESSAGE_STATUS: {
                    DeviceTypeDto deviceTypeDto = (DeviceTypeDto) msg.obj;
                    for (DeviceStatusListener listener : listeners) {
                        listener.onStatus(deviceTypeDto.getDeviceStatus());
                        listener.onDeviceTypeDto(deviceTypeDto);
                    }
                    break;
                }
                // msg.obj is turned into text with toString and parsed as JSON; if parsing fails
                // no listener is called.
                case MESSAGE_ERROR: {
                    JSONObject errStatus;
                    try {
                        errStatus = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    for (ErrorStatusListener listener : errorStatusListeners) {
                        listener.onError(errStatus);
                    }
                }
                // The error case falls through to here, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * Throws until onCreate has assigned the instance.
     */
    public static synchronized StarTouchApplication instance() {
        if (instance == null) {
            throw new IllegalStateException("Instance not initialized..");
        }
        return instance;
    }

    /**
     * 필요한 프로세스에 대해서만 app 시작되도록 체크
     */
    private boolean isMyProcess() {
        // get pid for my process
        int pid = android.os.Process.myPid();
        // get activity manager
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // get package name for my process
        String packageName = getPackageName();
        // get the list of running android processes
        for (ActivityManager.RunningAppProcessInfo aProcess: manager.getRunningAppProcesses()) {
            // Finds the running process with this pid and treats it as ours only if its name
            // equals the package name exactly, so a secondary process whose name adds a suffix
            // gets false.
            if (aProcess.pid == pid) {
                return packageName.equals(aProcess.processName);
            }
        }
        // Reached when no listed process has this pid, which also makes onCreate skip all setup.
        return false;
    }

    /**
     * Every request gets the shared TAG and caching switched off; getRequestQueue also clears the
     * cache on each call.
     */
    public <T> void add2RequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public RxBus bus() { return bus; }

    public void cancelPendingRequest() {
        // The predicate accepts every request, so all pending requests are cancelled whatever
        // their tag.
        mRequestQueue.cancelAll(request -> true);
    }

    public void clearListener() {
        listeners.clear();
    }

    public void closeWebSocket() {
        if (wsConnection != null) {
            wsConnection.closeConnection();
            // Nulling the field makes the next openWebsocket build a new connection and makes the
            // heartbeat skip sending.
            wsConnection = null;
        }
    }

    public SQLiteDatabase db() {
        // getWritableDatabase can open or upgrade the database on disk, so callers must be on a
        // background thread.
        if (uiThread == Thread.currentThread()) {
            throw new IllegalStateException("Database Should Not Open in UI Thread..");
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so that concurrent first callers share a single queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = VolleyUtil.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.getCache().clear();
        return mRequestQueue;
    }


    public AppCompatActivity getTopActivity() {
        return this.topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returning early leaves instance, bus and dbHelper null and registers neither the
        // receiver nor the bus subscription in that process.
        if (!isMyProcess()) {
            LogUtils.e("isMyProcess false! So return!");
            return;
        }
        // The bus must exist before the subscription below calls bus().
        bus = new RxBus();
        // The heartbeat thread starts before instance is assigned; it reads only wsConnection.
        new Thread(socketHeartBeat).start();
        // Turns off persistent HTTP connections for HTTP stacks that honour this system property.
        System.setProperty("http.keepAlive", "false");
        // Must come before WifiUtil.syncNetworkType(instance()) below, which would otherwise
        // throw.
        instance = this;
        uiThread = Thread.currentThread();
        dbHelper = new AirConDbHelper(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = new WeakReference<>(activity);
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivity.clear();
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });

        WifiUtil.syncNetworkType(instance());

        // Listens for the system connectivity broadcast and also for the app's own
        // "aircon.netstate.connected" action.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("aircon.netstate.connected");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the app's own action opens the websocket; both actions go on to report the
                // network change.
                if ("aircon.netstate.connected".equals(intent.getAction())) {
                    openWebsocket();
                }
                // The value from bssid() is passed on as the new network name, and an empty one
                // becomes "MOBILE_DATA".
                String newSsid = AirConUtil.bssid();
                if (TextUtils.isEmpty(newSsid)) {
                    newSsid = "MOBILE_DATA";
                }
                String oldSsid = AirConUtil.getCurrentSSID();
                // With no registered listeners, the change is shown to the user as a notification
                // that opens the home screen.
                if (netStateChangedListeners.isEmpty()) {
                    LogUtils.i("netStateChangedListeners isEmpty");
                    Intent goIntent = new Intent(instance, HomePageActivity.class);
                    goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goIntent.putExtra("newssid", newSsid);
                    goIntent.putExtra("oldssid", oldSsid);
                    Notify.showNotification(getString(R.string.wifi_leave_notify), goIntent, getString(R.string.confirm));
                } else {
                    // Every registered listener gets the new name first and the old one second.
                    for (NetStateChangedListener listener : netStateChangedListeners) {
                        LogUtils.i("netStateChangedListeners loop");
                        listener.onWifiChanged(newSsid, oldSsid);
                    }
                }
            }
        }, filter);

        // subscribeOn puts the subscription on a new thread, and observeOn delivers each item on
        // the main thread, so all listener callbacks below run there.
        disposables.add( bus()
                .toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Items must be Strings; anything else throws ClassCastException, which the
                    // catch at the end logs.
                    String jsonStr = (String) res;
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        Log.i("MYJSONINFO", "onCreate: "+json.toString());
                        // Only the first matching branch runs, so a message with both "allOn" and
                        // "deviceStatus" only triggers setAllOnOff.
                        if (json.has("allOn")) {
                            boolean onOff = json.getBoolean("allOn");
                            for (DeviceStatusListener listener : listeners) {
                                listener.setAllOnOff(onOff);
                            }
                        } else if (json.has("powerMeter")) {
                            final Gson gson = new Gson();
                            // The whole original string is mapped onto LinkResponseDto, not only
                            // the "powerMeter" part.
                            LinkResponseDto linkResponseDto = gson.fromJson(jsonStr, LinkResponseDto.class);
                            if (linkResponseDto != null) {
                                for (DeviceStatusListener listener : listeners) {
                                    listener.onSetLink(linkResponseDto);
                                }
                            }
                        } else if (json.has("priceHr") && json.has("kwHour")) {

                            Log.i("MYJSONINFO", "speedometerInfo: "+json.toString());

                            final PowerMeterElectricParametersApp pmElectricParam = PowerMeterElectricParametersApp.builder().build();
                            // "pf" and "graphValue" are not checked first; if either is missing
                            // getDouble throws, the catch takes over and no listener gets partial
                            // data.
                            pmElectricParam.setPf(json.getDouble("pf"));
                            pmElectricParam.setPriceHr(json.getDouble("priceHr"));
                            pmElectricParam.setKwHour(json.getDouble("kwHour"));
                            pmElectricParam.setGraphValue(json.getDouble("graphValue"));

                            // "acMac" is optional and is only copied when present.
                            if (json.has("acMac")) {
                                pmElectricParam.setAcMac(json.getString("acMac"));
                            }
                            if (pmElectricParam != null) {
                                Log.i("MYJSONINFO", "pmElectricParam != null: ");
                                for (DeviceStatusListener listener : listeners) {
                                    listener.setOnLinePmInfo(pmElectricParam);
                                }
                            }
                        } else if (json.has("workingTime") && json.has("timeParam")) {
                            final Gson gson = new Gson();
                            MotionSensorWorkingTimeDto motionSensorWorkingTimeDto = gson.fromJson(jsonStr, MotionSensorWorkingTimeDto.class);
                            if (motionSensorWorkingTimeDto != null) {
                                for (DeviceStatusListener listener : listeners) {
                                    listener.onSetMotionSensorWorkingTimeInfo(motionSensorWorkingTimeDto);
                                }
                            }
                        } else if (!json.has("deviceStatus")) { // air setting
                            final Gson gson = new Gson();
                            AirQualityDto airQualityDto = gson.fromJson(jsonStr, AirQualityDto.class);
                            if (airQualityDto != null && json.has("type") && json.has("number")) {
                                for (DeviceStatusListener listener : listeners) {
                                    listener.onSetAirQuality(airQualityDto);
                                }
                            }
                        } else {
                         
                            // Throws JSONException, which the catch logs, if "deviceStatus" is not
                            // a JSON object.
                            JSONObject deviceStatusJson = json.getJSONObject("deviceStatus");

                            // "id" and "light" are removed from the top level before Gson maps the
                            // rest onto DeviceTypeDto.
                            json.remove("id");
                            json.remove("light");
                            // Only statuses whose inner object has "fan" or "mode" are passed on;
                            // for example {"deviceStatus":{}} takes the else branch and is
                            // ignored.
                            if (deviceStatusJson.has("fan") || deviceStatusJson.has("mode")){
                                json.remove("id");
                                json.remove("light");

                                Log.i("SOCKET", "else: ");
                                final Gson gson = new Gson();
                                DeviceTypeDto status = gson.fromJson(json.toString(), DeviceTypeDto.class);
                                for (DeviceStatusListener listener : listeners) {
                                    if (status != null) {
                                        listener.onStatus(status.getDeviceStatus());
                                        listener.onDeviceTypeDto(status);
                                    }
                                }
                            }else{
                                Log.i("SOCKET", "if: ");
                                // Returning from the lambda ends handling of this item only; the
                                // subscription keeps running.
                                return;
                            }



                        }
                    } catch (Exception e) {
                        Log.i("SOCKET", "catch: ");
                        LogUtils.e("MyAppliction parse status error!" + jsonStr, e);
                    }
                })
        );
    }


    public void openWebsocket() {
        // Needs internet and a stored "login_sucess" flag set to true; each skipped attempt is
        // also recorded to Crashlytics as a non-fatal exception.
        if (!AirConUtil.hasInternet()
                || !AirConUtil.pref().contains("login_sucess")
                || !AirConUtil.pref().getBoolean("login_sucess", false)) {
            LogUtils.i("Has no internet, omit open websocket");
            FirebaseCrashlytics.getInstance().recordException(
                    new RuntimeException("Has no internet, omit open websocket"));
            return;
        }

        if (wsConnection == null) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("websocket null"));
            wsConnection = new WebSocketConnection(this);
        }
        // Opens only when not already connected, so repeated calls while connected leave the
        // connection as it is.
        if (!wsConnection.isConnected()) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("websocket reopen"));
            LogUtils.i("reopen websocket");
            wsConnection.openConnection();
        }
    }

    public void registerErrorListener(ErrorStatusListener listener) {
        // indexOf compares with equals, so a listener equal to one already registered is not added
        // again.
        if (errorStatusListeners.indexOf(listener) < 0) {
            this.errorStatusListeners.add(listener);
        }
    }

    public void registerListener(DeviceStatusListener listener) {
        Log.d("status", "registerListener status listener");
        if (this.listeners.indexOf(listener) < 0) {
            this.listeners.add(listener);
        }
    }

    public void registerNetStateChangedListener(NetStateChangedListener listener) {
        // No duplicate check here, so registering the same listener twice gives it two
        // onWifiChanged calls per change.
        this.netStateChangedListeners.add(listener);
    }

    public void removeErrorListener(ErrorStatusListener listener) {
        this.errorStatusListeners.remove(listener);
    }

    public void removeListener(DeviceStatusListener listener) {
        this.listeners.remove(listener);
    }

    public void removeNetStateChangedListener(NetStateChangedListener listener) {
        this.netStateChangedListeners.remove(listener);
    }

    public void setTopActivity(AppCompatActivity activity) {
        this.topActivity = activity;
    }

    /**
     * 웹 소켓이 끊긴 경우 재연결을 요청함
     */
    public void tryReconnect() {
        if (AirConUtil.hasInternet() &&
                AirConUtil.pref().getBoolean("login_sucess", false)) {
            Log.i("ws", "tryReconnect()");
            // Posted to the main-thread handler with a 1000 ms delay, and openWebsocket checks its
            // conditions again when it runs.
            handler.postDelayed(this::openWebsocket, 1000);
        }
    }

    /**
     * Loops forever, waking every 20 seconds and sending "heartbeat" only while a connection
     * exists and reports connected.
     */
    private Runnable socketHeartBeat  = new Runnable() {
        public void run() {
            while (true) {
                try {
                    TimeUnit.SECONDS.sleep(20);
                } catch (InterruptedException e) {
                    LogUtils.i("heartbeat thread was interrupted.");
                    // Restores the interrupt flag and goes on with the same loop.
                    Thread.currentThread().interrupt();
                }

                // Copied into a local so that a closeWebSocket on another thread, which nulls the
                // field, cannot cause a null dereference between the check and the send.
                WebSocketConnection conn = wsConnection;
                if (conn != null && conn.isConnected()) {
                    try {
                        conn.send("heartbeat");
                    } catch (Throwable th) {
                        LogUtils.e("heartbeat error::" + th.getMessage());
                    }
                }
            }
        }
    };

    @Override
    public void uncaughtException(Thread th, Throwable ex) {
        // Only logs the thread name and the throwable; it neither rethrows nor ends the process.
        LogUtils.e(String.format("Thread[%s] exception", th.getName()), ex);
    }
}
