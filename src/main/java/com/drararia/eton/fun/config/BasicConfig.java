/*
 * Global mutable settings: the server base URL, the logged-in user (cleared by LoginResult on
 * cancel) and the version.
 */
package com.drararia.eton.fun.config;

import com.drararia.eton.fun.bean.User;

public class BasicConfig {

    //服务URL
    public static String HOST_URL = "http://203.0.113.10:8080";

    // 当前登录用户
    public static User user;

    public static int versionCode = 1;
    public static String versionName = "V1.0.0";
}
