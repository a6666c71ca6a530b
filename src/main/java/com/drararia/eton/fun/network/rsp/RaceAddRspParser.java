/*
 * Only the common header matters here; doParse adds nothing, so callers use isSuccess, getErrCode
 * and getMsg.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * 比赛创建接口 解析类
 */
public class RaceAddRspParser extends BaseRspParser {

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
         return this;
    }
}
