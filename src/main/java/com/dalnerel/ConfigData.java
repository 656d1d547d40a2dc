/*
 * Static, mutable values shared across the app for the signed-in user's credentials, plus the
 * fixed password-change address.
 */
package com.dalnerel;

/**
 * 登录后保存的用户数据和服务器地址
 */
public class ConfigData {
	public static String personpassword;// 密码
	public static String personid;// 用户id
	public static String persontoken;// token
	public static String personname;// 用户名
	public static final String modifypwd_URL = "http://member.dalnerel.example/user/modifypwd.php";// 修改密码
}
