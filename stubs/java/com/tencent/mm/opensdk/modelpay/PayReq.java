/*
 * Stand-in for the WeChat SDK's PayReq (billing is not rebuilt): the fields of a pay request, as
 * the backend signs them.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
