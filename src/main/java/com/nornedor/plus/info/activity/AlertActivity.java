/*
 * Lists alerts loaded page by page from the server, offers delete-all, and opens one alert in
 * AlertDetailsActivity. Each page is a blocking Volley GET wrapped in a deferred Flowable that
 * runs on the io scheduler and delivers on the main thread. Its subscriber parses the JSON into
 * DeviceErrorLog items and adds them to the adapter. PaginationScrollListener reads isLoading,
 * isLastPage and totalPage, and calls loadMoreItems, which moves currentPage forward and runs
 * loadNextPage one second later. Subscriptions go into mCompositeDisposable, which is cleared in
 * onStop and disposed in onDestroy. setPageInfo must run before the first load.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.adapter.AlertAdapter;
import com.nornedor.plus.info.dialog.DeleteAlertDialog;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.model.DeviceErrorLog;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.PaginationScrollListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AlertActivity extends BaseActivity implements AlertAdapter.OnMessageItemClickListener, DeleteAlertDialog.onDeleteAlertListener {
    private AlertAdapter adapter;
    @BindView(R.id.messages_rv)
    RecyclerView messagesRV;
    @BindView(R.id.delete_messages)
    ImageView deleteMessages;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public int pageStart;
    /**
     * The page number sent as pageNumber, starting at pageStart (1) and raised by one per
     * scroll-triggered load.
     */
    private int currentPage;
    /**
     * Set to 10 and used two ways: as pageSize in the request, and as the page limit the scroll
     * listener and footer logic check.
     */
    private int totalPage;
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The subscriber of the latest page request, which onRestart checks to see whether a load is
     * still running.
     */
    private DisposableSubscriber<String> errorMessagesDis;


    /**
     * Builds the URL from the paging fields, for example currentPage 2 and totalPage 10 give
     * "/alert/all?pageNumber=2&pageSize=10". The future serves as both response and error
     * listener, and get() blocks until Volley answers. This is why callers subscribe on the io
     * scheduler. A Volley error arrives as an ExecutionException wrapping the cause.
     */
    private String getErrorMessagesAndNotifyFromServer() throws ExecutionException, InterruptedException, RuntimeException {
        String url = "/alert/all?pageNumber=" + currentPage + "&pageSize=" + totalPage;
        RequestFuture<String> future = RequestFuture.newFuture();

        //Request a string response from the provided URL.
        GetRequest request = new GetRequest(url, future, future) {

            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority ones waiting in the shared
                // request queue.
                return Priority.IMMEDIATE;
            }
        };

        StarTouchApplication.instance().add2RequestQueue(request);

        return future.get();
    }

    private void loadFirstPage() {
        Log.i("air", "loadFirstPage: ");
        errorMessagesDis = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String str) {
                if (str != null) {
                    Log.i("MYALERT", "onNext: " + str);
                    Gson gson = new Gson();
                    List<DeviceErrorLog> logs = gson.fromJson(str, new TypeToken<List<DeviceErrorLog>>() {
                    }.getType());
                    if (logs != null) {
                        adapter.addAll(logs);
                        // Fewer than 10 items means the server ran out, so paging stops; 10
                        // matches the page size sent in the URL.
                        if (logs.size() < 10) {
                            isLastPage = true;
                        } else {
                            // On the first load currentPage is 1 and totalPage is 10, so a full
                            // page of 10 adds the loading footer that invites the next scroll
                            // load.
                            if (currentPage <= totalPage)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    } else
                        isLastPage = true;
                }


            }

            @Override
            public void onError(Throwable t) {
                // Unwraps the ExecutionException from future.get() so the Volley error class can
                // be checked. Only a ServerError shows the dialog; other failures of the first
                // page are ignored.
                Throwable cause = t instanceof ExecutionException && t.getCause() != null ? t.getCause() : t;
                if (cause.getClass().getName().equals(ServerError.class.getName()))
                    if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };

        getErrorMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorMessagesDis);

        mCompositeDisposable.add(errorMessagesDis);
    }

    private void loadNextPage() {
        errorMessagesDis = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String str) {
                if (str != null) {

                    Log.i("MYALERT", "onNext: " + str);
                    Gson gson = new Gson();
                    List<DeviceErrorLog> logs = gson.fromJson(str, new TypeToken<List<DeviceErrorLog>>() {
                    }.getType());
                    if (logs != null) {
                        // The footer added by the previous page is removed before the new items
                        // are appended, so it never sits in the middle of the list.
                        adapter.removeLoadingFooter();
                        isLoading = false;

                        adapter.addAll(logs);
                        if (logs.size() < 10) {
                            isLastPage = true;
                        } else {
                            // A full page at currentPage 10, the value of totalPage, marks the
                            // last page instead of adding another footer.
                            if (currentPage != totalPage)
                                adapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    } else
                        isLastPage = true;
                }
            }

            @Override
            public void onError(Throwable t) {
                adapter.removeLoadingFooter();
                isLoading = false;
                // Steps currentPage back so the next scroll asks for the same page again instead
                // of skipping it.
                currentPage -= 1;
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        adapter.stopLoading();
        getErrorMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorMessagesDis);
        mCompositeDisposable.add(errorMessagesDis);
    }

    private void setPageInfo() {
        pageStart = 1;
        currentPage = pageStart;
        totalPage = 10;
        isLastPage = false;
        isLoading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        setPageInfo();
        app().clearListener();
        deleteMessages.setEnabled(true);
        //init adapter
        adapter = new AlertAdapter(this, new ArrayList<>(), this);
        LinearLayoutManager msgLayoutManager = new LinearLayoutManager(this);
        messagesRV.setLayoutManager(msgLayoutManager);
        messagesRV.setAdapter(adapter);
        messagesRV.addOnScrollListener(new PaginationScrollListener(msgLayoutManager) {
            @Override
            public int getTotalPageCount() {
                return totalPage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // isLoading is set at once, so the scroll listener does not start a second load
                // during the one-second delay.
                isLoading = true;
                currentPage += 1;

                // The Handler posts to this thread's looper, so loadNextPage starts on the main
                // thread one second later.
                new Handler().postDelayed(() -> loadNextPage(), 1000);

            }
        });

        loadFirstPage();

    }

    @OnClick(R.id.delete_messages)
    public void deleteAllMessages() {
        // The button is disabled for two seconds so quick repeated taps cannot open several delete
        // dialogs.
        deleteMessages.setEnabled(false);
        new Handler().postDelayed(() -> deleteMessages.setEnabled(true), 2000);
        // Nothing is shown when the list is empty, because there is nothing to delete.
        if (!adapter.isEmpty())
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                DeleteAlertDialog.show(getSupportFragmentManager(), this, getString(R.string.delete_alert));
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        Intent intent = new Intent(this, HomePageActivity.class);
        // CLEAR_TOP brings back an existing HomePageActivity by closing the activities above it,
        // and finish() removes this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void setOnMessageItemClickListener(AlertDto message) {
        Intent intent = new Intent(this, AlertDetailsActivity.class);
        // The alert travels as a JSON string under "alert", which AlertDetailsActivity parses back
        // into an AlertDto.
        intent.putExtra("alert", new Gson().toJson(message));
        startActivity(intent);
    }

    public Flowable<String> getErrorMessages() {
        // defer postpones the blocking request until subscription, so it runs on the io thread
        // picked by subscribeOn. Any exception it throws reaches the subscriber's onError.
        return Flowable.defer(() -> Flowable.just(getErrorMessagesAndNotifyFromServer()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // dispose ends the container for good, while onStop's clear disposes the current
            // subscribers but leaves the container usable after a restart.
            mCompositeDisposable.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop's clear() dropped a page still loading; ask again unless a newer load is running.
        if (isLoading && (errorMessagesDis == null || errorMessagesDis.isDisposed()))
            loadNextPage();
    }

    @Override
    public void onDelete() {

        // Sends an empty body. On success the adapter is emptied and redrawn; on failure only a
        // ServerError shows a dialog.
        PostRequest postRequest = new PostRequest("/alert/deleteAll", new HashMap<>(), response -> {
            LogUtils.i("Set default ssid " + response);
            adapter.clear();
            adapter.notifyDataSetChanged();

        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName()))
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");

        });


        app().add2RequestQueue(postRequest);
    }
}
