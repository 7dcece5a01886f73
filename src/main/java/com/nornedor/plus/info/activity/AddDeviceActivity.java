/*
 * Connects a Wi-Fi device to the phone's current network and then checks each device it finds
 * against the server. The SSID is filled in from the current connection, and the password is
 * loaded from preferences keyed by that SSID. doScan needs location to be on. It saves the
 * password, and then scanDevice starts an EsptouchTask on an AsyncTask and, 4 s later, a UDP
 * broadcast search. Both paths add to the shared set devices. When the task returns results,
 * setDeviceInfo either opens the error screen or asks the server which MACs already exist, drops
 * those, and opens the success screen with the rest as JSON.
 */
package com.nornedor.plus.info.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.ExistDevice;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.General;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDeviceActivity extends BaseActivity {
    private static final String TAG = AddDeviceActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION = 0x01;
    /**
     * Copy-on-write so the UDP receiver thread and main-thread callbacks can add at the same time,
     * and so saveDeviceLogicPart can remove entries while it iterates.
     */
    private Set<AirConDevice> devices;
    private boolean isVisiblePassword;
    /**
     * Kept so that starting a new scan cancels the provisioning run still in progress.
     */
    private EsptouchAsyncTask3 mTask3;
    /**
     * Cleared in onStop, which cancels the subscriptions but keeps the container usable, and
     * disposed in onDestroy, after which it takes no more subscriptions.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    @BindView(R.id.root_layout)
    LinearLayout layContainer;
    @BindView(R.id.rel_progress_indicator)
    RelativeLayout relProgressIndicator;
    @BindView(R.id.edtRouterSSID)
    EditText edtRouterSSID;
    @BindView(R.id.edtRouterPassword)
    EditText edtRouterPassword;
    @BindView(R.id.img_password_visible)
    ImageView imgPasswordVisible;
    @BindView(R.id.ic_progress_indicator)
    ImageView icProgressIndicator;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.add_device_indicator_tv)
    TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        devices = new CopyOnWriteArraySet<>();
        isVisiblePassword = false;
        tvScan.setText(getResources().getString(R.string.scan).toUpperCase());
        // The result is ignored here; when GPS is off this shows a toast and opens the location
        // settings screen.
        statusCheck();
        setWifiConnection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (null != mCompositeDisposable) {
            mCompositeDisposable.dispose();
        }
        // Drops a search() still waiting on the 4000 ms delay from scanDevice, so it cannot open a
        // socket after the activity is gone.
        mSearchHandler.removeCallbacksAndMessages(null);
        // Both UDP loops check stop before each pass, and closing the socket makes a blocked
        // receive() throw so the receiver loop reaches that check.
        stop = true;
        if (null != socket) {
            socket.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example back from location settings, so the SSID
        // follows the current network and the password saved under that SSID key is reloaded, or
        // "" if none was saved.
        WifiInfo connectionInfo = General.getWifiInfo(this);
        if (null != connectionInfo) {
            String ssid = connectionInfo.getSSID();
            edtRouterSSID.setText((null == ssid ? "" : ssid.replaceAll("\"", "")));
        }
        String PW = AirConUtil.pref().getString(edtRouterSSID.getText().toString().trim(), "");
        edtRouterPassword.setText(PW);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets to the form view, so coming back from another screen does not leave the spinner
        // showing.
        relProgressIndicator.setVisibility(View.GONE);
        layContainer.setVisibility(View.VISIBLE);
        goBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mCompositeDisposable) {
            mCompositeDisposable.clear();
        }
    }

    private void requestPermissions() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
        }
    }

    @OnClick(R.id.tv_scan)
    public void doScan() {
        // Goes on only when statusCheck returns false, meaning GPS is on. The password is stored
        // under the trimmed SSID before scanDevice validates it, so an empty password is saved
        // too.
        if (!statusCheck()) {
            AirConUtil.edit().putString(edtRouterSSID.getText().toString().trim(), edtRouterPassword.getText().toString().trim()).apply();
            scanDevice();
        }
    }

    private void scanDevice() {
        // The SSID is checked untrimmed and the password trimmed; the first empty field gets focus
        // and nothing else happens.
        if (TextUtils.isEmpty(edtRouterSSID.getText().toString())) {
            edtRouterSSID.requestFocus();
        } else if (TextUtils.isEmpty(edtRouterPassword.getText().toString().trim())) {
            edtRouterPassword.requestFocus();
        } else {
            // The BSSID becomes "" when there is no Wi-Fi info.
            String bssid = General.getWifiInfo(this) == null ? "" : General.getWifiInfo(this).getBSSID();
            String password = edtRouterPassword.getText().toString().trim();
            // Cancels the earlier provisioning task so that two runs are never active at once.
            if (null != mTask3) {
                mTask3.cancelEsptouch();
            }
            mTask3 = new EsptouchAsyncTask3();
            // Parameter order must match doInBackground: SSID, BSSID, password, then the result
            // count passed to executeForResults.
            mTask3.execute(edtRouterSSID.getText().toString().trim(), bssid, password, "0");
            Handler handler = mSearchHandler;
            // The UDP search starts 4000 ms after provisioning begins and runs alongside it.
            handler.postDelayed(this::search, 4000);
            layContainer.setVisibility(View.INVISIBLE);
            goBack.setVisibility(View.GONE);
            relProgressIndicator.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.spinner);
            icProgressIndicator.startAnimation(animation);
            // Counts down 61000 ms in 1000 ms ticks. Integer division drops the fraction, so a
            // tick at 60999 ms shows 60.
            final CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long l) {
                    tvIndicator.setText((l / 1000) + "");
                }

                @Override
                public void onFinish() {
                    tvIndicator.setText(getResources().getString(R.string.one_second));
                }
            };
            countDownTimer.start();
            setSomeViewByClock();

        }
    }

    /**
     * Runs provisioning off the UI thread; onPostExecute then gets the results on the main thread.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();
        private IEsptouchTask mEsptouchTask;

        /**
         * cancel(true) interrupts the worker thread, and interrupt() stops the provisioning task
         * if doInBackground has already created it.
         */
        void cancelEsptouch() {
            cancel(true);
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            // The lock covers only building mEsptouchTask; the blocking executeForResults call
            // runs outside it.
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[3];
                // A non-numeric value would throw NumberFormatException; scanDevice always passes
                // "0".
                taskResultCount = Integer.parseInt(taskResultCountStr);
                Log.d(TAG, "apSsid: [" + apSsid + "]" + " apBssid: [" + apBssid + "]" + " apPassword: [" + "" + "]"
                        + " taskResultCountStr: [" + taskResultCountStr + "] taskResultCount: [" + taskResultCount + "]");
                // If any of the three values is null, the task is built with empty strings
                // instead.
                if (null != apSsid && null != apBssid && null != apPassword) {
                    mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, null, AddDeviceActivity.this);
                    mEsptouchTask.setPackageBroadcast(true);
                } else {
                    mEsptouchTask = new EsptouchTask("", "", "", null, AddDeviceActivity.this);
                    mEsptouchTask.setPackageBroadcast(true);
                }

            }
            // Blocks this background thread until the library returns its result list.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // An empty list returns without calling setDeviceInfo, so neither the error screen nor
            // the server check is reached.
            if (result.isEmpty()) {
                mEsptouchTask.interrupt();
                return;
            }
            for (IEsptouchResult resultInList : result) {
                if (resultInList.getBssid() == null) {
                    Log.e(TAG, "bssid is null");
                }
                if (resultInList.getInetAddress() == null) {
                    Log.e(TAG, "InetAddress is null");
                }
                // Only results with both an address and a BSSID become devices, with an empty name
                // and the MAC in upper case.
                if ((resultInList.getInetAddress() != null) && (resultInList.getBssid() != null)) {
                    Log.d(TAG, "found device: mac: [" + resultInList.getBssid() + "] ip: [" +
                            resultInList.getInetAddress().getHostAddress() + "]");
                    AirConDevice device = AirConDevice.create("", resultInList.getBssid().toUpperCase(), resultInList.getInetAddress().getHostAddress());
                    if (TextUtils.isEmpty(device.getSeriesNumber())) {
                        device.setVisible(true);
                    }
                    devices.add(device);
                }
            }
            setDeviceInfo();
            mEsptouchTask.interrupt();
        }

    }

    private void setDeviceInfo() {
        // Setting stop ends each UDP loop at its next check; a receiver blocked in receive() gets
        // there after the 6000 ms timeout and its 2 s pause.
        if (null != broadcastThread && broadcastThread.isAlive()) {
            stop = true;
        }
        if (null != receiverThread && receiverThread.isAlive()) {
            stop = true;
        }
        // If neither provisioning nor UDP discovery added anything, the error screen opens with
        // "networkError" and this activity finishes.
        if (devices.isEmpty()) {
            Intent intent = new Intent(AddDeviceActivity.this, DeviceErrorActivity.class);
            intent.putExtra("device error", "networkError");
            startActivity(intent);
            finish();
        } else {
            saveDeviceLogicPart();
        }
    }

    private void saveDeviceLogicPart() {
        // Joins the MACs with a trailing dash, for example devices A1 and B2 give "A1-B2-", which
        // is then sent unencoded as the macs query value.
        StringBuilder macs = new StringBuilder();
        for (AirConDevice device : devices) {
            macs.append(device.getMac()).append("-");
        }
        DisposableSubscriber disposable = new DisposableSubscriber<Map<String, ExistDevice>>() {
            @Override
            public void onNext(Map<String, ExistDevice> result) {
                if (null != result && !result.isEmpty()) {
                    for (Map.Entry<String, ExistDevice> entry : result.entrySet()) {
                        String mac = entry.getKey();
                        ExistDevice existDevice = entry.getValue();
                        // Devices neither registered nor owned by the current user are kept
                        if (!existDevice.isExist() && !existDevice.isBelongToCurrentUser()) {
                            continue;
                        }
                        // Removes the first device whose MAC string equals the server's key; the
                        // break stops iterating once it is removed.
                        for (AirConDevice dev : devices) {
                            if (dev.getMac().equals(mac)) {
                                devices.remove(dev);
                                break;
                            }
                        }
                    }
                    // When every device was filtered out, the error screen opens with
                    // "deviceError". Unlike setDeviceInfo, this activity is not finished.
                    if (devices.isEmpty()) {
                        Intent intent = new Intent(AddDeviceActivity.this, DeviceErrorActivity.class);
                        intent.putExtra("device error", "deviceError");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AddDeviceActivity.this, AddDeviceSuccessActivity.class);
                        Gson gson = new Gson();
                        // The remaining device set is serialized to JSON and passed under the
                        // extra key "new devices macs".
                        intent.putExtra("new devices macs", gson.toJson(devices));
                        startActivity(intent);
                    }
                } else {
                    // TODO cannot find devices in server
                    relProgressIndicator.setVisibility(View.GONE);
                    icProgressIndicator.setVisibility(View.GONE);
                    layContainer.setVisibility(View.VISIBLE);
                    goBack.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Only a throwable whose class, or wrapped cause, is exactly ServerError shows the dialog. All other
                // errors leave the progress view as it is.
                Throwable cause = (t instanceof ExecutionException && null != t.getCause()) ? t.getCause() : t;
                if (cause.getClass().getName().equals(ServerError.class.getName())) {
                    // FIXME 弹出错误提示框(系统异常)
                    if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(),
                                getResources().getString(R.string.system_error), "");
                    }
                }
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        // The blocking server call runs on the io scheduler, and onNext/onError run on the main
        // thread where they can touch views.
        getExistDevicesInfo(macs.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposable);
        // Added so that onStop and onDestroy can cancel the request if the screen goes away first.
        mCompositeDisposable.add(disposable);
    }

    public Flowable<Map<String, ExistDevice>> getExistDevicesInfo(String query) {
        // defer delays the blocking call until subscription, so it runs on the io thread and not
        // in the caller.
        return Flowable.defer(() -> Flowable.just(getExistDevicesInfoFromServer(query)));
    }

    private Map<String, ExistDevice> getExistDevicesInfoFromServer(String query) throws ExecutionException, InterruptedException, RuntimeException {
        // The future is both the success and the error listener; get() blocks until Volley
        // answers. A failure comes out as an ExecutionException wrapping the Volley error, which
        // onError unwraps.
        RequestFuture<String> future = RequestFuture.newFuture();
        GetRequest request = new GetRequest("/dev/exist-devices?macs=" + query, future, future);
        StarTouchApplication.instance().add2RequestQueue(request);
        String json = future.get();
        // Parses the response body as a JSON object whose keys are MACs and whose values are
        // ExistDevice entries.
        return new Gson().fromJson(json, new TypeToken<Map<String, ExistDevice>>() {
        }.getType());
    }

    @OnClick(R.id.img_password_visible)
    public void showPassword() {
        // Toggles between plain and password input. Changing the input type resets the cursor, so
        // setSelection moves it back to the end of the trimmed text.
        if (!isVisiblePassword) {
            imgPasswordVisible.setImageResource(R.drawable.ic_visible);
            isVisiblePassword = true;
            edtRouterPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            edtRouterPassword.setSelection(edtRouterPassword.getText().toString().trim().length());
        } else {
            imgPasswordVisible.setImageResource(R.drawable.ic_not_visible);
            isVisiblePassword = false;
            edtRouterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edtRouterPassword.setSelection(edtRouterPassword.getText().toString().trim().length());
        }
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        // Goes to the home page with CLEAR_TOP and finishes, the same as the system back button
        // below.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // Returns true if GPS is disabled and the location settings screen was opened
    public boolean statusCheck() {
        // Only the GPS provider counts, so network-only location is treated as disabled; a null
        // LocationManager counts as enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, getResources().getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return true;
        }
        return false;
    }

    // region 搜索模块代码

    /**
     * 查找指定Psttern的内容
     */
    public static final Pattern SEARCH_PATTERN = Pattern.compile("^I'm\\s*(\\w+)\\.\\s*((\\p{XDigit}{2}:?){5}\\p{XDigit}{2})\\s*((\\d{1,3}\\.){3}\\d{1,3})");
    /**
     * 组播内容
     */
    public static final byte[] BROADCAST_CONTENT = "Are You AirM2M IOT Smart Device?".getBytes();
    /**
     * 服务端监听客户端的端口
     */
    public static final int DISCOVERY_PORT = 1025;
    /**
     * 设置服务端搜寻设备的超时时间
     */
    public static final int SO_TIMEOUT = 6000;
    /**
     * Starts true; search() sets it false, while onDestroy, setDeviceInfo or an interrupt sets it
     * back. volatile so both worker threads see the change.
     */
    private volatile boolean stop = true;
    /**
     * Shared by the sender and receiver threads of the latest search().
     */
    private DatagramSocket socket = null;
    /**
     * Created with the activity on the main thread, so the delayed search() runs there.
     */
    private final Handler mSearchHandler = new Handler();
    private Thread broadcastThread = null;
    private Thread receiverThread = null;

    /**
     * Chooses light or dark colours for the progress overlay from General.isLight().
     */
    protected void setSomeViewByClock() {
        if (General.isLight()) {
            relProgressIndicator.setBackgroundColor(getResources().getColor(R.color.white));
            icProgressIndicator.setImageResource(R.drawable.ic_splash_spinner_black);
            tvIndicator.setTextColor(getResources().getColor(R.color.dark_background));
        } else {
            relProgressIndicator.setBackgroundColor(getResources().getColor(R.color.dark_background));
            icProgressIndicator.setImageResource(R.drawable.splash_spinner);
            tvIndicator.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Each call opens a new socket and starts two new threads. The previous socket is closed here,
     * but its threads are not stopped here.
     */
    public synchronized void search() {
        stop = false;
        try {
            if (null != socket) {
                socket.close();
            }
            // Bound to any free local port, with broadcast allowed and a 6000 ms receive timeout.
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(SO_TIMEOUT);
        } catch (SocketException e) {
            Log.e(TAG, "Open UDP socket error!: ");
            // A socket failure is rethrown on the calling thread, which is the main thread when
            // run from the handler.
            throw new IllegalStateException("Can not open UDP socket");
        }
        broadcastThread = new Thread(() -> {
            DatagramPacket dp;
            try {
                // The destination address comes from a string resource, and the port is
                // DISCOVERY_PORT.
                dp = new DatagramPacket(BROADCAST_CONTENT,
                        BROADCAST_CONTENT.length,
                        new InetSocketAddress(getString(R.string.broadcast_ip), DISCOVERY_PORT));
            } catch (Exception e) {
                Log.e(TAG, "Create UDP packet error!");
                throw new IllegalStateException(e.getMessage());
            }
            // Sends every 5 s until stop is set; a failed send is only logged and the loop goes
            // on.
            while (!stop) {
                try {
                    Log.d(TAG, "try to send broadcast packet");
                    socket.send(dp);
                } catch (IOException e) {
                    Log.e(TAG, "Send UDP packet error! ", e);
                }
                try {
                    TimeUnit.SECONDS.sleep(5);
                } catch (InterruptedException e) {
                    Log.d(TAG, "send broadcast thread interrupted");
                    // Restores the interrupt flag and sets stop, which also ends the receiver
                    // loop.
                    Thread.currentThread().interrupt();
                    stop = true;
                }
            }
        });
        try {
            broadcastThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
        receiverThread = new Thread(() -> {
            // Replies longer than 200 bytes are cut to that length.
            byte[] data = new byte[200];
            DatagramPacket dp = new DatagramPacket(data, data.length);
            while (!stop) {
                try {
                    Log.e(TAG, "try to receive udp packet");
                    socket.receive(dp);
                    Log.e(TAG, "udp packet offset:" + dp.getOffset() + " length: " + dp.getLength()
                            + " received: " + new String(dp.getData(), 0, dp.getLength()));
                    // A reply that does not match the pattern gives null and adds nothing, but the
                    // break below still ends listening.
                    AirConDevice device = parse(new String(dp.getData(), 0, dp.getLength()));
                    if (null != device) {
                        devices.add(device);
                    }
                    // Stop listening after the first packet is received
                    break;
                } catch (IOException e) {
                    // Each 6000 ms timeout also lands here, followed by a 2 s pause before the
                    // next receive.
                    Log.e(TAG, "Receive UDP packet error! " + e.getMessage());
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException ive) {
                        Log.e(TAG, "receiver broadcast thread interrupted" + ive.getMessage());
                        Thread.currentThread().interrupt();
                        stop = true;
                    }
                }
            }
        });
        try {
            receiverThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    private AirConDevice parse(String content) {
        Matcher matcher = AddDeviceActivity.SEARCH_PATTERN.matcher(content);
        if (matcher.find()) {
            String name = matcher.group(1);
            String mac = matcher.group(2);
            if (null != mac) {
                String ip = matcher.group(4);
                return AirConDevice.create(name, mac.replaceAll(":", "").toUpperCase(Locale.getDefault()), ip);
            }
        }
        return null;
    }

    private void setWifiConnection() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager && !wifiManager.isWifiEnabled()) {
            Toast.makeText(this, getResources().getString(R.string.please_enable_wifi), Toast.LENGTH_SHORT).show();
            // With Wi-Fi off, the method returns after the toast and skips both the permission
            // request and the SSID fill.
            return;
        } else if (null != wifiManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A frequency between 4900 and 5900 MHz, exclusive, means the 5 GHz band. For example
            // 5180 shows the warning and 2437 does not.
            int freq = wifiManager.getConnectionInfo().getFrequency();
            if (freq > 4900 && freq < 5900) {
                // Warn user that app can only connect to 2.4G hotspot
                Toast.makeText(this, getResources().getString(R.string.wifi_5g_message), Toast.LENGTH_LONG).show();
            }
        }
        // Without location permission it only requests it; the SSID is filled in here only when
        // permission is already granted, and otherwise by onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
            Log.i(TAG, "Permission granted");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setSSID();
        }
    }

    // endregion

    private void setSSID() {
        WifiInfo connectionInfo = General.getWifiInfo(this);
        if (null != connectionInfo) {
            String ssid = connectionInfo.getSSID();
            // WifiInfo returns a UTF-8 SSID wrapped in quotes. When both ends are quoted, every
            // quote is removed, not just the outer pair.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.replaceAll("\"", "");
            }
            edtRouterSSID.setText(ssid.trim());
        }
    }
}
