package com.drararia.eton.fun.network.util;

/**
 * 常用定义
 */
public class Constants {
    
    /** 多人模式 1 */
    public static final int RACE_MODE_MULTI = 1;

    /** 团队模式 2 */
    public static final int RACE_MODE_TEAM = 2;

}
