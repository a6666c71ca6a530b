/*
 * Reads a "catList" array of categories into parallel lists: groups gets each categoryName, and
 * childs gets, at the same index, the names from that category's "salonList". The urls map links
 * each of those names to its "url". JSON errors are logged and swallowed, so doParse always
 * returns this, possibly only partly filled.
 */
package com.drararia.eton.fun.network.rsp;

import com.drararia.eton.fun.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:HealthRspParser
 * 功能描述: 获取组名称及其该组下所有的成员
 */

public class HealthRspParser extends BaseRspParser {
    public List<String> groups = new ArrayList<>();//组名
    public List<List<String>> childs = new ArrayList<>();//成员
    /**
     * Keyed by member name only, so a name that appears in two categories keeps the url read last.
     */
    public Map<String,String> urls = new HashMap<>();//成员对应的地址
    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject jsons) {
        try {
            // A null argument leaves all three collections empty; a missing "catList" is caught by
            // the outermost handler.
            if (jsons!=null) {
                JSONArray jArray = jsons.getJSONArray("catList");
                try {
                    for (int i = 0;i<jArray.length();i++){
                        JSONObject jObj = jArray.getJSONObject(i);
                        groups.add(jObj.getString("categoryName"));
                        List<String> items = new ArrayList<>();
                        // If "salonList" is missing or an entry lacks name or url, the names read
                        // so far are still added, which keeps childs the same length as groups.
                        try {
                            JSONArray towJarr = jObj.getJSONArray("salonList");
                            for (int j = 0;j<towJarr.length();j++){
                                JSONObject jo = towJarr.getJSONObject(j);
                                String key = jo.getString("name");
                                String value = jo.getString("url");
                                urls.put(key,value);
                                items.add(key);
                            }
                            childs.add(items);
                        }catch (JSONException e){
                            childs.add(items);
                            LogUtil.logE("Health", e.getMessage());
                        }
                    }
                }catch (JSONException e){
                    LogUtil.logE("Health", e.getMessage());
                }
            }
        } catch (JSONException e) {
            LogUtil.logE("Health", e.getMessage());
        }
        return this;
    }
}
