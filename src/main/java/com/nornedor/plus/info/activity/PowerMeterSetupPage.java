/*
 * Lets the user edit a power meter passed in as JSON, choose whether it is the master, and save
 * the result to the server. onCreate fills the form from the intent and asks the server which air
 * conditioner the meter is linked to. Saving posts a name update only when the name changed, then
 * posts the master flag. The page closes once that post returns a non-null reply. Both posts run
 * through RxJava on the io scheduler, and their subscribers are cancelled in onStop and onDestroy.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.PowerMeter;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.nornedor.plus.info.request.PostRequest;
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

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerMeterSetupPage extends BaseActivity {

    /**
     * Disabled on each tap and re-enabled 2000 ms later.
     */
    @BindView(R.id.tv_save_pm)
    TextView tvSavePm;

    @BindView(R.id.point_within_range_iv)
    ImageView pointWithinRangeIv;

    @BindView(R.id.device_name_et)
    EditText deviceNameEt;

    @BindView(R.id.tv_un_link)
    TextView tvUnLink;

    @BindView(R.id.tv_linked_ac_name)
    TextView tvLinkedAcName;

    @BindView(R.id.lay_link_container)
    LinearLayout layLinkContainer;

    /**
     * Stays null when the intent lacks the extra. Saving then does nothing, and the form keeps its
     * layout defaults.
     */
    private AirConDevice powerMeter;
    /**
     * Holds the save-path subscribers. clear() in onStop cancels them and leaves the container
     * reusable. dispose() in onDestroy also makes any later addition be disposed at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Cached so error handlers can check isDestroyed before showing a dialog.
     */
    private FragmentManager supportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_meter_setup_page);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come after setContentView, because binding looks the annotated ids up in the
        // inflated layout.
        ButterKnife.bind(this);

        supportFragmentManager = getSupportFragmentManager();

        // The extra key contains a space and must match the sender's key exactly.
        if (getIntent().hasExtra("device status")) {
            Gson gson = new Gson();
            powerMeter = gson.fromJson(getIntent().getStringExtra("device status"), AirConDevice.class);
        }

        if (powerMeter != null) {
            tvUnLink.setVisibility(View.INVISIBLE);
            deviceNameEt.setText(powerMeter.getName());

            PowerMeter power = powerMeter.getPowerMeter();
            if (power != null) {
                // The flag is only ever switched on here. When the master flag is false, the
                // button keeps whatever state the layout gives it.
                if (power.getMasterEnabled())
                    pointWithinRangeIv.setActivated(true);
                // The link lookup runs only when a power meter record exists. Its result arrives
                // asynchronously and shows either the linked name or the unlinked label.
                setPmLinkToAc(power.getMac());
            } else {
                // With no power meter record, the device is shown as unlinked and not master.
                pointWithinRangeIv.setActivated(false);
                tvUnLink.setVisibility(View.VISIBLE);
            }
        }

        // Each tap flips the master flag shown.
        pointWithinRangeIv.setOnClickListener(v -> {
            boolean isChecked = pointWithinRangeIv.isActivated();
            pointWithinRangeIv.setActivated(!isChecked);
        });

    }

    /**
     * Sends the master flag, then closes the page on any non-null result. A failed request ends in
     * onError, so the page stays open.
     */
    private void setDevicesInfo(boolean masterEnabled) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
                System.out.println("Success!");

            }

            @Override
            public void onError(Throwable e) {

                // setMasterPowerMeterFromServer wraps the Volley error in a RuntimeException, so
                // the cause is checked first. The match is on the exact class name, so subclasses
                // of ServerError get no dialog.
                if ((e.getCause() != null ? e.getCause() : e).getClass().getName().equals(ServerError.class.getName())) {
                    if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                        ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error),
                                "");
                    }
                }
            }

            @Override
            public void onNext(String s) {
                Log.i("MYREQUEST", "setDevicesInfo: " + s);
                if (s != null) {
                    // Calls BaseActivity's onBackPressed directly rather than the listener's own
                    // method, which closes the page.
                    PowerMeterSetupPage.super.onBackPressed();
                }
            }
        };

        // powerMeter must be non-null here. savePmSetup checks that before calling.
        setMasterPowerMeter(powerMeter.getMac(), masterEnabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // Registered so leaving the page cancels delivery to this subscriber.
        mCompositeDisposable.add(subscriber);
    }

    public Flowable<String> setMasterPowerMeter(String mac, boolean masterEnabled) {
        // defer delays the blocking call until subscription, so it runs on the io scheduler.
        // Without it, the call would run on the caller's main thread while the chain is being
        // built.
        return Flowable.defer(() -> Flowable.just(setMasterPowerMeterFromServer(mac, masterEnabled)));
    }

    /**
     * Blocks until the server answers. Throws when interrupted or when the request fails.
     */
    private String setMasterPowerMeterFromServer(String mac, boolean masterEnabled) {
        RequestFuture<String> future = RequestFuture.newFuture();
        try {
            // For mac m and a true flag, this posts to /pm/app/m/set-master with the single field
            // enabled=true. The future serves as both the success and the error listener.
            PostRequest setPmRequest = new PostRequest("/pm/app/" + mac + "/set-master",
                    new MapBuilder<String, String>().put("enabled", String.valueOf(masterEnabled)).build(), future, future);
            app().add2RequestQueue(setPmRequest);

            // Blocks the io thread until Volley delivers a response or an error.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching the exception cleared.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            // Unwraps ExecutionException so the subscriber's onError sees the Volley error as the
            // cause.
            throw new RuntimeException(e instanceof ExecutionException ? e.getCause() : e);
        }
    }


    private void setPmLinkToAc(String mac) {
        GetRequest getLinkAcAddress = new GetRequest("/dev/by/pm?mac=" + mac,
                response -> {
                    // A null response shows the unlinked label instead of the linked container.
                    if (response != null) {
                        layLinkContainer.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        AirConDevice airConDevice = gson.fromJson(response, AirConDevice.class);
                        tvLinkedAcName.setText(airConDevice.getName());
                    } else tvUnLink.setVisibility(View.VISIBLE);
                },
                error -> {
                    // A ServerError shows a dialog but leaves the link fields untouched. Any other
                    // error shows the unlinked label.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error),
                                    "");
                        }
                    } else tvUnLink.setVisibility(View.VISIBLE);
                }
        );
        StarTouchApplication.instance().add2RequestQueue(getLinkAcAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }


    @OnClick(R.id.tv_save_pm)
    public void savePmSetup() {
        tvSavePm.setEnabled(false);
        // The Handler is bound to the main looper, so the re-enable runs on the UI thread after 2
        // s. This guards against double submits.
        new Handler().postDelayed(() -> tvSavePm.setEnabled(true), 2000);

        // The name is trimmed before comparing. A stored "Meter" and a typed " Meter " count as
        // equal, so no update is sent.
        String newName = deviceNameEt.getText().toString().trim();
        if (powerMeter != null && !powerMeter.getName().equals(newName)) {
            powerMeter.setName(newName);
            updateDevice(powerMeter);
        }
        // The master flag is posted on every save, independently of the name update. The page
        // closes on this reply whatever happens to the update.
        if (powerMeter != null)
            setDevicesInfo(pointWithinRangeIv.isActivated());
    }

    private void updateDevice(AirConDevice airConDevice) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onComplete() {
                System.out.println("Success!");
            }

            @Override
            public void onError(Throwable e) {
                if (e.getClass().getName().equals(ServerError.class.getName())) {
                    if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                        ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error),
                                "");
                    }
                }
            }

            @Override
            public void onNext(String s) {
                // Always receives the empty string, because updateDeviceByMacFromServer returns
                // right after queuing.
                Log.i("MYREQUEST", "UPDATEDEVICE: "+s);
            }

        };

        updateDeviceByMac(airConDevice).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        mCompositeDisposable.add(subscriber);
    }

    public Flowable<String> updateDeviceByMac(AirConDevice airConDevice) {
        return Flowable.defer(()-> Flowable.just(updateDeviceByMacFromServer(airConDevice)));
    }

    private String updateDeviceByMacFromServer(AirConDevice airConDevice) {
        // The body is built from map2Update. Success is judged in the listener below, not through
        // the Flowable.
        JsonPostRequest updateRequest = new JsonPostRequest("/dev/updateDevice", new JSONObject(airConDevice.map2Update()),
                response -> {
                    try {
                        Log.d("saveModule", "save return: [" + response + "]");
                        JSONObject json = new JSONObject(response);
                        // A returnCode of 0 is only logged. A non-zero code and a parse failure
                        // produce no user-visible change.
                        if (json.getInt("returnCode") == 0) {
                            Log.i("myLog", "update is success");
                        }
                    } catch (JSONException e) {
                        LogUtils.e(response + " parse to json error!");
                    }
                },
                error -> {
                    // Server errors for the update are shown from here, because the Flowable never
                    // sees them.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error),
                                    "");
                        }
                    }
                }
        );

        app().add2RequestQueue(updateRequest);
        // Returns at once, so the Flowable emits "" and completes before the server answers.
        return "";
    }
}
