/*
 * Shows the signed-in user's devices and groups on the home screen and keeps them current from
 * websocket pushes and REST replies. It also runs a power-meter bar with two pickers, one for the
 * time range and one for the unit. onCreate binds the views and builds the adapters, the side menu
 * and the background tasks. onStart opens the websocket and fires the device-status, power-meter,
 * holiday, message-count and group requests. The task callbacks write into the application-wide
 * statusMap and statusGroupMap and push rows to the two adapters. The pickers share pmMode,
 * timeRange and their option arrays with the request senders. onStop cancels the tasks and
 * onDestroy disposes them.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.adapter.GroupAdapter;
import com.nornedor.plus.info.adapter.MainPageDeviceAdapter;
import com.nornedor.plus.info.adapter.PmTimeRangeAndModeAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dialog.SignOutConfirmDialog;
import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.nornedor.plus.info.dto.EfficiencyRateDataForApp;
import com.nornedor.plus.info.dto.ExistTimerDto;
import com.nornedor.plus.info.dto.GroupDto;
import com.nornedor.plus.info.dto.GroupWithDeviceDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.dto.PowerMeterInfo;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.task.CheckDeviceHasErrorTask;
import com.nornedor.plus.info.task.CheckHasTimerTask;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.GetAllDevicesStatusByUserTask;
import com.nornedor.plus.info.task.GetDevicesStatusListener;
import com.nornedor.plus.info.task.GroupTask;
import com.nornedor.plus.info.task.PowerMeterTask;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.mobeedev.library.SlidingMenuBuilder;
import com.mobeedev.library.SlidingNavigation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every task and adapter is handed this activity as its listener, so all replies and pushes land
 * in the callbacks below. Those callbacks run in no fixed order, and each one updates the shared
 * maps and the rows it touches itself.
 */
public class HomePageActivity extends BaseActivity implements DeviceStatusListener, SignOutConfirmDialog.OnSignOutListener, MainPageDeviceAdapter.OnStopWebSocketListener, DeviceControlListener,
        GroupAdapter.OnGroupListener, GetDevicesStatusListener, GroupTask.GetGroupListener, ErrorListener {

    /**
     * ButterKnife fills these fields in onCreate, so no bound view may be touched before
     * ButterKnife.bind runs.
     */
    @BindView(R.id.tv_all_on_off)
    TextView tvAllOnOff;
    @BindView(R.id.ic_all_on_off)
    ImageView icAllOnOff;
    @BindView(R.id.lay_no_devices)
    RelativeLayout layNoDevices;
    @BindView(R.id.all_on_off_container)
    LinearLayout allOnOffContainer;
    @BindView(R.id.lay_have_devices)
    RelativeLayout layHaveDevices;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_devices)
    TextView tvDevices;
    @BindView(R.id.tv_groups)
    TextView tvGroups;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rec_devices_container)
    RecyclerView recDevicesContainer;
    @BindView(R.id.rec_group_container)
    RecyclerView recGroupContainer;
    @BindView(R.id.tv_pm_mode)
    TextView tvPmMode;
    @BindView(R.id.tv_pm_time_range)
    TextView tvPmTimeRange;
    /**
     * The two pickers sit on top of tvPmTimeRange and tvPmMode. Each picker is shown while the
     * user is choosing, and its text view is shown once a value is settled.
     */
    @BindView(R.id.discrete_time_range)
    DiscreteScrollView discretePmTimeRange;
    @BindView(R.id.discrete_pm_mode)
    DiscreteScrollView discretePmMode;
    @BindView(R.id.top_bar_container)
    RelativeLayout topBarContainer;
    /**
     * countTv and leafIv are shown only when the user has a master meter. They are tinted by the
     * number in setPmDataOfUser.
     */
    @BindView(R.id.tv_leaf)
    TextView countTv;
    @BindView(R.id.ic_leaf)
    ImageView leafIv;
    @BindView(R.id.toolbar_view)
    ConstraintLayout toolbarView;
    /**
     * Cached in onCreate. Every error-dialog path checks that it is non-null and not destroyed
     * before showing anything, so a late network reply after teardown does not try to show a
     * dialog.
     */
    private FragmentManager supportFragmentManager;
    /**
     * Set to this activity in onCreate. The menu's sign-out item passes it to the confirm dialog,
     * which then calls onSignOut.
     */
    private SignOutConfirmDialog.OnSignOutListener onSignOutListener;
    /**
     * Holds remember_me, the one-shot password_correct flag, and a per-user lock flag stored under
     * the user's email as its key.
     */
    private SharedPreferences adminLockPreference;
    private SharedPreferences sharedPref;
    /**
     * Set by setUserPmInfo before any meter data is requested. setPmDataOfUser reads it to decide
     * whether to show the leaf indicator.
     */
    private boolean hasMasterPm;
    private PmTimeRangeAndModeAdapter pmTimeRangeAdapter;
    /**
     * These arrays hold the options each picker currently shows. Ending a scroll in one picker
     * replaces the other picker's array. The request senders pass both arrays to General to map a
     * label back to its request value.
     */
    private String[] timeRangeArray;
    private String[] pmModeArray;
    /**
     * Both start empty. setPmMode sets pmMode to the hour label and setPmTimeRange sets timeRange
     * to the day label, and after that they change only when a picker scroll ends.
     */
    private String pmMode = "";
    private String timeRange = "";
    private SlidingNavigation slidingNavigation;
    private MainPageDeviceAdapter mainPageDeviceAdapter;
    private GroupAdapter groupAdapter;
    private String userEmail = "";
    private boolean rememberMe = false;
    private boolean adminLock = false;
    private TextView messagesIndicatorTv;
    private ImageView icHoliday;
    private ImageView backOne;
    private ImageView backTwo;
    private GetAllDevicesStatusByUserTask getAllDevicesStatusByUserTask;
    private GroupTask groupTask;
    private CheckDeviceHasErrorTask checkDeviceHasErrorTask;
    private CheckHasTimerTask checkHasTimerTask;
    private PowerMeterTask powerMeterTask;
    private PmTimeRangeAndModeAdapter pmModeAdapter;
    /**
     * The listeners are kept in fields so a later setUserPmInfo can remove the old one before
     * adding a new one. Without that, listeners would pile up and each scroll end would send the
     * meter requests once per listener.
     */
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> timeRangeListener;
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmUnitListener;
    /**
     * Cleared in onStop, so it stays usable after a restart, and disposed for good in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The label names the action to take. When it reads the all-on text, a tap sends on=true and
     * switches the label to all-off, and the reverse for all-off. The label flips before the
     * server replies, and setPowerAllData later resets it from the server's answer. Text that
     * matches neither resource after trimming does nothing.
     */
    @OnClick(2131361920)
    public void clickOnOrOffAllDevices() {
        // The websocket is opened before the switch request so the status pushes it triggers reach
        // onStatus.
        app().openWebsocket();
        String allOn = getResources().getString(R.string.all_on);
        final String allOff = getResources().getString(R.string.all_off);
        if (tvAllOnOff.getText().toString().trim().equals(allOn)) {
            tvAllOnOff.setText(allOff);
            powerOnOffAll(true);
        } else if (tvAllOnOff.getText().toString().trim().equals(allOff)) {
            tvAllOnOff.setText(allOn);
            powerOnOffAll(false);
        }

    }

    /**
     * Tapping the tab that is already selected does nothing. The two tabs' selected flags are
     * always set as opposites.
     */
    @OnClick(R.id.tv_devices)
    public void clickOnTheDevices() {
        if (!tvDevices.isSelected()) {
            callDevice();
            tvDevices.setSelected(true);
            tvGroups.setSelected(false);
        }
    }

    /**
     * Each switch to the groups tab rebuilds the group list from statusGroupMap through callGroup.
     */
    @OnClick(R.id.tv_groups)
    public void clickOnTheGroups() {
        if (!tvGroups.isSelected()) {
            callGroup();
            tvGroups.setSelected(true);
            tvDevices.setSelected(false);
        }
    }

    /**
     * The add-device screen replaces this one, because finish() is called. The home screen is
     * therefore built again from scratch when the user returns to it.
     */
    @OnClick(2131362775)
    public void doStart() {
        startActivity(new Intent(HomePageActivity.this, AddDeviceActivity.class));
        finish();
    }

    /**
     * Only colours and visibility change here; the device list is not reloaded. INVISIBLE keeps
     * the hidden list's layout space, so switching tabs does not shift the layout.
     */
    private void callDevice() {
        tvDevices.setTextColor(getResources().getColor(R.color.button_color));
        tvGroups.setTextColor(getResources().getColor(R.color.hint_color));
        recDevicesContainer.setVisibility(View.VISIBLE);
        recGroupContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides the tab tap, this also runs after a group screen returns with request code 200. So
     * group rows always come from whatever statusGroupMap holds at that moment.
     */
    private void callGroup() {
        tvGroups.setTextColor(getResources().getColor(R.color.button_color));
        tvDevices.setTextColor(getResources().getColor(R.color.hint_color));
        recDevicesContainer.setVisibility(View.INVISIBLE);
        recGroupContainer.setVisibility(View.VISIBLE);

        // The map values are copied into a new list so the adapter does not hold a live view of
        // the map. The rows follow the map's iteration order.
        List<Group> groupsList = new ArrayList<>(app().statusGroupMap.values());

        groupAdapter.clear();
        groupAdapter.setData(groupsList);
    }

    /**
     * Reads "deviceBackIs" from the device_background preferences. "light" and "dark" force a
     * theme, and any other value, including the default "auto", picks by General.isLight(). The
     * status bar is set to white only on the light paths and only on API 21 and up; the dark paths
     * leave it unchanged. Because onResume calls this, a change made in another screen takes
     * effect when the user comes back.
     */
    private void checkBackgroundColorByDate() {

        String time = sharedPref.getString("deviceBackIs", "auto");
        switch (time) {
            case "light":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //status bar
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
                backOne.setImageResource(R.drawable.corner_light_background);
                backTwo.setImageResource(R.drawable.corner_light_background);
                appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "dark":
                backOne.setImageResource(R.drawable.corner_dark_background);
                backTwo.setImageResource(R.drawable.corner_dark_background);
                appBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_background));
                toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
                break;
            default:
                if (General.isLight()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        //status bar
                        window.setStatusBarColor(getResources().getColor(R.color.white));
                    }
                    backOne.setImageResource(R.drawable.corner_light_background);
                    backTwo.setImageResource(R.drawable.corner_light_background);
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    backOne.setImageResource(R.drawable.corner_dark_background);
                    backTwo.setImageResource(R.drawable.corner_dark_background);
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_background));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
                }
                break;
        }

    }

    /**
     * ErrorListener callback. It shows the generic system-error dialog, skipped once the fragment
     * manager is destroyed.
     */
    @Override
    public void error() {
        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
        }
    }

    /**
     * The device is passed as Gson JSON under the "device status" extra, so the control screen
     * must read that same key. A null device is ignored.
     */
    @Override
    public void goToDeviceControlPage(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            Intent intent = new Intent(HomePageActivity.this, DeviceControlActivity.class);
            intent.putExtra("device status", new Gson().toJson(deviceStatus));
            startActivity(intent);
        }
    }

    /**
     * The group is passed as JSON under the "device item" extra. It is started with request code
     * 200 so onActivityResult can refresh the group rows when the screen closes.
     */
    @Override
    public void groupControlListener(Group group) {
        if (group != null) {
            Intent intent = new Intent(HomePageActivity.this, GroupControlActivity.class);
            intent.putExtra("device item", new Gson().toJson(group));
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Only request 200 is handled. The result code and data are ignored, and the group rows are
     * re-read from statusGroupMap whatever the outcome. Request 104 from the top bar falls through
     * with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200: {
                callGroup();
            }
            break;
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing. The activity stays alive,
     * and back never returns to the login screens.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // The fullscreen flag hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ButterKnife.bind(HomePageActivity.this);
        // English labels get a fixed text size of 20 on the all-on/off button.
        if (General.isEnglishLang()) {
            tvAllOnOff.setTextSize(20);
        }
        supportFragmentManager = getSupportFragmentManager();
        onSignOutListener = this;
        // Read once. onStart uses it as the key for this user's admin-lock flag.
        userEmail = AirConUtil.pref().getString("username", "");
        adminLockPreference = getSharedPreferences("admin_lock_preference", MODE_PRIVATE);
        sharedPref = getSharedPreferences("device_background", MODE_PRIVATE);
        recDevicesContainer.setLayoutManager(new LinearLayoutManager(this));
        recGroupContainer.setLayoutManager(new LinearLayoutManager(this));
        mainPageDeviceAdapter = new MainPageDeviceAdapter(this);
        recDevicesContainer.setAdapter(mainPageDeviceAdapter);
        // Change animations are turned off because websocket pushes call setDeviceInfo often, and
        // each update would otherwise cross-fade the row.
        if (recDevicesContainer.getItemAnimator() != null)
            ((SimpleItemAnimator) recDevicesContainer.getItemAnimator()).setSupportsChangeAnimations(false);
        recDevicesContainer.setHasFixedSize(true);
        groupAdapter = new GroupAdapter(this);
        recGroupContainer.setAdapter(groupAdapter);
        if (recGroupContainer.getItemAnimator() != null)
            ((SimpleItemAnimator) recGroupContainer.getItemAnimator()).setSupportsChangeAnimations(false);
        recGroupContainer.setHasFixedSize(true);
        if (discretePmTimeRange.getItemAnimator() != null) {
            ((SimpleItemAnimator) discretePmTimeRange.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        if (discretePmMode.getItemAnimator() != null) {
            ((SimpleItemAnimator) discretePmMode.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The menu must be set up here. It assigns slidingNavigation, icHoliday,
        // messagesIndicatorTv, backOne and backTwo, which onStart and onResume use right after.
        setUpMenu();
        // Chooses between the empty layout and the device list based on statusMap as it stands
        // now. It registers the websocket listener only when there is at least one device.
        syncAllDevices();
        setPowerAllData();
        // Each task is built once and reused across start/stop cycles. onStop cancels it, onStart
        // calls it again, and onDestroy disposes it. They are first used in onStart, which runs
        // after onCreate.
        getAllDevicesStatusByUserTask = new GetAllDevicesStatusByUserTask(this, this, this);
        groupTask = new GroupTask(this, this);
        powerMeterTask = new PowerMeterTask(this, this);
        checkDeviceHasErrorTask = new CheckDeviceHasErrorTask(this);
        checkHasTimerTask = new CheckHasTimerTask(this, this);
    }

    /**
     * The null checks cover the case where onCreate stopped before the tasks were built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) mCompositeDisposable.dispose();
        if (getAllDevicesStatusByUserTask != null)
            getAllDevicesStatusByUserTask.dispose();
        if (groupTask != null) groupTask.dispose();
        if (checkDeviceHasErrorTask != null) checkDeviceHasErrorTask.dispose();
        if (checkHasTimerTask != null) checkHasTimerTask.dispose();
        if (powerMeterTask != null) powerMeterTask.dispose();

    }

    /**
     * Called by the device adapter to resume status pushes. It pairs with onStopWebSocket, which
     * removes the listener.
     */
    @Override
    public void onRestartWebSocket() {
        app().registerListener(this);
    }

    /**
     * The background is reapplied on every resume so a theme picked in another screen shows as
     * soon as the user is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkBackgroundColorByDate();
    }

    /**
     * Sign-out clears remember_me, both in-memory maps, the background choice and the login flag,
     * then closes the websocket. finishAffinity removes every activity of this task, so the login
     * screen is the only one left. The per-user lock flag stored under the email key is left in
     * place.
     */
    @Override
    public void onSignOut() {
        if (adminLockPreference != null)
            adminLockPreference.edit().remove("remember_me").apply();
        app().statusMap.clear();
        app().statusGroupMap.clear();
        SharedPreferences sharedPref = getSharedPreferences("device_background", MODE_PRIVATE);
        sharedPref.edit().remove("deviceBackIs").apply();
        AirConUtil.edit().remove("login_sucess").apply();
        app().closeWebSocket();
        startActivity(new Intent(HomePageActivity.this, FirstLoginActivity.class));
        finishAffinity();
    }

    /**
     * Lock flags are read fresh on every start, so a change made in AdminLockActivity is seen when
     * the user returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app().openWebsocket();
        rememberMe = adminLockPreference.getBoolean("remember_me", false);
        adminLock = adminLockPreference.getBoolean(userEmail, false);
        boolean isPasswordCorrect = adminLockPreference.getBoolean("password_correct", false);
        // A locked user sees the grey menu icon; everyone else sees the normal one.
        if (adminLock) {
            toolbar.setNavigationIcon(R.drawable.ic_menu_gray);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_menu);
        }
        // password_correct is a one-shot flag. It is removed before the menu opens, so one correct
        // password entry opens the menu exactly once.
        if (isPasswordCorrect) {
            adminLockPreference.edit().remove("password_correct").apply();
            slidingNavigation.openMenu();
        }
        // The reply arrives in setDevices, which queues the error and timer checks and redraws the
        // list.
        getAllDevicesStatusByUserTask.getDevicesStatuses();
        // The reply arrives in setUserPmInfo, which rebuilds both pickers and sends the meter
        // requests.
        powerMeterTask.setUserPmInfo();
        setHolidayIcon();
        setMessageCount(messagesIndicatorTv);
        groupTask.setGroups();
    }

    /**
     * condition() separates on/off-only packets from full ones. For an on/off-only packet, only
     * the onoff value is copied onto the cached status, so the packet's other fields cannot
     * overwrite good data. For example, a push with onoff 170 and fan 1 changes only onoff on the
     * stored entry. A short packet for a MAC not in statusMap is dropped, and every other packet
     * goes to setDevice to be merged.
     */
    @Override
    public void onStatus(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            if (condition(deviceStatus)) {
                DeviceStatus status = app().statusMap.get(deviceStatus.getMac());
                if (status != null) {
                    status.setOnoff(deviceStatus.getOnoff());
                    mainPageDeviceAdapter.setDeviceInfo(status);
                    app().statusMap.put(status.getMac(), status);
                }
            } else {
                Log.i("MYJSONDATA", "main-page " + "--------------------onStatus: " + deviceStatus);
                setDevice(deviceStatus);
            }
        }
    }

    /**
     * The tasks are cancelled so their replies do not land on a hidden screen; onStart starts them
     * again. The websocket itself is not closed here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("air", "onStop: ");
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
        if (getAllDevicesStatusByUserTask != null)
            getAllDevicesStatusByUserTask.cancel();
        if (groupTask != null) groupTask.cancel();
        if (checkDeviceHasErrorTask != null) checkDeviceHasErrorTask.cancel();
        if (checkHasTimerTask != null) checkHasTimerTask.cancel();
        if (powerMeterTask != null) powerMeterTask.cancel();
    }

    /**
     * Removing this activity from the application's listeners stops onStatus calls until
     * onRestartWebSocket registers it again.
     */
    @Override
    public void onStopWebSocket() {
        app().removeListener(this);
    }

    /**
     * Only the list that is currently visible has nested scrolling toggled. The hidden list keeps
     * whatever setting it had before.
     */
    @Override
    public void scrollingStateListener(Boolean isAbleToScroll) {
        if (recDevicesContainer.getVisibility() == View.VISIBLE) {
            recDevicesContainer.setNestedScrollingEnabled(isAbleToScroll);
        }
        if (recGroupContainer.getVisibility() == View.VISIBLE) {
            recGroupContainer.setNestedScrollingEnabled(isAbleToScroll);
        }
    }

    /**
     * Same guard as error(), but it shows the server-error text.
     */
    @Override
    public void serverError() {
        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.server_error), "");
        }
    }

    /**
     * true means every device is on, so the button offers "all off"; false offers "all on".
     */
    @Override
    public void setAllOnOff(boolean isAllOn) {
        String allOn = getResources().getString(R.string.all_on);
        final String allOff = getResources().getString(R.string.all_off);
        if (isAllOn) {
            tvAllOnOff.setText(allOff);
        } else {
            tvAllOnOff.setText(allOn);
        }
    }

    /**
     * Merges a full push with the cached entry. The limits, name, energy fields, error number,
     * meter flag, timer flag, alert and model are taken from the cached status. The push object
     * then replaces that status in statusMap and the adapter row. A push for a MAC not in
     * statusMap changes nothing, and it does not trigger the all-power request either.
     */
    public void setDevice(DeviceStatus deviceStatus) {
        DeviceStatus status = app().statusMap.get(deviceStatus.getMac());
        if (status != null) {
            if (deviceStatus.getMac().equals(status.getMac())) {
                deviceStatus.setMaxTemp(status.getMaxTemp());
                deviceStatus.setMinTemp(status.getMinTemp());
                deviceStatus.setName(status.getName());
                deviceStatus.setEnergyCost(status.getEnergyCost());
                deviceStatus.setEnergyType(status.getEnergyType());
                deviceStatus.setErrorNumber(status.getErrorNumber());
                deviceStatus.setHasDevicePowerMeter(status.getHasDevicePowerMeter());
                deviceStatus.setHasTimer(status.isHasTimer());
                deviceStatus.setAlertDto(status.getAlertDto());
                deviceStatus.setDeviceModel(status.getDeviceModel());
                mainPageDeviceAdapter.setDeviceInfo(deviceStatus);
                app().statusMap.put(deviceStatus.getMac(), deviceStatus);
                // Any full status push asks the server again whether all devices are on, and the
                // button label follows the answer.
                setPowerAllData();
            }
        }
    }

    /**
     * Only the adapter row is updated here; statusMap is left as it is.
     */
    @Override
    public void setDeviceErrorInfo(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            mainPageDeviceAdapter.setDeviceInfo(deviceStatus);
        }

    }

    /**
     * Only devices whose onoff is not 0 get an error-detail request, and only their MACs are
     * joined, each followed by "|". For example, two such devices A and B give "A|B|", sent in a
     * single timer request. An empty or all-off list sends an empty string. Null items at any
     * level are skipped. This method does not write statusMap, so syncAllDevices draws whatever
     * the map already holds.
     */
    @Override
    public void setDevices(List<DeviceStatusSetPointCurrentStatus> deviceList) {
        if (deviceList != null) {
            StringBuilder devicesMac = new StringBuilder();
            for (DeviceStatusSetPointCurrentStatus dev : deviceList) {
                if (dev != null) {
                    if (dev.getDeviceModel() != null) {
                        if (dev.getDeviceModel().getDeviceStatus() != null) {
                            DeviceStatus device = dev.getDeviceModel().getDeviceStatus();
                            if (device.getOnoff() != 0) {
                                checkDeviceHasErrorTask.setAlertDetails(device);
                                devicesMac.append(device.getMac()).append("|");
                            }
                        }
                    }
                }
            }

            checkHasTimerTask.setTimerInfo(devicesMac.toString());
            syncAllDevices();

        }
    }

    /**
     * The map is cleared and refilled only when the list is non-null, keyed by group id, so a
     * repeated id keeps the last group. The adapter is reloaded even while the groups tab is
     * hidden.
     */
    @Override
    public void setGroupData(GroupDto data) {
        if (data != null) {
            List<GroupWithDeviceDto> groupWithDeviceDtoList = data.getGroupList();
            if (groupWithDeviceDtoList != null) {

                app().statusGroupMap.clear();
                for (GroupWithDeviceDto dto : groupWithDeviceDtoList) {
                    app().statusGroupMap.put(dto.getGroup().getId(), dto.getGroup());
                }

                List<Group> groupsList = new ArrayList<>(app().statusGroupMap.values());
                groupAdapter.clear();
                groupAdapter.setData(groupsList);
            }
        }
    }

    @Override
    public void setOnLinePmInfo(PowerMeterElectricParametersApp powerMeterElectricParametersApp) {
        if (powerMeterElectricParametersApp != null) {
            // Only readings without an AC MAC update the top bar; readings with a MAC are ignored
            // here. The unit is taken from the text currently shown. Text with neither "kW/h" nor
            // "$" (hours) is kept.
            if (powerMeterElectricParametersApp.getAcMac() == null || powerMeterElectricParametersApp.getAcMac().isEmpty()) {
                // If the current text has neither unit, this starting value is written back
                // unchanged.
                String pmModeTxt = tvPmMode.getText().toString();
                if (tvPmMode.getText().toString().trim().contains("kW/h")) {
                    //kWh
                    // Truncates rather than rounds, keeping one digit after the point: 12.37 gives
                    // "12.3".
                    String typeKwHourWithOutZero = new BigDecimal(String.valueOf(powerMeterElectricParametersApp.getKwHour())).setScale(1, RoundingMode.DOWN).toPlainString();
                    String typePmMode = General.getPmModeForSetTextView("kWh");
                    pmModeTxt = typeKwHourWithOutZero + typePmMode;
                } else if (tvPmMode.getText().toString().trim().contains("$")) {
                    //$
                    String priceWithOutZero = new BigDecimal(String.valueOf(powerMeterElectricParametersApp.getPriceHr())).setScale(1, RoundingMode.DOWN).toPlainString();
                    String pmMode = General.getPmModeForSetTextView("$");
                    pmModeTxt = pmMode + priceWithOutZero;
                }
                tvPmMode.setText(pmModeTxt);
            }
        }
    }

    /**
     * Unlike setDevice, this replaces the whole cached entry with the task's result, with no
     * merge.
     */
    @Override
    public void setPmDataOfDevice(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            app().statusMap.put(deviceStatus.getMac(), deviceStatus);
            mainPageDeviceAdapter.setDeviceInfo(deviceStatus);
        }
    }

    /**
     * Shows the meter total as text and hides both pickers. The value is truncated to one decimal,
     * and a trailing ".0" is dropped. For example 7.09 becomes "7.0" and then "7", 12.37 becomes
     * "12.3", and 10 becomes "10".
     */
    @Override
    public void setPmDataOfUser(EfficiencyRateDataForApp efficiencyRateDataForApp) {
        if (efficiencyRateDataForApp != null) {
            discretePmMode.setVisibility(View.INVISIBLE);
            discretePmTimeRange.setVisibility(View.INVISIBLE);
            tvPmMode.setVisibility(View.VISIBLE);
            tvPmTimeRange.setVisibility(View.VISIBLE);

            String pmModeText = new BigDecimal(String.valueOf(efficiencyRateDataForApp.getPmMode())).setScale(1, RoundingMode.DOWN).toPlainString();
            String withOutZero = "";
            if (
                    pmModeText.endsWith("0")
            ) {
                //without value after .
                withOutZero = pmModeText.substring(0, pmModeText.indexOf("."));
            } else {
                //value after .
                withOutZero = pmModeText;
            }
            String withOutZeroTxt = "";
            // The unit follows pmMode. It is compared case-insensitively to the kWh label, which
            // gives the kw_h suffix. An exact match with the dollar label puts the symbol in
            // front. Anything else gets the hour suffix.
            if (pmMode.toLowerCase().equals(getResources().getString(R.string.kwh).toLowerCase())) {
                withOutZeroTxt = withOutZero + getResources().getString(R.string.kw_h);
            } else if (pmMode.equals(getResources().getString(R.string.dollar_symbol))) {
                withOutZeroTxt = getResources().getString(R.string.dollar_symbol) + withOutZero;
            } else {
                withOutZeroTxt = withOutZero + getResources().getString(R.string.h);
            }

            tvPmMode.setText(withOutZeroTxt);
            // Numbers 1 to 7 each pick their own colour resource for both the leaf and the count.
            // Any other number leaves the previous tint but is still shown.
            if (hasMasterPm) {

                if (efficiencyRateDataForApp.getErrorNumber() == 1) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.jade), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.jade));
                } else if (efficiencyRateDataForApp.getErrorNumber() == 2) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.conifer), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.conifer));
                } else if (efficiencyRateDataForApp.getErrorNumber() == 3) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.pine_glade), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.pine_glade));
                } else if (efficiencyRateDataForApp.getErrorNumber() == 4) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.yellows), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.yellows));

                } else if (efficiencyRateDataForApp.getErrorNumber() == 5) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.corn), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.corn));

                } else if (efficiencyRateDataForApp.getErrorNumber() == 6) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.reds), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.reds));

                } else if (efficiencyRateDataForApp.getErrorNumber() == 7) {
                    leafIv.setColorFilter(ContextCompat.getColor(this, R.color.guardsman_red), PorterDuff.Mode.SRC_IN);
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.guardsman_red));

                }
                countTv.setText(String.valueOf(efficiencyRateDataForApp.getErrorNumber()));
                countTv.setVisibility(View.VISIBLE);
                leafIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entries whose MAC is not cached are skipped. The timer flag is set on the cached object in
     * place, then written back and redrawn.
     */
    @Override
    public void setTimerInfo(List<ExistTimerDto> timerList) {
        if (timerList != null) {
            for (ExistTimerDto existTimerDto : timerList) {
                if (existTimerDto != null) {
                    DeviceStatus d = app().statusMap.get(existTimerDto.getMac());
                    if (d != null) {
                        d.setHasTimer(existTimerDto.isTimerExist());
                        app().statusMap.put(d.getMac(), d);
                        mainPageDeviceAdapter.setDeviceInfo(d);
                    }
                }
            }
        }
    }

    @Override
    public void setUserPmInfo(PowerMeterInfo powerMeterInfo) {
        if (powerMeterInfo != null) {
            // The top bar is hidden when there is no master meter, but the pickers are still built
            // and both requests still sent.
            if (!powerMeterInfo.isHasUserMasterPM()) {
                hasMasterPm = false;
                topBarContainer.setVisibility(View.GONE);
            } else {
                hasMasterPm = true;
                topBarContainer.setVisibility(View.VISIBLE);
            }
            // Order matters. setPmTimeRange must run before setPmMode, because the mode listener
            // uses pmTimeRangeAdapter. Both must run before the two requests, which read
            // timeRange, pmMode and the two arrays they set. Each call builds new adapters and
            // replaces the scroll listener on both pickers.
            setPmTimeRange();
            setPmMode(powerMeterInfo);
            sendMasterPmInfoRequest(timeRange, pmMode);
            sendDevicePmInfoRequest(timeRange, pmMode);
        }
    }

    // on/off-only update: on-off value is 170 or -86 and fan equals 1
    private boolean condition(
            DeviceStatus dev
    ) {
        // Either onoff constant qualifies, but fan must also equal 1. So a push with onoff 170 and
        // fan 2 goes through the full merge in setDevice.
        boolean cond1 = dev.getOnoff().intValue() == 170 || dev.getOnoff().intValue() == -86;
        boolean cond2 = dev.getFan().equals(1);
        return cond1 && cond2;
    }

    /**
     * The scroll is delayed 1 s so the picker has laid out its new adapter first. It always
     * targets index 2 of the mode list, and any IllegalArgumentException from the scroll is logged
     * instead of crashing.
     */
    private void moveToPmModePosition() {
        new Handler().postDelayed(() -> {
            try {
                discretePmMode.scrollToPosition(2);
            } catch (IllegalArgumentException ex) {
                Log.i("myLog", "initSetPoint: " + ex.getMessage());
            }
        }, 1000);
    }

    /**
     * setPmTimeRange passes 1 when the list has four entries and 0 otherwise. The same delay and
     * catch apply as for the mode picker.
     */
    private void moveToPmTimeRangePosition(int selectedPosition) {
        new Handler().postDelayed(() -> {
            try {
                discretePmTimeRange.scrollToPosition(selectedPosition);
            } catch (IllegalArgumentException ex) {
                Log.i("myLog", "initSetPoint: " + ex.getMessage());
            }
        }, 1000);
    }

    /**
     * String.format turns the boolean into "true" or "false" in the query. The reply's returnCode
     * decides the outcome: 0 and -72 stay silent, any other code shows the failure dialog, and a
     * body that is not JSON is only logged.
     */
    private void powerOnOffAll(boolean b) {
        GetRequest request = new GetRequest(String.format("/dev/switchHvacs?on=%s", b), response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int returnCode = jsonObject.getInt("returnCode");
                switch (returnCode) {
                    case -72:
                        //power all - not treated as an error
                        break;
                    case 0:
                        //power all - success
                        break;
                    default:
                        //power all - error
                        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.operation_failure), "");
                        }
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("control device onoff: " + response, e);
            }
        }, this
        );
        app().add2RequestQueue(request);
    }

    /**
     * Sends one request per cached device, so an empty statusMap sends nothing. Each cached status
     * has its energyType set to the raw mode label before its request. The labels are mapped
     * through General against the current arrays on every pass, with the same result each time.
     */
    private void sendDevicePmInfoRequest(String tr, String pm) {
        for (DeviceStatus d : app().statusMap.values()) {
            d.setEnergyType(pm);
            String timeRange = General.getTimeRange(tr, timeRangeArray);
            String mode = General.getPmMode(pm, pmModeArray);
            String transformedPmTimeRange = General.getTransformedPmTimeRange(timeRange),
                    transformedPmMode = General.getTransformedPmMode(mode);
            powerMeterTask.setDevicePmInfo(d, transformedPmTimeRange, transformedPmMode);
        }
    }

    /**
     * A null device asks the task for the user-level (master) figures instead of one device's
     * figures.
     */
    private void sendMasterPmInfoRequest(String tr, String pm) {
        String timeRange = General.getTimeRange(tr, timeRangeArray);
        String mode = General.getPmMode(pm, pmModeArray);
        String transformedPmTimeRange = General.getTransformedPmTimeRange(timeRange),
                transformedPmMode = General.getTransformedPmMode(mode);
        powerMeterTask.setDevicePmInfo(null, transformedPmTimeRange, transformedPmMode);
    }

    /**
     * Sends the device's default time-zone ID so the server checks "today" in local time.
     * Boolean.parseBoolean shows the icon only for "true" in any case; any other body, or null,
     * hides it. A dialog appears only when the error's class is exactly ServerError, so timeouts
     * and subclasses stay silent.
     */
    private void setHolidayIcon() {
        String url = "/holiday/istoday?timeZone=" + TimeZone.getDefault().getID();
        GetRequest mGetIsTodayHolidayRequest = new GetRequest(url, response -> {
            if (Boolean.parseBoolean(response)) {//true
                icHoliday.setVisibility(View.VISIBLE);
            } else {//false
                icHoliday.setVisibility(View.INVISIBLE);
            }
        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.NORMAL;
            }
        };
        StarTouchApplication app = StarTouchApplication.instance();
        app.add2RequestQueue(mGetIsTodayHolidayRequest);
    }

    /**
     * The raw reply body is shown in parentheses, so "5" becomes "(5)". A null body leaves the old
     * text.
     */
    private void setMessageCount(TextView messagesIndicatorTv) {
        GetRequest mGetMessageNumberRequest = new GetRequest("/alert/total-alerts/app", response -> {
            if (response != null) {
                messagesIndicatorTv.setText("(" + response + ")");
            }
        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.NORMAL;
            }
        };
        StarTouchApplication app = StarTouchApplication.instance();
        app.add2RequestQueue(mGetMessageNumberRequest);
    }

    /**
     * Every call resets pmMode to the hour label and the full mode list, and gives the picker a
     * new adapter. That is why setPmTimeRange, which builds pmTimeRangeAdapter, must run first.
     */
    private void setPmMode(PowerMeterInfo powerMeterInfo) {
        pmMode = getResources().getString(R.string.hour);
        pmModeArray = getResources().getStringArray(R.array.pm_mode_all);
        pmModeAdapter = new PmTimeRangeAndModeAdapter(this, new ArrayList<>(Arrays.asList(pmModeArray)));
        discretePmMode.setAdapter(pmModeAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder().setMaxScale(0.9f).setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER).setPivotY(Pivot.Y.CENTER).build();
        discretePmMode.setItemTransformer(scaleTransformer);
        moveToPmModePosition();
        if (pmUnitListener != null) {
            discretePmMode.removeScrollStateChangeListener(pmUnitListener);
        }
        pmUnitListener = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newHolder) {
                if (currentHolder != null) {
                    TextView recText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (recText != null)
                        recText.setTextColor(getResources().getColor(R.color.hint_color));
                }
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder currentHolder, int adapterPosition) {
                TextView recText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (recText != null) {
                    recText.setTextColor(getResources().getColor(R.color.button_color));
                    // The hour mode limits the time-range list to the entries without "online";
                    // any other mode gets the full list. The time-range adapter is refilled and
                    // keeps the current timeRange selected if it is still listed. If it is
                    // missing, indexOf gives -1 and the picker stays where it is. The requests
                    // then go out with the new pair.
                    pmMode = recText.getText().toString().trim();

                    if (pmMode.equals(getResources().getString(R.string.hour))) {
                        timeRangeArray = getResources().getStringArray(R.array.pm_tr_without_online);
                    } else {
                        timeRangeArray = getResources().getStringArray(R.array.pm_time_range_all);
                    }
                    pmTimeRangeAdapter.setData(new ArrayList<>(Arrays.asList(timeRangeArray)));
                    final int indexOf = pmTimeRangeAdapter.getList().indexOf(timeRange);
                    if (indexOf != -1) {
                        discretePmTimeRange.scrollToPosition(indexOf);
                    }
                    sendMasterPmInfoRequest(timeRange, pmMode);
                    sendDevicePmInfoRequest(timeRange, pmMode);
                }
            }
        };
        discretePmMode.addScrollStateChangeListener(pmUnitListener);
        // A user with neither a master nor a linked meter cannot open the picker, and pmMode is
        // forced back to the hour label without sending a request.
        tvPmMode.setOnClickListener(v -> {
            if (!powerMeterInfo.isHasUserMasterPM()
                    &&
                    !powerMeterInfo.isHasUserLinkedPM()
            ) {
                discretePmMode.setVisibility(View.INVISIBLE);
                tvPmMode.setVisibility(View.VISIBLE);
                pmMode = getResources().getString(R.string.hour);
            } else {
                tvPmMode.setVisibility(View.INVISIBLE);
                discretePmMode.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets timeRange to the day label and the list without "online" on every call, and builds
     * the adapter that the mode listener later refills.
     */
    private void setPmTimeRange() {
        timeRange = getResources().getString(R.string.day);
        tvPmTimeRange.setText(timeRange);
        timeRangeArray = getResources().getStringArray(R.array.pm_tr_without_online);
        pmTimeRangeAdapter = new PmTimeRangeAndModeAdapter(this, new ArrayList<>(Arrays.asList(timeRangeArray)));
        discretePmTimeRange.setAdapter(pmTimeRangeAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder().setMaxScale(0.9f).setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER).setPivotY(Pivot.Y.CENTER).build();
        discretePmTimeRange.setItemTransformer(scaleTransformer);
        // A four-entry list starts on index 1; any other length starts on 0.
        moveToPmTimeRangePosition(timeRangeArray.length == 4 ? 1 : 0);
        if (timeRangeListener != null) {
            discretePmTimeRange.removeScrollStateChangeListener(timeRangeListener);
        }
        timeRangeListener = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newHolder) {
                if (currentHolder != null) {
                    TextView recText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (recText != null)
                        recText.setTextColor(getResources().getColor(R.color.hint_color));

                }
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder currentHolder, int adapterPosition) {
                TextView recText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (recText != null) {
                    recText.setTextColor(getResources().getColor(R.color.button_color));
                    tvPmTimeRange.setText(recText.getText().toString().trim());
                    discretePmTimeRange.setVisibility(View.INVISIBLE);
                    tvPmTimeRange.setVisibility(View.VISIBLE);
                    timeRange = tvPmTimeRange.getText().toString().trim();
                    // This mirrors the mode picker's rule. Choosing "online" removes the hour
                    // mode, so online and hour can never be chosen together from the pickers.
                    if (timeRange.equals(getResources().getString(R.string.online))) {
                        pmModeArray = getResources().getStringArray(R.array.pm_mode_without_hour);
                    } else {
                        pmModeArray = getResources().getStringArray(R.array.pm_mode_all);
                    }
                    pmModeAdapter.setData(new ArrayList<>(Arrays.asList(pmModeArray)));
                    final int indexOf = pmModeAdapter.getList().indexOf(pmMode);
                    if (indexOf != -1) {
                        discretePmMode.scrollToPosition(indexOf);
                    }
                    sendMasterPmInfoRequest(timeRange, pmMode);
                    sendDevicePmInfoRequest(timeRange, pmMode);
                }
            }
        };
        discretePmTimeRange.addScrollStateChangeListener(timeRangeListener);
        // Tapping the text swaps it for the picker; the picker's scroll end swaps them back.
        tvPmTimeRange.setOnClickListener(v -> {
            tvPmTimeRange.setVisibility(View.INVISIBLE);
            discretePmTimeRange.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The server's boolean sets the label: true means all devices are on, so the button offers
     * "all off". A null body leaves the label unchanged. onCreate and every full push in setDevice
     * call this.
     */
    private void setPowerAllData() {
        GetRequest mGetIsAllDeviceOnRequest = new GetRequest("/dev/checkAllDevicesPower?isOn=true", response -> {
            if (response != null) {
                boolean isAllDeviceOn = Boolean.parseBoolean(response);
                if (isAllDeviceOn) {
                    String allOff = getResources().getString(R.string.all_off);
                    tvAllOnOff.setText(allOff);
                } else {
                    String allOn = getResources().getString(R.string.all_on);
                    tvAllOnOff.setText(allOn);
                }
            }
        }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.NORMAL;
            }
        };
        app().add2RequestQueue(mGetIsAllDeviceOnRequest);
    }

    private void setUpMenu() {

        int menuId = R.layout.fragment_menu;
        // Arabic and Hebrew get their own menu layout.
        if (General.isArabOrHebrewLang()) menuId = R.layout.fragment_menu_iw;
        slidingNavigation = new SlidingMenuBuilder(this)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withMenuLayout(menuId)
                .withToolbarMenuToggle(toolbar)
                .withToolbarMenuNavEnable(adminLock)
                .withRootViewElevation(15)
                .withDragDistance(250)
                .inject();

        // adminLock and rememberMe are read at tap time, so the values refreshed in onStart apply.
        // A locked user without remember-me goes to AdminLockActivity, and on return onStart sees
        // password_correct and opens the menu.
        toolbar.setNavigationOnClickListener(v -> {
            if (adminLock) {
                if (rememberMe) {
                    slidingNavigation.openMenu();
                } else {
                    startActivity(new Intent(HomePageActivity.this, AdminLockActivity.class));
                }
            } else {
                slidingNavigation.openMenu();
            }
        });

        // These views are looked up after the menu is injected and stored for onStart and
        // onResume.
        messagesIndicatorTv = findViewById(R.id.messages_indicator_tv);
        icHoliday = findViewById(R.id.ic_holiday);
        backOne = findViewById(R.id.back_one);
        backTwo = findViewById(R.id.back_two);

        TextView appVersionTv = findViewById(R.id.app_version_tv);
        TextView accountIdTv = findViewById(R.id.account_id_tv);

        appVersionTv.setText(new StringBuilder().append("V ").append("2.0.18").toString());
        accountIdTv.setText(AirConUtil.pref().getString("username", ""));

        // The dialog calls onSignOut through onSignOutListener when confirmed.
        findViewById(R.id.tv_sign_out).setOnClickListener(v -> {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                SignOutConfirmDialog.show(getSupportFragmentManager(), onSignOutListener);
        });

        // Each menu item starts its screen, then closes the menu 1 s later without animation, so
        // it closes behind the new screen.
        findViewById(R.id.timer_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, TimerActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.holiday_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, HolidayActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.messages_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, AlertActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.tech_support_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, TechSupportActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.device_setup_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, DeviceMgmtActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.group_setup_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, GroupMgmtActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.system_setup_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, GeneralSetupActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.power_meter_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, PowerMeterActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.air_quality_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, AirQualityActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        findViewById(R.id.motion_sensor_tv).setOnClickListener(v -> {
            startActivity(new Intent(HomePageActivity.this, MotionSensorActivity.class));
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
        // Opens an external page with ACTION_VIEW, and closes the menu the same way as the other
        // items.
        findViewById(R.id.desktop_tv).setOnClickListener(v -> {
            Intent intd = new Intent(Intent.ACTION_VIEW, Uri.parse("https://desktop-portal.example/"));
            startActivity(intd);
            new Handler().postDelayed(() -> slidingNavigation.closeMenu(false), 1000L);
        });
    }

    /**
     * With no cached devices, the list, the all-on/off control and the toolbar view are hidden and
     * the empty layout is shown. Otherwise this activity registers for websocket pushes on every
     * call and the adapter is reloaded from a copy of statusMap.
     */
    private void syncAllDevices() {
        List<DeviceStatus> deviceList = new ArrayList<>(app().statusMap.values());
        if (deviceList.isEmpty()) {
            icAllOnOff.setVisibility(View.GONE);
            tvAllOnOff.setVisibility(View.GONE);
            layHaveDevices.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            layNoDevices.setVisibility(View.VISIBLE);
        } else {
            app().registerListener(this);
            layNoDevices.setVisibility(View.GONE);
            toolbarView.setVisibility(View.VISIBLE);
            icAllOnOff.setVisibility(View.VISIBLE);
            tvAllOnOff.setVisibility(View.VISIBLE);
            layHaveDevices.setVisibility(View.VISIBLE);
            mainPageDeviceAdapter.clear();
            mainPageDeviceAdapter.setData(deviceList);
        }
    }

    /**
     * Opens the meter screen with request code 104. onActivityResult has no branch for it, so the
     * bar is refreshed only by the next onStart.
     */
    @OnClick(R.id.top_bar_container)
    public void topBarClickListener() {
        startActivityForResult(new Intent(HomePageActivity.this, PowerMeterActivity.class), 104);
    }
}
