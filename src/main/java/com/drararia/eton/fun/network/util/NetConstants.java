/*
 * Holds the server root address, the request paths sent to it, and the keys and codes used to read
 * JSON responses. Most entries are paths relative to a root, while AVATAR_UPLOAD_URL and
 * QUESTION_URL carry a full address. The user, client, sport, health and feedback paths are
 * non-final statics, so they can be reassigned at runtime; the activity, race and dating paths are
 * final.
 */
package com.drararia.eton.fun.network.util;

/**
 * 网络相关常量
 */
public class NetConstants {
    /**
     * server 地址
     */
    public static final String SERVER_ROOT_URL = "http://sport-server.example";
    // 注册
    public static String REGISTER_URL = "/x/user/reg";

    public static String LOGIN_URL = "/x/user/login";

    public static String LOGIN_THIRD_URL = "/x/user/loginThird";

    public static String SET_INFO_URL = "/x/user/setInfo";
    
    /**
     * Unlike the other user paths, this already contains the host, so joining it with
     * SERVER_ROOT_URL would repeat the address.
     */
    public static String AVATAR_UPLOAD_URL = "http://sport-server.example/x/user/uploadAvatar";
    
    public static String HONOR_URL = "/x/user/honor";

    public static String START_URL = "/x/client/start";

    /**
     * CheckUpdate passes this relative path to UpdateappReq for its version check.
     */
    public static String UPDATE_URL = "/x/client/upgrade";

    public static String SYNCDATA_URL = "/x/sport/syncData";

    /**
     * Sport path, alongside SYNCDATA_URL.
     */
    public static String FIRSTTIME_URL = "/x/sport/startTime";
    
    /**
     * Non-final like the user paths above, despite the different naming style.
     */
    public static String HEALTH = "/x/health/list";
    /** http返回码异常 */
    public static final int RSP_ERROR = 0;
    /**
     * Success counterpart of RSP_ERROR; the two codes are 1 and 0.
     */
    public static final int RSP_SUCCESSED = 1;

    /** http成功标识属性 */
    public static final String RSP_SUCCESS = "success";
    /** http错误码属性 */
    public static final String RSP_ERR_CODE = "errCode";

    /** http错误信息属性 */
    public static final String RSP_MSG = "msg";

    /**
     * 问答
     */
    public static String QUESTION_URL = "http://sport-server.example/qa.htm";

    /**
     * 反馈
     */
    public static String FEEDBACK_URL = "/x/user/fk";
    
    /* 活动相关 */
    /** 活动列表 */
    public static final String REQ_ACTIVE_LIST = "/x/active/list";

    
    /* 约跑相关 */
    /** 约跑列表(所有状态) */
    public static final String REQ_RACE_LIST = "/x/race/index";
    /** 约跑列表(我创建的或参加的) */
    public static final String REQ_RACE_MY_LIST = "/x/race/myList";
    /** 约跑历史列表(所有状态) */
    public static final String REQ_RACE_HIS_LIST = "/x/race/hisList";
    /** 约跑历史列表(我创建的或参加的) */
    public static final String REQ_RACE_MY_HIS_LIST = "/x/race/myHisList";
    /** 约跑快速搜索 */
    public static final String REQ_RACE_QUICK_SEARCH = "/x/race/quickSearch";
    /** 申请约跑 */
    public static final String REQ_RACE_ADD = "/x/race/add";
    /** 加入约跑 */
    public static final String REQ_RACE_JOIN = "/x/race/join";
    /** 退出约跑 */
    public static final String REQ_RACE_QUIT = "/x/race/quit";
    /** 踢出约跑 */
    public static final String REQ_RACE_KICK = "/x/race/kick";
    /** 约跑详情 */
    public static final String REQ_RACE_DETAIL = "/x/race/detail";
    /** 约跑队伍列表 */
    public static final String REQ_RACE_TEAM_LIST = "/x/race/teamList";
    /** 约跑评论列表 */
    public static final String REQ_RACE_COMMENT_LIST = "/x/race/commentList";
    /** 约跑添加评论 */
    public static final String REQ_RACE_ADD_COMMENT = "/x/race/addComment";
    
    /* 约茶相关 */
    /** 约茶列表 */
    public static final String REQ_DATING_LIST = "/x/dating/index";
    /**
     * Dating paths for user data, next to REQ_DATING_LIST.
     */
    public static final String REQ_DATING_USER = "/x/dating/user";
    public static final String REQ_DATING_USER_AVATAR = "/x/dating/userAvatar";
    
    

}
