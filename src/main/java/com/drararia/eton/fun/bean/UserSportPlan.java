package com.drararia.eton.fun.bean;

/**
 * 
 * @ClassName: UserSportPlan
 * @Description: 运动计划
 * 
 */
public class UserSportPlan {

}
