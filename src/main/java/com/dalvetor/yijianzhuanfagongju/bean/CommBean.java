/*
 * Carries one feed post, filled through setters and read back through getters. The row to draw is
 * chosen from type, and the matching extras sit in their own fields. For example, a type 4 post
 * keeps its grab records in redLogsList, and a type 5 post keeps its reward records in
 * taskLogsList. Counts and flags are ints that read 0 until set. Lists read null until a setter
 * stores one, so readers must allow for a missing list.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

import java.util.List;

/**
 * One post of the community feed (messages and load-more replies); type picks the row layout
 * (1 picture, 2 voice, 3 video, 4 red packet, 5 task, 6 advert, 7 article, 8 link card).
 */
public class CommBean {

    private int status;
    /**
     * Valid layouts are 1 to 8, as the class comment lists them; no code here checks the range, so
     * any other value is stored as given.
     */
    private int type;
    private int uid;
    private String msg_id;
    private String name;
    private String portrait;
    private String wx;
    private int vip;
    private String pub_time;
    private String active_time;
    private String content;
    private String desc;
    private String image;
    /**
     * The list of pictures for a picture post; unlike image, which is a single string, this can
     * hold several entries.
     */
    private List<String> image_picture;
    private String material;
    private String picture;
    private String text;
    private String link;
    private String img;
    private int fuzzy;
    private int enter;
    private String census;
    /**
     * r_amount and r_count are strings, while t_count below is an int, so red-packet counts and
     * task counts need different handling by any caller that does arithmetic on them.
     */
    private String r_amount;
    private String r_count;
    private String t_amount;
    private int t_count;
    /**
     * These tallies are plain ints that read 0 until set; nothing here keeps them in step with the
     * sizes of the lists below.
     */
    private int trample_count;
    private int praise_count;
    private int comment_count;
    private int position;
    /**
     * imgPraise and uidPraise are separate lists; this class does not tie their lengths or order
     * together.
     */
    private List<String> imgPraise;
    private List<Integer> uidPraise;
    private List<ReMark> reMarkList;
    private List<RedLogs> redLogsList;
    private List<TaskLogs> taskLogsList;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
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

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this post.
     */
    public List<String> getImage_picture() {
        return image_picture;
    }

    public void setImage_picture(List<String> image_picture) {
        this.image_picture = image_picture;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(int fuzzy) {
        this.fuzzy = fuzzy;
    }

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public void setCensus(String census) {
        this.census = census;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
    }

    public void setR_count(String r_count) {
        this.r_count = r_count;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public void setTrample_count(int trample_count) {
        this.trample_count = trample_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getImgPraise() {
        return imgPraise;
    }

    public void setImgPraise(List<String> imgPraise) {
        this.imgPraise = imgPraise;
    }

    public List<Integer> getUidPraise() {
        return uidPraise;
    }

    public void setUidPraise(List<Integer> uidPraise) {
        this.uidPraise = uidPraise;
    }

    /**
     * The list is handed out as stored, so a comment a caller appends to it shows in this post
     * with no setter call. This is how a comment box holding this list can add to the post.
     */
    public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    public List<RedLogs> getRedLogsList() {
        return redLogsList;
    }

    /**
     * Stores the given reference; later changes the caller makes to that list show through
     * getRedLogsList.
     */
    public void setRedLogsList(List<RedLogs> redLogsList) {
        this.redLogsList = redLogsList;
    }

    public List<TaskLogs> getTaskLogsList() {
        return taskLogsList;
    }

    public void setTaskLogsList(List<TaskLogs> taskLogsList) {
        this.taskLogsList = taskLogsList;
    }
}
