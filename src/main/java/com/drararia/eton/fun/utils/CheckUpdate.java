/*
 * Builds an update-check request and sends it asynchronously through an EtonHttpClient created
 * with the caller's Handler.
 */
package com.drararia.eton.fun.utils;

import android.content.Context;
import android.os.Handler;

import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.UpdateappReq;
import com.drararia.eton.fun.network.rsp.UpdateAppRspParser;
import com.drararia.eton.fun.network.util.NetConstants;

/**
 * 检查更新
 */
public class CheckUpdate {

    /** log标识 */
    protected static final String TAG = "CheckUpdate";

    /**
     * @param context
     *            上下文
     * @param caller
     *            消息回调
     */
    public void reqestUpdate(Context context, Handler caller,int fingCode) {
        EtonHttpClient client = new EtonHttpClient(caller);
        // Relative update path from NetConstants.
        UpdateappReq req = new UpdateappReq(NetConstants.UPDATE_URL, true);
        req.setPackageName("com.drararia.eton.fun");
        req.setRingPackageName("eyo");
        // The caller's fingCode is sent unchanged as the ring version code, next to the fixed ring
        // package name.
        req.setRingVersionCode(fingCode);
        req.setVersionCode(BasicConfig.versionCode);
        // Returns before the reply arrives; UpdateAppRspParser handles the response.
        client.sendAsyncWithLocalData(req, new UpdateAppRspParser());

    }

}
