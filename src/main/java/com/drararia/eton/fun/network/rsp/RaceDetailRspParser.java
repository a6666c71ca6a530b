/*
 * Reads race detail fields, all required, since getInt, getBoolean and getString throw on a
 * missing key. Subclasses call this doParse first and then add their own team data on the same
 * instance.
 */
package com.drararia.eton.fun.network.rsp;

import org.json.JSONObject;

/**
 * @ClassName: RaceDetailRspParser<br>
 * @Description: 比赛详情接口 解析类<br>
 */
public class RaceDetailRspParser extends BaseRspParser {

//    raceId:         时间排名接口返回的id<br>
//    manager:        比赛创建者id<br>
//    mode:       比赛模式：0-多人赛<br>
//            hasJoin:    是否参赛，true-已经参赛，false-未参赛<br>
//            commentCnt:     留言数量<br>
//            declaration:    比赛宣言<br>
//            startTime:      比赛开始时间(格式:2011-07-21 15:20)<br>
//            endTime:        比赛结束时间(格式:2011-07-21 15:20)<br>
//            entrants:        参赛人数<br>
//    state: 比赛状态：-1-已取消，0-未开始，1-已开始，2-已结束<br>
    public int raceId;
    public int manager;
    public boolean hasJoin;
    public int commentCnt;
    public int mode;
    public String declaration;
    public String startTime;
    public String endTime;
    public int entrants; /*参与人数*/
    public int state;

    @Override
    public boolean saveToDb(Object obj) {
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        this.raceId = obj.getInt("raceId");
        this.manager = obj.getInt("manager");
        this.hasJoin = obj.getBoolean("hasJoin");
        this.commentCnt = obj.getInt("commentCnt");
        this.mode = obj.getInt("mode");
        this.declaration = obj.getString("declaration");
        this.startTime = obj.getString("startTime");
        // Drops the last three characters of each time string; for example "2011-07-21 15:20:00"
        // becomes "2011-07-21 15:20". A value shorter than three characters makes substring throw.
        this.startTime = this.startTime.substring(0, this.startTime.length()-3);
        this.endTime = obj.getString("endTime");
        this.endTime = this.endTime.substring(0, this.endTime.length()-3);
        this.entrants = obj.getInt("entrants");
        this.state = obj.getInt("state");
        return this;
    }
}
