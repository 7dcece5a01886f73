/*
 * Lets the user pick holiday dates on a scrolling calendar and send them to the server. onCreate
 * starts a GET for the saved dates and at once shows the calendar with nothing preselected. When
 * the reply arrives, the saved dates are turned into the calendar's selection map and the calendar
 * is built again. Each tap toggles the tapped day in selectDates, which starts empty, so it holds
 * only the days tapped an odd number of times during this visit. saveOrRemoveHoliday posts that
 * list as a JSON array and closes the screen on success.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.JsonArrayPostRequest;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tejpratapsingh.recyclercalendar.model.InfiniteRecyclerCalendarConfiguration;
import com.tejpratapsingh.recyclercalendar.model.RecyclerCalendarConfiguration;
import com.tejpratapsingh.recyclercalendar.utilities.CalendarUtils;
import com.tejpratapsingh.recyclercalendar.views.InfiniteRecyclerCalendarView;

import io.reactivex.disposables.CompositeDisposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class HolidayActivity extends BaseActivity {
    /**
     * Parses the yyyy-MM-dd strings in the server reply and formats tapped days into the same
     * form, so both kinds of date are compared and posted as matching strings.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @BindView(R.id.calendar_recycler_view)
    InfiniteRecyclerCalendarView calendarPickerView;
    @BindView(R.id.tv_save_holiday)
    TextView tvSaveHoliday;

    private FragmentManager supportFragmentManager;
    /**
     * selectDates holds yyyy-MM-dd strings of days toggled during this visit; oldSelectedDates
     * stays null until the GET reply has been parsed.
     */
    private List<String> selectDates, oldSelectedDates;

    /**
     * Both fields must be set before refreshCalendarCalendar runs, because it builds the calendar
     * configuration from them.
     */
    private RecyclerCalendarConfiguration.CalenderViewType calendarViewType;
    private InfiniteRecyclerCalendarConfiguration.SelectionModeMultiple selectionModeMultiple;

    /**
     * Rebuilds the calendar from calendarViewType and selectionModeMultiple and installs a tap
     * listener. It runs once with an empty selection and again after the saved dates load, and
     * selectDates is kept across both runs.
     */
    private void refreshCalendarCalendar() {
        final InfiniteRecyclerCalendarConfiguration calendarConfiguration = new InfiniteRecyclerCalendarConfiguration(calendarViewType, Locale.getDefault(), true,
                selectionModeMultiple
        );

        calendarPickerView.initialise(calendarConfiguration, date -> {
            Log.i("initialise", "initialise: ");
            String format = SDF.format(date);
            // Toggle example: tapping day A gives [A], tapping A again gives [], then tapping B
            // gives [B]. Because formatted strings are compared, the time of day inside the Date
            // does not matter.
            if (selectDates.contains(format))
                selectDates.remove(format);
            else
                selectDates.add(format);
        });

        calendarPickerView.setColors(R.color.black, R.color.button_color, R.color.colorWhite, R.color.dark_background);

    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        app().clearListener();
        Log.i("myHoliday", "onCreate: ");
        // Starts empty even after the saved dates arrive; saved days appear as preselected only
        // through the calendar's map.
        selectDates = new ArrayList<>();
        tvSaveHoliday.setEnabled(true);
        calendarViewType = RecyclerCalendarConfiguration.CalenderViewType.VERTICAL;
        HashMap<String, Date> datesMap = new HashMap<>();
        // Kept in a field so the request callbacks, which may run after the screen is gone, can
        // check isDestroyed before showing a dialog.
        supportFragmentManager = getSupportFragmentManager();
        GetRequest holiday = new GetRequest(
                "/holiday/dates/",
                response -> {
                    if (response != null) {
                        Log.i("myHoliday", "syncDevice---success: " + response);
                        try {
                            // The reply is read as a JSON array of yyyy-MM-dd strings.
                            oldSelectedDates = new Gson().fromJson(response, new TypeToken<List<String>>() {
                            }.getType());
                            for (String s : oldSelectedDates) {
                                Date date = SDF.parse(s);
                                // The calendar map is keyed by day in yyyyMMdd form, so each saved
                                // string is parsed and then formatted again without dashes.
                                datesMap.put(CalendarUtils.dateStringFromFormat(Locale.getDefault(), date, "yyyyMMdd"), date);
                            }
                            selectionModeMultiple = new InfiniteRecyclerCalendarConfiguration.SelectionModeMultiple(
                                    datesMap
                            );
                            // Replaces the empty-selection calendar built at the end of onCreate
                            // with one that shows the saved days.
                            refreshCalendarCalendar();
                        } catch (ParseException parseException) {
                            // A string that fails to parse stops the loop before
                            // selectionModeMultiple is rebuilt, so the calendar keeps its empty
                            // selection.
                            Log.i("air", "getHolidayDates: ");
                        }
                    }
                }, error -> {
            // Only an exact ServerError, matched by class name, shows the dialog; other failures
            // such as timeouts leave the calendar with no saved days and show nothing.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
        }) {
            @NonNull
            @Override
            public Request.Priority getPriority() {
                // Volley takes higher-priority requests from its queue first, so this GET goes
                // ahead of pending requests with lower priority.
                return Request.Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(holiday);
        // Runs right after the request is queued, so the calendar appears at once with no
        // preselected days instead of waiting for the reply.
        selectionModeMultiple = new InfiniteRecyclerCalendarConfiguration.SelectionModeMultiple(
                new HashMap<>()
        );
        refreshCalendarCalendar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.tv_save_holiday)
    public void saveOrRemoveHoliday() {
        // Stays disabled until the post fails, so repeated taps cannot send the list twice.
        tvSaveHoliday.setEnabled(false);
        // Strings are sent in tap order, since removing one from the ArrayList keeps the order of
        // the rest; an empty selection posts [].
        JSONArray jsonArray = new JSONArray();
        for (String date : selectDates) {
            // the saved dates may not have been loaded yet
            if (oldSelectedDates == null || !oldSelectedDates.contains(date)) {
                jsonArray.put(date);
            } else {
                jsonArray.put(date);
            }
        }
        String jsonDates = jsonArray.toString();
        Log.i("myHoliday", "jsonDates: " + jsonDates);
        JsonArrayPostRequest jsonArrayPostRequest = new JsonArrayPostRequest("/holiday/addOrRemove/app",
                jsonDates,
                response -> {
                    Log.i("DeviceControlTask", "control: " + response);
                    // Success closes the screen, so the button is left disabled.
                    super.onBackPressed();
                }, error -> {
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
            // Re-enabled after any failure, whether or not the dialog was shown, so the user can
            // try again.
            tvSaveHoliday.setEnabled(true);
        }
        );
        app().add2RequestQueue(jsonArrayPostRequest);
    }

}
