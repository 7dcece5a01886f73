/*
 * Fetches power-meter data from the server and hands the parsed results to a
 * DeviceControlListener, reporting Volley server errors to an ErrorListener. Public methods follow
 * one of two paths. Some enqueue a callback-style GetRequest directly. Others wrap a blocking
 * RequestFuture call in Flowable.defer, run it on the io scheduler and deliver onNext on the
 * Android main thread. Rx subscriptions live in two composites: mCompositeDisposable, which
 * cancel() clears and dispose() ends, and speedOMeterDisposable, which only dispose() ends. The
 * callback-style requests are never added to either composite, so neither method stops them.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.EfficiencyRateDataForApp;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.dto.PowerMeterInfo;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerMeterTask {
    private static final String TAG = "PowerMeterTask";
    /**
     * Receives every parsed result and is called without a null check, so it must be set before
     * any reply arrives.
     */
    private DeviceControlListener listener;
    /**
     * May be null; every error path checks it before calling serverError().
     */
    private ErrorListener errorListener;
    /**
     * Holds the setDevicePmInfo subscriptions. cancel() clears it and leaves it usable. After
     * dispose(), RxJava disposes any subscriber added to it at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /** setSpeedOMeterData only; released by dispose(), not by cancel(). */
    private final CompositeDisposable speedOMeterDisposable = new CompositeDisposable();

    public PowerMeterTask(DeviceControlListener listener, ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Defers the blocking fetch until subscription, so building the Flowable sends nothing and
     * each subscription sends a fresh request.
     */
    private Flowable<String> getDevicePmInfoByMac(final DeviceStatus deviceStatus, final String graphTabSelection, final String modetab) {
        return Flowable.defer(() -> Flowable.just(getDevicePmInfoByMacFromServer(deviceStatus, graphTabSelection, modetab)));
    }

    /**
     * Blocks until the response arrives. A null device sends an empty deviceMac, which
     * setDevicePmInfo treats as the user-level request. A failure is thrown as a RuntimeException
     * carrying its cause.
     */
    private String getDevicePmInfoByMacFromServer(final DeviceStatus deviceStatus, final String graphTabSelection, final String modetab) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest(
                    String.format("/level3-info/device-mode/app?deviceMac=%s&timeRange=%s&powerMeterMode=%s", deviceStatus == null? "" : deviceStatus.getMac(), graphTabSelection, modetab),
                    future, future) {
                // IMMEDIATE makes Volley's queue take this request ahead of lower-priority
                // requests waiting in it.
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            // get() has no timeout, so the calling thread stays blocked until Volley calls the
            // future as listener or error listener; callers must run this off the main thread.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private Flowable<String> getGraphDataForGroup(final String groupId, final String graphTabSelection, final String modetab) {
        // Any failure in the underlying fetch becomes an empty string, so a subscriber would get
        // onNext with "" rather than onError.
        return Flowable.defer(() -> Flowable.just(getGraphDataFromServerForGroup(groupId, graphTabSelection, modetab)));
    }

    private Flowable<String> getGraphDataForSingleDevice(final String singleDeviceId, final String graphTabSelection, final String modetab) {
        return Flowable.defer(() -> Flowable.just(getGraphDataFromServerForSingleDevice(singleDeviceId, graphTabSelection, modetab)));
    }

    private String getGraphDataFromServerForGroup(final String groupId, final String graphTabSelection, final String modetab) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest(
                    "/level3-info/total-energy-for-group-devices/app?groupId=" + groupId + "&timeRange=" + graphTabSelection + "&powerMeterMode=" + modetab,
                    future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.i(TAG, "devicePowerMeter: " + e.getMessage());
            // The failure is logged and swallowed; the empty string is the only sign of it.
            return "";
        }
    }

    private String getGraphDataFromServerForSingleDevice(final String singleDeviceId, final String graphTabSelection, final String modetab) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest(
                    "/level3-info/total-energy-for-single-device/app?mac=" + singleDeviceId + "&timeRange=" + graphTabSelection + "&powerMeterMode=" + modetab,
                    future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.i(TAG, "devicePowerMeter: " + e.getMessage());
            return "";
        }
    }

    private Flowable<String> getGroupPmInfoById(final Group group, final String graphTabSelection, final String modetab) {
        // The deferred call reads group.getId(), so a null group throws at subscription time and
        // reaches onError rather than onNext.
        return Flowable.defer(() -> Flowable.just(getGroupPmInfoByIdFromServer(group, graphTabSelection, modetab)));
    }

    private String getGroupPmInfoByIdFromServer(final Group group, final String graphTabSelection, final String modetab) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest(String.format("/level3-info/device-mode/app?groupId=%s&timeRange=%s&powerMeterMode=%s", group.getId(), graphTabSelection, modetab),
                                                    future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            // Unlike the graph fetches, this failure is not logged before the empty string is
            // returned.
            return "";
        }
    }

    private Flowable<String> getSpeedOMeterData(String acDeviceId) {
        // An exception thrown by devicePowerMeter inside the deferred call reaches the
        // subscriber's onError.
        return Flowable.defer(() -> Flowable.just(devicePowerMeter(acDeviceId)));
    }

    private Flowable<String> getUserPmInfo() {
        // Fetches the same /pm/info/ path as setUserPmInfo, but as a deferred blocking call that
        // yields "" on failure.
        return Flowable.defer(() -> Flowable.just(getUserPmInfoFromServer()));
    }

    private String getUserPmInfoFromServer() {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/pm/info/", future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return "";
        }
    }

    /**
     * Disposes the running setDevicePmInfo subscriptions so their results are no longer delivered,
     * and leaves the composite usable. Speedometer subscriptions and callback-style requests keep
     * going.
     */
    public void cancel() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    /**
     * Blocks the calling thread until the reply arrives. setSpeedOMeterData runs it on the io
     * scheduler. A failure is logged and thrown as a RuntimeException carrying its cause.
     */
    public String devicePowerMeter(String acDeviceId) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/level3-info/power-meter-electric-parameters/app?acMac=" + acDeviceId,
                    future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.i(TAG, "devicePowerMeter: " + e.getMessage());
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Ends both composites for good. Any subscription that setDevicePmInfo or setSpeedOMeterData
     * adds later is disposed as soon as it is added.
     */
    public void dispose() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
        speedOMeterDisposable.dispose();
    }

    /**
     * The reply must be a JSON array of numbers. The listener gets it as List<Double>, together
     * with the same graphTabSelection it was requested for.
     */
    public void sendRequestForGroupGraph(String groupId, final String graphTabSelection, String modetab) {
        GetRequest request = new GetRequest(
                "/level3-info/total-energy-for-group-devices/app?groupId="+groupId+"&timeRange="+graphTabSelection+"&powerMeterMode="+modetab,
                response -> {
                    if (response != null) {
                        Log.i("MYREQUEST", "second resuest: " + response);

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List<Double> element type,
                        // which Gson needs to build the list.
                        Type type = new TypeToken<List<Double>>(){}.getType();
                        List<Double> graphData = gson.fromJson(response, type);

                        listener.setGraphData(graphTabSelection, graphData);
                    }
                },
                error -> {
                    // Compares the exact class name, so only a ServerError itself reaches
                    // serverError(). Its subclasses and every other VolleyError are dropped
                    // without a call.
                    if (error.getClass().getName().equals(ServerError.class.getName()))
                        if (errorListener != null)
                            errorListener.serverError();
                }
        ) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Works the same as the group graph request, except that the device is picked by its mac.
     */
    public void sendRequestForSingleDeviceGraph(String mac, final String graphTabSelection, String modetab) {
        GetRequest request = new GetRequest(
                "/level3-info/total-energy-for-single-device/app?mac="+mac+"&timeRange="+graphTabSelection+"&powerMeterMode="+modetab,
                response -> {
                    if (response != null) {
                        Log.i("RESPONSE", "onNext: " + response);

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Double>>(){}.getType();
                        List<Double> graphData = gson.fromJson(response, type);

                        listener.setGraphData(graphTabSelection, graphData);
                    }
                },
                error -> {
                    if (error.getClass().getName().equals(ServerError.class.getName()))
                        if (errorListener != null)
                            errorListener.serverError();
                }
        ) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Fetches device-mode data on the io thread and parses pmMode, errorNumber and
     * hasDevicePowerMeter on the main thread. With a device, the values go into the application's
     * statusMap entry for its MAC, not into the passed object, and that entry goes to the
     * listener. With a null device, they go to setPmDataOfUser.
     */
    public void setDevicePmInfo(DeviceStatus deviceStatus, final String graphTabSelection, final String modetab) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String response) {
                try {
                    // Any missing key throws JSONException here. Such failures are only logged,
                    // and no listener method is called.
                    JSONObject responseObj = new JSONObject(response);
                    double pmMode = responseObj.getDouble("pmMode");
                    int errorNumber = responseObj.getInt("errorNumber");
                    boolean hasDevicePowerMeter = responseObj.getBoolean("hasDevicePowerMeter");

                    if (deviceStatus!=null) {
                        // A MAC missing from statusMap drops the reply with no listener call.
                        DeviceStatus statusDevice = StarTouchApplication.instance().statusMap.get(deviceStatus.getMac());
                        if (statusDevice != null) {
                            statusDevice.setEnergyCost(pmMode);
                            statusDevice.setErrorNumber(errorNumber);
                            statusDevice.setHasDevicePowerMeter(hasDevicePowerMeter);
                            // energyType is not read from the reply; it is copied from the
                            // caller's object into the stored entry.
                            statusDevice.setEnergyType(deviceStatus.getEnergyType());
                            listener.setPmDataOfDevice(statusDevice);
                        }
                        Log.i("MYRESPONSE", "response: " + response);
                    }
                    else {
                        EfficiencyRateDataForApp data = EfficiencyRateDataForApp.builder().pmMode(pmMode).errorNumber(errorNumber).hasDevicePowerMeter(hasDevicePowerMeter).build();
                        listener.setPmDataOfUser(data);
                        Log.i("MYRESPONSE", "master: " + response);
                    }

                } catch (JSONException e) {
                    Log.i(TAG, "onNext: "+e.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                // getDevicePmInfoByMacFromServer wraps the Volley error in a RuntimeException, so
                // its cause is checked; a throwable without a cause is checked as is.
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                if (cause.getClass().getName().equals(ServerError.class.getName()))
                    if (errorListener != null)
                        errorListener.serverError();
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        // subscribeOn(io) keeps the blocking get off the main thread; observeOn(mainThread) brings
        // onNext and onError back to it, where the listener runs.
        getDevicePmInfoByMac(deviceStatus, graphTabSelection, modetab)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added only after subscribe, so the request may already be in flight. If dispose() has
        // run, the subscriber is disposed here at once.
        mCompositeDisposable.add(subscriber);
    }

    public void setGroupPmInfo(Group group, final String graphTabSelection, String modetab) {
        // group.getId() runs here on the caller's thread, so a null group throws before any
        // request is queued.
        GetRequest request = new GetRequest(
                String.format("/level3-info/device-mode/app?groupId=%s&timeRange=%s&powerMeterMode=%s", group.getId(), graphTabSelection, modetab),
                response -> {
                    if (response != null) {
                        Log.i("MYREQUEST", "first request: " + response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            double pmMode = responseObj.getDouble("pmMode");
                            int errorNumber = responseObj.getInt("errorNumber");
                            boolean hasDevicePowerMeter = responseObj.getBoolean("hasDevicePowerMeter");

                            // The reply mutates the passed Group itself, and that same object goes
                            // to the listener.
                            group.setPmMode(pmMode);
                            group.setErrorNumber(errorNumber);
                            group.setHasDevicePowerMeter(hasDevicePowerMeter);
                            listener.setPmDataOfGroup(group);

                        } catch (JSONException e) {
                            Log.i(TAG, "onNext: "+e.getMessage());
                        }
                    }
                },
                error -> {
                    if (error.getClass().getName().equals(ServerError.class.getName()))
                        if (errorListener != null)
                            errorListener.serverError();
                }
        ) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * A failed fetch goes to onError, which tells the error listener of a ServerError, and the
     * listener is not called.
     */
    public void setSpeedOMeterData(String acDeviceId) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Gson fills PowerMeterElectricParametersApp from the JSON fields that match
                    // its own.
                    PowerMeterElectricParametersApp parameters = gson.fromJson(response, PowerMeterElectricParametersApp.class);
                    listener.getDevicePowerMeter(parameters);
                }
            }

            @Override
            public void onError(Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                if (cause.getClass().getName().equals(ServerError.class.getName()))
                    if (errorListener != null)
                        errorListener.serverError();
            }

            @Override
            public void onComplete() {}
        };

        getSpeedOMeterData(acDeviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        speedOMeterDisposable.add(subscriber);
    }

    /**
     * Unlike setDevicePmInfo, the reply is parsed whole into PowerMeterInfo. Null or empty bodies
     * are skipped, so the listener is called only for a non-empty reply.
     */
    public void setUserPmInfo() {
        GetRequest request = new GetRequest("/pm/info/",
                response -> {
                    if (response != null && !response.isEmpty()) {
                        Log.i("MYRESPONSE", "setUserPmInfo: " + response);
                        PowerMeterInfo pmInfo = new Gson().fromJson(response, PowerMeterInfo.class);
                        listener.setUserPmInfo(pmInfo);
                    }
                },
                error -> {
                    if (error.getClass().getName().equals(ServerError.class.getName()))
                        if (errorListener!=null)
                            errorListener.serverError();
                }
        ) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }
}
