/*
 * Parses and formats times in one fixed pattern, and computes differences in seconds and an
 * inclusive range test from them.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server writes them ("yyyy-MM-dd HH:mm:ss"): differences in seconds and a range test.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    static long parse(String time) {
        try {
            // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // Unparseable text becomes 0, so a bad time acts like the epoch and skews any
            // difference or range test.
            return 0;
        }
    }

    /** Seconds from start to end. */
    public static long getTimeDifferent(String start, String end) {
        // Integer division truncates toward zero: 1999 ms is 1 s and -1500 ms is -1 s.
        return (parse(end) - parse(start)) / 1000;
    }

    /** Seconds from now to next. */
    public static long getTimeInterval(String next) {
        return (parse(next) - System.currentTimeMillis()) / 1000;
    }

    /** Whether now lies between start and end (inclusive). */
    public static boolean isInDates(String now, String start, String end) {
        long n = parse(now);
        return n >= parse(start) && n <= parse(end);
    }

    static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }
}
