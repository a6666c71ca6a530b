package com.drararia.eton.fun.network.rsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MultiRaceDetailRspParser<br>
 * @Description:比赛详情接口 解析类<br>
 */
public class MultiRaceDetailRspParser extends RaceDetailRspParser {
    //   raceId:         时间排名接口返回的id<br>
    //   manager:        比赛创建者id<br>
    //   mode:       比赛模式：0-多人赛<br>
    //   hasJoin:    是否参赛，true-已经参赛，false-未参赛<br>
    //   commentCnt:     留言数量<br>
    //   declaration:    比赛宣言<br>
    //   startTime:      比赛开始时间(格式:2011-07-21 15:20)<br>
    //   endTime:        比赛结束时间(格式:2011-07-21 15:20)<br>
    //   entrants:        参赛人数<br>
    //   team:                团队集合<br>
    //   {<br>
    //     userId:        用户id<br>
    //     userName:      用户昵称<br>
    //     avatar:        用户头像<br>
    //     distance:      跑步距离<br>
    //     score:         分数<br>
    //   }<br>
    //   state: 比赛状态：-1-已取消，0-未开始，1-已开始，2-已结束<br>
    public List<Map<String, Object>> teamList; /*记录所有团队成员*/
    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        super.doParse(obj);
        if(!obj.isNull("team")){
            JSONArray t_list = obj.getJSONArray("team");
            int t_l_len = t_list.length();
            // teamList stays null when team is absent or empty, so callers must check for null
            // rather than for size zero.
            if(t_l_len>0) {
                teamList = new ArrayList<Map<String, Object>>(t_l_len);
            }
            for (int i = 0;i<t_l_len;i++ ){
                JSONObject jobj = t_list.getJSONObject(i);
                // Each member map holds userId, distance and score as Integer and userName as
                // String; avatar is present only when it is not null in the JSON.
                Map<String,Object> item = new HashMap<String,Object>();
                    item.put("userId",jobj.getInt("userId"));
                    item.put("userName",jobj.getString("userName"));
                if(!jobj.isNull("avatar")) {
                    item.put("avatar",jobj.getString("avatar"));
                }
                    item.put("distance",jobj.getInt("distance"));
                    item.put("score",jobj.getInt("score"));
                teamList.add(item);

            }
        }
        return this;
    }

    @Override
    public boolean saveToDb(Object obj) {
        super.saveToDb(obj);
        return false;
    }
}
