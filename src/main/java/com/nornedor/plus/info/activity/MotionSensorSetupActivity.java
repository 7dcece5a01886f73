/*
 * Edits one air-conditioner device on a single screen: its name, a motion sensor switch, a
 * temperature set-point range with a keep-in-range toggle, its working hours, and an optional
 * power-meter link with a base watt value. The device arrives as JSON in the launching intent, and
 * onCreate fills the views from it and starts background loads of the set point and working hours.
 * Blocking Volley futures are wrapped in deferred Flowables, subscribed on the io scheduler and
 * observed on the main thread. Each DisposableSubscriber goes into mCompositeDisposable, which
 * onStop clears and onDestroy disposes. Linking a power meter takes two steps: an HTTP reply comes
 * first, and the link result later reaches onSetLink through the application listener, with an
 * eight-second timeout.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.DeleteAlertDialog;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dialog.ResetWorkingHourDialog;
import com.nornedor.plus.info.dto.LinkResponseDto;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.AirConSetPoint;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.PowerOnOffTask;
import com.nornedor.plus.info.task.UpdateBaseWattTask;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.tom.range.slider.RangeSliderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback target for the delete and reset dialogs, for the application's
 * device-status listener, for the two tasks built in onCreate and for error reports. The
 * overridden methods further down are those callbacks.
 */
public class MotionSensorSetupActivity extends BaseActivity implements ResetWorkingHourDialog.onResetWorkingHourListener, DeviceStatusListener, DeviceControlListener, DeleteAlertDialog.onDeleteAlertListener, ErrorListener {
    @BindView(R.id.device_name_et)
    EditText deviceNameEt;
    @BindView(R.id.sb_range_3)
    RangeSliderView rangeSeekBar;
    @BindView(R.id.point_within_range_iv)
    ImageButton pointWithinRangeIv;
    @BindView(R.id.motion_sensor_enabled_iv)
    ImageButton motionSensorEnabledIv;
    @BindView(R.id.tv_working_hour)
    TextView tvWorkingHour;
    @BindView(R.id.delete_device_iv)
    ImageView deleteDeviceIv;
    @BindView(R.id.working_hours_refresh_iv)
    ImageView workingHoursRefreshIv;
    @BindView(R.id.base_watt_refresh_iv)
    ImageView baseWattRefreshIv;
    @BindView(R.id.lay_base_watt_container_view)
    View layBaseWattContainerView;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.tv_save_device)
    TextView tvSaveDevice;
    @BindView(R.id.edt_base_watt)
    EditText edtBaseWatt;
    @BindView(R.id.lay_link_name_container)
    LinearLayout linkNameContainer;
    @BindView(R.id.tv_link_device_name)
    TextView tvLinkDeviceName;
    @BindView(R.id.lay_base_watt_container)
    LinearLayout layBaseWattContainer;
    @BindView(R.id.img_loading)
    ImageView imgLoading;
    @BindView(R.id.rel_img_loader)
    RelativeLayout relImgLoader;
    @BindView(R.id.img_loading_refresh)
    ImageView imgLoadingRefresh;
    @BindView(R.id.rel_img_loader_refresh)
    RelativeLayout relImgLoaderRefresh;
    /**
     * Cached in onCreate. Every error dialog checks that it is non-null and not destroyed before
     * showing, so a late network reply after teardown shows nothing.
     */
    private FragmentManager supportFragmentManager;
    /**
     * Parsed from the "device status" extra. It stays null when the extra is absent, and then
     * onCreate skips all setup and the click handlers do nothing.
     */
    private AirConDevice airConDevice;
    /**
     * Stays null until the reply in setPoint(mac) parses. Until then the slider listener, the
     * range toggle and the set-point part of doSave all skip their work.
     */
    private AirConSetPoint setPoint;
    /**
     * Holds the pending link timeout. It is created when the link request reports the device
     * online. onSetLink and onDestroy remove its callbacks and null it.
     */
    private Handler handlerForSocket;
    private PowerOnOffTask powerOnOffTask;
    private UpdateBaseWattTask updateBaseWattTask;
    /**
     * Cleared in onStop, which drops the in-flight work but keeps the container usable. Disposed
     * in onDestroy, after which any subscriber added to it is disposed at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_sensor_setup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        // The application websocket is opened on entry. The link result that doLink waits for
        // arrives later through the application listener, not through the HTTP reply.
        app().openWebsocket();
        supportFragmentManager = getSupportFragmentManager();
        powerOnOffTask = new PowerOnOffTask(this, "setup", this);
        updateBaseWattTask = new UpdateBaseWattTask(this);
        // The key must match the one the launching screen uses. If it is missing, or the parsed
        // device has no mac, the whole block below is skipped and the views keep their layout
        // defaults.
        String airConDeviceJson = getIntent().getStringExtra("device status");
        airConDevice = new Gson().fromJson(airConDeviceJson, AirConDevice.class);
        if (airConDevice != null && airConDevice.getMac() != null) {
            deviceNameEt.setText(airConDevice.getName());
            // Both loads run in the background and update views later on the main thread. Slider
            // moves made before the set point arrives are not recorded.
            setPoint(airConDevice.getMac());
            setWorkingHour(airConDevice.getMac());
            if (airConDevice.isPIR()) {
                motionSensorEnabledIv.setActivated(true);
            } else {
                motionSensorEnabledIv.setActivated(false);
            }
            // With no linked power meter only the link button shows. With a meter, the link name
            // shows (empty when the meter has no name) and the base watt the device already holds
            // is filled in.
            if (airConDevice.getPowerMeter() == null) {
                layBaseWattContainer.setVisibility(View.GONE);
                layBaseWattContainerView.setVisibility(View.GONE);
                tvLink.setVisibility(View.VISIBLE);
            } else {
                tvLink.setVisibility(View.GONE);
                layBaseWattContainer.setVisibility(View.VISIBLE);
                linkNameContainer.setVisibility(View.VISIBLE);
                layBaseWattContainerView.setVisibility(View.VISIBLE);
                tvLinkDeviceName.setText(airConDevice.getPowerMeter().getName() == null ? "" : airConDevice.getPowerMeter().getName());
                edtBaseWatt.setText(String.valueOf(airConDevice.getBaseWatt()));
            }
            // The slider's values come from General.getSeekBarRange with 16 and 32. These are the
            // same bounds that setPoint(mac) clamps the server range into.
            rangeSeekBar.setRangeValues(General.getSeekBarRange(16, 32));
            rangeSeekBar.setOnValueChangedListener(new RangeSliderView.OnValueChangedListener() {
                @Override
                public void onValueChanged(int low, int high) {
                    // Slider moves only change the in-memory setPoint. Nothing is sent to the
                    // server until doSave.
                    if (setPoint != null) {
                        setPoint.setMaxPoint(high);
                        setPoint.setMinPoint(low);
                    }
                }
            });
            pointWithinRangeIv.setOnClickListener(v -> {
                if (setPoint == null) {
                    return;
                }
                // The toggle flips the model flag and then mirrors it on the button, so the view
                // and setPoint cannot drift apart.
                boolean active = !setPoint.isKeepSetPointInRange();
                pointWithinRangeIv.setActivated(active);
                setPoint.setKeepSetPointInRange(active);
            });
            // The motion sensor choice lives only in the button's activated state. doSave reads
            // that state and sends it.
            motionSensorEnabledIv.setOnClickListener(v -> {
                if (motionSensorEnabledIv.isActivated()) {
                    motionSensorEnabledIv.setActivated(false);
                } else {
                    motionSensorEnabledIv.setActivated(true);
                }
            });
        }
    }

    @OnClick(R.id.tv_save_device)
    public void doSave() {
        // The save button stays disabled for two seconds, so repeated taps in that window do not
        // send the save again. The posted runnable re-enables it whatever the requests return.
        tvSaveDevice.setEnabled(false);
        new Handler().postDelayed(() -> tvSaveDevice.setEnabled(true), 2_000);
        if (airConDevice != null) {
            String deviceName = deviceNameEt.getText().toString().trim();
            // statusMap is the application's cache of live device status, keyed by mac.
            DeviceStatus status = app().statusMap.get(airConDevice.getMac());
            if (status != null && setPoint != null) {
                Integer t = status.getTgtTemp();
                // This clamps the cached target temperature into the chosen range. For example,
                // with a minimum of 18 and a maximum of 26, a target of 30 becomes 26 and 15
                // becomes 18.
                if (t < setPoint.getMinPoint()) {
                    t = setPoint.getMinPoint();
                }
                if (t > setPoint.getMaxPoint()) {
                    t = setPoint.getMaxPoint();
                }
                status.setTgtTemp(t);
                // Sends the clamped target through /dev/setHvac in the background; the reply is
                // only logged.
                updateCurrentDevTemp(status);
                //update setpoint
                setPoint.setMac(airConDevice.getMac());
                updateSetPointByMac(setPoint);
                // Writes the modified status back into the cache under its own mac, so other
                // screens reading statusMap see the clamped target.
                app().statusMap.put(status.getMac(), status);
            }
            // The motion sensor, base watt and name are sent even when no status is cached. Only
            // the temperature and set point updates depend on a cached status and a loaded set point.
            enableOrDisableMotionSensor(airConDevice.getMac(), motionSensorEnabledIv.isActivated());
            updateBaseWattTask.updateBaseWatt(airConDevice.getMac(), edtBaseWatt.getText().toString().trim());
            airConDevice.setName(deviceName);
            // update device name
            updateDevice(airConDevice);
        }
    }

    @OnClick(R.id.tv_link)
    public void doLink() {
        if (airConDevice != null) {
            // The listener is registered before the request is sent, so a socket result that
            // arrives quickly is not missed. It is removed after one result, after the timeout,
            // after an offline reply, or after a failed request.
            app().registerListener(this);
            tvLink.setVisibility(View.GONE);
            relImgLoader.setVisibility(View.VISIBLE);
            // The spinner replaces the link button until onSetLink, the timeout, an offline reply
            // or a failure restores it.
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.spinner);
            imgLoading.startAnimation(rotation);
            addLinkToPm(airConDevice.getMac());
        }
    }

    @OnClick(R.id.delete_device_iv)
    public void deleteLink() {
        // Only asks for confirmation. The delete request itself is sent from onDelete when the
        // dialog reports a confirmed choice.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            DeleteAlertDialog.show(getSupportFragmentManager(), this, getString(R.string.delete_link));
        }
    }

    @OnClick(R.id.working_hours_refresh_iv)
    public void doResetWorkingHour() {
        // Shows the confirmation dialog only. onResetWorkingHour sends the reset once the user
        // confirms.
        if (airConDevice != null && getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ResetWorkingHourDialog.show(getSupportFragmentManager(), this);
        }
    }

    @OnClick(R.id.base_watt_refresh_iv)
    public void refreshBaseWatt() {
        if (airConDevice != null) {
            DeviceStatus status = app().statusMap.get(airConDevice.getMac());
            // Passes the cached status for this mac to PowerOnOffTask, which received this
            // activity as its listener in onCreate.
            powerOnOffTask.powerOnOff(status);
        }
    }

    @Override
    public void onResetWorkingHour() {
        // Dialog callback after confirmation; it sends the reset for the device's mac.
        resetWorkingHourByMacFromServer(airConDevice.getMac());
    }

    private void enableOrDisableMotionSensor(String mac, boolean enable) {
        // Form fields are the mac and "true" or "false". Only an error whose class is exactly
        // ServerError opens a dialog; other Volley errors, such as timeouts, only end the request
        // with no visible sign.
        Map<String, String> valMap = new MapBuilder<String, String>().put("mac", mac).put("enabled", String.valueOf(enable)).build();
        PostRequest postRequest = new PostRequest("/dev/updateMotionSensor", valMap, response -> {
            LogUtils.i("mac order:: " + response);
        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName()) && supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
            }
        }) {
            // IMMEDIATE makes Volley dispatch this request ahead of lower-priority requests
            // already waiting in the queue.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        app().add2RequestQueue(postRequest);
    }

    private void resetWorkingHourByMacFromServer(String mac) {
        Map<String, String> valMap = new MapBuilder<String, String>().put("mac", mac).build();
        PostRequest postRequest = new PostRequest("/level3-info/restart-device-hours", valMap, response -> {
            LogUtils.i("id order:: " + response);
            // On success the label is set to "0h" locally rather than fetched again from the
            // server.
            tvWorkingHour.setText("0h");
        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName()) && supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
            }
        });
        app().add2RequestQueue(postRequest);
    }

    /**
     * Blocks until the server answers, so it must only run off the main thread, as it does through
     * addLinkToPmByMac. On interruption or a failed request it returns "", which addLinkToPm
     * cannot parse as a number, so it restores the link button and removes the listener.
     */
    private String addLinkToPmByMacToServer(String mac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // The future serves as both success and error listener. get() therefore returns the
            // response body or throws an ExecutionException that wraps the Volley error.
            PostRequest request = new PostRequest("/pm/udp/link", new MapBuilder<String, String>().put("deviceMac", mac).build(), future, future);
            app().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * defer postpones the blocking call until subscription, so it runs on the io scheduler the
     * caller picks. Flowable.just alone would evaluate its argument on the calling main thread.
     */
    public Flowable<String> addLinkToPmByMac(String mac) {
        return Flowable.defer(() -> Flowable.just(addLinkToPmByMacToServer(mac)));
    }

    /**
     * Uses the same deferred wrapper, so the blocking GET runs on whichever scheduler the
     * subscriber chooses.
     */
    public Flowable<String> getSetPoint(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getSetPointFromServer(deviceMac)));
    }

    /**
     * Blocking GET for the current base watt of a linked meter. It returns the raw body, or "" on
     * interruption or a failed request; setPowerInfo writes either value straight into the base
     * watt field.
     */
    private String getRefreshedBaseWattFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/pm/watt?deviceMac=" + deviceMac, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    private Flowable<String> getRefreshedBaseWattRequest(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getRefreshedBaseWattFromServer(deviceMac)));
    }

    /**
     * Fire-and-forget: the subscriber only logs, so the screen gives no sign of whether the range
     * was stored.
     */
    private void updateSetPointByMac(AirConSetPoint setPoint) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                Log.i("UPDATE", "onNext: ");
            }

            @Override
            public void onError(Throwable t) {
                Log.i("UPDATE", "onError: ");
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        updateSetPoint(setPoint)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    private Flowable<String> updateSetPoint(AirConSetPoint setPoint) {
        return Flowable.defer(() -> Flowable.just(updateSetPointFromSever(setPoint)));
    }

    /**
     * Sends max, min and enableSetPoint as form fields. It relies on doSave having copied the
     * device mac into setPoint first.
     */
    private String updateSetPointFromSever(AirConSetPoint setPoint) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            PostRequest request = new PostRequest("/setpoint/dev", new MapBuilder<String, String>()
                    .put("mac", setPoint.getMac())
                    .put("max", String.valueOf(setPoint.getMaxPoint()))
                    .put("min", String.valueOf(setPoint.getMinPoint()))
                    .put("enableSetPoint", String.valueOf(setPoint.isKeepSetPointInRange()))
                    .build(), future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            app().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" on any failure. setPoint(mac) treats an empty reply as no data, so setPoint stays
     * null and the range controls stay inert.
     */
    private String getSetPointFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/setpoint/dev?mac=" + deviceMac, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
        }
        return "";
    }

    /**
     * Returns "" on failure. setWorkingHour then leaves the working hour label as it was.
     */
    private String getWorkingHoursFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/dev/working-hour?mac=" + deviceMac, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
        }
        return "";
    }

    public Flowable<String> getWorkingHours(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getWorkingHoursFromServer(deviceMac)));
    }

    /**
     * The JSON body comes from mapSetHvac, so the temperature clamped in doSave is sent together
     * with the other HVAC fields of the cached status. The method returns null on failure, unlike
     * its siblings, which return "".
     */
    public String changeCurrentDevTemp(DeviceStatus deviceStatus) {
        try {
            JSONObject statusJson = new JSONObject(deviceStatus.mapSetHvac());
            RequestFuture<String> future = RequestFuture.newFuture();
            JsonPostRequest request = new JsonPostRequest("/dev/setHvac", statusJson, future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);

            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Flowable<String> changeCurrentDevTempFuture(DeviceStatus deviceStatus) {
        // A null from changeCurrentDevTemp makes Flowable.just throw inside defer. The Flowable
        // then signals onError instead of onNext.
        return Flowable.defer(() -> Flowable.just(changeCurrentDevTemp(deviceStatus)));
    }

    /**
     * Fire-and-forget like updateSetPointByMac: success and failure are both only logged.
     */
    private void updateCurrentDevTemp(DeviceStatus status) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                Log.i("UPDATE", "onNext: ");
            }

            @Override
            public void onError(Throwable t) {
                Log.i("UPDATE", "onError: ");
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        changeCurrentDevTempFuture(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    private void updateDevice(AirConDevice airConDevice) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                Log.i("UPDATE", "onNext: ");
                // "" counts as success here. Because updateDeviceByMacFromServer always returns
                // "", the screen closes whenever the request is queued. Calling super skips any
                // onBackPressed override in this class.
                if (s != null) {
                    MotionSensorSetupActivity.super.onBackPressed();
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.i("UPDATE", "onError: ");
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        updateDeviceByMac(airConDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    /**
     * Queues the update and returns "" at once without waiting. The response and error lambdas run
     * later, on the main thread where Volley delivers results. A returnCode of 0 is only logged,
     * and any other code is silently ignored.
     */
    private String updateDeviceByMacFromServer(AirConDevice airConDevice) {
        JsonPostRequest saveDevRequest = new JsonPostRequest("/dev/updateDevice", new JSONObject(airConDevice.map2Update()),
                (response) -> {
                    try {
                        Log.d("saveModule", "save return: [" + response + "]");
                        JSONObject returnJson = new JSONObject(response);
                        int code = returnJson.getInt("returnCode");
                        if (code == 0) {
                            Log.i("myLog", "update is success");
                        }
                    } catch (JSONException e) {
                        LogUtils.e(response + " parse to json error!");
                    }
                }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName()) && supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        app().add2RequestQueue(saveDevRequest);
        return "";
    }

    private Flowable<String> updateDeviceByMac(AirConDevice airConDevice) {
        return Flowable.defer(() -> Flowable.just(updateDeviceByMacFromServer(airConDevice)));
    }

    /**
     * Example: a server range of 10 to 0 shows as 16 to 32, because the minimum is raised to 16
     * and a max of 0 means 32. A range of 20 to 28 is kept, and a max of 40 becomes 32. The slider
     * is shown only after a non-empty reply.
     */
    private void setPoint(String mac) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String setPointStr) {
                if (setPointStr != null && !setPointStr.isEmpty()) {
                    setPoint = new Gson().fromJson(setPointStr, AirConSetPoint.class);
                    pointWithinRangeIv.setActivated(setPoint.isKeepSetPointInRange());
                    // Only the displayed slider is clamped. setPoint keeps the raw server values
                    // until the user moves the slider and its listener overwrites them.
                    rangeSeekBar.setMinAndMaxValue(Math.max(setPoint.getMinPoint(), 16), (setPoint.getMaxPoint() > 32 || setPoint.getMaxPoint() == 0) ? 32 : setPoint.getMaxPoint());
                    rangeSeekBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        getSetPoint(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    /**
     * The raw reply body is shown with "h" appended, so a reply of 125 shows as "125h". No JSON
     * parsing is done.
     */
    private void setWorkingHour(String mac) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s != null && !s.isEmpty()) {
                    String workingHour = s + "h";
                    tvWorkingHour.setText(workingHour);
                    Log.i("MYJSON", "getWorkingHoursFromServer: " + s);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        getWorkingHours(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    private void setBaseWatt(LinkResponseDto linkResponseDto) {
        // Phase 0 is the meter as a whole and shows its plain name with the total watt. Phase 2,
        // for example, shows "Name (2)" and the phase-two watt. A phase outside 0 to 3 leaves -1
        // in the field.
        String linkDeviceName = linkResponseDto.getPhaseNumber() == 0 ? linkResponseDto.getPowerMeter().getName() : linkResponseDto.getPowerMeter().getName() + " (" + linkResponseDto.getPhaseNumber() + ")";
        tvLinkDeviceName.setText(linkDeviceName);
        int baseWatt = -1;
        switch (linkResponseDto.getPhaseNumber()) {
            case 0:
                baseWatt = linkResponseDto.getPowerMeter().getTotalWatt();
                break;
            case 1:
                baseWatt = linkResponseDto.getPowerMeter().getPh1Watt();
                break;
            case 2:
                baseWatt = linkResponseDto.getPowerMeter().getPh2Watt();
                break;
            case 3:
                baseWatt = linkResponseDto.getPowerMeter().getPh3Watt();
                break;
        }
        edtBaseWatt.setText(String.valueOf(baseWatt));
    }

    /**
     * A null result is ignored and the listener stays registered. Any other result first cancels
     * the link timeout, so the timeout cannot report an error after a real answer. A result that
     * exists but has no power meter changes no views.
     */
    @Override
    public void onSetLink(LinkResponseDto linkResponseDto) {
        if (linkResponseDto != null) {
            if (handlerForSocket != null) {
                handlerForSocket.removeCallbacksAndMessages(null);
                handlerForSocket = null;
            }
            if (linkResponseDto.getPowerMeter() != null && linkResponseDto.isExist()) {
                relImgLoader.setVisibility(View.GONE);
                layBaseWattContainer.setVisibility(View.VISIBLE);
                linkNameContainer.setVisibility(View.VISIBLE);
                layBaseWattContainerView.setVisibility(View.VISIBLE);
                setBaseWatt(linkResponseDto);
            } else if (!linkResponseDto.isExist()) {
                relImgLoader.setVisibility(View.GONE);
                tvLink.setVisibility(View.VISIBLE);
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.link_error), "");
                }
            }
            // Each link attempt is single-shot. doLink registers the listener again for the next
            // attempt.
            app().removeListener(this);
        }
    }

    /**
     * Removing the listener and the timeout keeps late socket results and the delayed runnable
     * from touching views of a destroyed activity. Disposing stops any pending background replies.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app().removeListener(this);
        if (handlerForSocket != null) {
            handlerForSocket.removeCallbacksAndMessages(null);
            handlerForSocket = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        if (powerOnOffTask != null) {
            powerOnOffTask.dispose();
        }
        if (updateBaseWattTask != null) {
            updateBaseWattTask.dispose();
        }
    }

    private void addLinkToPm(String mac) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s != null) {
                    try {
                        // The reply is parsed as an integer. "0" starts the timeout, but only
                        // while the loader is still visible, meaning no socket result has arrived
                        // yet. "-1" ends the attempt at once. Any other number changes nothing
                        // here and leaves the outcome to the socket listener.
                        if (Integer.parseInt(s) == 0 && relImgLoader.getVisibility() == View.VISIBLE) {
                            Log.i("JSON", "onLine: ");
                            // give up if no link result arrives over the socket in time; skipped
                            // when the result has already arrived and hidden the loader
                            handlerForSocket = new Handler();
                            handlerForSocket.postDelayed(() -> {
                                app().removeListener(MotionSensorSetupActivity.this);
                                relImgLoader.setVisibility(View.GONE);
                                tvLink.setVisibility(View.VISIBLE);
                                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.link_error), "");
                                }
                            }, 8_000);
                        } else if (Integer.parseInt(s) == -1) {
                            Log.i("JSON", "offline: ");
                            relImgLoader.setVisibility(View.GONE);
                            tvLink.setVisibility(View.VISIBLE);
                            app().removeListener(MotionSensorSetupActivity.this);
                            if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.link_error), "");
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        relImgLoader.setVisibility(View.GONE);
                        tvLink.setVisibility(View.VISIBLE);
                        app().removeListener(MotionSensorSetupActivity.this);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        addLinkToPmByMac(mac).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Loads start only in onCreate, so work cleared here is not restarted if the screen is
        // resumed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (powerOnOffTask != null) {
            powerOnOffTask.cancel();
        }
        if (updateBaseWattTask != null) {
            updateBaseWattTask.cancel();
        }
    }

    @Override
    public void onDelete() {
        if (airConDevice != null) {
            // The mac goes in the URL path and the form body is empty. On success the meter rows
            // are hidden and the link button shows, but airConDevice still holds its old meter in
            // memory.
            PostRequest postRequest = new PostRequest("/dev/deletePM/" + airConDevice.getMac(), new MapBuilder<String, String>().build(), response -> {
                LogUtils.i("mac order:: " + response);
                linkNameContainer.setVisibility(View.GONE);
                layBaseWattContainer.setVisibility(View.GONE);
                layBaseWattContainerView.setVisibility(View.GONE);
                tvLink.setVisibility(View.VISIBLE);
            }, error -> {
                if (error.getClass().getName().equals(ServerError.class.getName()) && supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            });
            app().add2RequestQueue(postRequest);
        }
    }

    @Override
    public void serverError() {
        // ErrorListener callback; it reports a generic server error with the same fragment-manager
        // guard as the other dialogs.
        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.server_error), "");
        }
    }

    @Override
    public void setPowerInfo(Integer returnCode, DeviceStatus deviceStatus) {
        // Runs only when the power command returned code 0 with a status. It shows the refresh
        // spinner, then waits three seconds before fetching the base watt, apparently to give the
        // meter time to report a new value.
        if (deviceStatus != null && returnCode == 0) {
            baseWattRefreshIv.setVisibility(View.GONE);
            relImgLoaderRefresh.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.spinner);
            imgLoadingRefresh.setAnimation(rotation);
            // This runnable is not cancelled by onStop or onDestroy. If the activity was destroyed
            // during the delay, adding to the disposed composite disposes the subscriber right
            // after it subscribes.
            new Handler().postDelayed(() -> {
                DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String baseWatt) {
                        Log.i("MYREQUEST", "setPowerInfo: " + baseWatt);
                        relImgLoaderRefresh.setVisibility(View.GONE);
                        baseWattRefreshIv.setVisibility(View.VISIBLE);
                        // The raw reply goes into the field, so a failed request, which returns
                        // "", empties it.
                        edtBaseWatt.setText(baseWatt);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.i("MYREQUEST", "setPowerInfo: " + t.getMessage());
                        relImgLoaderRefresh.setVisibility(View.GONE);
                        baseWattRefreshIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("Success!");
                    }
                };
                getRefreshedBaseWattRequest(deviceStatus.getMac())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
                mCompositeDisposable.add(subscriber);
            }, 3_000);
        }
    }
}
