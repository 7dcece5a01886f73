/*
 * Sends a device's base wattage to the server and reports only server errors back, through an
 * ErrorListener. updateBaseWatt wraps a blocking POST in Flowable.defer, runs it on the io
 * scheduler and observes on the main thread. It tracks the subscription in mCompositeDisposable. A
 * successful reply is only logged.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.MapBuilder;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class UpdateBaseWattTask {
    private ErrorListener errorListener;
    /**
     * cancel() clears it and keeps it usable. After dispose(), RxJava disposes each new
     * updateBaseWatt subscriber as soon as it is added.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public UpdateBaseWattTask(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Sends mac and watt as request parameters, passing the wattage string unchanged. Blocks until
     * the reply arrives; a server error is rethrown wrapped, any other failure is printed and
     * returns an empty string.
     */
    private String updateBaseWattInServer(String acDeviceId, String baseWatt) {
        try {
            final RequestFuture<String> future = RequestFuture.newFuture();
            Map<String, String> params = new MapBuilder<String, String>()
                    .put("mac", acDeviceId)
                    .put("watt", baseWatt)
                    .build();
            PostRequest request = new PostRequest("/dev/update-pm-watt/app", params, future, future) {
                @Override
                public Priority getPriority() {
                    // IMMEDIATE makes Volley's queue take this POST ahead of lower-priority
                    // requests waiting in it.
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            // get() has no timeout, so this blocks its thread until the reply or error arrives;
            // updateBaseWatt runs it on the io scheduler.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (e.getCause() instanceof ServerError)
                throw new RuntimeException(e.getCause());
        }
        return "";
    }

    private Flowable<String> updateBaseWattRequest(String acDeviceId, String baseWatt) {
        // The POST is sent once per subscription, not when the Flowable is built.
        return Flowable.defer(() -> Flowable.just(updateBaseWattInServer(acDeviceId, baseWatt)));
    }

    public void cancel() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    public void dispose() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
    }

    /**
     * A server error reaches onError; other failures become an empty string and onNext just
     * logs the empty reply. The subscription is tracked, so cancel() or dispose() stops it.
     */
    public void updateBaseWatt(String acDeviceId, String baseWatt) {
        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String response) {
                if (response != null) {
                    Log.i("onNext", "onNext: " + response);
                }
            }

            @Override
            public void onError(Throwable t) {
                // The RuntimeException thrown by updateBaseWattInServer carries the ServerError as
                // its cause, so it is unwrapped. The class name must then match ServerError
                // exactly.
                Throwable error = (t instanceof RuntimeException && t.getCause() != null) ? t.getCause() : t;
                if (error.getClass().getName().equals(ServerError.class.getName()))
                    if (errorListener != null)
                        errorListener.serverError();
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        updateBaseWattRequest(acDeviceId, baseWatt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }
}
