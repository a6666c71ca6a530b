package com.drararia.eton.fun.bean;

/**
 * 
 * @ClassName: ResultTrue
 * @Description: 请求成功时的返回结果
 * 
 */
public class ResultTrue {

}
