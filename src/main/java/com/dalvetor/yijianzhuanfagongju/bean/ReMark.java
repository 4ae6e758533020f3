/*
 * Holds one comment as plain fields, filled through setters and read through getters. The uid,
 * name and portrait fields are the writer. The be_ fields are the user being answered. pub_time is
 * the time as received. Every int reads 0 and every string reads null until set.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/**
 * One comment under a post: who wrote it, to whom it answers, and the text.
 */
public class ReMark {

    /**
     * The comment's id as an int, read 0 until set; nothing here keeps ids unique within a list.
     */
    private int comment_id;
    private int uid;
    private String name;
    private String portrait;
    /**
     * be_uid, be_name and be_portrait describe the user being answered; they are set one by one,
     * so nothing keeps the three consistent.
     */
    private int be_uid;
    private String be_name;
    private String be_portrait;
    private String content;
    /**
     * The time is stored as the text received; nothing here parses it, so ordering comments by
     * time is up to the caller.
     */
    private String pub_time;

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getBe_uid() {
        return be_uid;
    }

    public void setBe_uid(int be_uid) {
        this.be_uid = be_uid;
    }

    public String getBe_name() {
        return be_name;
    }

    public void setBe_name(String be_name) {
        this.be_name = be_name;
    }

    public String getBe_portrait() {
        return be_portrait;
    }

    public void setBe_portrait(String be_portrait) {
        this.be_portrait = be_portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }
}
