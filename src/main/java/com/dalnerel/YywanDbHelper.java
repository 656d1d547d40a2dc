/*
 * Opens yywan.db at schema version 1 and creates the yywanlogin table the first time it is opened;
 * onUpgrade does nothing.
 */
package com.dalnerel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登录过的账号和密码
 */
public class YywanDbHelper extends SQLiteOpenHelper {
	public YywanDbHelper(Context context) {
		super(context, "yywan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// yyname is the primary key, so inserting the same name a second time fails instead of
		// adding a row.
		db.execSQL("create table yywanlogin (yyname text primary key, yypwd text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
