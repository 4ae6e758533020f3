/*
 * Declares an empty Msg type that exists only so other code can name it.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

/**
 * An undertaking (task taken on) as the community page declares it; only its Msg type is named.
 */
public class UnderTakingBean {

    public static class Msg {
    }
}
