/*
 * Fields are named after the reply's keys. status and the list are read through getters, and
 * setData can replace the whole list after parsing. Each row keeps its text fields as strings and
 * vip as an int, which stays 0 when the key is missing.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.Bean;

import java.util.List;

/** The training video list reply: {status, data: [{pic_url, video_id, read_num, title, vip}]}. */
public class VideoBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One video row; read_num is kept as text rather than a number, so it is shown as received.
     */
    public static class DataBean {
        private String pic_url;
        private String video_id;
        private String read_num;
        private String title;
        private int vip;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
