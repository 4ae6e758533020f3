/*
 * Stand-in for the WeChat SDK's BaseResp (billing is not rebuilt): WeChat's answer to a request.
 * errCode 0 is success, -2 cancelled by the user, other values failed.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
