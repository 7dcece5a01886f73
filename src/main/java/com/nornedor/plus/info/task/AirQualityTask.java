/*
 * Fetches the air-quality reading for one device and delivers it to a DeviceControlListener on the
 * main thread. setDeviceForAirQuality wraps the blocking getAirQuality in a deferred Flowable. It
 * runs that Flowable on the io scheduler, observes it on the main thread, and records the
 * subscriber in the shared CompositeDisposable. cancel() then drops pending deliveries and leaves
 * the task usable, while dispose() ends it for good. A failed request surfaces in the subscriber's
 * onError, where only a server error is forwarded to the ErrorListener.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.AirQuality;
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

public class AirQualityTask {

    /**
     * Holds every live subscriber created by setDeviceForAirQuality, so that cancel and dispose
     * can stop their delivery.
     */
    private CompositeDisposable mCompositeDisposable;
    private DeviceControlListener listener;
    private ErrorListener errorListener;

    public AirQualityTask(DeviceControlListener listener,ErrorListener errorListener) {
        mCompositeDisposable = new CompositeDisposable();
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Blocks until the request finishes, so it must run off the main thread. Returns null on a
     * JSON error or an interrupt; a failed request is rethrown with its underlying error.
     */
    private AirQuality getAirQuality(DeviceStatus deviceStatus) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The device MAC is appended to the query unencoded. The same future serves as both the
        // success and the error listener, so get() below either returns the body or throws.
        GetRequest request = new GetRequest("/air-quality?mac=" + deviceStatus.getMac(), future, future) {
            @Override
            public Priority getPriority() {
                // Volley dispatches IMMEDIATE requests ahead of HIGH and NORMAL ones still waiting
                // in the queue.
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
        try {
            String response = future.get();
            JSONObject jObj = new JSONObject(response);
            AirQuality airQuality = AirQuality.parse(jObj);
            // parse only sees the JSON, so the display name is copied from the status that was
            // asked about.
            airQuality.setDeviceName(deviceStatus.getName());
            return airQuality;
        } catch (JSONException | InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
            if (ex instanceof ExecutionException && ex.getCause() != null)
                throw new RuntimeException(ex.getCause());
        }
        return null;
    }

    private Flowable<AirQuality> getAirQualityList(DeviceStatus deviceStatus) {
        // defer postpones the blocking call until subscription, so it runs on the scheduler chosen
        // by subscribeOn rather than on the caller's thread. A null result from getAirQuality
        // reaches onError, because Flowable.just rejects null.
        return Flowable.defer(() -> Flowable.just(getAirQuality(deviceStatus)));
    }

    /**
     * clear disposes the current subscribers but keeps the container open for later calls.
     */
    public void cancel() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * After dispose, any subscriber later added to the container is disposed at once, so
     * setDeviceForAirQuality no longer delivers results.
     */
    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void setDeviceForAirQuality(DeviceStatus deviceStatus){
        DisposableSubscriber<AirQuality> subscriber = new DisposableSubscriber<AirQuality>() {
            @Override
            public void onNext(AirQuality airQuality) {
                // Runs on the main thread because of observeOn, so the listener can touch views
                // directly.
                listener.setAirQualityInfo(airQuality);
            }

            @Override
            public void onError(Throwable t) {
                // Only an exact ServerError class, unwrapped from a failed request, reaches the
                // error listener. Other failures and ServerError subclasses are dropped.
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                String errorType = cause.getClass().getName();
                if (errorType.equals(ServerError.class.getName())) {
                    if(errorListener!=null)
                        errorListener.serverError();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // subscribeOn(io) keeps the blocking future.get() off the main thread, and observeOn moves
        // the callbacks back to it.
        getAirQualityList(deviceStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // Tracking the subscriber here is what lets cancel or dispose stop a result that has not
        // yet arrived.
        mCompositeDisposable.add(subscriber);

    }

}
