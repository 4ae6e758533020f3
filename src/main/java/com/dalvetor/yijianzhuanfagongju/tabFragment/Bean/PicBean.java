/*
 * Fields are named after the reply's keys. status and data have only getters, so the list is read
 * as parsed, while each banner's picture url and link can still be replaced through its setters.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.Bean;

import java.util.List;

/** The training banners reply: {status, data: [{pic_url, link_b}]}. */
public class PicBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner: pic_url is the picture to show and link_b the link kept with it, both held as
     * strings.
     */
    public static class DataBean {
        private String pic_url;
        private String link_b;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getLink_b() {
            return link_b;
        }

        public void setLink_b(String link_b) {
            this.link_b = link_b;
        }
    }
}
