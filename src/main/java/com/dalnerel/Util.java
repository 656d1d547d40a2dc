/*
 * Shares the User handed to the game and reads the game id from the app's manifest meta-data.
 */
package com.dalnerel;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
	public static User user;

	/**
	 * 游戏id，取自AndroidManifest.xml的meta-data
	 */
	public static String getGameId(Context context) {
		try {
			// A missing key gives the text "null". An app with no meta-data at all leaves metaData
			// null, and this line then throws NullPointerException.
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("YAYAWAN_GAME_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
