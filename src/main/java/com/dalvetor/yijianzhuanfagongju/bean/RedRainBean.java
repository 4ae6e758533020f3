package com.dalvetor.yijianzhuanfagongju.bean;

/** One entry of the red-rain list. */
public class RedRainBean {
}
