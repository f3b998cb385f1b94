/*
 * Opens the local SQLite file under a fixed name and version; onCreate and onUpgrade do nothing,
 * so the database has no tables.
 */
package com.app.skzq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库,目前没有数据表
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "skzq.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for an existing database file.
	 */
	public static final int VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
