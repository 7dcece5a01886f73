/*
 * Drives the setup screen for one device, which arrives as JSON in the launching intent: it loads
 * the power-meter link, set-point range and working hours, and saves name, base watt, set point
 * and clamped target temperature. Most server calls block on a Volley RequestFuture inside
 * Flowable.defer on an io thread; the result reaches a DisposableSubscriber on the main thread,
 * and each subscriber is kept in mCompositeDisposable, which onStop clears and onDestroy disposes.
 * Linking takes two stages: an HTTP reply to addLinkToPm, then a result delivered to onSetLink
 * while the activity is registered with the app, with handlerForSocket holding the timeout in
 * between. Delete and reset confirmations come back through dialog callbacks that send plain POST
 * requests whose Volley callbacks update the views. The fields airConDevice and setPoint are the
 * shared state, and several handlers return early until they are set.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.constraintlayout.widget.ConstraintLayout;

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
 * Acts as the listener for the interfaces named here. The app registry, the delete and reset
 * dialogs and PowerOnOffTask are handed this instance and call back into the overriding methods
 * below.
 */
public class DeviceSetupActivity extends BaseActivity implements DeviceStatusListener
        , ResetWorkingHourDialog.onResetWorkingHourListener, DeleteAlertDialog.onDeleteAlertListener, DeviceControlListener, ErrorListener {

    @BindView(R.id.device_name_et)
    EditText deviceNameET;
    @BindView(R.id.edt_base_watt)
    EditText edtBaseWatt;
    @BindView(R.id.sb_range_3)
    RangeSliderView rangeSeekBar;
    @BindView(R.id.ac_set_point_container)
    LinearLayout acSetPointContainer;
    @BindView(R.id.tv_link_device_name)
    TextView tvLinkDeviceName;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.img_loading)
    ImageView imgLoading;
    @BindView(R.id.rel_img_loader)
    RelativeLayout relImgLoader;
    @BindView(R.id.img_loading_refresh)
    ImageView imgLoadingRefresh;
    @BindView(R.id.rel_img_loader_refresh)
    RelativeLayout relImgLoaderRefresh;
    @BindView(R.id.point_within_range_iv)
    ImageButton pointWithinRange;
    @BindView(R.id.tv_working_hour)
    TextView tvWorkingHour;
    @BindView(R.id.ic_hide_selector)
    ImageButton icHideSelector;
    @BindView(R.id.tv_save_device)
    TextView tvSaveDevice;
    @BindView(R.id.lay_base_watt_container)
    LinearLayout layBaseWattContainer;
    @BindView(R.id.const_sw_container)
    ConstraintLayout constSwContainer;
    @BindView(R.id.base_watt_refresh_iv)
    ImageView baseWattRefreshIv;
    @BindView(R.id.tv_page_name)
    TextView tvPageName;

    /**
     * Holds the Rx subscriptions started here. clear in onStop cancels in-flight ones but leaves
     * the container usable, while dispose in onDestroy ends it for good, so anything added
     * afterwards is disposed at once.
     */
    private CompositeDisposable mCompositeDisposable;
    private PowerOnOffTask powerOnOffTask;
    private UpdateBaseWattTask updateBaseWattTask;
    /**
     * Non-null only while the 8000 ms link timeout armed in addLinkToPm is pending; onSetLink and
     * onDestroy remove its callbacks and reset it to null.
     */
    private Handler handlerForSocket;

    /**
     * Set once in onCreate from the intent; every server call here identifies the device by its
     * MAC.
     */
    private AirConDevice airConDevice;
    /**
     * Null until the server answers in setPoint(String). The slider listener, the keep-in-range
     * button and the temperature step of doSave all skip their work while it is null.
     */
    private AirConSetPoint setPoint;
    /**
     * Per-device hide flags in the "hide_device" preferences file, keyed by device MAC; a missing
     * key reads as not hidden.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCompositeDisposable = new CompositeDisposable();

        setContentView(R.layout.activity_device_setup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        app().openWebsocket();

        preferences = getSharedPreferences("hide_device", Context.MODE_PRIVATE);

        // The device arrives as a JSON string under the "device status" key.
        String deviceStatus = getIntent().getStringExtra("device status");
        airConDevice = new Gson().fromJson(deviceStatus, AirConDevice.class);

        // A missing extra gives null here, since Gson returns null for null input, and then the
        // screen gets nothing beyond its layout.
        if (airConDevice != null) {
            powerOnOffTask = new PowerOnOffTask(this, "setup", this);
            updateBaseWattTask = new UpdateBaseWattTask(this);

            deviceNameET.setText(airConDevice.getName());
            // Restores the hide toggle from the stored per-MAC flag, defaulting to false.
            icHideSelector.setActivated(preferences.getBoolean(airConDevice.getMac(), false));
            if (airConDevice.getModel() != null) {
                // Lowercasing and trimming let a model such as " Air Conditioner " match. A model
                // matching none of the three cases keeps the layout defaults and loads no set
                // point.
                String deviceType = airConDevice.getModel().toLowerCase().trim();

                switch (deviceType) {
                    case "air conditioner":
                        tvPageName.setText(getResources().getString(R.string.aircon_setup));
                        setPoint(airConDevice.getMac());
                        break;
                    case "switch":
                        // The switch case loads no set point; it hides the set-point block and
                        // shows the switch block instead.
                        acSetPointContainer.setVisibility(View.GONE);
                        constSwContainer.setVisibility(View.VISIBLE);
                        tvPageName.setText(getResources().getString(R.string.switch_setup));
                        break;
                    case "thermostat":
                        tvPageName.setText(getResources().getString(R.string.thermostat_setup));
                        setPoint(airConDevice.getMac());
                        break;
                }

            }

            // Runs for every model, as does the working-hour load below, so the link state appears
            // even when no set point is fetched.
            setPmLinkToAc(airConDevice.getMac());
            // Passes 16 and 32 to General.getSeekBarRange, the same bounds setPoint(String) clamps
            // the server values into.
            rangeSeekBar.setRangeValues(General.getSeekBarRange(16, 32));
            rangeSeekBar.setOnValueChangedListener(new RangeSliderView.OnValueChangedListener() {
                @Override
                public void onValueChanged(int min, int max) {
                    // Slider moves before the set point has loaded are recorded nowhere.
                    if (setPoint != null) {
                        setPoint.setMaxPoint(max);
                        setPoint.setMinPoint(min);
                    }
                }
            });

            pointWithinRange.setOnClickListener(view -> {
                if (setPoint == null) return;
                // Flips the stored flag and the button's activated state together so they stay in
                // step; doSave later sends the flag as enableSetPoint.
                boolean activation = setPoint.isKeepSetPointInRange();
                pointWithinRange.setActivated(!activation);
                setPoint.setKeepSetPointInRange(!activation);
            });

            setWorkingHour(airConDevice.getMac());
        }

    }

    @OnClick(R.id.tv_link)
    public void doLink() {
        if (airConDevice != null) {
            // Registers before the link request is sent, so a socket reply can't arrive unheard.
            // The listener is removed again by onSetLink, the 8 s timeout, the offline reply, a
            // failed request or onDestroy.
            app().registerListener(this);
            // Swaps the link button for the spinner. addLinkToPm checks that the spinner is still
            // visible before it arms the timeout.
            tvLink.setVisibility(View.GONE);
            relImgLoader.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.spinner);
            imgLoading.startAnimation(animation);
            addLinkToPm(airConDevice.getMac());
        }
    }

    /**
     * Only asks for confirmation; the delete request is sent from onDelete once the dialog reports
     * back. The fragment-manager check, repeated before each dialog in this class, keeps dialogs
     * from being shown once the manager is destroyed.
     */
    @OnClick(R.id.ic_base_delete)
    public void deleteLink() {
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
            DeleteAlertDialog.show(getSupportFragmentManager(), this, getString(R.string.delete_link));
    }

    /**
     * Only shows the confirmation dialog; the reset request itself is sent from
     * onResetWorkingHour.
     */
    @OnClick(2131362803)
    public void doResetWorkingHour() {
        if (airConDevice != null) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                ResetWorkingHourDialog.show(getSupportFragmentManager(), this);
        }
    }

    /**
     * Toggles the per-MAC hide flag and the button together. apply writes the preference in the
     * background, and the view changes at once.
     */
    @OnClick(2131362233)
    public void hideSwInApp(View view) {
        if (airConDevice != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (icHideSelector.isActivated()) {
                editor.putBoolean(airConDevice.getMac(), false);
                icHideSelector.setActivated(false);
            } else {
                editor.putBoolean(airConDevice.getMac(), true);
                icHideSelector.setActivated(true);
            }

            editor.apply();
        }
    }

    @OnClick(R.id.tv_save_device)
    public void doSave() {

        if (airConDevice != null) {
            // Disables the save button for 2000 ms so repeated taps in that window cannot queue
            // duplicate save requests.
            tvSaveDevice.setEnabled(false);
            new Handler().postDelayed(() -> tvSaveDevice.setEnabled(true), 2000);
            String name = deviceNameET.getText().toString().trim();

            // Devices of type "SW" skip the temperature and set-point step entirely. Any other
            // type also needs a cached DeviceStatus in statusMap and a loaded set point, or the
            // step is skipped silently.
            if (!airConDevice.getDeviceType().equals("SW")) {
                DeviceStatus deviceStatus = app().statusMap.get(airConDevice.getMac());
                if (deviceStatus != null && setPoint != null) {

                    Integer tgtTemp = deviceStatus.getTgtTemp();
                    // Clamps the stored target temperature into the chosen range. With min 18 and
                    // max 26, 30 becomes 26 and 15 becomes 18.
                    if (tgtTemp < setPoint.getMinPoint()) tgtTemp = setPoint.getMinPoint();
                    tgtTemp = tgtTemp > setPoint.getMaxPoint() ? setPoint.getMaxPoint() : tgtTemp;
                    deviceStatus.setTgtTemp(tgtTemp);

                    // update current device air con temperature
                    updateCurrentDevTemp(deviceStatus);
                    // Writes the clamped status back into the app's statusMap, so later reads see
                    // the new target right away, whatever the setHvac POST returns.
                    app().statusMap.put(deviceStatus.getMac(), deviceStatus);

                    // update set point
                    setPoint.setMac(airConDevice.getMac());
                    // The set point, with any slider and keep-in-range changes, is sent with this
                    // device's MAC, which updateSetPointFromSever posts as the "mac" field.
                    updateSetPointByMac(setPoint);
                }
            }

            // update base watt
            updateBaseWattTask.updateBaseWatt(airConDevice.getMac(), edtBaseWatt.getText().toString().trim());

            //  update device
            airConDevice.setName(name);
            // Last step: updateDevice's subscriber leaves the screen when its flowable emits,
            // which happens right after the update request is queued.
            updateDevice(airConDevice);
        }

    }

    /**
     * Hands the cached status to PowerOnOffTask unchecked; it is null when statusMap holds no
     * entry for this MAC. The base-watt fetch itself starts in setPowerInfo.
     */
    @OnClick(2131361963)
    public void refreshBaseWatt() {
        if (airConDevice != null) {
            DeviceStatus deviceStatus = app().statusMap.get(airConDevice.getMac());
            powerOnOffTask.powerOnOff(deviceStatus);
        }
    }

    /**
     * Shows the generic server error dialog without touching any view or request state.
     */
    @Override
    public void serverError() {

        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager()
                    , getResources().getString(R.string.server_error), "");
        }

    }

    /**
     * Defer postpones the blocking call until subscription, so it runs on the scheduler chosen by
     * subscribeOn rather than on the caller's thread. Every Flowable factory in this class is
     * built the same way.
     */
    private Flowable<String> getPmLinkToAc(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getPmLinkToAcFromServer(deviceMac)));
    }

    /**
     * Blocks on future.get until Volley completes the request, so it must run off the main thread;
     * setPmLinkToAc subscribes it on Schedulers.io(). Failure returns null, and
     * Flowable.just(null) throws inside defer, so the subscriber gets onError, not onNext.
     */
    private String getPmLinkToAcFromServer(String deviceMac) {
        try {

            RequestFuture<String> future = RequestFuture.newFuture();

            // URL
            String url = "/pm/linked-pm" + "?mac=" + deviceMac;

            // Request
            GetRequest request = new GetRequest(url, future, future);

            // Add to queue
            StarTouchApplication.instance().add2RequestQueue(request);

            // Execute
            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the link lookup, failure here returns "", which Flowable.just accepts, so
     * BaseWattRefreshSubscriber receives it through onNext.
     */
    private String getRefreshedBaseWattFromServer(String deviceMac) {
        try {

            RequestFuture<String> future = RequestFuture.newFuture();

            // URL
            String url = "/pm/watt" + "?deviceMac=" + deviceMac;

            // Request
            GetRequest request = new GetRequest(url, future, future);

            // Add to queue
            StarTouchApplication.instance().add2RequestQueue(request);

            // Execute
            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return "";
        }
    }

    private Flowable<String> getRefreshedBaseWattRequest(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getRefreshedBaseWattFromServer(deviceMac)));
    }

    /**
     * Sets the initial link view. A reply shows the base-watt block with the meter's reading;
     * onError, where a failed lookup ends, shows the link button instead.
     */
    private void setPmLinkToAc(String deviceMac) {

        DisposableSubscriber<String> disposableSubscriber =
                new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        if (response != null) {
                            tvLink.setVisibility(View.GONE);
                            layBaseWattContainer.setVisibility(View.VISIBLE);
                            LinkResponseDto resDto = new Gson().fromJson(response, LinkResponseDto.class);
                            setBaseWatt(resDto);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        layBaseWattContainer.setVisibility(View.GONE);
                        tvLink.setVisibility(View.VISIBLE);
                        Log.i("MYDEV", "error: " + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("Success!");
                    }
                };

        getPmLinkToAc(deviceMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);

        // Added after subscribe so onStop's clear can cancel the lookup if the screen goes away
        // first; every subscriber below is tracked the same way.
        mCompositeDisposable.add(disposableSubscriber);
    }

    /**
     * Shows the meter name with the phase appended when it is not 0, so phase 2 reads as the name
     * followed by " (2)" while phase 0 shows the bare name. It then fills the base-watt field with
     * the matching reading.
     */
    private void setBaseWatt(LinkResponseDto linkResDto) {

        String linkName = linkResDto.getPowerMeter().getName();
        if (linkResDto.getPhaseNumber() != 0)
            linkName = linkName + " (" + linkResDto.getPhaseNumber() + ")";

        tvLinkDeviceName.setText(linkName);
        // Stays -1 for a phase number outside 0 to 3, so the field then reads "-1".
        int base = -1;

        // phase 0 is the meter total, 1-3 are the single phases
        switch (linkResDto.getPhaseNumber()) {
            case 0:
                base = linkResDto.getPowerMeter().getTotalWatt();
                break;
            case 1:
                base = linkResDto.getPowerMeter().getPh1Watt();
                break;
            case 2:
                base = linkResDto.getPowerMeter().getPh2Watt();
                break;
            case 3:
                base = linkResDto.getPowerMeter().getPh3Watt();
                break;
        }

        edtBaseWatt.setText(String.valueOf(base));
    }

    /**
     * Loads the stored range and the keep-in-range flag. onError is empty, so on failure setPoint
     * stays null and the slider keeps the visibility the layout gives it.
     */
    private void setPoint(String deviceMac) {

        DisposableSubscriber<String> disposableSubscriber =
                new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        if (response != null) {
                            setPoint = new Gson().fromJson(response, AirConSetPoint.class);
                            Log.i("SETPOINT", "onNext: " + response);
                            pointWithinRange.setActivated(setPoint.isKeepSetPointInRange());
                            // Clamps server values into the slider bounds: a min below 16 becomes
                            // 16, and a max of 0 or above 32 becomes 32. Min 10 with max 0 shows
                            // as 16 to 32; min 18 with max 26 passes unchanged. Only the slider is
                            // clamped, and setPoint keeps the raw values until the slider listener
                            // writes new ones.
                            rangeSeekBar.setMinAndMaxValue(Math.max(setPoint.getMinPoint(), 16)
                                    , ((setPoint.getMaxPoint() <= 32) && setPoint.getMaxPoint() != 0) ?
                                            setPoint.getMaxPoint() : 32);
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

        getSetPoint(deviceMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);

        mCompositeDisposable.add(disposableSubscriber);
    }

    /**
     * Skips the request when the MAC is null; onError is empty, so any error leaves the label
     * unchanged.
     */
    private void setWorkingHour(String deviceMac) {

        if (deviceMac != null) {

            DisposableSubscriber<String> disposableSubscriber =
                    new DisposableSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            if (response != null && !response.isEmpty()) {
                                // The server text is shown unchanged with "h" appended. The empty
                                // failure result of getWorkingHoursFromServer leaves the label as
                                // it was.
                                String hours = response + "h";
                                tvWorkingHour.setText(hours);
                                Log.i("MYJSON", "getWorkingHoursFromServer: " + response);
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

            getWorkingHours(deviceMac)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposableSubscriber);

            mCompositeDisposable.add(disposableSubscriber);

        }

    }

    /**
     * A failed request returns null here, which ends in the empty onError of setPoint(String).
     */
    public Flowable<String> getSetPoint(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getSetPointFromServer(deviceMac)));
    }

    private String getSetPointFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            String url = "/setpoint/dev" + "?mac=" + deviceMac;
            GetRequest request = new GetRequest(url, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    public Flowable<String> getWorkingHours(String deviceMac) {
        return Flowable.defer(() -> Flowable.just(getWorkingHoursFromServer(deviceMac)));
    }

    private String getWorkingHoursFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            String url = "/dev/working-hour" + "?mac=" + deviceMac;
            GetRequest request = new GetRequest(url, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return "";
        }
    }

    /**
     * Sends the clamped target through setHvac. Results are only logged, so a failed update leaves
     * statusMap already changed by doSave.
     */
    private void updateCurrentDevTemp(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            DisposableSubscriber<String> disposableSubscriber =
                    new DisposableSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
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

            changeCurrentDevTempFuture(deviceStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposableSubscriber);

            mCompositeDisposable.add(disposableSubscriber);

        }
    }

    /**
     * Nothing is posted until subscription; updateCurrentDevTemp subscribes it on the io
     * scheduler.
     */
    public Flowable<String> changeCurrentDevTempFuture(DeviceStatus deviceStatus) {
        return Flowable.defer(() -> Flowable.just(changeCurrentDevTemp(deviceStatus)));
    }

    /**
     * Posts the map from mapSetHvac as a JSON body. IMMEDIATE priority lets Volley dispatch it
     * ahead of queued requests of lower priority. It returns null on failure, which becomes
     * onError.
     */
    public String changeCurrentDevTemp(DeviceStatus deviceStatus) {
        try {
            JSONObject map = new JSONObject(deviceStatus.mapSetHvac());
            RequestFuture<String> future = RequestFuture.newFuture();

            String url = "/dev/setHvac";

            // Request (POST)
            JsonPostRequest request = new JsonPostRequest(url, map, future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };

            StarTouchApplication.instance().add2RequestQueue(request);

            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Flowable<String> updateSetPoint(AirConSetPoint setPoint) {
        return Flowable.defer(() -> Flowable.just(updateSetPointFromSever(setPoint)));
    }

    /**
     * Results are only logged; nothing here delays the screen closing in updateDevice.
     */
    private void updateSetPointByMac(AirConSetPoint setPoint) {
        DisposableSubscriber<String> disposableSubscriber =
                new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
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
                .subscribe(disposableSubscriber);

        mCompositeDisposable.add(disposableSubscriber);
    }

    /**
     * Posts the range as string form fields, for example mac, max "26", min "18" and
     * enableSetPoint "true". It returns null on failure, which becomes onError.
     */
    private String updateSetPointFromSever(AirConSetPoint setPoint) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();

            String url = "/setpoint/dev";

            Map<String, String> map = new MapBuilder<String, String>()
                    .put("mac", setPoint.getMac())
                    .put("max", String.valueOf(setPoint.getMaxPoint()))
                    .put("min", String.valueOf(setPoint.getMinPoint()))
                    .put("enableSetPoint", String.valueOf(setPoint.isKeepSetPointInRange()))
                    .build();

            // Request
            PostRequest request = new PostRequest(url, map, future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };

            app().add2RequestQueue(request);

            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls the superclass onBackPressed on any non-null value. updateDeviceByMacFromServer
     * returns "" once its request is queued, so the screen closes before the server replies.
     */
    private void updateDevice(AirConDevice airConDevice) {

        DisposableSubscriber<String> disposableSubscriber =
                new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        Log.i("UPDATE", "onNext: ");
                        if (response != null) {
                            DeviceSetupActivity.super.onBackPressed();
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
                .subscribe(disposableSubscriber);

        mCompositeDisposable.add(disposableSubscriber);
    }

    private Flowable<String> updateDeviceByMac(AirConDevice airConDevice) {
        return Flowable.defer(() -> Flowable.just(updateDeviceByMacFromServer(airConDevice)));
    }

    /**
     * Queues the request and returns "" at once instead of waiting on a future. The server reply
     * is handled only by the callbacks below, which log a returnCode of 0 and show a dialog for a
     * ServerError.
     */
    private String updateDeviceByMacFromServer(AirConDevice airConDevice) {

        // Request (POST)
        JSONObject map1 = new JSONObject(airConDevice.map2Update());
        JsonPostRequest request = new JsonPostRequest("/dev/updateDevice", map1, response -> {
            if (response != null) {
                try {
                    Log.d("saveModule", "save return: [" + response + "]");
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        Log.i("myLog", "update is success");
                    }
                } catch (JSONException e) {
                    LogUtils.e(response + " parse to json error!");
                }
            }
        }, error -> {
            // Compares exact class names, so only ServerError itself, not a subclass, shows the
            // dialog; other Volley errors pass silently. The same test recurs in onDelete and the
            // working-hour reset.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                    ErrorDialog.show(getSupportFragmentManager()
                            , getResources().getString(R.string.system_error), "");
            }
        }) {

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        app().add2RequestQueue(request);
        return "";
    }

    /**
     * Only errorCode 0 with a non-null status starts a refresh. The icon becomes a spinner, and
     * 3000 ms later the device's watt is fetched and handed to BaseWattRefreshSubscriber, which
     * puts the icon back.
     */
    @Override
    public void setPowerInfo(Integer errorCode, DeviceStatus status) {
        if (status != null && errorCode == 0) {
            baseWattRefreshIv.setVisibility(View.GONE);
            relImgLoaderRefresh.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.spinner);
            imgLoadingRefresh.setAnimation(animation);
            new Handler().postDelayed(() -> {
                BaseWattRefreshSubscriber disposableSubscriber =
                        new BaseWattRefreshSubscriber(this);
                getRefreshedBaseWattRequest(status.getMac())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(disposableSubscriber);

                mCompositeDisposable.add(disposableSubscriber);
            }, 3000);
        }
    }

    /**
     * Cancels the pending link timeout first so it cannot also restore the button or show an
     * error. A null reply is ignored, and the listener stays registered.
     */
    @Override
    public void onSetLink(LinkResponseDto response) {
        if (response != null) {
            if (handlerForSocket != null) {
                handlerForSocket.removeCallbacksAndMessages(null);
                handlerForSocket = null;
            }
            // A reply that exists and carries a meter shows its reading. A reply with isExist
            // false restores the button and shows the link error. A reply that exists but has no
            // meter changes no view, and any non-null reply still unregisters the listener.
            if (response.getPowerMeter() != null && response.isExist()) {
                relImgLoader.setVisibility(View.GONE);
                layBaseWattContainer.setVisibility(View.VISIBLE);
                setBaseWatt(response);
            } else if (!response.isExist()) {
                relImgLoader.setVisibility(View.GONE);
                tvLink.setVisibility(View.VISIBLE);
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                    ErrorDialog.show(getSupportFragmentManager()
                            , getResources().getString(R.string.link_error), "");
            }
            app().removeListener(this);
        }
    }

    /**
     * Runs once the delete dialog confirms. It POSTs an empty form to /dev/deletePM/ followed by
     * the MAC, and any success reply switches back to the link button without the body being
     * checked.
     */
    @Override
    public void onDelete() {
        if (airConDevice != null) {

            PostRequest request = new PostRequest("/dev/deletePM/" + airConDevice.getMac(), new MapBuilder<String, String>().build(), response -> {

                LogUtils.i("mac order:: " + response);
                layBaseWattContainer.setVisibility(View.GONE);
                tvLink.setVisibility(View.VISIBLE);

            }, error -> {
                if (error.getClass().getName().equals(ServerError.class.getName())) {
                    if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                        ErrorDialog.show(getSupportFragmentManager()
                                , getResources().getString(R.string.system_error), "");
                }
            });
            app().add2RequestQueue(request);
        }
    }

    /**
     * Runs after the reset dialog confirms; doResetWorkingHour shows that dialog only when
     * airConDevice is set.
     */
    @Override
    public void onResetWorkingHour() {
        resetWorkingHourByMacFromServer(airConDevice.getMac());
    }

    /**
     * On success the label is set to "0h" locally rather than being fetched again from
     * /dev/working-hour.
     */
    private void resetWorkingHourByMacFromServer(String mac) {

        PostRequest request = new PostRequest(
                "/level3-info/restart-device-hours",
                new MapBuilder<String, String>()
                        .put("mac", mac)
                        .build(),
                response -> {

                    LogUtils.i("id order:: " + response);
                    tvWorkingHour.setText("0h");

                },
                error -> {
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                            ErrorDialog.show(getSupportFragmentManager()
                                    , getResources().getString(R.string.system_error), "");
                    }

                });

        app().add2RequestQueue(request);
    }

    /**
     * First stage of linking: the POST reply decides whether to wait for onSetLink, as the
     * existing notes below describe.
     */
    private void addLinkToPm(String deviceMac) {
        DisposableSubscriber<String> disposableSubscriber =
                new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        if (response != null) {
                            try {
                                // Reply 0 (logged as online) means the result will arrive over the
                                // socket, so an 8000 ms timeout restores the button unless that
                                // result has already come and hidden the spinner. Reply -1
                                // fails at once. Any other number, or non-numeric text, leaves the
                                // spinner showing and the listener registered.
                                int state = Integer.parseInt(response);
                                if (state==0 && relImgLoader.getVisibility() == View.VISIBLE) {
                                    Log.i("JSON", "onLine: ");
                                    handlerForSocket = new Handler();
                                    handlerForSocket.postDelayed(() -> {
                                        app().removeListener(DeviceSetupActivity.this);
                                        relImgLoader.setVisibility(View.GONE);
                                        tvLink.setVisibility(View.VISIBLE);
                                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                                            ErrorDialog.show(getSupportFragmentManager()
                                                    , getResources().getString(R.string.link_error), "");
                                    }, 8000);
                                } else if(state==-1){

                                    Log.i("JSON", "offline: ");
                                    relImgLoader.setVisibility(View.GONE);
                                    tvLink.setVisibility(View.VISIBLE);
                                    app().removeListener(DeviceSetupActivity.this);
                                    if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                                        ErrorDialog.show(getSupportFragmentManager()
                                                , getResources().getString(R.string.link_error), "");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed POST returns null, which Flowable.just rejects inside defer, so
                        // it ends here and undoes what doLink set up: spinner, hidden button and
                        // listener registration.
                        relImgLoader.setVisibility(View.GONE);
                        tvLink.setVisibility(View.VISIBLE);
                        app().removeListener(DeviceSetupActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("Success!");
                    }
                };

        addLinkToPmByMac(deviceMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);

        mCompositeDisposable.add(disposableSubscriber);
    }

    public Flowable<String> addLinkToPmByMac(String mac) {
        return Flowable.defer(() -> Flowable.just(addLinkToPmByMacToServer(mac)));
    }

    /**
     * Sends the MAC as the deviceMac form field to /pm/udp/link and blocks for the text reply that
     * addLinkToPm parses as a number.
     */
    private String addLinkToPmByMacToServer(String mac) {
        try {

            RequestFuture<String> future = RequestFuture.newFuture();

            // Request Form Data
            Map<String, String> map = new MapBuilder<String, String>()
                    .put("deviceMac", mac)
                    .build();

            // Request (POST)
            PostRequest request = new PostRequest("/pm/udp/link", map, future, future);

            app().add2RequestQueue(request);

            return future.get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unregisters first and cancels the link timeout, so no late link result or timeout runs
     * against this screen. dispose then ends all tracked subscriptions, and the two tasks are
     * disposed too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("BACK", "onDestroy: ");
        app().removeListener(this);

        if (handlerForSocket != null) {
            handlerForSocket.removeCallbacksAndMessages(null);
            handlerForSocket = null;
        }

        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();

        if (powerOnOffTask != null)
            powerOnOffTask.dispose();

        if (updateBaseWattTask != null)
            updateBaseWattTask.dispose();
    }

    /**
     * clear cancels in-flight subscriptions but, unlike dispose, keeps the container usable, so
     * subscriptions started after the activity returns are still tracked.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();

        if (powerOnOffTask != null)
            powerOnOffTask.cancel();

        if (updateBaseWattTask != null)
            updateBaseWattTask.cancel();
    }

}
