/*
 * Reads a paged list of nearby participants: page number, page size and total count, then one
 * PlanRunVo per "list" entry. Every key is optional, and an absent or null key leaves the Java
 * default (0 or null).
 */
package com.drararia.eton.fun.network.rsp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: PlanRunListResParser<br>
 * @Description: 计划附近参与者列表接口 解析类<br>
 */
public class PlanRunListResParser extends BaseRspParser {
    public int pn;//分页号码<br>
    public int ps;//分页大小<br>
    public int totalCnt;//总记录数 <br>
    public List<PlanRunVo> planRunList;//附近的人 <br>
    /**
     * The list starts empty and doParse only appends, so parsing twice on one instance accumulates
     * entries from both responses.
     */
    public PlanRunListResParser(){
        planRunList=new ArrayList<PlanRunVo>();
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        if(!obj.isNull("pn")){
            pn = obj.getInt("pn");
        }
        if(!obj.isNull("ps")){
            ps = obj.getInt("ps");
        }
        if(!obj.isNull("totalCnt")){
            totalCnt = obj.getInt("totalCnt");
        }
        // A missing "list" leaves planRunList empty rather than null.
        if(!obj.isNull("list")){
            JSONArray arry = obj.getJSONArray("list");
            for(int i=0;i<arry.length();i++){
                PlanRunVo userInfo=new PlanRunVo();
                JSONObject jsonObj=arry.getJSONObject(i);
                // Missing entry fields stay 0 or null, but the entry is still added, so the list
                // grows by exactly the JSON array length.
                if(!jsonObj.isNull("userId")){
                    userInfo.userId=jsonObj.getInt("userId");
                }
                if(!jsonObj.isNull("userName")){
                    userInfo.userName=jsonObj.getString("userName");
                }
                if(!jsonObj.isNull("sex")){
                    userInfo.sex=jsonObj.getInt("sex");
                }
                if(!jsonObj.isNull("distance")){
                    userInfo.distance=jsonObj.getInt("distance");
                }
                planRunList.add(userInfo);
            }
        }
        return this;
    }

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    /**
     * Holds one list entry; sex and distance are copied as plain ints with no conversion.
     */
    public static class PlanRunVo{
        public int userId;
        public String userName;
        public int sex;
        public int distance;
    }
}
