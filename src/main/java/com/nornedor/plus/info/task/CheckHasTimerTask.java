/*
 * Asks the server which of the given devices have timers and hands the resulting list of
 * ExistTimerDto to the listener. setTimerInfo queues a HIGH priority request. Its success handler
 * parses the body with Gson through TimerListTypeToken, and its error handler forwards only an
 * exact ServerError to the ErrorListener. getTimerInfo and getTimerInfoFromServer form a blocking,
 * deferred alternative that yields the raw body, or an empty string on failure.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.ExistTimerDto;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class CheckHasTimerTask {
    private DeviceControlListener listener;
    private ErrorListener errorListener;
    private final static String TAG = "DeviceTask";

    public CheckHasTimerTask(DeviceControlListener listener,ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    private Flowable<String> getTimerInfo(String macs) {
        // defer keeps the blocking request from starting until a subscriber attaches.
        return Flowable.defer(() -> Flowable.just(getTimerInfoFromServer(macs)));
    }

    private String getTimerInfoFromServer(String macs) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // macs is inserted into the query as one string, so its separator format is whatever
            // the caller builds.
            GetRequest request = new GetRequest("/timer/isThereAnyTimer/all?macs=" + macs, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException ex) {
            Log.i("MYRESPONSE", "getTimerInfoFromServer: ");
        }
        return "";
    }

    public void cancel() {
    }

    public void dispose() {
    }

    public void setTimerInfo(String macs) {
        GetRequest getTimerRequest = new GetRequest("/timer/isThereAnyTimer/all?macs=" + macs, response -> {
            Gson gson = new Gson();
            TimerListTypeToken token = new TimerListTypeToken();
            // The token carries the generic element type, so Gson builds ExistTimerDto objects
            // rather than generic maps. An empty body yields null, and the listener is then
            // skipped.
            List<ExistTimerDto> existTimers = gson.fromJson(response, token.getType());
            if (existTimers != null) {
                listener.setTimerInfo(existTimers);
            }
        }, error -> {
            // Comparing class names matches only ServerError itself; its subclasses and other
            // Volley errors are silently dropped.
            String errorType = error.getClass().getName();
            if (errorType.equals(ServerError.class.getName())) {
                if(errorListener!=null)
                    errorListener.serverError();
            }
        }) {
                @Override
                public Priority getPriority() {
                    return Priority.HIGH;
                }
            };

        StarTouchApplication.instance().add2RequestQueue(getTimerRequest);
    }
}
