/*
 * The body carries nothing read here; doParse returns this unchanged, so the result is only the
 * common header.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: RaceCommentRspParser<br>
 * @Description: 比赛留言接口 解析类<br>
 */
public class RaceCommentRspParser extends BaseRspParser {

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        return this;
    }
}
