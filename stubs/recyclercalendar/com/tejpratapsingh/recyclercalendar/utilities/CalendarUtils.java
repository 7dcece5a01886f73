/*
 * Stand-in for the RecyclerCalendar library (com.tejpratapsingh.recyclercalendar), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.tejpratapsingh.recyclercalendar.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public class CalendarUtils {

    /** The date as text in the given SimpleDateFormat pattern and locale. */
    public static String dateStringFromFormat(Locale locale, Date date, String format) {
        return new SimpleDateFormat(format, locale).format(date);
    }
}
