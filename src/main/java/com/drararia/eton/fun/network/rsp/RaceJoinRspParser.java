/*
 * The body carries nothing read here; doParse returns this, so the result is just the common
 * header fields.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: RaceJoinRspParser<br>
 * @Description: 造人进入比赛接口 解析类<br>
 */
public class RaceJoinRspParser extends BaseRspParser{
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        return this;
    }
}
