/*
 * Opens the app-private SharedPreferences file "yywan" for the given context once per instance.
 */
package com.dalnerel;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefer {
	private SharedPreferences preferences;

	public SharePrefer(Context context) {
		preferences = context.getSharedPreferences("yywan", Context.MODE_PRIVATE);
	}
}
