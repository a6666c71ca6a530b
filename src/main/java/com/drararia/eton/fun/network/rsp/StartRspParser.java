/*
 * On success parse returns null because doParse does; on failure it returns this, so callers must
 * check for null.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: StartRspParser<br>
 * @Description:检查设备同步状态接口解析类<br>
 */
public class StartRspParser extends BaseRspParser {
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        return null;
    }
}
