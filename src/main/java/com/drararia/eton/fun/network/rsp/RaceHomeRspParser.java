/*
 * Reads one page of the user's races. totalCnt, pn and ps are required; hasRace and accessTime are
 * optional. Each "list" entry becomes a RaceBean whose id, mode, entrants and limit are required
 * and whose startTime is optional.
 */
package com.drararia.eton.fun.network.rsp;

import com.drararia.eton.fun.bean.RaceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: RaceHomeRspParser<br>
 * @Description: 我的比赛列表接口 解析类<br>
 */
public class RaceHomeRspParser extends BaseRspParser {

    public boolean hasRace;                                         /*是否参与比赛*/
    public int totalCnt;                                            /*比赛总数*/
    public int pn;                                                  /*分页号码*/
    public int ps;                                                  /*分页大小*/
    public String accessTime;                                       /*我的比赛最新一次检查时间*/
    public List<RaceBean> raceList;      /*我的比赛列表*/
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        // hasRace stays false when the key is absent or null.
        if (!obj.isNull("hasRace")) {
            this.hasRace = obj.getBoolean("hasRace");
        }
        this.totalCnt = obj.getInt("totalCnt");
        this.pn = obj.getInt("pn");
        this.ps = obj.getInt("ps");
        if (!obj.isNull("accessTime")) {
            this.accessTime = obj.getString("accessTime");
        }
        if (!obj.isNull("list")) {
            JSONArray list = obj.getJSONArray("list");
            int listSize = list.length();
            // raceList is created only for a non-empty array, so an empty or missing list leaves
            // it null and callers must null-check.
            if (listSize > 0)
                raceList = new ArrayList<RaceBean>();
            for (int i = 0; i < listSize; i++) {
                // A non-object element makes this cast throw ClassCastException rather than
                // JSONException.
                JSONObject json = (JSONObject) list.get(i);
                RaceBean bean = new RaceBean();
                // The JSON key is "id", stored into the bean's raceId.
                bean.raceId = json.getInt("id");
                bean.mode = json.getInt("mode");
                if (!json.isNull("startTime")) {
                   bean.startTime = json.getString("startTime");
                }
                bean.entrants = json.getInt("entrants");
                bean.limit = json.getInt("limit");
                raceList.add(bean);
            }
        }
        return this;
    }
}
