/*
 * Shows and controls one device group that arrives as JSON in the "device item" intent extra.
 * onCreate parses it, loads the group's devices into a horizontal list, and wires three wheel
 * pickers (set point, fan, mode) and ON/OFF buttons. Changes go out through GroupTempTask,
 * GroupFanTask, GroupModeTask and a switchGroup POST, and their replies come back to this
 * activity's GroupControlListener methods. A power-meter section lets the user pick a time range
 * and a unit from two DiscreteScrollViews; each pick goes to PowerMeterTask, whose results arrive
 * in setPmDataOfGroup and setGraphData and end up in the text summary and the bar chart. State is
 * shared through the mutated Group (copied into the application's statusGroupMap), the timeRange
 * and pmMode labels, and three touch flags that gate wheel requests.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.adapter.DevicesByGroupAdapter;
import com.nornedor.plus.info.adapter.PmTimeRangeAndModeAdapter;
import com.nornedor.plus.info.adapter.WheelViewRecyclerAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.DeviceStateDto;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.PowerMeterTask;
import com.nornedor.plus.info.task.group.GroupControlListener;
import com.nornedor.plus.info.task.group.GroupFanTask;
import com.nornedor.plus.info.task.group.GroupModeTask;
import com.nornedor.plus.info.task.group.GroupTempTask;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.view.PausableScrollView;
import com.nornedor.plus.info.view.WheelView;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for errors, group control replies, device status pushes and device
 * control callbacks, so every reply updates views on this instance directly.
 */
public class GroupControlActivity extends BaseActivity implements ErrorListener, GroupControlListener, DeviceStatusListener, DeviceControlListener {

    @BindView(R.id.ic_leaf)
    ImageView leafIv;
    @BindView(R.id.tv_leaf)
    TextView countTv;
    @BindView(R.id.top_bar_container)
    RelativeLayout topBarContainer;
    /**
     * Set to this activity in onCreate and handed to each GroupFanTask, GroupModeTask and
     * GroupTempTask, so their replies land in setChangedGroupFan, setChangedGroupMode and
     * setChangedGroupTemp below.
     */
    private GroupControlListener groupControlListener;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.ic_group_control)
    ConstraintLayout icGroupControl;
    @BindView(R.id.lay_discrete_fan)
    LinearLayout layDiscreteFan;
    @BindView(R.id.discrete_group_control_point_tv)
    TextView discreteGroupControlPointTv;
    @BindView(R.id.discrete_fan_tv)
    TextView discreteFanTv;
    @BindView(R.id.discrete_mode_iv)
    ImageView discreteModeIv;
    @BindView(R.id.discrete_fan_iv)
    ImageView discreteFanIv;
    @BindView(R.id.discrete_group_control_fan)
    WheelView discreteControlFan;
    @BindView(R.id.discrete_group_control_mode)
    WheelView discreteControlMode;
    @BindView(R.id.discrete_group_control_set_point)
    WheelView discreteControlSetPoint;
    @BindView(R.id.discrete_pm_mode)
    DiscreteScrollView discretePmMode;
    @BindView(R.id.discrete_time_range)
    DiscreteScrollView discretePmTimeRange;
    @BindView(R.id.group_error_off_iv)
    ImageView icGroupErrorOff;
    @BindView(R.id.group_error_on_iv)
    ImageView icGroupErrorOn;
    @BindView(R.id.rec_devices_by_group)
    RecyclerView recDevicesByGroup;
    @BindView(R.id.toolbar_view)
    ConstraintLayout toolbarView;
    @BindView(R.id.tv_off)
    TextView tvOff;
    @BindView(R.id.tv_on)
    TextView tvOn;
    @BindView(R.id.tv_pm_mode)
    TextView tvPmMode;
    @BindView(R.id.tv_pm_time_range)
    TextView tvPmTimeRange;
    @BindView(R.id.barChart)
    BarChart barChart;
    private DevicesByGroupAdapter devicesByGroupAdapter;
    /**
     * Each flag is raised by an ACTION_DOWN on the matching display view and checked when its
     * wheel stops scrolling. A scroll caused by moveToPosition during setup therefore sends no
     * request unless the user touched that control first.
     */
    private boolean isPointChanged = false;
    private boolean isFanChanged = false;
    private boolean isModeChanged = false;
    private LinearLayoutManager fanLinearLayoutManager;
    private LinearLayoutManager pointLinearLayoutManager;
    private WheelViewRecyclerAdapter setPointAdapter;

    private LinearLayoutManager modeLinearLayoutManager;
    private WheelViewRecyclerAdapter modeAdapter;
    private WheelViewRecyclerAdapter fanAdapter;
    @BindView(R.id.bar_chart_mode)
    TextView barChartMode;
    @BindView(R.id.pausable_group_scroll_view)
    PausableScrollView pausableGroupScrollView;

    /**
     * Created in onCreate with this activity passed twice. It is used for both the meter summary
     * request and the graph request, and is cancelled in onStop and disposed in onDestroy.
     */
    private PowerMeterTask powerMeterTask;
    /**
     * Hold the labels currently picked in the two meter selectors. onCreate seeds them from
     * R.string.day and R.string.hour, and the scroll-end listeners overwrite them with the trimmed
     * text of the settled item.
     */
    private String timeRange;
    private String pmMode;
    /**
     * Filled by initDiscretePmMode and initDiscreteTimeRange from string-array resources. The
     * General helpers look up the picked label in these arrays, so both must be loaded before the
     * first meter request.
     */
    private String[] pmModeArray;
    private String[] timeRangeArray;

    /**
     * Kept as fields so setPmDataOfGroup can remove the listeners registered by the previous
     * refresh before setGraphAndPmInfoPart registers fresh ones.
     */
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmTimeRangeScroll;
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmModeScroll;


    /**
     * Fetches the group's devices asynchronously and, on success, replaces the horizontal list's
     * adapter with a new DevicesByGroupAdapter built from the parsed list. A null response is
     * ignored.
     */
    private void getDevicesStatuses(Group group) {
        GetRequest request = new GetRequest("/group/devices/app/" + group.getId(), response -> {
            if (response != null) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Accepts two reply shapes: one with "result" and "attachment", and one with
                    // "returnCode" and "values". The presence of "result" decides which key pair
                    // is read, and only code 0 is treated as success.
                    boolean goodVersion = obj.has("result");
                    int result = obj.getInt(goodVersion ? "result" : "returnCode");
                    if (result == 0) {
                        JSONArray array = obj.getJSONArray(goodVersion ? "attachment" : "values");
                        List<DeviceStateDto> devices = new Gson().fromJson(array.toString(), new TypeToken<List<DeviceStateDto>>() {
                        }.getType());
                        // A new adapter is built on every successful load, so onStatus keeps
                        // ignoring pushes until this has run once (devicesByGroupAdapter is null
                        // before that).
                        devicesByGroupAdapter = new DevicesByGroupAdapter(this, devices);
                        recDevicesByGroup.setAdapter(devicesByGroupAdapter);
                    } else {
                        // A non-zero code is only logged; the device list stays empty and no
                        // dialog is shown.
                        LogUtils.e(String.format("DevicesLoader: %s", obj));

                    }
                } catch (JSONException e) {
                    LogUtils.e("DevicesLoader: " + e.getMessage(), e.getCause());
                }
            }
        }, error -> {
            // Only a Volley ServerError, matched by exact class name, opens the system error
            // dialog. Every other failure type is dropped silently. The dialog is skipped once the
            // fragment manager is destroyed, so a late reply after the activity is gone does not
            // show it.
            String s = error.getClass().getName();
            if (s.equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }
            }
        }) {
            // Raises this load above the queue's default priority so the device list is fetched
            // ahead of normal requests.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Sets the title and theme colours, fills the three wheels from the group's current values and
     * binds the ON/OFF buttons. It needs the wheel adapters and layout managers that onCreate
     * creates just before calling it.
     */
    private void initData(Group group) {
        if (group != null) {
            tvGroupName.setText(group.getName());
            setErrorImageByClock();
            // With onoff 0 the group gets onoff 85, target 25, fan 1 and mode 17. The wheel setups
            // below each run only when their value is non-null, so these defaults make sure all
            // three wheels are set up and positioned.
            if (group.getOnoff() == 0) {
                group.setOnoff(85);
                group.setTgtTemp(25);
                group.setFan(1);
                group.setMode(17);
            }
            setRecSetPoint(group);
            setRecFan(group);
            setRecDeviceModeIcon(group);
            // Both buttons capture the same Group instance, so a tap changes the onoff value that
            // the set-point wheel later checks before sending.
            tvOn.setOnClickListener(view -> powerOnOffDevices(group, "ON"));
            tvOff.setOnClickListener(view -> powerOnOffDevices(group, "OFF"));
        }
    }

    /**
     * Fills the unit selector from R.array.pm_mode_all and stores the array in pmModeArray for
     * later label lookups.
     */
    private void initDiscretePmMode() {
        pmModeArray = getResources().getStringArray(R.array.pm_mode_all);
        List<String> modes = new ArrayList<>(Arrays.asList(pmModeArray));
        final PmTimeRangeAndModeAdapter adapter = new PmTimeRangeAndModeAdapter(this, modes);
        discretePmMode.setAdapter(adapter);

        // Min and max scale are both 0.99, so every item is drawn at the same size; centring an
        // item never enlarges it.
        final ScaleTransformer transformer = new ScaleTransformer.Builder()
                .setMaxScale(.99F)
                .setMinScale(.99F)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build();

        discretePmMode.setItemTransformer(transformer);
        // Schedules the initial selection rather than scrolling at once; see moveToPmModePosition.
        moveToPmModePosition();
    }

    /**
     * Same setup as the unit selector, using R.array.pm_time_range and pmTimeRangeArray's store in
     * timeRangeArray.
     */
    private void initDiscreteTimeRange() {
        timeRangeArray = getResources().getStringArray(R.array.pm_time_range);
        List<String> modes = new ArrayList<>(Arrays.asList(timeRangeArray));
        final PmTimeRangeAndModeAdapter adapter = new PmTimeRangeAndModeAdapter(this, modes);
        discretePmTimeRange.setAdapter(adapter);
        final ScaleTransformer transformer = new ScaleTransformer.Builder()
                .setMaxScale(.99F)
                .setMinScale(.99F)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build();

        discretePmTimeRange.setItemTransformer(transformer);
        moveToPmTimeRangePosition();

    }

    /**
     * Synchronous twin of getDevicesStatuses: it queues the same GET with a RequestFuture as both
     * listener and error listener, and blocks in f.get() until the reply or failure arrives. It
     * returns the parsed list, or null on a non-zero code, a JSON error, an interrupt or a request
     * failure.
     */
    static List<DeviceStateDto> loadDevicesOfGroupFromServer(Group group) {
        RequestFuture<String> f = RequestFuture.newFuture();
        GetRequest request = new GetRequest("/group/devices/app/" + group.getId(), f, f);
        StarTouchApplication.instance().add2RequestQueue(request);

        try {
            // Blocks the calling thread with no timeout, so this method should be run off the
            // thread that delivers the queue's responses.
            String response = f.get();
            JSONObject obj = new JSONObject(response);

            boolean goodVersion = obj.has("result");
            int result = obj.getInt(goodVersion ? "result" : "returnCode");
            if (result == 0) {
                JSONArray array = obj.getJSONArray(goodVersion ? "attachment" : "values");
                return new Gson().fromJson(array.toString(), new TypeToken<List<DeviceStateDto>>() {
                }.getType());
            } else {
                LogUtils.e(String.format("DevicesLoader: %s", obj));
            }
        } catch (InterruptedException | ExecutionException | JSONException e) {
            LogUtils.e("DevicesLoader: " + e.getMessage(), e.getCause());
        }
        // Reached on every failure path, so callers must handle a null list.
        return null;
    }


    /**
     * After a 1000 ms delay on a Handler bound to the creating thread's Looper, it selects index 2
     * of the unit selector. An IllegalArgumentException from scrollToPosition is logged and
     * ignored, which leaves the selector where it was.
     */
    private void moveToPmModePosition() {
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                discretePmMode.scrollToPosition(2);
            } catch (IllegalArgumentException e) {
                Log.i("myLog", "initSetPoint: " + e.getMessage());
            }

        }, 1000);
    }

    /**
     * Same delayed pattern as moveToPmModePosition, selecting index 0 of the time range selector
     * after 1000 ms.
     */
    private void moveToPmTimeRangePosition() {
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                discretePmTimeRange.scrollToPosition(0);
            } catch (IllegalArgumentException e) {
                Log.i("myLog", "initSetPoint: " + e.getMessage());
            }

        }, 1000);
    }

    /**
     * Maps the button label to the boolean sent to the server and stores the matching onoff code
     * on the group: "ON" gives true and 55, "OFF" gives false and -86. Any other label leaves
     * onoff unchanged and returns false.
     */
    private boolean powerOnOf(Group group, String powerOn) {
        boolean isOn = false;
        switch (powerOn) {
            case "ON":
                isOn = true;
                group.setOnoff(55);
                break;
            case "OFF":
                group.setOnoff(-86);
                isOn = false;
                break;
        }
        return isOn;
    }

    /**
     * Opens the websocket, updates and caches the group, then posts groupId and on to
     * /group/switchGroup. Feedback appears on the tapped button only: code -72 shows the themed
     * error icon, code 0 shows ic_done, and either is replaced by the button text again after 3000
     * ms. Any other code shows the operation failure dialog.
     */
    private void powerOnOffDevices(Group group, String powerOn) {
        app().openWebsocket();
        boolean isOn = powerOnOf(group, powerOn);
        // The group is written to the shared statusGroupMap before the request is sent, so the map
        // holds the new onoff value even if the server later rejects it.
        StarTouchApplication.instance().statusGroupMap.put(group.getId(), group);
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(group.getId()));
        params.put("on", String.valueOf(isOn));
        PostRequest request = new PostRequest("/group/switchGroup", params, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                int returnCode = obj.getInt("result");
                switch (returnCode) {
                    // For -72 the icon is hidden with INVISIBLE after the delay, while the success
                    // case below uses GONE. That difference changes whether the icon still takes
                    // layout space after it is hidden.
                    case -72:
                        if (isOn) {
                            tvOn.setVisibility(View.INVISIBLE);
                            icGroupErrorOn.setVisibility(View.VISIBLE);
                        } else {
                            tvOff.setVisibility(View.INVISIBLE);
                            icGroupErrorOff.setVisibility(View.VISIBLE);
                        }
                        // Chooses the light or dark error drawable for the button that was tapped,
                        // after it has been made visible.
                        setIcGroupErrorByClock(isOn);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            if (isOn) {
                                icGroupErrorOn.setVisibility(View.INVISIBLE);
                                tvOn.setVisibility(View.VISIBLE);
                            } else {
                                icGroupErrorOff.setVisibility(View.INVISIBLE);
                                tvOff.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        break;
                    case 0:
                        if (isOn) {
                            tvOn.setVisibility(View.INVISIBLE);
                            icGroupErrorOn.setVisibility(View.VISIBLE);
                            // On success, the same indicator view is reused with the ic_done image
                            // in place of the error drawable.
                            icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        } else {
                            tvOff.setVisibility(View.INVISIBLE);
                            icGroupErrorOff.setVisibility(View.VISIBLE);
                            icGroupErrorOff.setImageResource(R.drawable.ic_done);
                        }
                        Handler handler1 = new Handler();
                        handler1.postDelayed(() -> {
                            if (isOn) {
                                icGroupErrorOn.setVisibility(View.GONE);
                                tvOn.setVisibility(View.VISIBLE);
                            } else {
                                icGroupErrorOff.setVisibility(View.GONE);
                                tvOff.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        break;
                    // Any code other than -72 and 0, for example -1, ends here, and the button
                    // keeps its text.
                    default:
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.operation_failure), "");
                        }
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("control group device onoff: " + response, e);
            }
        }, error -> {
            // Same ServerError-only handling as the device list load: other Volley errors produce
            // no feedback.
            String s = error.getClass().getName();
            if (s.equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }
            }
        });
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Converts the picked labels into request values in two steps. A General helper first resolves
     * each label against its resource array, then a second helper transforms the result into the
     * form PowerMeterTask expects.
     */
    private void sendGraphDataRequest(String groupId, String timeRange, String pmMode) {
        final String timeRangeData = General.getTimeRangeForControlPages(timeRange, timeRangeArray);
        final String mode = General.getPmMode(pmMode, pmModeArray);
        powerMeterTask.sendRequestForGroupGraph(groupId, General.getTransformedPmTimeRange(timeRangeData), General.getTransformedPmMode(mode));
    }

    /**
     * Stores the raw unit label on the group as its energy type before requesting the group's
     * meter summary. setGraphAndPmInfoPart later reads the energy type to choose the unit prefix
     * or suffix.
     */
    private void sendGroupPmInfoRequest(Group group, String timeRange, String pmMode) {
        group.setEnergyType(pmMode);
        final String timeRangeData = General.getTimeRangeForControlPages(timeRange, timeRangeArray);
        final String mode = General.getPmMode(pmMode, pmModeArray);
        powerMeterTask.setGroupPmInfo(group, General.getTransformedPmTimeRange(timeRangeData), General.getTransformedPmMode(mode));
    }


    /**
     * Draws the bar chart for the given range name. It picks x-axis labels, zoom and the mode
     * caption for "DAY", "WEEK", "MONTH" or "YEAR", then binds the values and styles the axes. Any
     * other name leaves the label list empty and the zoom at the reset level.
     */
    private void setBarChart(String timeRange, List<Double> temperatureList) {
        List<String> timeRangeData = new ArrayList<>();
        // Resets the zoom before each range applies its own factor. Without this reset, zooms from
        // earlier refreshes would add up.
        barChart.zoomToCenter(0, 0);
        switch (timeRange) {
            case "DAY":
                timeRangeData = General.getHours();
                // DAY zooms 2.8x horizontally around x = 940, MONTH zooms 3.5x and YEAR zooms 1.5x
                // around the same point. WEEK instead uses zoomToCenter with 0.2.
                barChart.zoom(2.8f, 0, 940, 0);
                if (barChartMode != null) {
                    barChartMode.setText(getResources().getString(R.string.hour));
                }
                break;
            case "WEEK":
                timeRangeData = General.getDaysOfWeek();
                barChart.zoomToCenter(0.2f, 0);
                if (barChartMode != null) {
                    barChartMode.setText(getResources().getString(R.string.week));
                }
                break;
            case "MONTH":
                timeRangeData = General.getDaysOfMonth();
                barChart.zoom(3.5f, 0, 940, 0);
                if (barChartMode != null) {
                    barChartMode.setText(getResources().getString(R.string.day));
                }
                break;
            case "YEAR":
                timeRangeData = General.getMonthsOfYear();
                barChart.zoom(1.5f, 0, 940, 0);
                if (barChartMode != null) {
                    barChartMode.setText(getResources().getString(R.string.month));
                }
                break;
        }
        Log.i("timeRangeData", "timeRangeData: " + timeRangeData);
        barChart.setVisibility(View.VISIBLE);
        // The bar data is built from the pmMode field, so the bars follow the unit currently
        // picked, not the unit that was active when the request was sent.
        barChart.setData(General.getBarDataByTimeRange(this, pmMode, temperatureList));

        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Index-based labels: bar i gets timeRangeData.get(i), so the value list is expected to
        // line up with the label list from General for that range.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(timeRangeData));
        barChart.getDescription().setEnabled(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.setFitBars(true);
        barChart.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        barChart.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        barChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar, and pins the axis at zero so small
        // values are not drawn from an offset baseline.
        barChart.getAxisLeft().setSpaceTop(15);
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.invalidate();
    }

    /**
     * Picks light or dark styling for the header background, back arrow and title colour based on
     * General.isLight().
     */
    private void setErrorImageByClock() {
        boolean isDay = General.isLight();
        if (isDay) {
            icGroupControl.setBackground(getResources().getDrawable(R.drawable.button_border, null));
            goBack.setImageResource(R.drawable.ic_leftt_direction);
            tvGroupName.setTextColor(getResources().getColor(R.color.hint_color));
        } else {
            icGroupControl.setBackground(getResources().getDrawable(R.drawable.button_border_dark, null));
            goBack.setImageResource(R.drawable.left_arrow_icon);
            tvGroupName.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds the meter summary for a group returned with meter data. It shows the collapsed
     * labels, formats the value with its unit, re-registers the selector listeners, shows or hides
     * the error badge, and finally requests the graph for the current selection.
     */
    private void setGraphAndPmInfoPart(Group group) {
        toolbarView.setVisibility(View.VISIBLE);
        // Only the unit selector is hidden here; the time range selector is hidden by its own
        // scroll-end handler.
        discretePmMode.setVisibility(View.INVISIBLE);
        tvPmMode.setVisibility(View.VISIBLE);
        tvPmTimeRange.setVisibility(View.VISIBLE);
        // Keep one decimal place unless it is zero
        String pmModeText = new BigDecimal(String.valueOf(group.getPmMode())).setScale(1, RoundingMode.DOWN).toPlainString();
        // The local pmMode declared below shadows the field of the same name; it only holds the
        // formatted display text.
        int pos = pmModeText.indexOf(".");
        int subStr;
        // Worked example: 12.34 is cut to one decimal, "12.3". That does
        // not end in '0', so the result is "12.3". For 12.0 the cut is "12.0", so only "12" is
        // kept. Extra digits are truncated, not rounded: 12.99 gives "12.9" and 12.05 gives "12".
        if (pmModeText.endsWith("0")) {
            subStr = pos;
        } else {
            subStr = pos + 2;
        }
        String pmMode = pmModeText.substring(0, subStr);
        // The unit is decided by the group's energy type: a case-insensitive match with
        // R.string.kwh appends R.string.kw_h, an exact match with R.string.dollar_symbol prefixes
        // that symbol, and anything else appends R.string.h. With a null energy type the text view
        // is not updated at all.
        String energyType = group.getEnergyType();
        if (energyType != null) {
            if (energyType.toLowerCase().equals(getResources().getString(R.string.kwh).toLowerCase())) {
                pmMode = pmMode + getResources().getString(R.string.kw_h);
            } else if (energyType.equals(getResources().getString(R.string.dollar_symbol))) {
                pmMode = getResources().getString(R.string.dollar_symbol) + pmMode;
            } else {
                pmMode = pmMode + getResources().getString(R.string.h);
            }
            tvPmMode.setText(pmMode);
        }
        // Both calls add new scroll listeners, which is why setPmDataOfGroup removes the previous
        // pair before calling this method.
        setPmTimeRange(group);
        setPmUnitSelection(group);
        // The badge is shown only for a positive error count; zero or a negative count hides the
        // top bar.
        if (group.getErrorNumber() > 0) {
            topBarContainer.setVisibility(View.VISIBLE);
            setErrorNumber(group);
        } else {
            topBarContainer.setVisibility(View.INVISIBLE);
        }
        // Uses this.pmMode, the picked unit label, not the formatted local string above.
        sendGraphDataRequest(String.valueOf(group.getId()), timeRange, this.pmMode);
    }

    /**
     * Sets the error drawable on the ON or OFF indicator: ic_white_triangle_error when
     * General.isLight() is true, ic_error otherwise. Callers make the indicator visible
     * themselves.
     */
    private void setIcGroupErrorByClock(boolean isOn) {
        boolean isDay = General.isLight();
        if (isDay) {
            if (isOn) {
                icGroupErrorOn.setImageResource(R.drawable.ic_white_triangle_error);
            } else {
                icGroupErrorOff.setImageResource(R.drawable.ic_white_triangle_error);
            }
        } else {
            if (isOn) {
                icGroupErrorOn.setImageResource(R.drawable.ic_error);
            } else {
                icGroupErrorOff.setImageResource(R.drawable.ic_error);
            }
        }
    }


    /**
     * Tints an icon by mode code: 11 and 17 use cold_color, 22 and 34 hot_color, 44 and 68
     * fan_color, 33 and 51 auto_color, 55 and 85 dry_color. Any other code, or a null mode, keeps
     * the icon's previous tint.
     */
    private void setIconColorByMode(Group group, ImageView icon) {
        if (group.getMode() != null) {
            switch (group.getMode()) {
                case 11:
                case 17:
                    icon.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;
                case 22:
                case 34:
                    icon.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;

                case 44:
                case 68:
                    icon.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;

                case 33:
                case 51:
                    icon.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;

                case 55:
                case 85:
                    icon.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;
            }
        }
    }

    /**
     * Shows the current range label and lets a tap swap it for the selector. When scrolling
     * settles, the listener takes the settled item's text as the new range, collapses the selector
     * and requests fresh meter data for the group.
     */
    private void setPmTimeRange(Group group) {
        tvPmTimeRange.setText(timeRange);
        pmTimeRangeScroll = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // Settled items get button_color and items being scrolled away get hint_color, so
                // only the item in the centre stands out.
                TextView pmTV = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (pmTV != null) {
                    pmTV.setTextColor(getResources().getColor(R.color.button_color));
                    tvPmTimeRange.setText(pmTV.getText().toString().trim());
                    discretePmTimeRange.setVisibility(View.INVISIBLE);
                    tvPmTimeRange.setVisibility(View.VISIBLE);
                    // The field is updated before the request, so the later graph request from
                    // setGraphAndPmInfoPart uses the new range too.
                    timeRange = tvPmTimeRange.getText().toString().trim();
                    sendGroupPmInfoRequest(group, timeRange, pmMode);
                }
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
                if (currentHolder != null) {
                    TextView pmTV = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (pmTV != null) {
                        pmTV.setTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            }
        };
        discretePmTimeRange.addScrollStateChangeListener(pmTimeRangeScroll);

        tvPmTimeRange.setOnClickListener(view -> {
            tvPmTimeRange.setVisibility(View.INVISIBLE);
            discretePmTimeRange.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Same pattern as setPmTimeRange for the unit selector. This one does not collapse the
     * selector itself; setGraphAndPmInfoPart hides it when the new data arrives.
     */
    private void setPmUnitSelection(Group group) {

        pmModeScroll = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                TextView pmTV = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (pmTV != null) {
                    pmTV.setTextColor(getResources().getColor(R.color.button_color));
                    // The field changes as soon as scrolling stops, so setBarChart picks up the
                    // new unit even before the refreshed data comes back.
                    pmMode = pmTV.getText().toString().trim();
                    sendGroupPmInfoRequest(group, timeRange, pmMode);
                }
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
                if (currentHolder != null) {
                    TextView pmTV = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (pmTV != null) {
                        pmTV.setTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            }
        };
        discretePmMode.addScrollStateChangeListener(pmModeScroll);

        tvPmMode.setOnClickListener(view -> {
            tvPmMode.setVisibility(View.INVISIBLE);
            discretePmMode.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sets the grey mode icon and its tint, makes a touch on the icon open the mode wheel, and
     * sends a mode change when the wheel settles on a different mode after a user touch. Nothing
     * is wired when the mode is null.
     */
    private void setRecDeviceModeIcon(Group group) {
        if (group.getMode() != null) {
            int pos = General.getModePosition(group.getMode());
            // Codes 34, 51, 68 and 85 have their own grey icons; every other code, including 17
            // and 11, falls back to the cold icon.
            switch (group.getMode()) {
                case 34:
                    discreteModeIv.setImageResource(R.drawable.ic_hot_grey);
                    break;
                case 51:
                    discreteModeIv.setImageResource(R.drawable.ic_auto_grey);
                    break;
                case 68:
                    discreteModeIv.setImageResource(R.drawable.ic_fan_grey);
                    break;
                case 85:
                    discreteModeIv.setImageResource(R.drawable.ic_dry_grey);
                    break;
                default:
                    discreteModeIv.setImageResource(R.drawable.ic_cold_grey);
                    break;
            }
            setIconColorByMode(group, discreteModeIv);
            // Returning false lets the event keep propagating. Disabling the outer scroll view
            // stops vertical drags from scrolling the page while the wheel is open.
            discreteModeIv.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isModeChanged = true;
                    pausableGroupScrollView.setScrollEnabled(false);
                    discreteModeIv.setVisibility(View.INVISIBLE);
                    discreteControlMode.setVisibility(View.VISIBLE);
                }
                return false;
            });

            // Lifting the finger off the wheel restores page scrolling and swaps the icon back
            // into view. The wheel's scroll listener still handles the position where it comes to
            // rest.
            discreteControlMode.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pausableGroupScrollView.setScrollEnabled(true);
                    discreteModeIv.setVisibility(View.VISIBLE);
                    discreteControlMode.setVisibility(View.INVISIBLE);
                }
                return false;
            });

            modeAdapter.setData(General.getModeIcon());
            discreteControlMode.moveToPosition(pos);
            RecyclerView.OnItemTouchListener onItemTouchListener = General.touchEvent();
            discreteControlMode.addOnItemTouchListener(onItemTouchListener);
            // State 0 is taken as the wheel having stopped. The first fully or partly visible row
            // gives the index; for example, index 2 maps to General.getMode(2) and to the icon at
            // the same index.
            discreteControlMode.setScrollListener(state -> {
                if (state == 0) {
                    int firstVisibleItemPosition = modeLinearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > -1) {
                        DeviceStatusDto fanIc = General.getModeIcon().get(firstVisibleItemPosition);
                        int mode = General.getMode(firstVisibleItemPosition);
                        discreteModeIv.setImageResource(fanIc.getIcon());
                        // Sends only if the user touched the icon and the code really changed. The
                        // flag is cleared first, so further settle events from the same touch send
                        // nothing. The group's onoff is also forced to 85 before the change is
                        // cached and sent.
                        if (group != null && group.getMode() != mode && isModeChanged) {
                            isModeChanged = false;
                            group.setOnoff(85);
                            group.setMode(mode);
                            // Every mode-dependent colour is refreshed: set-point text, fan text,
                            // fan icon and the mode icon.
                            setTextViewColorByMode(group, discreteGroupControlPointTv);
                            setTextViewColorByMode(group, discreteFanTv);
                            setIconColorByMode(group, discreteFanIv);
                            setIconColorByMode(group, discreteModeIv);
                            StarTouchApplication.instance().statusGroupMap.put(group.getId(), group);
                            GroupModeTask groupModeTask = new GroupModeTask(groupControlListener);
                            groupModeTask.setChangedGroupMode(group);
                        }
                    }
                }
            });
        }

    }

    /**
     * Shows the fan value ("A" for 0, otherwise the number) and wires the fan wheel in the same
     * open, close and settle pattern as the mode wheel. The fan value is used directly as the
     * wheel position, so fan 2 moves the wheel to row 2.
     */
    private void setRecFan(Group group) {
        if (group != null && group.getFan() != null) {
            int pos = group.getFan() == null ? 0 : group.getFan();
            discreteFanTv.setText(group.getFan() == 0 ? "A" : group.getFan().toString());
            setTextViewColorByMode(group, discreteFanTv);
            layDiscreteFan.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFanChanged = true;
                    pausableGroupScrollView.setScrollEnabled(false);
                    layDiscreteFan.setVisibility(View.INVISIBLE);
                    discreteControlFan.setVisibility(View.VISIBLE);
                }
                return false;
            });

            discreteControlFan.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pausableGroupScrollView.setScrollEnabled(true);
                    layDiscreteFan.setVisibility(View.VISIBLE);
                    discreteControlFan.setVisibility(View.INVISIBLE);
                }
                return false;
            });

            fanAdapter.setData(General.getFanList());
            discreteControlFan.moveToPosition(pos);
            RecyclerView.OnItemTouchListener onItemTouchListenerFan = General.touchEvent();
            discreteControlFan.addOnItemTouchListener(onItemTouchListenerFan);
            discreteControlFan.setScrollListener(state -> {
                if (state == 0) {
                    int firstVisibleItemPosition = fanLinearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > -1) {
                        DeviceStatusDto fanIc = General.getFanList().get(firstVisibleItemPosition);
                        discreteFanTv.setText(fanIc.getText());
                        // The settled row's text is turned into a fan value: "1", "2" and "3" map
                        // to 1, 2 and 3, and any other label, such as "A", maps to 0.
                        int fan = 0;
                        if (fanIc.getText().trim().equals("1")) {
                            fan = 1;
                        } else if (fanIc.getText().trim().equals("2")) {
                            fan = 2;
                        } else if (fanIc.getText().trim().equals("3")) {
                            fan = 3;
                        }
                        // Only a user-started change sends a request. The flag is cleared only
                        // when the value differs, so settling on the same value keeps it armed for
                        // the next scroll.
                        if (isFanChanged) {
                            if (group != null && group.getFan() != fan) {
                                isFanChanged = false;
                                group.setOnoff(85);
                                group.setFan(fan);
                                StarTouchApplication.instance().statusGroupMap.put(group.getId(), group);

                                GroupFanTask fanTask = new GroupFanTask(groupControlListener);
                                fanTask.setChangedGroupFan(group);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the target temperature with a degree sign and wires the set-point wheel in the same
     * pattern as the fan and mode wheels. The wheel position comes from matching the label text,
     * for example "25°", against the set-point list.
     */
    private void setRecSetPoint(Group group) {
        if (group.getTgtTemp() != null) {
            List<DeviceStatusDto> setPointList = General.getSetPointList();
            // The null check is already covered by the enclosing if, so the text is always the
            // number followed by "°".
            String text = (group.getTgtTemp() == null ? "" : group.getTgtTemp()) + "°";
            discreteGroupControlPointTv.setText(text);
            setTextViewColorByMode(group, discreteGroupControlPointTv);
            int pos = General.getSetPointPosition(text, setPointList);
            setPointAdapter.setData(setPointList);
            discreteControlSetPoint.moveToPosition(pos);
            RecyclerView.OnItemTouchListener onItemTouchListenerSetPoint = General.touchEvent();
            discreteControlSetPoint.addOnItemTouchListener(onItemTouchListenerSetPoint);
            discreteGroupControlPointTv.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isPointChanged = true;
                    pausableGroupScrollView.setScrollEnabled(false);
                    discreteGroupControlPointTv.setVisibility(View.INVISIBLE);
                    discreteControlSetPoint.setVisibility(View.VISIBLE);
                }
                return false;
            });

            discreteControlSetPoint.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pausableGroupScrollView.setScrollEnabled(true);
                    discreteGroupControlPointTv.setVisibility(View.VISIBLE);
                    discreteControlSetPoint.setVisibility(View.INVISIBLE);
                }
                return false;
            });
            discreteControlSetPoint.setScrollListener(state -> {
                if (state == 0) {
                    int firstVisibleItemPosition = pointLinearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > -1) {
                        DeviceStatusDto fanIc = setPointList.get(firstVisibleItemPosition);
                        discreteGroupControlPointTv.setText(fanIc.getText());
                        // Turns the settled label back into an integer by removing the degree
                        // sign, so "24°" becomes 24. A label without a plain number would throw
                        // NumberFormatException here.
                        int temp = Integer.parseInt(fanIc.getText().replace("°", "").trim());
                        if (isPointChanged) {
                            // Changes are not sent while onoff is -86 (stored by the OFF button),
                            // 170 or 0. Once the OFF button has been tapped, moving this wheel
                            // only updates the label until a later change sets onoff again.
                            if (group.getOnoff() != -86 && group.getOnoff() != 170 && group.getOnoff() != 0) {
                                if (group.getTgtTemp() != temp) {
                                    group.setOnoff(85);
                                    group.setTgtTemp(temp);
                                    StarTouchApplication.instance().statusGroupMap.put(group.getId(), group);
                                    GroupTempTask temperatureTask = new GroupTempTask(groupControlListener);
                                    temperatureTask.setChangedGroupTemp(group);
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Colours the given text view by mode, using the same code pairs as setIconColorByMode. It
     * also tints discreteFanIv each time, whichever text view is passed in.
     */
    private void setTextViewColorByMode(Group group, TextView resetColor) {
        if (group.getMode() != null) {
            switch (group.getMode()) {
                case 11:
                case 17:
                    resetColor.setTextColor(getResources().getColor(R.color.cold_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;
                case 22:
                case 34:
                    resetColor.setTextColor(getResources().getColor(R.color.hot_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;
                case 44:
                case 68:
                    resetColor.setTextColor(getResources().getColor(R.color.fan_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;
                case 33:
                case 51:
                    resetColor.setTextColor(getResources().getColor(R.color.auto_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;

                case 55:
                case 85:
                    resetColor.setTextColor(getResources().getColor(R.color.dry_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;
            }
        }
    }

    /**
     * The result is set before super.onBackPressed() so the calling activity receives RESULT_OK
     * with an empty Intent.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

    /**
     * Wraps the blocking loader so the request runs only when a subscriber subscribes, and again
     * for each new subscription, not when this method is called.
     */
    public Flowable<List<DeviceStateDto>> getDevicesOfGroup(Group group) {
        return Flowable.defer(() -> Flowable.just(loadDevicesOfGroupFromServer(group)));
    }

    /**
     * The order matters here. Views are bound first, then the websocket is opened and this
     * activity is registered for status pushes. The wheel adapters and layout managers are built
     * before initData uses them, and both selector arrays are loaded before the first meter
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app().openWebsocket();
        app().registerListener(this);
        recDevicesByGroup.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        powerMeterTask = new PowerMeterTask(this, this);
        groupControlListener = this;

        // Turning off change animations keeps rows from cross-fading when the adapter updates a
        // single device's error state.
        if (recDevicesByGroup.getItemAnimator() != null) {
            ((SimpleItemAnimator) recDevicesByGroup.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recDevicesByGroup.setHasFixedSize(true);
        // Nothing below runs without a non-empty extra that parses to a Group, so the screen then
        // keeps its layout defaults and sends no requests.
        String receivedGroup = getIntent().getStringExtra("device item");

        if (receivedGroup != null && !receivedGroup.isEmpty()) {
            Group group = new Gson().fromJson(receivedGroup, Group.class);
            if (group != null) {
                getDevicesStatuses(group);
                pointLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                discreteControlSetPoint.setLayoutManager(pointLinearLayoutManager);
                setPointAdapter = new WheelViewRecyclerAdapter("control-setPoint");
                discreteControlSetPoint.setAdapter(setPointAdapter);

                fanLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                discreteControlFan.setLayoutManager(fanLinearLayoutManager);
                fanAdapter = new WheelViewRecyclerAdapter("fan");
                discreteControlFan.setAdapter(fanAdapter);

                modeLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                discreteControlMode.setLayoutManager(modeLinearLayoutManager);
                modeAdapter = new WheelViewRecyclerAdapter("modeIcon");
                discreteControlMode.setAdapter(modeAdapter);


                // initData must follow the three setAdapter calls above, because the wheel setups
                // call setData on these adapters and read the layout managers when scrolling
                // stops.
                initData(group);
                initDiscreteTimeRange();
                initDiscretePmMode();

                // Seeds the labels with the DAY range and the hour unit string, then requests the
                // first meter summary. That reply drives the graph request.
                timeRange = getResources().getString(R.string.day);
                pmMode = getResources().getString(R.string.hour);
                sendGroupPmInfoRequest(group, timeRange, pmMode);
            }
        }
    }


    /**
     * dispose() ends the disposable container for good here, while onStop only clears it so it
     * could be reused after a restart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
        if (powerMeterTask != null)
            powerMeterTask.dispose();
    }

    /**
     * Forwards each pushed status's MAC to the device list adapter. Pushes are dropped while the
     * device list has not loaded yet.
     */
    @Override
    public void onStatus(DeviceStatus deviceStatus) {
        if (deviceStatus != null && devicesByGroupAdapter != null) {
            devicesByGroupAdapter.setErrorData(deviceStatus.getMac());
        }
    }


    /**
     * Cancels pending meter work when the screen is no longer visible; onDestroy later disposes
     * the task completely.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (powerMeterTask != null)
            powerMeterTask.cancel();
    }


    /**
     * Shows the server error dialog, skipped if the fragment manager is already destroyed.
     */
    @Override
    public void serverError() {
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.server_error), "");
        }
    }


    /**
     * Handles the fan change reply, always on the ON button's indicator whichever button was last
     * used. -72 shows the themed error icon, 0 shows ic_done (each for 3000 ms), and any other
     * code opens the failure dialog. A null response is ignored.
     */
    @Override
    public void setChangedGroupFan(String response) {
        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                int returnCode = obj.getInt("result");
                switch (returnCode) {
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        Handler handler1 = new Handler();
                        handler1.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    default:
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.operation_failure), "");
                        }
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }
    }

    /**
     * Same reply handling as setChangedGroupFan, for mode changes sent from the mode wheel.
     */
    @Override
    public void setChangedGroupMode(String response) {
        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                int returnCode = obj.getInt("result");
                switch (returnCode) {
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        Handler handler1 = new Handler();
                        handler1.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    default:
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.operation_failure), "");
                        }
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }
    }

    /**
     * Same reply handling as the fan and mode replies, with one extra code.
     */
    @Override
    public void setChangedGroupTemp(String response) {
        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                int returnCode = obj.getInt("result");
                switch (returnCode) {
                    // -73 is only logged and gives the user no visible feedback.
                    case -73:
                        Log.i("air", "setChangedGroupTemp: ");
                        break;
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        Handler handler1 = new Handler();
                        handler1.postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    default:
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.operation_failure), "");
                        }
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }
    }

    /**
     * Colours the leaf icon and count text for error counts 1 through 7, each with its own colour.
     * A count outside that range keeps the previous colour, but its number is still shown.
     */
    public void setErrorNumber(Group group) {
        if (group.getErrorNumber() == 1) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.jade), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.jade));
        } else if (group.getErrorNumber() == 2) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.conifer), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.conifer));
        } else if (group.getErrorNumber() == 3) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.pine_glade), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.pine_glade));
        } else if (group.getErrorNumber() == 4) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.yellows), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.yellows));
        } else if (group.getErrorNumber() == 5) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.corn), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.corn));
        } else if (group.getErrorNumber() == 6) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.reds), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.reds));
        } else if (group.getErrorNumber() == 7) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.guardsman_red), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.guardsman_red));
        }
        countTv.setText(String.valueOf(group.getErrorNumber()));
        leafIv.setVisibility(View.VISIBLE);
        countTv.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the chart only when both the range name and the value list are present; otherwise the
     * previous chart stays on screen.
     */
    @Override
    public void setGraphData(String timeRange, List<Double> value) {
        if (timeRange != null && value != null) {
            setBarChart(timeRange, value);
        }
    }

    /**
     * Handles a group returned with meter data: caches it in statusGroupMap and rebuilds the
     * summary.
     */
    @Override
    public void setPmDataOfGroup(Group group) {
        if (group != null) {
            // Removing the previous listeners first is needed because setGraphAndPmInfoPart adds a
            // new pair on every call. Without it, one scroll would fire one request per earlier
            // refresh.
            discretePmTimeRange.removeScrollStateChangeListener(pmTimeRangeScroll);
            discretePmMode.removeScrollStateChangeListener(pmModeScroll);
            app().statusGroupMap.put(group.getId(), group);
            setGraphAndPmInfoPart(group);
        }

    }
}
