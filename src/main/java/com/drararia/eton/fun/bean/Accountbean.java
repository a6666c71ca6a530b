/*
 * Holds one account row. getBean builds a new instance from the cursor's _id, userId, userName,
 * etonToken and KLEY columns.
 */
package com.drararia.eton.fun.bean;

import android.content.Context;
import android.database.Cursor;

import com.drararia.eton.fun.db.DBBean;

public class Accountbean extends DBBean {
	private int id;
	private String userid;
	private String username;
	private String password;
	private String etonToken;
	private String LKEY;

	/**
	 * The Context is handed to DBBean; the no-argument form is what getBean uses for each row.
	 */
	public Accountbean(Context context) {
		super(context);
	}

	public Accountbean() {
	}

	@Override
	public DBBean getBean(Cursor cursor) {
		// Fills a fresh object and leaves this one unchanged. password is not read from the
		// cursor, so it stays null.
		Accountbean account = new Accountbean();
		account.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		account.setUserid(cursor.getString(cursor
				.getColumnIndex("userId")));
		account.setUsername(cursor.getString(cursor
				.getColumnIndex("userName")));
		account.setEtonToken(cursor.getString(cursor
				.getColumnIndex("etonToken")));
		// Column "KLEY" is stored in the LKEY field.
		account.setLKEY(cursor.getString(cursor
				.getColumnIndex("KLEY")));
		return account;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEtonToken() {
		return etonToken;
	}

	public void setEtonToken(String etonToken) {
		this.etonToken = etonToken;
	}

	public String getLKEY() {
		return LKEY;
	}

	public void setLKEY(String lKEY) {
		LKEY = lKEY;
	}

}
