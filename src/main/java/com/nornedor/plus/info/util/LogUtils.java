/*
 * Logs under the tag "air" through android.util.Log, adding a formatted stack trace for errors.
 * When a Log call throws, each method prints the text to standard output instead and ignores any
 * failure there. Both error methods return the text they were given, so a call can be used inline
 * as a message.
 */
package com.nornedor.plus.info.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class LogUtils {
    private static File logFile;

    /**
     * Renders the full stack trace, causes included, into a string. Closing the stream flushes it
     * before the buffer is read.
     */
    private static String formatException(Throwable e) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(buffer);
        e.printStackTrace(stream);
        stream.close();

        return buffer.toString();
    }

    public static String e(String text, Throwable e) {
        try {
            Log.e("air", text, e);

            writeLogFile("ERROR", text + "\r\n" + formatException(e));
        } catch (Exception e2) {
            try {
                System.out.println(text);
                e.printStackTrace();
            } catch (Exception e3) {
            }
        }
        return text;
    }

    public static String e(String text) {
        try {
            Log.e("air", text);
            writeLogFile("ERROR", text);
        } catch (Exception e2) {
            try {
                System.out.println(text);
            } catch (Exception e3) {
            }
        }
        return text;
    }

    private static void writeLogFile(String level, String text) {
    }

    public static void i(String text) {
        try {
            Log.i("air", text);
        } catch (Exception e2) {
            try {
                System.out.println(text);
            } catch (Exception e3) {
            }
        }
    }


}
