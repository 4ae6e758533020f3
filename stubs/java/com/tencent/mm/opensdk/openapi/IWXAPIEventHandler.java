/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (billing is not rebuilt): receives WeChat's
 * answers handed on by IWXAPI.handleIntent.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
