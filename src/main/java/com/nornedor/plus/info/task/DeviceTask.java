/*
 * Loads air-conditioner and switch devices, either all of the user's devices or one group's, and
 * sorts them into lists for the listener. setDevices subscribes to a deferred blocking load on the
 * io scheduler, observes it on the main thread, and tracks the subscriber so that cancel or
 * dispose can stop delivery. The server can answer in two JSON shapes, and both are read. A
 * "hide_device" preferences file marks devices by MAC as hidden from the main list while keeping
 * them on the hide page.
 */
package com.nornedor.plus.info.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTask {

    private CompositeDisposable mCompositeDisposable;
    private onSetDeviceListListener deviceListListener;
    private ErrorListener errorListener;
    /**
     * A true value stored under a device's MAC marks it hidden from the main list; a missing key
     * counts as visible.
     */
    private SharedPreferences preferences;

    public DeviceTask(onSetDeviceListListener deviceListListener, Context context,ErrorListener errorListener) {
        mCompositeDisposable = new CompositeDisposable();
        this.deviceListListener = deviceListListener;
        this.errorListener = errorListener;
        this.preferences = context.getSharedPreferences("hide_device", Context.MODE_PRIVATE);
    }

    /**
     * Blocks until the request finishes. Never returns null: a ServerError is rethrown wrapped in
     * a RuntimeException, and any other failure or a nonzero result code gives an empty list.
     */
    private List<AirConDevice> loadFromServer(Group group) {
        List<AirConDevice> items = new ArrayList<>();
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // A null group loads every device; otherwise only that group's devices are loaded.
            GetRequest request = new GetRequest(group == null ? "/dev/devices"
                    : "/group/devices/" + group.getId(), future, future) {
                @Override

                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            String response = future.get();
            JSONObject jObj = new JSONObject(response);
            // Two shapes are accepted: one with "result" and an "attachment" array, and one with
            // "returnCode" and a "values" array. For example, {"result":0,"attachment":[]} gives
            // an empty list. A body with neither key makes getInt throw a JSONException, which
            // also ends in an empty list.
            final boolean hasResponse = jObj.has("result");
            if (jObj.getInt(hasResponse ? "result" : "returnCode") == 0) {
                JSONArray jAry;
                jAry = hasResponse ? jObj.getJSONArray("attachment")
                        : jObj.getJSONArray("values");
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the element type, so Gson builds AirConDevice
                // objects rather than maps.
                items.addAll((Collection<AirConDevice>) gson.fromJson(jAry.toString(), new TypeToken<List<AirConDevice>>() {
                }.getType()));
            } else {
                LogUtils.e(String.format("DevicesLoader: %s", jObj));
            }
        } catch (InterruptedException | ExecutionException | JSONException ex) {
            // Volley failures arrive wrapped in ExecutionException. instanceof lets ServerError
            // subclasses through as well, but onError below matches by exact class name, so only
            // ServerError itself reaches the ErrorListener.
            if (ex.getCause() instanceof ServerError) {
                throw new RuntimeException(ex.getCause());
            }
            LogUtils.e("DevicesLoader: " + ex.getMessage(), ex.getCause());
        }
        return items;
    }

    public void cancel() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public Flowable<List<AirConDevice>> getDevices(Group group) {
        // defer delays the blocking load until subscription, so it runs on the io scheduler set in
        // setDevices.
        return Flowable.defer(() -> Flowable.just(loadFromServer(group)));
    }

    public void setDevices(final Group group, final String loadMode) {
        DisposableSubscriber<List<AirConDevice>> subscriber = new DisposableSubscriber<List<AirConDevice>>() {
            @Override
            public void onNext(List<AirConDevice> airConDevices) {
                if (airConDevices != null) {
                    Log.i("MYREQUEST", "DEVICEREQUEST: " + airConDevices.toString());
                    // "all" hands over the unfiltered list, including other device types and
                    // hidden devices; any other mode applies the filtering below.
                    if (loadMode.equals("all")) {
                        if (deviceListListener != null)
                            deviceListListener.onSetAllDevices(airConDevices);
                        return;
                    }
                    List<AirConDevice> airConAndSwList = new ArrayList<>();
                    List<AirConDevice> airConAndSwListForHidePage = new ArrayList<>();
                    // Example: AC with MAC A marked hidden, SW with MAC B, a device of another
                    // type C, and one with a null type D. The main list gets [B], the hide page
                    // gets [A, B], and C and D are skipped.
                    for (AirConDevice device : airConDevices) {
                        if (device.getDeviceType() != null) {
                            // Devices marked as hidden stay off the main list but appear on the hide page
                            boolean isSelected = preferences.getBoolean(device.getMac(), false);
                            switch (device.getDeviceType()) {
                                case "AC": {
                                    if (!isSelected) {
                                        // Only visible devices from a group load are flagged as
                                        // belonging to the group; hidden ones go to the hide page
                                        // unflagged.
                                        if (group != null) {
                                            device.setBelongsToGroup(true);
                                        }
                                        airConAndSwList.add(device);
                                    }
                                    airConAndSwListForHidePage.add(device);
                                    break;
                                }
                                case "SW": {
                                    if (!isSelected) {
                                        if (group != null) {
                                            device.setBelongsToGroup(true);
                                        }
                                        airConAndSwList.add(device);
                                    }
                                    airConAndSwListForHidePage.add(device);
                                    break;
                                }


                            }
                        }

                    }
                    // Both callbacks fire even when the lists are empty, so the screen can clear
                    // stale entries.
                    if (deviceListListener != null) {
                        deviceListListener.onSetAcAndSwList(airConAndSwList);
                        deviceListListener.onSetDevicesListForHidePage(airConAndSwListForHidePage);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // The cause is unwrapped only when it is a ServerError, matching the
                // RuntimeException thrown by loadFromServer.
                Throwable error = t.getCause() instanceof ServerError ? t.getCause() : t;
                String errorType = error.getClass().getName();
                if (errorType.equals(ServerError.class.getName())) {
                    if (errorListener != null)
                        errorListener.serverError();
                }
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        getDevices(group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // After dispose, the subscriber is disposed on adding, so no device lists are delivered.
        mCompositeDisposable.add(subscriber);

    }

}
