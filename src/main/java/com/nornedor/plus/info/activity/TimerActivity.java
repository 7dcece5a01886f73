/*
 * Shows the user's timers from the server in a list and forwards edits, enable toggles and
 * deletions to the server. onStart reloads the list with a GET on every visit and either fills a
 * new TimerAdapter or shows the empty-state text. The adapter calls back into this activity for
 * setup, enabling and deletion. Deletion goes through DeleteTimerDialog, and the row is removed
 * only after the server replies. Back navigation goes to the home page when the screen was opened
 * with page_name "control", and otherwise uses the default back behaviour.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.adapter.TimerAdapter;
import com.nornedor.plus.info.dialog.DeleteTimerDialog;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.Timer;
import com.nornedor.plus.info.model.TimerEnableDisable;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.JsonArrayPostRequest;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class TimerActivity extends BaseActivity implements TimerAdapter.OnTimerListener, DeleteTimerDialog.onDeleteTimerListener {

    @BindView(R.id.timer_list_view)
    RecyclerView timerListView;

    @BindView(R.id.tv_add_timer_info)
    TextView tvAddTimeInfo;

    /**
     * Read from the "page_name" extra in onCreate, and null when that extra is absent.
     */
    private String pageName;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Replaced on every successful reload, and read by the delete callback to find and remove
     * rows.
     */
    private TimerAdapter adapter;

    /**
     * The endpoint takes a JSON array, so the single change is wrapped in a one-element list
     * before Gson serializes it.
     */
    private void enableOrDisableTimer(TimerEnableDisable timerEnableDisable) {
        List<TimerEnableDisable> timerEnableDisableList = new ArrayList<>();
        timerEnableDisableList.add(timerEnableDisable);
        Gson gson = new Gson();
        String json = gson.toJson(timerEnableDisableList);
        JsonArrayPostRequest req = new JsonArrayPostRequest("/timer/enabledOrDisabled",
                json, response -> {
            Log.d("saveModule", "save return: [" + response + "]");
        }, this);
        app().add2RequestQueue(req);
    }

    /**
     * 从服务器获取定时列表
     */
    private String getTimersFromServer() throws ExecutionException, InterruptedException, RuntimeException {
        // Blocks the calling thread until the GET answers. A failure comes out of get() as an
        // ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        GetRequest request = new GetRequest(
                "/timer/timers",
                future,
                future);

        StarTouchApplication.instance().add2RequestQueue(request);
        return future.get();
    }

    private void goToMainPage() {
        // The null check comes first, so a missing extra takes the default back path instead of
        // throwing.
        if (this.pageName != null && pageName.equals("control")) {
            Intent intent = new Intent(TimerActivity.this, HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void setTimerData() {
        // The start time is kept so the response handler can print how long the round trip took.
        long beforeRequest = System.currentTimeMillis();
        GetRequest request = new GetRequest("/timer/timers", response -> {
            if (response != null) {
                long afterRequest = System.currentTimeMillis();
                System.out.println("after request: " + (afterRequest - beforeRequest));
                Gson gson = new Gson();
                // Gson returns null for an empty or "null" body, so the next check covers both
                // that case and an empty array.
                List<Timer> timers = gson.fromJson(response, new TypeToken<List<Timer>>(){}.getType());
                if (timers == null || timers.isEmpty()) {
                    timerListView.setVisibility(View.GONE);
                    tvAddTimeInfo.setVisibility(View.VISIBLE);
                } else {
                    tvAddTimeInfo.setVisibility(View.GONE);
                    timerListView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter = null;
                    }
                    // A fresh adapter is built on each reload, so the list shows exactly what the
                    // server last returned.
                    adapter = new TimerAdapter(this, timers, this);
                    timerListView.setAdapter(adapter);
                }
            }
        }, error -> {
            // Compares exact class names, so only a plain ServerError opens the dialog. Its
            // subclasses, timeouts and network failures are ignored.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                    ErrorDialog.show(fragmentManager,
                            getResources().getString(R.string.system_error), "");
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

    @OnClick(R.id.go_back)
    public void doBack() {
        goToMainPage();
    }

    public Flowable<String> getTimers() {
        // defer postpones the blocking call until subscription, and the checked exceptions thrown
        // by getTimersFromServer become an onError signal.
        return Flowable.defer(() -> Flowable.just(getTimersFromServer()));
    }

    @OnClick(R.id.go_to_add_timer)
    void goToAddTimerPage() {
        // A one-off handler hides the empty-state text 1.5 seconds after the detail screen is
        // launched. Unlike onSetup, no "timer item" extra is attached.
        Handler handler = new Handler();
        handler.postDelayed(() -> tvAddTimeInfo.setVisibility(View.GONE), 1500);
        Intent intent = new Intent(this, TimerDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goToMainPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        timerListView.setLayoutManager(new LinearLayoutManager(this));
        // Read here in onCreate, before any back navigation can run, because goToMainPage depends
        // on it.
        pageName = getIntent().getStringExtra("page_name");
        app().clearListener();
    }

    @Override
    public void onDeleteTimer(Timer timer, int position, int count) {
        try {
            // %d needs integral values from getId and getOnOff, otherwise String.format throws
            // IllegalFormatConversionException.
            JsonPostRequest deleteRequest = new JsonPostRequest(String.format("/timer/delete?timerId=%d&onOff=%d",
                    timer.getId(), timer.getOnOff()), new JSONObject(),
                    response -> {
                        // The row is removed only after the server answers, so its position is
                        // looked up in the adapter's list at that point.
                        int index = adapter.getTimers().indexOf(timer);
                        // indexOf relies on Timer.equals, and a timer not in the current list
                        // yields -1, so nothing is removed. Example: with the list [A, B, C],
                        // deleting B gives index 1, the list becomes [A, C] and row 1 animates
                        // out.
                        if (index >= 0) {
                            adapter.getTimers().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Deleting the last row switches to the empty-state text, the same state
                        // setTimerData shows for an empty list.
                        if (adapter.getTimers().isEmpty()) {
                            timerListView.setVisibility(View.GONE);
                            tvAddTimeInfo.setVisibility(View.VISIBLE);
                        }
                    }, this);
            StarTouchApplication.instance().add2RequestQueue(deleteRequest);
        } catch (IndexOutOfBoundsException e) {
            Log.i("air", "onDeleteTimer: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEnabled(Timer timer) {
        if (timer != null) {
            // Sends the timer's id, on/off value and enabled flag exactly as the Timer currently
            // holds them.
            enableOrDisableTimer(TimerEnableDisable.builder()
                    .timerId(timer.getId())
                    .onOff(timer.getOnOff())
                    .enabled(timer.isEnabled())
                    .build());
        }
    }

    @Override
    public void onOpenDeleteTimerDialog(Timer timer, int position, int count) {
        // Showing a dialog through a destroyed fragment manager would fail, so nothing opens while
        // the activity is being torn down.
        if (getSupportFragmentManager() != null && ! getSupportFragmentManager().isDestroyed()) {
            // This activity is passed as the listener that receives the confirmation in
            // onDeleteTimer.
            DeleteTimerDialog.show(getSupportFragmentManager(), timer, position, count, this);
        }
    }

    @Override
    public void onSetup(Timer timer) {
        if (timer != null) {
            Intent intent = new Intent(this, TimerDetailActivity.class);
            Gson gson = new Gson();
            // The timer is passed to the detail screen as Gson JSON under the "timer item" key.
            String json = gson.toJson(timer);
            intent.putExtra("timer item", json);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart rather than onCreate refreshes the list whenever the user comes
        // back, for example from TimerDetailActivity.
        setTimerData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
