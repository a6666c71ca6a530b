/*
 * Builds a User from the "user" object plus the top-level "lkey", records "isNew", and copies the
 * whole response into ResultTrue or ResultFalse according to "success". Any missing key throws out
 * of doParse.
 */
package com.drararia.eton.fun.network.rsp;

import com.drararia.eton.fun.bean.ResultFalse;
import com.drararia.eton.fun.bean.ResultTrue;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.utils.JsonUtils;
import com.drararia.eton.fun.utils.LogUtil;
import com.mirilin.etonband.activity.welcome.WelcomeActivity;

import org.json.JSONObject;

/**
 * @ClassName: LoginRspParser<br>
 * @Description: 登录功能 解析类<br>
 */
public class LoginRspParser extends BaseRspParser {
    public User mUser;
    public boolean isNewUser;
    public ResultTrue reTrue;
    public ResultFalse reFalse;
    public boolean isSuccess;
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        // "user", "lkey" and "isNew" are required; the getters throw JSONException when a key is
        // absent.
        JSONObject jObj = obj.getJSONObject("user");
        User u = new User(WelcomeActivity.context);
        u = (User)JsonUtils.JsonToObj(jObj,u);
        u.setLkey(obj.getString("lkey"));
        mUser = u;

        isNewUser = obj.getBoolean("isNew");

        // When reached through BaseRspParser.parse this is always true, because parse calls
        // doParse only after reading success as true.
        if (obj.getBoolean("success")) {
            reTrue = new ResultTrue();
            reTrue = (ResultTrue)JsonUtils.JsonToObj(obj,reTrue);
        }else {
            reFalse = new ResultFalse();
            reFalse = (ResultFalse)JsonUtils.JsonToObj(obj,reFalse);
            LogUtil.logE("Login", "登录失败  errorCode"+reFalse.getErrCode()+"msg="+reFalse.getMsg());
        }
        return this;
    }


}
