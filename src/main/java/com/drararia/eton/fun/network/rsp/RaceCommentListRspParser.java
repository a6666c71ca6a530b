/*
 * Reads one page of race comments. raceId, totalCnt, pn and ps are required. Each "commentList"
 * entry becomes a map that has userId and avatar when present, and always has userName, content
 * and createTime.
 */
package com.drararia.eton.fun.network.rsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: RaceCommentListRspParser<br>
 * @Description: 比赛留言获取接口 解析类<br>
 */
public class RaceCommentListRspParser extends BaseRspParser {

    public long raceId;
    public int pn;
    public int ps;
    public int totalCnt;

    public List<Map<String, Object>> commentList;

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {

        // These getters throw when a key is missing, which aborts the parse before any comments
        // are read.
        this.raceId = obj.getLong("raceId");
        this.totalCnt = obj.getInt("totalCnt");
        this.pn = obj.getInt("pn");
        this.ps = obj.getInt("ps");

        // A missing commentList leaves the field null, while an empty array gives an empty list,
        // so callers must handle both.
        if (!obj.isNull("commentList")) {
            JSONArray list = obj.getJSONArray("commentList");
            int listSize = list.length();

            commentList = new ArrayList<Map<String, Object>>(listSize);
            for (int i = 0; i < listSize; i++) {
                JSONObject item = list.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                if (!item.isNull("userId")) {
                    map.put("userId", item.getInt("userId"));
                }
                if (!item.isNull("avatar")) {
                    map.put("avatar", item.getString("avatar"));
                }
                // These three keys are required per entry; a missing one throws out of doParse and
                // leaves commentList holding only the entries before it.
                map.put("userName", item.getString("userName"));
                map.put("content", item.getString("content"));
                map.put("createTime", item.getString("createTime"));
                commentList.add(map);
            }
        }
        return this;
    }
}
