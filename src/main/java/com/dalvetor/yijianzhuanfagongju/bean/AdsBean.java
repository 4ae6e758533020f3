/*
 * Holds one ad record per Ads object, filled field by field through setters; advertising_id is the
 * only value that can be read back, so it is what calling code can use to tell one ad from
 * another.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/**
 * A user's ad, as the ad models endpoint lists it.
 */
public class AdsBean {

    /**
     * Ads is static, so it can be created without an outer AdsBean, and every field stays null or
     * 0 until its setter runs.
     */
    public static class Ads {
        private String title;
        private String link_to;
        private String show_image;
        private String mobile;
        private String name;
        private int advertising_type;
        private String address;
        private String description;
        private int advertising_id;
        /**
         * The amount is kept as text exactly as received; nothing here parses it, so a caller that
         * needs a number must parse it itself.
         */
        private String amount;
        private int pageIndex;

        public void setTitle(String title) { this.title = title; }
        public void setLink_to(String link_to) { this.link_to = link_to; }
        public void setShow_image(String show_image) { this.show_image = show_image; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public void setName(String name) { this.name = name; }
        public void setAdvertising_type(int advertising_type) { this.advertising_type = advertising_type; }
        public void setAddress(String address) { this.address = address; }
        public void setDescription(String description) { this.description = description; }
        public void setAdvertising_id(int advertising_id) { this.advertising_id = advertising_id; }
        public int getAdvertising_id() { return advertising_id; }
        public void setAmount(String amount) { this.amount = amount; }
        public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    }
}
