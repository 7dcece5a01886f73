/*
 * Switches a device on or off on the server and passes the reply's returnCode to a
 * DeviceControlListener. powerOnOff builds a deferred blocking request, runs it on the io
 * scheduler and delivers the result on the main thread. It keeps the subscription in
 * mCompositeDisposable, which cancel() clears and dispose() ends. Whether it asks for on or off
 * depends on pageName and on the device's current onoff value.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerOnOffTask {
    private static final String TAG = "DeviceTask";
    private DeviceControlListener listener;
    /**
     * Compared with "setup" on every request, so it must be non-null.
     */
    private String pageName;
    private ErrorListener errorListener;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public PowerOnOffTask(DeviceControlListener listener, String pageName, ErrorListener errorListener) {
        this.pageName = pageName;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    private String powerOnOffDeviceRequest(DeviceStatus device) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            boolean powerOn;
            // On the setup page the request always asks for on. Before sending, it sets the
            // device's onoff, envTemp, fan and mode fields to fixed values. These writes run on
            // the io thread inside the deferred call.
            if (pageName.equals("setup")) {
                //When set Device control
                powerOn = true;
                device.setOnoff(0x37);
                device.setEnvTemp(16);
                device.setFan(3);
                device.setMode(17);
            } else {
                int intValue = device.getOnoff();
                // Elsewhere it asks for on unless onoff is -86, 86 or 0xAA. For example, onoff 170
                // (0xAA) gives on=false, while 1 gives on=true.
                powerOn = intValue != -86 && intValue != 86 && intValue != 0xAA;
            }
            // %b writes the boolean as true or false, giving a path such as
            // /dev/switchHvac/MAC?on=false.
            GetRequest request = new GetRequest(String.format("/dev/switchHvac/%s?on=%b",
                    device.getMac(), powerOn), future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            // A failed request is rethrown with its underlying error, so onError receives it.
            if (e instanceof ExecutionException && e.getCause() != null)
                throw new RuntimeException(e.getCause());
            // Otherwise a null here makes Flowable.just throw inside defer, so an interrupted
            // request reaches onError as a NullPointerException, not onNext.
            return null;
        }
    }

    public void cancel() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    public void dispose() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
    }

    public void powerOnOff(DeviceStatus status) {
        // Called on the caller's thread before each request is built.
        StarTouchApplication.instance().openWebsocket();
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String response) {
                if (response != null) {
                    try {
                        Log.i("onNext", "onNext: " + response);
                        // The reply must be JSON with an integer returnCode; without it, the stack
                        // trace is printed and the listener is skipped.
                        int returnCode = new JSONObject(response).getInt("returnCode");
                        //APP should act according to the differentResult of the response
                        listener.setPowerInfo(returnCode, status);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        powerOnOffDevice(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    public Flowable<String> powerOnOffDevice(DeviceStatus device) {
        // The request runs once per subscription, and only then; building the Flowable sends
        // nothing.
        return Flowable.defer(() -> Flowable.just(powerOnOffDeviceRequest(device)));
    }
}
