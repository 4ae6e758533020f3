/*
 * Holds a push's title, text and target; with no setters, its fields are filled only by direct
 * field writing.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/**
 * A push payload: what the notification or dialog shows and the page it opens.
 */
public class PushMessageBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUrl() { return url; }
}
