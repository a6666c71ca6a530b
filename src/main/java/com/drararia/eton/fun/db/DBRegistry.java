/*
 * Lists the bean classes to store. Their order fixes the index in DBHelper's arrays, and a class
 * added here only gets a table on existing installs after DB_VERSION is raised.
 */
package com.drararia.eton.fun.db;

import com.drararia.eton.fun.bean.ActiveBean;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.bean.UserSport;

/**
 * 需要保存到数据库的类。
 * DBHelper.TABLES 与 DBHelper.DB_CREATE_TABLE_SQLS 的下标与本数组对应。
 */
public class DBRegistry {
	
	final public static Class[] SAVE_TO_DB_CLASSES =  {
		  ActiveBean.class
		, User.class
		, UserSport.class
	};

}
