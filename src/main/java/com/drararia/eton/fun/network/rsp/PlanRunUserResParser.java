/*
 * Copies a single user's profile from the response into public fields. Each key is read only when
 * it is present and non-null, so an absent key leaves the field at its Java default (null for
 * strings, 0 for ints). A reused instance keeps values from an earlier parse for keys that are now
 * absent.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: PlanRunUserResParser<br>
 * @Description: 用户信息 解析类<br>
 */
public class PlanRunUserResParser extends BaseRspParser{
    public String userName;//用户昵称<br>
    public int sex;//用户性别：0-保密、1-男、2-女<br>
    public int distance;//最大跑步距离：单位米<br>
    public String interestName;// 标签名称<br>
    public String lastNews;//最新动态内容<br>
    public String lastNewsTime; // 最新动态时间<br>
    public String lastLoginTime;//上次登录时间<br>
    public String avatar;//头像地址<br>
    public String signature;//用户签名<br>
    public int interestId; // 标签id<br>
    public int userId; // 用户id<br>
    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        if(!obj.isNull("userName")){
            userName = obj.getString("userName");
        }
        if(!obj.isNull("sex")){
            sex = obj.getInt("sex");
        }
        if(!obj.isNull("distance")){
            distance = obj.getInt("distance");
        }
        if(!obj.isNull("interestName")){
            interestName = obj.getString("interestName");
        }
        if(!obj.isNull("lastNews")){
            lastNews = obj.getString("lastNews");
        }
        if(!obj.isNull("lastNewsTime")){
            lastNewsTime = obj.getString("lastNewsTime");
        }
        if(!obj.isNull("lastLoginTime")){
            lastLoginTime = obj.getString("lastLoginTime");
        }
        if(!obj.isNull("avatar")){
            avatar = obj.getString("avatar");
        }
        if(!obj.isNull("signature")){
            signature = obj.getString("signature");
        }
        // interestId and interestName are read independently, so one can be set while the other
        // stays at its default.
        if(!obj.isNull("interestId")){
            interestId = obj.getInt("interestId");
        }
        if(!obj.isNull("userId")){
            userId = obj.getInt("userId");
        }
        return this;
    }

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }
}
