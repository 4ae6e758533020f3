/*
 * Maps the tool tab's info reply as status, then data, then oem_info. Every nested class is
 * Serializable, because serializing a MarketBean also writes its Data and Oem_info.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

import java.io.Serializable;

/**
 * The tool tab's info reply: whether the middle page is the market or a link.
 */
public class MarketBean implements Serializable {
    private int status;
    private Data data;

    public int getStatus() { return status; }
    public Data getData() { return data; }

    public static class Data implements Serializable {
        private Oem_info oem_info;

        public Oem_info getOem_info() { return oem_info; }
    }

    public static class Oem_info implements Serializable {
        /**
         * An int flag that decides between the market page and the link; the class reads no
         * meaning into its values.
         */
        private int to_url;
        private String link;

        public int getTo_url() { return to_url; }
        public String getLink() { return link; }
    }
}
