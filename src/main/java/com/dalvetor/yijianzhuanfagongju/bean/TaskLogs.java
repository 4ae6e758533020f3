/*
 * Holds one task reward record with the same shape as RedLogs. The amount is the text price and
 * its unit is currency, and only uid cannot be read back.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/**
 * One record of a task reward paid for a post: who, how much and a note.
 */
public class TaskLogs {

    private int uid;
    private String name;
    /**
     * Kept as a string, so arithmetic on rewards needs a parse first.
     */
    private String price;
    private String currency;
    private String desc;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
