/*
 * Holds one contact name as a public field.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/** A contact tagged as fan data. */
public class PhoneName {
    public String name;
}
