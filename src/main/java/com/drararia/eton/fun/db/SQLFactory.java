/*
 * Builds CREATE TABLE text from a class's declared fields. Integer and boolean types become
 * INTEGER, String becomes TEXT, float and double become REAL and byte[] becomes BLOB, and an
 * integer-typed field named id becomes the autoincrement primary key.
 */
package com.drararia.eton.fun.db;

import java.lang.reflect.Field;

public class SQLFactory {

	/**
	 * 根据bean class 生成建表 SQL
	 *
	 * @param clazz bean class
	 * @return 建表 SQL
	 */
	public static String getCreateTableSQL(Class clazz) {

		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE " + clazz.getSimpleName() + " ( ");

        // getDeclaredFields includes static fields but not inherited ones, and reflection gives no
        // fixed field order.
        Field[] fields = clazz.getDeclaredFields();
      
        for (int i = 0; i < fields.length; i++) {
        	
            Field field = fields[i];
            String type = field.getType().getSimpleName(); 
            String fieldName = field.getName();

			if (type.equals("long") || type.equals("int") || type.equals("short") || type.equals("byte") || type.equals("boolean")) {
				if (fieldName.equals("id")) {
					sql.append(fieldName + " INTEGER PRIMARY KEY AUTOINCREMENT ");
				} else {
					sql.append(fieldName + " INTEGER ");
				}
			}

			if (type.equals("String")) {
				sql.append(fieldName + " TEXT ");
			}

			if (type.equals("double") || type.equals("float")) {
				sql.append(fieldName + " REAL ");
			}

			if (type.equals("byte[]")) {
				sql.append(fieldName + " BLOB ");
			}

            // For example fields id (int) and name (String) give "CREATE TABLE User ( id INTEGER
            // PRIMARY KEY AUTOINCREMENT ,name TEXT  ); ".
            if (i  < fields.length-1) {
            	sql.append(",");
            } else {
            	sql.append(" ); ");
            }
            
        }
		
		return sql.toString();

	}

}
