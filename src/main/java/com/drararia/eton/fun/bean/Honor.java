package com.drararia.eton.fun.bean;

/**
 * 
 * @ClassName: Honor
 * @Description: 运动荣誉
 * 
 */
public class Honor {

}
