/*
 * Models a task page row in two layers. The plain fields describe the row itself, and the
 * t_-prefixed fields describe the main task it belongs to. A row whose t_type is 5 is the main
 * task, per the class comment. Plain fields have getters and setters. Several t_ fields have only
 * getters, so they can only be filled by something that writes fields directly, such as a
 * reflection-based JSON parser. getComments and getRed_logs hand out the same lists as
 * getReMarkList and getRedLogsLists.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

import java.util.List;

/**
 * One row of a task page: the main task (t_type 5, the T_ values) or a submitted homework row.
 */
public class MtaskBean {

    /**
     * status and type are ints that read 0 until set; 0 is therefore what a reader sees for an
     * absent value.
     */
    private int status;
    private int type;
    private int uid;
    private String msg_id;
    private String name;
    private String portrait;
    private String wx;
    private int vip;
    private String pub_time;
    private String content;
    private String desc;
    private String image;
    /**
     * Named images here, where CommBean names its picture list image_picture, so code that copies
     * between the two beans must map the names by hand.
     */
    private List<String> images;
    private String material;
    private String picture;
    private int fuzzy;
    private int enter;
    /**
     * r_amount is text and r_count is an int here. CommBean keeps both as strings, so the same
     * figure needs different handling in each bean.
     */
    private String r_amount;
    private int r_count;
    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String money;
    private int t_count;
    private int trample_count;
    private int praise_count;
    private int comment_count;
    private int admin;
    private int task;
    /**
     * 5 marks the main task row; any other value, including 0 when unset, means the row is not the
     * main task.
     */
    private int t_type;
    private int t_status;
    /**
     * The t_ group mirrors the plain fields above for the main task, so a homework row can show
     * its task's author, text and pictures without a second lookup.
     */
    private String t_name;
    private String t_portrait;
    private String t_Wx;
    private String t_content;
    private String t_picture;
    private List<String> t_images;
    private String t_pub_time;
    private int t_fuzzy;
    private int t_enter;
    private String t_amount;
    /**
     * t_r_count and t_r_amount pair a count held as an int with an amount held as text, just as
     * r_count and r_amount do.
     */
    private int t_r_count;
    private String t_r_amount;
    private String t_material;
    private int t_praise_count;
    private int t_comment_count;
    /**
     * t_t_amount and t_t_count, like the t_ fields after t_r_count, have getters only; their
     * values come only from direct field filling.
     */
    private String t_t_amount;
    private int t_t_count;
    private List<String> imgPraise;
    private List<Integer> uidPraise;
    private List<ReMark> reMarkList;
    /**
     * The name ends in Lists, where CommBean uses redLogsList, so each bean must be reached
     * through its own accessor names.
     */
    private List<RedLogs> redLogsLists;

    public int getStatus() {
        return status;
    }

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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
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

    public String getR_amount() {
        return r_amount;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
    }

    public int getR_count() {
        return r_count;
    }

    public void setR_count(int r_count) {
        this.r_count = r_count;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getT_type() {
        return t_type;
    }

    public void setT_type(int t_type) {
        this.t_type = t_type;
    }

    public int getT_status() {
        return t_status;
    }

    public void setT_status(int t_status) {
        this.t_status = t_status;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_portrait() {
        return t_portrait;
    }

    public void setT_portrait(String t_portrait) {
        this.t_portrait = t_portrait;
    }

    public void setT_Wx(String t_Wx) {
        this.t_Wx = t_Wx;
    }

    public String getT_content() {
        return t_content;
    }

    public void setT_content(String t_content) {
        this.t_content = t_content;
    }

    public void setT_picture(String t_picture) {
        this.t_picture = t_picture;
    }

    public List<String> getT_images() {
        return t_images;
    }

    public void setT_images(List<String> t_images) {
        this.t_images = t_images;
    }

    public String getT_pub_time() {
        return t_pub_time;
    }

    public void setT_pub_time(String t_pub_time) {
        this.t_pub_time = t_pub_time;
    }

    public int getT_fuzzy() {
        return t_fuzzy;
    }

    public void setT_fuzzy(int t_fuzzy) {
        this.t_fuzzy = t_fuzzy;
    }

    public int getT_enter() {
        return t_enter;
    }

    public void setT_enter(int t_enter) {
        this.t_enter = t_enter;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public int getT_r_count() {
        return t_r_count;
    }

    public void setT_r_count(int t_r_count) {
        this.t_r_count = t_r_count;
    }

    /**
     * No setter pairs with this getter; the value is whatever filled the field directly, and null
     * if nothing did.
     */
    public String getT_r_amount() {
        return t_r_amount;
    }

    public String getT_material() {
        return t_material;
    }

    /**
     * An int that reads 0 when the field was never filled, so 0 cannot be told apart from missing.
     */
    public int getT_praise_count() {
        return t_praise_count;
    }

    public int getT_comment_count() {
        return t_comment_count;
    }

    public String getT_t_amount() {
        return t_t_amount;
    }

    public int getT_t_count() {
        return t_t_count;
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

    public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    public List<RedLogs> getRedLogsLists() {
        return redLogsLists;
    }

    /**
     * Replacing the list here also changes what getRed_logs returns, since both read this one
     * field.
     */
    public void setRedLogsLists(List<RedLogs> redLogsLists) {
        this.redLogsLists = redLogsLists;
    }

    /** The comments of this task row (the same list as getReMarkList). */
    public List<ReMark> getComments() {
        // Because this returns the same reference, setReMarkList and edits to the list show here
        // at once.
        return reMarkList;
    }

    /** The red-packet records of this row (the same list as getRedLogsLists); null when it has none. */
    public List<RedLogs> getRed_logs() {
        return redLogsLists;
    }
}
