/*
 * Plain holder for the user handed back to the game: a name, a token, and a uid kept as a
 * BigInteger, which has no fixed range.
 */
package com.dalnerel;

import java.math.BigInteger;

/**
 * 回调给游戏的用户
 */
public class User {
	private String userName;
	private BigInteger uid;
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public BigInteger getUid() {
		return uid;
	}

	public void setUid(BigInteger uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
