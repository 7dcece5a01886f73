/*
 * Handles the refreshed base-watt reading on the main thread. It writes the reading into the
 * activity's field and swaps the refresh spinner back to the refresh icon. The icon is restored
 * whether the fetch succeeds or fails.
 */
package com.nornedor.plus.info.activity;

import android.view.View;

import io.reactivex.subscribers.DisposableSubscriber;

class BaseWattRefreshSubscriber extends DisposableSubscriber<String> {

    final DeviceSetupActivity activity;

    BaseWattRefreshSubscriber(DeviceSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String response) {
        // A failed fetch in the activity yields an empty string. That passes this check, so the
        // field is cleared.
        if (response != null) {
            activity.relImgLoaderRefresh.setVisibility(View.GONE);
            activity.baseWattRefreshIv.setVisibility(View.VISIBLE);
            activity.edtBaseWatt.setText(response);
        }
    }

    @Override
    public void onError(Throwable t) {

        activity.relImgLoaderRefresh.setVisibility(View.GONE);
        activity.baseWattRefreshIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        System.out.println("Success!");
    }
}
