/*
 * Keeps the last street, city, province, latitude and longitude in static fields shared across the
 * process. The strings start empty and the coordinates start at 0.0.
 */
package com.drararia.eton.fun.bean;

public class locationBean {
	 /**
     * 街道
     */
   public static String addres = "";
  /**
    * 城市
    */
   public static String city = "";
   /**
    * 省份
    */
   public static String province ="";
   /**
    * 纬度
    */
   public static double latitude = 0.0;
   /**
    * 经度
    */
   public static double longitude = 0.0;
}
