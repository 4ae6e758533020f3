/*
 * Maps the red-rain reply into plain public fields with no accessors. Callers read activity_info
 * for the entry carousel, red_rain_config.red_rain_conf for images, sounds and timing, and
 * red_rain_list for the schedule.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of activity_red_rain (Gson): the entry's carousel, the red-rain look and sounds, and the
 * schedule of the next rain.
 */
public class NewRedRainBean {

    /**
     * Every field is public and mutable, so any reader can change the shared reply object.
     */
    public int status;
    public List<String> accept;
    public Activityinfo activity_info;
    public Redrainconfig red_rain_config;
    public Redrainlist red_rain_list;

    /** The entry's activity; cached in ACache, so it is Serializable. */
    public static class Activityinfo implements Serializable {
        public List<String> carousel_img;
    }

    public static class Redrainconfig {
        public Redrainconf red_rain_conf;
    }

    public static class Redrainconf {
        public String count_entry_img;
        /**
         * count and duration are ints and read 0 when the reply omits them; nothing here gives
         * their units.
         */
        public int count;
        public String back_music;
        public int duration;
        public String lose_sound;
        public String win_sound;
        public String back_img_1;
        public String back_img_2;
        public String back_img_3;
        public String end_url;
    }

    /** lottery: the rain times; remainder: seconds to the next; nIndex: index of the next. */
    public static class Redrainlist {
        public List<String> lottery;
        /**
         * A long of seconds. For example, 90 means the next rain starts in a minute and a half.
         */
        public long remainder;
        /**
         * Indexes lottery, so with three times and nIndex 1 the next rain is lottery.get(1); a
         * caller must keep it below lottery.size().
         */
        public int nIndex;
    }
}
