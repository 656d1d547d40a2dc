/*
 * Holds one shared profile for the signed-in user; the instance is created when the class loads,
 * and its fields stay null until the setters fill them.
 */
package com.dalnerel;

/**
 * 登录用户的个人资料
 */
public class PersonInfo {
	private static PersonInfo personInfo = new PersonInfo();
	private String name;
	private String mobile;
	private String iDomainId;
	private String phoneBinder;// 是否可绑定手机，"0"为可绑定

	/**
	 * Every call returns the same object, so a write from any caller is seen by all the others.
	 */
	public static PersonInfo getPersonInstance() {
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

	public String getPhoneBinder() {
		return phoneBinder;
	}

	public void setPhoneBinder(String phoneBinder) {
		this.phoneBinder = phoneBinder;
	}
}
