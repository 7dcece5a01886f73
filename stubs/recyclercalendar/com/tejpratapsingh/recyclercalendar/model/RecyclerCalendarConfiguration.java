/*
 * Stand-in for the RecyclerCalendar library (com.tejpratapsingh.recyclercalendar), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.tejpratapsingh.recyclercalendar.model;

import java.util.Locale;

/** How a calendar is shown: scroll direction, locale for names and formats, month headers. */
public class RecyclerCalendarConfiguration {

    public enum CalenderViewType {
        VERTICAL, HORIZONTAL
    }

    private final CalenderViewType mCalendarViewType;
    private final Locale mCalendarLocale;
    private final boolean mIncludeMonthHeader;

    public RecyclerCalendarConfiguration(CalenderViewType calendarViewType, Locale calendarLocale,
                                         boolean includeMonthHeader) {
        mCalendarViewType = calendarViewType;
        mCalendarLocale = calendarLocale;
        mIncludeMonthHeader = includeMonthHeader;
    }

    public CalenderViewType getCalendarViewType() {
        return mCalendarViewType;
    }

    public Locale getCalendarLocale() {
        return mCalendarLocale;
    }

    public boolean isIncludeMonthHeader() {
        return mIncludeMonthHeader;
    }
}
