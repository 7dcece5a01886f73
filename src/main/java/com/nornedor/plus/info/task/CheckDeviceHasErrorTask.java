/*
 * Fetches the latest alert for a device, turns it into an AlertDto on that device's entry in the
 * application-wide status map, and tells the listener. setAlertDetails is the callback path: it
 * queues a HIGH priority request, and the success handler parses the body with Gson, builds the
 * DTO and updates statusMap. Errors from that request are ignored. getAlertDetails offers a
 * separate deferred Flowable that blocks on a RequestFuture and emits the raw body; the caller
 * must subscribe to it and choose the thread.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.model.DeviceErrorLog;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.concurrent.ExecutionException;

public class CheckDeviceHasErrorTask {
    private CompositeDisposable mCompositeDisposable;
    private DeviceControlListener listener;
    private final static String TAG = "DeviceTask";

    public CheckDeviceHasErrorTask(DeviceControlListener listener) {
        mCompositeDisposable = new CompositeDisposable();
        this.listener = listener;
    }

    /**
     * Blocks until the request ends, so it must run off the main thread. It returns the raw body,
     * or an empty string when the request fails or the wait is interrupted.
     */
    private String getAlertDetailsFromServer(String deviceMac) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/alert/last/byDevice?mac=" + deviceMac, future, future);
            StarTouchApplication.instance().add2RequestQueue(request);
            String response = future.get();

            return response;
        } catch (InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public void cancel() {
    }

    public void dispose() {
    }

    public Flowable<String> getAlertDetails(String deviceMac){
        // defer runs the blocking fetch only at subscription time, on whatever scheduler the
        // subscriber picks.
        return Flowable.defer(() -> Flowable.just(getAlertDetailsFromServer(deviceMac)));
    }

    public void setAlertDetails(DeviceStatus deviceStatus) {
        GetRequest getTimerRequest = new GetRequest("/alert/last/byDevice?mac=" + deviceStatus.getMac(), response -> {
            if (response != null) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the check below skips without
                // notifying anyone.
                DeviceErrorLog alert = gson.fromJson(response, DeviceErrorLog.class);
                if (alert != null) {
                    // startTime is read as epoch milliseconds, written in GMT so that
                    // AlertDetailsActivity can read it back in any time zone.
                    alert.setCreatedDate(new Date(alert.getStartTime()).toGMTString());
                    AlertDto alertDto = AlertDto.builder()
                            .createdDate(alert.getCreatedDate())
                            .nameOrHeader(alert.getHeaderUserMessage() == null ? alert.getName() : alert.getHeaderUserMessage())
                            .contentOrBody(alert.getErrorCode())
                            .color(alert.getColor())
                            .errorNumber(alert.getErrorNumber())
                            .alertType(alert.getAlertType())
                            .ppm(alert.getPpm() == null ? "" : alert.getPpm())
                            .mac(alert.getMac()).build();
                    // The alert is applied only if the device is already in statusMap; otherwise
                    // it is dropped and the listener is not called.
                    DeviceStatus storedStatus = StarTouchApplication.instance().statusMap.get(deviceStatus.getMac());
                    if (storedStatus != null) {
                        storedStatus.setAlertDto(alertDto);
                        // The entry is put back under the stored status's own MAC, keeping the
                        // shared map keyed consistently with the object it holds.
                        StarTouchApplication.instance().statusMap.put(storedStatus.getMac(), storedStatus);
                        listener.setDeviceErrorInfo(storedStatus);
                    }
                }

            }

        }, error -> {

        }) {
            @Override
            public Priority getPriority() {
                // HIGH priority still yields to the IMMEDIATE requests used by the blocking
                // fetches in these tasks.
                return Priority.HIGH;
            }
        };

        StarTouchApplication.instance().add2RequestQueue(getTimerRequest);
    }

}
