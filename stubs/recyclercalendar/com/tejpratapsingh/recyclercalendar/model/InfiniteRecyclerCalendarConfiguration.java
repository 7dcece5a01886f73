/*
 * Stand-in for the RecyclerCalendar library (com.tejpratapsingh.recyclercalendar), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.tejpratapsingh.recyclercalendar.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** Configuration of the endless calendar, with its selection. */
public class InfiniteRecyclerCalendarConfiguration extends RecyclerCalendarConfiguration {

    /**
     * Any number of selected dates, keyed by their "yyyyMMdd" text in the calendar's locale. The
     * calendar adds and removes dates in this same map as they are tapped.
     */
    public static class SelectionModeMultiple {

        private final HashMap<String, Date> mSelectionStartDateList;

        public SelectionModeMultiple(HashMap<String, Date> selectionStartDateList) {
            mSelectionStartDateList = selectionStartDateList == null ? new HashMap<>() : selectionStartDateList;
        }

        public HashMap<String, Date> getSelectionStartDateList() {
            return mSelectionStartDateList;
        }
    }

    private final SelectionModeMultiple mSelectionMode;

    public InfiniteRecyclerCalendarConfiguration(CalenderViewType calendarViewType, Locale calendarLocale,
                                                 boolean includeMonthHeader, SelectionModeMultiple selectionMode) {
        super(calendarViewType, calendarLocale, includeMonthHeader);
        mSelectionMode = selectionMode == null ? new SelectionModeMultiple(null) : selectionMode;
    }

    public SelectionModeMultiple getSelectionMode() {
        return mSelectionMode;
    }
}
