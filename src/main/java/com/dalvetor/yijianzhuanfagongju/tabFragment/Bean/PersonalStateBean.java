/*
 * Public fields filled by name from the reply; an object whose key is absent stays null, and a
 * missing vip stays 0.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.Bean;

/**
 * Reply of the personal homepage request (Gson): the user's profile (info) and latest dynamic.
 */
public class PersonalStateBean {

    public Info info;
    public Dynamic dynamic;

    public static class Info {
        public String signature;
        public String wx_account;
        public int vip;
    }

    /** The user's latest activity: avatar (head), who, what, the text and the link it opens. */
    public static class Dynamic {
        public String head;
        public String desc;
        public String name;
        public String content;
        public String link;
    }
}
