package com.drararia.eton.fun.bean;

/**
 * Public fields with no checks; mode uses the 0/1/2 codes noted beside it.
 */
public class RaceBean {
	public long raceId;//id
	public int mode;//模式 0:里程；1:时间2:步数
	public String startTime;//开始时间
	public String endTime;//结束时间
	public int limit;//目标
	public int entrants;//参与人数
	public int commentCnt;//留言数
	public int state;//状态
	public boolean hasJoin;//是否参与过
	public String declaration;//宣言
}
