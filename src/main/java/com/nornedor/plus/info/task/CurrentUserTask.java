/*
 * Fetches the current user's id as a raw string and hands it to a GetDevicesStatusListener on the
 * main thread. getCurrentUserInfo subscribes to a deferred blocking fetch on the io scheduler,
 * observes it on the main thread, and tracks the subscriber in the CompositeDisposable so that
 * cancel or dispose can stop delivery. A failed request yields an empty string through onNext,
 * while the listener receives null only when the stream itself errors.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.toolbox.RequestFuture;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.ExecutionException;

public class CurrentUserTask {
    private CompositeDisposable mCompositeDisposable;
    private GetDevicesStatusListener listener;

    public CurrentUserTask(GetDevicesStatusListener listener) {
        mCompositeDisposable = new CompositeDisposable();
        this.listener = listener;
    }

    /**
     * Blocks until the request ends, so it must run off the main thread. A failure or interrupt is
     * swallowed and turned into an empty string.
     */
    private String getCurrentUserFromServer() {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/user/currentUserId", future, future) {
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            String response = future.get();

            return response;
        } catch (InterruptedException | ExecutionException ex) {
        }
        return "";
    }

    private Flowable<String> getCurrentUserRequest() {
        // defer starts the request at subscription time, so it runs on the io scheduler chosen by
        // getCurrentUserInfo.
        return Flowable.defer(() -> Flowable.just(getCurrentUserFromServer()));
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

    public void getCurrentUserInfo() {

        DisposableSubscriber<String> subscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                Log.i("MYREQUEST", "CURRENTUSER: "+s);
                // An empty string here means the request failed, not that the user has no id.
                listener.setCurrentUser(s);
            }

            @Override
            public void onError(Throwable t) {
                Log.i("MYREQUEST", "CURRENTUSER: "+t.getMessage());
                // null marks a stream error, as distinct from the empty string used for a failed
                // request.
                listener.setCurrentUser(null);
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        getCurrentUserRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // After dispose, adding disposes the subscriber immediately, so no user id is delivered.
        mCompositeDisposable.add(subscriber);

    }
}
