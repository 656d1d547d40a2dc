package com.dalnerel;

/**
 * 登录用户的个人资料
 */
public class PersonInfo1 {
	private static PersonInfo1 personInfo = new PersonInfo1();
	private String name;
	private String mobile;
	private String iDomainId;
	private String sessionID;// 是否可绑定手机，"0"为可绑定

	public static PersonInfo1 getPersonInstance() {
		return personInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getiDomainId() {
		return iDomainId;
	}

	public void setiDomainId(String iDomainId) {
		this.iDomainId = iDomainId;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
