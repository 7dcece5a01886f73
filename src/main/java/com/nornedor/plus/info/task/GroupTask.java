/*
 * Loads the user's group data from the server and passes it to a listener as one GroupDto.
 * setGroups queues an asynchronous, immediate-priority Volley GET. A non-null response is parsed
 * with Gson and delivered, while only an exact ServerError reaches the error listener. A blocking
 * fetch wrapped in a deferred Flowable returns an empty string on interruption or failure.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.GroupDto;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.util.concurrent.ExecutionException;

public class  GroupTask {

    public interface GetGroupListener {
        void setGroupData(GroupDto groupDto);
    }

    private GetGroupListener listener;
    private ErrorListener errorListener;

    public GroupTask(GetGroupListener listener, ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }



    private Flowable<String> getGroups(){
        return Flowable.defer(() -> Flowable.just(getGroupsFromServer()));
    }

    private String getGroupsFromServer(){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/group/new", futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            // Blocks until Volley answers; failures are printed and turned into an empty string.
            return futureGet.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return "";
        }

    }

    public void setGroups() {
        GetRequest request = null;
        request = new GetRequest("/group/new",
                response -> {
                    if (response != null) {
                        Log.i("MYGROUP", "GROUP: " + response);

                        GroupDto groupDto = new Gson().fromJson(response, GroupDto.class);
                        // The listener must be non-null here, unlike the error listener, which is
                        // checked first.
                        listener.setGroupData(groupDto);
                    }
                }, error -> {
            // Compared by class name, so only a plain ServerError is reported; other errors are
            // dropped silently.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (errorListener != null) {
                    errorListener.serverError();
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    public void cancel() {

    }

    public void dispose() {
    }
}
