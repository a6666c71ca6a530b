/*
 * On success parse returns null because doParse does; on failure it returns this, so callers must
 * check for null.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: SyncRingDataRspParser<br>
 * @Description:批量上传运动数据解析类<br>
 */
public class SyncRingDataRspParser  extends BaseRspParser {
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        return null;
    }
}
