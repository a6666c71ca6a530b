/*
 * Extends race detail with two teams. After the shared race fields it reads limit, aScore and
 * bScore, all required. It then maps each member of "aTeam" and "bTeam" to userId, userName, an
 * optional avatar, distance and score. The two team loops do the same work and differ only in the
 * source array and the target list.
 */
package com.drararia.eton.fun.network.rsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: TeamRaceDetailRspParser<br>
 * @Description: 团队赛详情接口 解析类<br>
 */

public class TeamRaceDetailRspParser extends RaceDetailRspParser {

    public int limit;/*最大人数*/
    public int aScore; /*A队总分*/
    public int bScore; /*B队总分*/
    public List<Map<String, Object>> aTeamList; /*A队成员*/
    public List<Map<String, Object>> bTeamList; /*B队成员*/

    @Override
    public boolean saveToDb(Object obj) {
        // The superclass result is ignored; this method returns false regardless.
        super.saveToDb(obj);
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        // The base fields parse first, so a missing base key throws before any team data is read.
        super.doParse(obj);

        this.limit = obj.getInt("limit");
        this.aScore = obj.getInt("aScore");
        this.bScore = obj.getInt("bScore");

        if (!obj.isNull("aTeam")) {
            JSONArray ateam = obj.getJSONArray("aTeam");
            int aLen = ateam.length();

            // aTeamList stays null when "aTeam" is missing or empty; bTeamList behaves the same
            // way below, so callers must null-check both.
            if (aLen > 0) {
                this.aTeamList = new ArrayList<Map<String, Object>>(aLen);
            }
            for (int i = 0; i < aLen; i++) {
                JSONObject jobj = ateam.getJSONObject(i);

                Map<String, Object> item = new HashMap();
                // Every member field except avatar is required; a missing one throws out of
                // doParse and leaves the list partly filled.
                item.put("userId", jobj.getInt("userId"));
                item.put("userName", jobj.getString("userName"));
                if (!jobj.isNull("avatar")) {
                    item.put("avatar", jobj.getString("avatar"));
                }
                item.put("distance", jobj.getInt("distance"));
                item.put("score", jobj.getInt("score"));
                aTeamList.add(item);
            }
        }
        if (!obj.isNull("bTeam")) {
            JSONArray bteam = obj.getJSONArray("bTeam");
            int bLen = bteam.length();
            // Same rule as for team A: bTeamList is created only for a non-empty array.
            if (bLen > 0) {
                this.bTeamList = new ArrayList<Map<String, Object>>(bLen);
            }
            for (int i = 0; i < bLen; i++) {
                JSONObject jobj = bteam.getJSONObject(i);
                Map<String, Object> item = new HashMap<String, Object>();

                item.put("userId", jobj.getInt("userId"));
                item.put("userName", jobj.getString("userName"));
                if (!jobj.isNull("avatar")) {
                    item.put("avatar", jobj.getString("avatar"));
                }
                item.put("distance", jobj.getInt("distance"));
                item.put("score", jobj.getInt("score"));
                bTeamList.add(item);
            }
        }
        return this;
    }
}
