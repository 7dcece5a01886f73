/*
 * Static helpers for the climate-control screens. They build fixed option lists for the set point,
 * fan and mode pickers and convert between picker positions, labels and mode codes. They also
 * build rolling time-axis labels and bar chart data for usage graphs, and map localized picker
 * strings to fixed keys and request values. The rest are RecyclerView touch listeners that manage
 * parent interception, plus locale and Wi-Fi queries. A position here is an index into a list
 * built by this same class, so getModePosition indexes getModeIcon. The time-axis builders share
 * three static formatters and return labels oldest first, with the current period last.
 */
package com.nornedor.plus.info.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.RecyclerViewItemTouchUpListener;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.model.StatusDefinition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class General {
    /**
     * Shared formatters for 24-hour hour:minute, abbreviated weekday and abbreviated month. Each
     * is created once at class load with the default locale, so labels follow the locale active at
     * that moment.
     */
    private static final SimpleDateFormat SDF_HOUR = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat SDF_DAY = new SimpleDateFormat("EE");

    private static final SimpleDateFormat SDF_MONTH = new SimpleDateFormat("MMM");

    /**
     * True from 06:00 through 17:59 on the device's local clock. Both 18:00 and 05:59 return
     * false.
     */
    public static boolean isLight() {
        int hourOfDay = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return ((hourOfDay >= 6) && (hourOfDay < 18));
    }

    /**
     * Linear search by exact text, such as "24°" against getSetPointList. A miss returns 0, the
     * same as a match on the first entry, so callers can't tell a miss from the lowest set point.
     * A null state throws when equals is called on it.
     */
    public static int getSetPointPosition(String state, List<DeviceStatusDto> list) {
        for (int i = 0; i < list.size(); i++) {
            if (state.equals(list.get(i).getText())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over plain strings, with the same 0 result on a miss.
     */
    public static int getSetPointPositionStr(String state, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (state.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds seventeen labels from 32° down to 16°, then reverses them. Index 0 is therefore "16°"
     * and index 16 is "32°", and "24°" ends at index 8. Positions from getSetPointPosition refer
     * to this ascending order.
     */
    public static List<DeviceStatusDto> getSetPointList() {
        List<DeviceStatusDto> list = new ArrayList<>();
        list.add(DeviceStatusDto.builder().text("32°").build());
        list.add(DeviceStatusDto.builder().text("31°").build());
        list.add(DeviceStatusDto.builder().text("30°").build());
        list.add(DeviceStatusDto.builder().text("29°").build());
        list.add(DeviceStatusDto.builder().text("28°").build());
        list.add(DeviceStatusDto.builder().text("27°").build());
        list.add(DeviceStatusDto.builder().text("26°").build());
        list.add(DeviceStatusDto.builder().text("25°").build());
        list.add(DeviceStatusDto.builder().text("24°").build());
        list.add(DeviceStatusDto.builder().text("23°").build());
        list.add(DeviceStatusDto.builder().text("22°").build());
        list.add(DeviceStatusDto.builder().text("21°").build());
        list.add(DeviceStatusDto.builder().text("20°").build());
        list.add(DeviceStatusDto.builder().text("19°").build());
        list.add(DeviceStatusDto.builder().text("18°").build());
        list.add(DeviceStatusDto.builder().text("17°").build());
        list.add(DeviceStatusDto.builder().text("16°").build());
        Collections.reverse(list);
        return list;
    }

    /**
     * Four fan entries, "A" and then "1" to "3", all sharing one grey fan icon. The order matches
     * getMotionFanPosition, where 0 is "Fan A".
     */
    public static List<DeviceStatusDto> getFanList() {
        List<DeviceStatusDto> list = new ArrayList<>();
        list.add(DeviceStatusDto.builder().text("A").icon(R.drawable.ic_fan_grey).build());
        list.add(DeviceStatusDto.builder().text("1").icon(R.drawable.ic_fan_grey).build());
        list.add(DeviceStatusDto.builder().text("2").icon(R.drawable.ic_fan_grey).build());
        list.add(DeviceStatusDto.builder().text("3").icon(R.drawable.ic_fan_grey).build());
        return list;
    }

    /**
     * Five icons with no text, in the order cool, heat, auto, fan, dry. This is the order of the
     * positions returned by getModePosition and accepted by getMode.
     */
    public static List<DeviceStatusDto> getModeIcon() {
        List<DeviceStatusDto> list = new ArrayList<>();
        list.add(DeviceStatusDto.builder().icon(R.drawable.ic_cold_grey).build());
        list.add(DeviceStatusDto.builder().icon(R.drawable.ic_hot_grey).build());
        list.add(DeviceStatusDto.builder().icon(R.drawable.ic_auto_grey).build());
        list.add(DeviceStatusDto.builder().icon(R.drawable.ic_fan_grey).build());
        list.add(DeviceStatusDto.builder().icon(R.drawable.ic_dry_grey).build());
        return list;
    }

    // Mode codes are accepted both in decimal (22..55) and hex (0x22..0x55) form.
    public static int getModePosition(int mode) {
        // Any unlisted code, zero included, falls back to position 0, the cool slot. Java rejects
        // duplicate case labels, so the StatusDefinition constants must differ from the literals
        // 22, 33, 44 and 55.
        switch (mode) {
            case StatusDefinition.MODE_COOL:
                return 0;
            case 22:
            case StatusDefinition.MODE_HEAT:
                return 1;
            case 33:
            case StatusDefinition.MODE_AUTO:
                return 2;
            case 44:
            case StatusDefinition.MODE_FAN:
                return 3;
            case 55:
            case StatusDefinition.MODE_DRY:
                return 4;
        }
        return 0;
    }

    /**
     * Inverse of getModePosition for positions 0 to 4, so getModePosition(getMode(p)) gives back
     * p. Any other position, negatives included, yields MODE_COOL.
     */
    public static int getMode(int position) {
        switch (position) {
            case 0:
                return StatusDefinition.MODE_COOL;
            case 1:
                return StatusDefinition.MODE_HEAT;
            case 2:
                return StatusDefinition.MODE_AUTO;
            case 3:
                return StatusDefinition.MODE_FAN;
            case 4:
                return StatusDefinition.MODE_DRY;
        }
        return StatusDefinition.MODE_COOL;
    }

    /**
     * Position 1 has no case of its own. It and every unlisted value, such as 7 or -1, produce
     * "Fan 1".
     */
    public static String getMotionFanPosition(int c) {
        switch (c) {
            case 0:
                return "Fan A";
            case 2:
                return "Fan 2";
            case 3:
                return "Fan 3";
        }
        return "Fan 1";
    }

    /**
     * Inverse of getMotionFanPosition. An unknown label returns 1, and a null label throws, as any
     * switch on a null String does.
     */
    public static Integer getMotionStrFanPosition(String c) {
        switch (c) {
            case "Fan A":
                return 0;
            case "Fan 2":
                return 2;
            case "Fan 3":
                return 3;
        }
        return 1;
    }

    /**
     * Uses the same code grouping as getModePosition but yields English labels. Unknown codes read
     * as "Cold".
     */
    public static String getMotionModePosition(int mode) {
        switch (mode) {
            case StatusDefinition.MODE_COOL:
                return "Cold";
            case 22:
            case StatusDefinition.MODE_HEAT:
                return "Hot";
            case 33:
            case StatusDefinition.MODE_AUTO:
                return "Auto";
            case 44:
            case StatusDefinition.MODE_FAN:
                return "Fan";
            case 55:
            case StatusDefinition.MODE_DRY:
                return "Dry";
        }
        return "Cold";
    }

    /**
     * Turns a label back into a hex mode code from 0x11 to 0x55. An unknown label gives 0x11, the
     * same code as "Cold", and null throws.
     */
    public static Integer getMotionStrModePosition(String mode) {
        switch (mode) {
            case "Cold":
                return 0x11;
            case "Hot":
                return 0x22;
            case "Auto":
                return 0x33;
            case "Fan":
                return 0x44;
            case "Dry":
                return 0x55;
        }
        return 0x11;
    }

    /**
     * Inclusive at both ends: (16, 32) gives seventeen values from 16 to 32. A min greater than
     * max gives an empty list.
     */
    public static ArrayList<Integer> getSeekBarRange(int min, int max) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Produces 24 hourly labels ending at the current time. Formatting and then parsing keeps only
     * the hour and minute, so the calendar restarts at that time on the parser's default date,
     * with seconds dropped. At 14:37 the loop adds 13:37 back to 15:37, and after reversal the
     * list runs 15:37, 16:37, …, 14:37.
     */
    public static List<String> getHours() {
        List<String> tempHours = new ArrayList<>();

        try {
            Calendar calendar = Calendar.getInstance();
            String date = SDF_HOUR.format(calendar.getTime());
            tempHours.add(date);
            calendar.setTime(SDF_HOUR.parse(date));

            for (int i = 0; i < 23; i++) {
                calendar.add(Calendar.HOUR, -1);
                date = SDF_HOUR.format(calendar.getTime());
                tempHours.add(date);
            }
            Collections.reverse(tempHours);
        } catch (ParseException e) {
            Log.i("OOO", "getHours: " + e.getMessage());
        }
        return tempHours;
    }

    /**
     * Seven weekday abbreviations ending with today. The day name is parsed back to a date with
     * that weekday and stepped back six days. On a Wednesday the result runs Thu, Fri, Sat, Sun,
     * Mon, Tue, Wed, in the default locale's wording.
     */
    public static List<String> getDaysOfWeek() {
        List<String> tempDays = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();
            String date = SDF_DAY.format(calendar.getTime());
            tempDays.add(date);
            calendar.setTime(SDF_DAY.parse(date));

            for (int i = 0; i < 6; i++) {
                calendar.add(Calendar.DAY_OF_WEEK, -1);
                date = SDF_DAY.format(calendar.getTime());
                tempDays.add(date);
            }
            Collections.reverse(tempDays);
        } catch (ParseException e) {
            Log.i("OOO", "getHours: " + e.getMessage());
        }
        return tempDays;
    }

    /**
     * Thirty day-of-month numbers ending today, oldest first, read straight from a calendar
     * stepped back 29 days. Month lengths are respected and numbers repeat across a boundary: on 3
     * March in a non-leap year the list is "2" to "28", then "1", "2", "3".
     */
    public static List<String> getDaysOfMonth() {
        List<String> tempDays = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String date = String.valueOf(dayOfMonth);
        tempDays.add(date);

        for (int i = 0; i < 29; i++) {
            calendar.add(Calendar.DATE, -1);
            date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            tempDays.add(date);
        }
        Collections.reverse(tempDays);
        return tempDays;
    }

    /**
     * Twelve abbreviated month names ending with the current month, built by stepping back eleven
     * months. In March, after reversal, the list runs from Apr to Mar.
     */
    public static List<String> getMonthsOfYear() {
        List<String> tempMonths = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();
            String date = SDF_MONTH.format(calendar.getTime());
            tempMonths.add(date);
            calendar.setTime(SDF_MONTH.parse(date));

            for (int i = 0; i < 11; i++) {
                calendar.add(Calendar.MONTH, -1);
                date = SDF_MONTH.format(calendar.getTime());
                tempMonths.add(date);
            }
            Collections.reverse(tempMonths);
        } catch (ParseException e) {
            Log.i("OOO", "getHours: " + e.getMessage());
        }
        return tempMonths;
    }

    /**
     * One bar per value, with x equal to its index. A null element throws at floatValue.
     */
    public static BarData getBarDataByTimeRange(Context context, String label, List<Double> graphData) {
        Log.i("graphData", "graphData: " + graphData);
        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < graphData.size(); i++) {
            entries.add(new BarEntry(i, graphData.get(i).floatValue()));
        }

        BarDataSet dataSet = new BarDataSet(entries, label);
        // Bar, border and value-text colors come from app resources, resolved through the given
        // context.
        dataSet.setBarBorderWidth(0.9f);
        dataSet.setBarBorderColor(ContextCompat.getColor(context, R.color.num_color_orange));
        dataSet.setColor(ContextCompat.getColor(context, R.color.orange));
        BarData barData = new BarData(dataSet);
        barData.setValueTextColor(ContextCompat.getColor(context, R.color.hint_color));
        barData.setValueTextSize(12f);

        return barData;
    }

    /**
     * Formats the value with grouping separators and one decimal digit, then appends a percent
     * sign. In an English locale 1234.56 shows as "1,234.6%" and 0 as "0.0%".
     */
    public static class PercentValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public PercentValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "%";
        }
    }

    /**
     * Colors bars by sign. The color list, set through the library's setColors, must hold at least
     * two entries: index 0 is used for negatives, and index 1 for zero and positive values.
     */
    public static class ElectricBillBarDataSet extends BarDataSet {

        /**
         * The same list handed to the superclass, kept so getColor can read an entry's value by
         * its position.
         */
        private List<BarEntry> yVals;

        public ElectricBillBarDataSet(List<BarEntry> yVals, String label) {
            super(yVals, label);
            this.yVals = yVals;
        }

        private BarEntry getEntryForXIndex(int index) {
            return yVals.get(index);
        }

        /**
         * For values -3, 0 and 5 at indices 0 to 2, the colors are mColors[0], mColors[1] and
         * mColors[1].
         */
        @Override
        public int getColor(int index) {
            if (getEntryForXIndex(index).getY() < 0)
                return mColors.get(0);
            else if (getEntryForXIndex(index).getY() > 0)
                return mColors.get(1);
            else
                return mColors.get(1);
        }
    }

    /**
     * getDisplayLanguage names the language in the default locale itself, so every English variant
     * returns "English" and matches.
     */
    public static boolean isEnglishLang() {
        String language = Locale.getDefault().getDisplayLanguage();
        return language.equals("English");
    }

    /**
     * Compares against two fixed display names written in their own scripts. getDisplayLanguage
     * returns such a name when the default locale is that language.
     */
    public static boolean isArabOrHebrewLang() {
        String language = Locale.getDefault().getDisplayLanguage();
        return language.equals("עברית") || language.equals("العربية");
    }

    /**
     * On each move event, the RecyclerView asks its parent to stop intercepting touches, so an
     * enclosing scrolling container doesn't take the drag. Returning false keeps normal
     * RecyclerView handling.
     */
    public static RecyclerView.OnItemTouchListener touchEvent() {
        return new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
    }

    /**
     * Blocks the parent the same way as touchEvent, and forwards events to a non-null listener.
     * Every action reaches the call after the move branch. A move event also reaches the call
     * inside the branch, so the listener sees each move twice.
     */
    public static RecyclerView.OnItemTouchListener touchEvent(RecyclerViewItemTouchUpListener listener) {
        return new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) {
                        listener.recyclerViewItemTouchEvent(rv, e);
                    }
                }
                if (listener != null) {
                    listener.recyclerViewItemTouchEvent(rv, e);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
    }

    /**
     * On move, lets the parent intercept again, clearing any earlier disallow request.
     */
    public static RecyclerView.OnItemTouchListener touchEventFalse() {
        return new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);

                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
    }

    /**
     * Fixed keys aligned by position with the localized arrays given to getTimeRange. The
     * four-entry form puts "Online" first.
     */
    private static List<String> getTimeRangeListAll() {
        return Arrays.asList("Online", "Day", "Week", "Month");
    }

    private static List<String> getTimeRangeListWithoutOnline() {
        return Arrays.asList("Day", "Week", "Month");
    }

    private static List<String> getTimeRangeListForControlPages() {
        return Arrays.asList("Day", "Week", "Month", "Year");
    }

    /**
     * Maps a picker string to its fixed key by position. The item's index in the given array is
     * read from the four-key list when the array has four entries, and from the three-key list
     * otherwise. In a three-entry array, the item at index 2 yields "Month", and an item not found
     * yields "Day".
     */
    public static String getTimeRange(String timeRangeItem, String[] timeRangeList) {
        List<String> timeRangeListAll = new ArrayList<>(Arrays.asList(timeRangeList));
        int index = timeRangeListAll.indexOf(timeRangeItem);
        if (index != -1) {
            if (timeRangeList.length == 4) {
                return getTimeRangeListAll().get(index);
            } else {
                return getTimeRangeListWithoutOnline().get(index);
            }
        } else {
            return "Day";
        }
    }

    /**
     * Same positional mapping against Day, Week, Month, Year. An item not found yields "Day".
     */
    public static String getTimeRangeForControlPages(String timeRangeItem, String[] timeRangeList) {
        List<String> timeRangeListForControl = new ArrayList<>(Arrays.asList(timeRangeList));
        int index = timeRangeListForControl.indexOf(timeRangeItem);
        if (index != -1) {
            return getTimeRangeListForControlPages().get(index);
        } else {
            return "Day";
        }
    }

    private static List<String> getPmModeListAll() {
        return Arrays.asList("kWh", "$", "Hour");
    }

    private static List<String> getPmModeListWithoutHour() {
        return Arrays.asList("kWh", "$");
    }

    /**
     * Positional mapping as in getTimeRange: a three-entry array uses kWh, $, Hour, and any other
     * length uses kWh and $. An item not found returns "Hour", even for the list that has no hour
     * option.
     */
    public static String getPmMode(String pmModeItem, String[] pmModeList) {
        List<String> pmModeListAll = new ArrayList<>(Arrays.asList(pmModeList));
        int index = pmModeListAll.indexOf(pmModeItem);
        if (index != -1) {
            if (pmModeList.length == 3) {
                return getPmModeListAll().get(index);
            } else {
                return getPmModeListWithoutHour().get(index);
            }
        } else {
            return "Hour";
        }
    }

    /**
     * Unit suffix shown beside a value. Unknown input gives an empty string, and null throws.
     */
    public static String getPmModeForSetTextView(String pmModeItem) {
        switch (pmModeItem) {
            case "kWh":
                return "kW/h";
            case "$":
                return "$";
            case "Hour":
                return "h";
        }
        return "";
    }

    /**
     * Request value for the measurement kind. Unknown input returns an empty string.
     */
    public static String getTransformedPmMode(String pmModeItem) {
        switch (pmModeItem) {
            case "kWh":
                return "KWH";
            case "$":
                return "COST";
            case "Hour":
                return "HOURS";
        }
        return "";
    }

    /**
     * Request value for the time range: "Online" becomes "REALTIME", and unknown input becomes an
     * empty string.
     */
    public static String getTransformedPmTimeRange(String timeRangeItem) {
        switch (timeRangeItem) {
            case "Online":
                return "REALTIME";
            case "Day":
                return "DAY";
            case "Week":
                return "WEEK";
            case "Month":
                return "MONTH";
            case "Year":
                return "YEAR";
        }
        return "";
    }

    /**
     * Gets the Wi-Fi service from the application context rather than the activity, so the manager
     * holds no reference to the activity. Returns null when the service is unavailable.
     */
    public static WifiInfo getWifiInfo(Activity act) {
        WifiManager wifiMgr = (WifiManager) act.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiMgr == null ? null : wifiMgr.getConnectionInfo();
    }

}
