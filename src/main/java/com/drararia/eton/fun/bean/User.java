/*
 * Holds the logged-in user's profile and maps a database row into a new User through getBean. id
 * is the local row key that getId returns, kept apart from the server id uId and the user-centre
 * id eUid. String fields start as empty strings, so a bean built in code holds no null text, but a
 * bean read from the database takes whatever the columns contain. No value is checked or derived
 * here, and age is stored beside birthday rather than computed from it.
 */
package com.drararia.eton.fun.bean;

import android.content.Context;
import android.database.Cursor;

import com.drararia.eton.fun.db.DBBean;

/**
 * 
 * @ClassName: User
 * @Description: 当前登录用户。JsonUtils.JsonToObj 按字段名从登录返回的 "user" 对象取值（"id" 存入 uId）。
 * 
 */
public class User extends DBBean {
	/**
	 * Local row key; getId returns this field, not uId.
	 */
	private int id;
	/**
	 * 服务器用户ID
	 */
	private int uId;
	/**
	 * 用户中心用户ID
	 */
	private int eUid;
	/**
	 * 登录凭证
	 */
	private String lkey = "";
	private String nickName = "";
	private String userName = "";
	/**
	 * 0 男, 1 女
	 */
	private int sex;
	private int height;
	private int weight;
	/**
	 * yyyy-MM-dd
	 */
	private String birthday = "";
	private int interestId;
	private int age;
	private String signature = "";
	private String startTime = "";
	private String endTime = "";
	/**
	 * 首次启动时间，空串表示还未上报
	 */
	private String firstStartTime = "";
	/**
	 * 头像地址
	 */
	private String avatar = "";
	/**
	 * Stored in the database as an integer and read back as true for any nonzero value.
	 */
	private boolean avatarIsUpload;

	/**
	 * Used by getBean, which builds beans without a Context.
	 */
	public User() {

	}

	/**
	 * Passes the context on to DBBean for beans that need it.
	 */
	public User(Context context) {
		super(context);
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int geteUid() {
		return eUid;
	}

	public void seteUid(int eUid) {
		this.eUid = eUid;
	}

	public String getLkey() {
		return lkey;
	}

	public void setLkey(String lkey) {
		this.lkey = lkey;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getInterestId() {
		return interestId;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFirstStartTime() {
		return firstStartTime;
	}

	public void setFirstStartTime(String firstStartTime) {
		this.firstStartTime = firstStartTime;
	}

	/**
	 * Returns the avatar field, even though the getter and the setter carry different names.
	 */
	public String getAvatarUrl() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isAvatarIsUpload() {
		return avatarIsUpload;
	}

	public void setAvatarIsUpload(boolean avatarIsUpload) {
		this.avatarIsUpload = avatarIsUpload;
	}

	@Override
	public DBBean getBean(Cursor cursor) {
		// Builds a separate User rather than filling this one, so the receiver serves only as a
		// factory.
		User user = new User();
		// Every column named here must be in the cursor's result. getColumnIndex returns -1 for an
		// absent column, and the read then fails.
		user.id = cursor.getInt(cursor.getColumnIndex("id"));
		user.uId = cursor.getInt(cursor.getColumnIndex("uId"));
		user.eUid = cursor.getInt(cursor.getColumnIndex("eUid"));
		// getString gives null for a NULL column, which replaces the empty-string default of the
		// new bean.
		user.lkey = cursor.getString(cursor.getColumnIndex("lkey"));
		user.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		user.userName = cursor.getString(cursor.getColumnIndex("userName"));
		user.sex = cursor.getInt(cursor.getColumnIndex("sex"));
		user.height = cursor.getInt(cursor.getColumnIndex("height"));
		user.weight = cursor.getInt(cursor.getColumnIndex("weight"));
		user.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		user.interestId = cursor.getInt(cursor.getColumnIndex("interestId"));
		user.age = cursor.getInt(cursor.getColumnIndex("age"));
		user.signature = cursor.getString(cursor.getColumnIndex("signature"));
		user.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
		user.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
		user.firstStartTime = cursor.getString(cursor.getColumnIndex("firstStartTime"));
		user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		// Example: a stored 1, or any other nonzero number, reads as true, and 0 reads as false.
		user.avatarIsUpload = cursor.getInt(cursor.getColumnIndex("avatarIsUpload")) != 0;
		return user;
	}

}
