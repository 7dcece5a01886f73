/*
 * Stand-in for the RecyclerCalendar library (com.tejpratapsingh.recyclercalendar), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.tejpratapsingh.recyclercalendar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tejpratapsingh.recyclercalendar.model.InfiniteRecyclerCalendarConfiguration;
import com.tejpratapsingh.recyclercalendar.model.RecyclerCalendarConfiguration;
import com.tejpratapsingh.recyclercalendar.utilities.CalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A month calendar that scrolls without end both ways, one list item per month (the current
 * month first on screen): an optional "MMMM yyyy" header, the weekday names from the locale's
 * first day of the week, and the days in weeks. Selected days (the configuration's selection map,
 * keyed "yyyyMMdd") are drawn on a round mark. Tapping a day toggles it in that map, redraws it
 * and passes the day (at 00:00 local time) to the listener given to initialise.
 */
public class InfiniteRecyclerCalendarView extends RecyclerView {

    public interface OnDateSelected {
        void onDateSelected(Date date);
    }

    /** Position of the current month; the list is Integer.MAX_VALUE months long. */
    private static final int TODAY_POSITION = Integer.MAX_VALUE / 2;
    private static final String KEY_FORMAT = "yyyyMMdd";

    private InfiniteRecyclerCalendarConfiguration mConfiguration;
    private OnDateSelected mOnDateSelected;
    private int mBackgroundColor = Color.WHITE;
    private int mSelectionColor = Color.rgb(0, 150, 136);
    private int mTextColor = Color.BLACK;
    private int mHeaderBackgroundColor = Color.LTGRAY;

    public InfiniteRecyclerCalendarView(@NonNull Context context) {
        super(context);
    }

    public InfiniteRecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteRecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the calendar for the configuration, starting at the current month. */
    public void initialise(InfiniteRecyclerCalendarConfiguration configuration, OnDateSelected onDateSelected) {
        mConfiguration = configuration;
        mOnDateSelected = onDateSelected;
        boolean vertical = configuration.getCalendarViewType() != RecyclerCalendarConfiguration.CalenderViewType.HORIZONTAL;
        setLayoutManager(new LinearLayoutManager(getContext(),
                vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new MonthAdapter());
        scrollToPosition(TODAY_POSITION);
    }

    /**
     * Colour resources: the calendar's background, the mark behind selected days, the text of
     * days and names, and the month header's background.
     */
    public void setColors(@ColorRes int backgroundColor, @ColorRes int selectionColor,
                          @ColorRes int textColor, @ColorRes int headerBackgroundColor) {
        mBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor);
        mSelectionColor = ContextCompat.getColor(getContext(), selectionColor);
        mTextColor = ContextCompat.getColor(getContext(), textColor);
        mHeaderBackgroundColor = ContextCompat.getColor(getContext(), headerBackgroundColor);
        setBackgroundColor(mBackgroundColor);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Locale locale() {
        Locale locale = mConfiguration == null ? null : mConfiguration.getCalendarLocale();
        return locale == null ? Locale.getDefault() : locale;
    }

    private HashMap<String, Date> selection() {
        return mConfiguration.getSelectionMode().getSelectionStartDateList();
    }

    private boolean isSelected(Date date) {
        return selection().containsKey(CalendarUtils.dateStringFromFormat(locale(), date, KEY_FORMAT));
    }

    private void onDayTapped(TextView cell, Date date) {
        String key = CalendarUtils.dateStringFromFormat(locale(), date, KEY_FORMAT);
        if (selection().containsKey(key)) {
            selection().remove(key);
        } else {
            selection().put(key, date);
        }
        styleDay(cell, date, true);
        if (mOnDateSelected != null) {
            mOnDateSelected.onDateSelected(date);
        }
    }

    private void styleDay(TextView cell, Date date, boolean isDay) {
        cell.setTextColor(mTextColor);
        if (isDay && isSelected(date)) {
            cell.setBackground(new DayMark(mSelectionColor));
        } else {
            cell.setBackground(null);
        }
    }

    /** A filled circle as large as the cell's shorter side, behind a selected day. */
    private static class DayMark extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DayMark(int color) {
            mPaint.setColor(color);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        @SuppressWarnings("deprecation")
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** One item per month; position TODAY_POSITION is the current month. */
    private class MonthAdapter extends Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            holder.bind(position - TODAY_POSITION);
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }
    }

    private class MonthHolder extends ViewHolder {

        private final TextView mHeader;
        private final TextView[] mWeekdayNames = new TextView[7];
        private final LinearLayout[] mWeeks = new LinearLayout[6];
        private final TextView[] mDays = new TextView[42];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout month = (LinearLayout) itemView;
            month.setOrientation(LinearLayout.VERTICAL);
            boolean vertical = mConfiguration.getCalendarViewType() != RecyclerCalendarConfiguration.CalenderViewType.HORIZONTAL;
            month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));

            mHeader = new TextView(context);
            mHeader.setGravity(Gravity.CENTER);
            mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mHeader.setTypeface(Typeface.DEFAULT_BOLD);
            mHeader.setPadding(0, dp(8), 0, dp(8));
            month.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout names = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                mWeekdayNames[i] = cell(context, dp(28));
                names.addView(mWeekdayNames[i]);
            }
            month.addView(names);

            for (int w = 0; w < 6; w++) {
                mWeeks[w] = new LinearLayout(context);
                for (int d = 0; d < 7; d++) {
                    TextView day = cell(context, dp(40));
                    mDays[w * 7 + d] = day;
                    mWeeks[w].addView(day);
                }
                month.addView(mWeeks[w]);
            }
        }

        private TextView cell(Context context, int height) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1f));
            return view;
        }

        void bind(int monthOffset) {
            Locale locale = locale();
            Calendar calendar = Calendar.getInstance(locale);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MONTH, monthOffset);

            itemView.setBackgroundColor(mBackgroundColor);
            mHeader.setVisibility(mConfiguration.isIncludeMonthHeader() ? View.VISIBLE : View.GONE);
            mHeader.setText(new SimpleDateFormat("MMMM yyyy", locale).format(calendar.getTime()));
            mHeader.setTextColor(mTextColor);
            mHeader.setBackgroundColor(mHeaderBackgroundColor);

            int firstDayOfWeek = calendar.getFirstDayOfWeek();
            String[] weekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
            for (int i = 0; i < 7; i++) {
                mWeekdayNames[i].setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
                mWeekdayNames[i].setTextColor(mTextColor);
            }

            int leading = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String today = CalendarUtils.dateStringFromFormat(locale, new Date(), KEY_FORMAT);
            for (int i = 0; i < mDays.length; i++) {
                TextView cell = mDays[i];
                int dayOfMonth = i - leading + 1;
                if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                    cell.setText("");
                    cell.setOnClickListener(null);
                    cell.setClickable(false);
                    styleDay(cell, null, false);
                    continue;
                }
                Calendar day = (Calendar) calendar.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = day.getTime();
                cell.setText(String.valueOf(dayOfMonth));
                cell.setTypeface(today.equals(CalendarUtils.dateStringFromFormat(locale, date, KEY_FORMAT))
                        ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                cell.setOnClickListener(v -> onDayTapped(cell, date));
                styleDay(cell, date, true);
            }
            for (int w = 0; w < mWeeks.length; w++) {
                mWeeks[w].setVisibility(w * 7 - leading + 1 <= daysInMonth ? View.VISIBLE : View.GONE);
            }
        }
    }
}
