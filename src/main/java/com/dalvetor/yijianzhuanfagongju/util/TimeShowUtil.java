/*
 * Turns stored timestamp strings into relative labels by parsing them with DateUtils and sorting
 * the age in seconds into buckets. It also checks a Date against a string range by formatting it
 * back through DateUtils.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.widget.TextView;

import java.util.Date;

/**
 * Post times shown relative to now ("刚刚", "5分钟前", ...), and a date-range test.
 */
public class TimeShowUtil {

    /** Shows time ("yyyy-MM-dd HH:mm:ss") in the view: recent times relative, older ones by date. */
    public static void loadTime(String time, TextView view) {
        if (view == null) {
            return;
        }
        if (time == null || time.length() == 0) {
            view.setText("");
            return;
        }
        long t = DateUtils.parse(time);
        // A zero result is taken as a parse failure, so the raw string is shown unchanged.
        if (t == 0) {
            view.setText(time);
            return;
        }
        // Age in whole seconds. For example, 7,500 s falls in the hour bucket and shows 2 hours.
        // Anything 30 days old or more shows only the first ten characters, the date part.
        long s = (System.currentTimeMillis() - t) / 1000;
        if (s < 60) {
            view.setText("刚刚");
        } else if (s < 3600) {
            view.setText(s / 60 + "分钟前");
        } else if (s < 86400) {
            view.setText(s / 3600 + "小时前");
        } else if (s < 86400 * 30) {
            view.setText(s / 86400 + "天前");
        } else {
            view.setText(time.length() >= 10 ? time.substring(0, 10) : time);
        }
    }

    /** Whether date lies between start and end ("yyyy-MM-dd HH:mm:ss", inclusive). */
    public static boolean isInDate(Date date, String start, String end) {
        return DateUtils.isInDates(DateUtils.format(date), start, end);
    }
}
