/*
 * Groups one user's honors, profile, sport data and sport plan. honors starts as an empty list, so
 * getHonors is non-null unless setHonors is given null.
 */
package com.drararia.eton.fun.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: UserInfoCollection
 * @Description: 用户信息持有者
 * 
 */
public class UserInfoCollection {
	
	private List<Honor> honors=new ArrayList<Honor>();
	private User user;
	private UserSport sport;
	private UserSportPlan sportPlan;
	
	public List<Honor> getHonors() {
		return honors;
	}
	public void setHonors(List<Honor> honors) {
		// Stores the given list reference itself, replacing the initial list.
		this.honors = honors;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public UserSport getSport() {
		return sport;
	}
	public void setSport(UserSport sport) {
		this.sport = sport;
	}
	public UserSportPlan getSportPlan() {
		return sportPlan;
	}
	public void setSportPlan(UserSportPlan sportPlan) {
		this.sportPlan = sportPlan;
	}
	
}
