/*
 * Static slots where the game registers its two callbacks; both start null.
 */
package com.dalnerel.callback;

/**
 * 游戏设置的回调
 */
public class YayaWan {
	public static YayaWanCallback yayaCallback;
	public static YayaWanOtherAcountCallback yayawanOtherAcountCallback;
}
