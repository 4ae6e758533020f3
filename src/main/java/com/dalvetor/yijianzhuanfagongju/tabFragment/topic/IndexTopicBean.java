/*
 * Holds the parsed topic list reply for Gson; the values are read back only through the getters.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.topic;

import java.util.List;

/**
 * Reply of the topic list request (Gson): status "200" on success, the topics, or a message.
 */
public class IndexTopicBean {

    /**
     * A string, so success is tested against "200" as text rather than as a number.
     */
    private String status;
    private String msg;
    private List<InfoBean> info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
    }
}
