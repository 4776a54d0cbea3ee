/*
 * Owns the one SQLite helper for the plugin database and lazily builds one accessor per table on
 * the writable database. getInstance and both getters are synchronized, so concurrent callers
 * share the same objects. onCreate makes both tables; an upgrade drops only the shortcut table and
 * then reruns onCreate, so app_plugin keeps its rows because its statement uses IF NOT EXISTS.
 */
package com.zennenex.plugin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseManager extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "zennenex_plugin.db";

	private static DatabaseManager INSTANCE;

	private AppPluginDao appPluginTable;
	private ShortcutDao shortcutTable;

	private DatabaseManager(Context context) {
		// Keeps the application context rather than the caller's, so the shared instance outlives
		// any single screen.
		super(context.getApplicationContext(), DATABASE_NAME, null, 1);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DatabaseManager(context);
		}
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AppPluginDao.createTableSql());
		db.execSQL(ShortcutDao.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(ShortcutDao.dropTableSql());
		onCreate(db);
	}

	public synchronized AppPluginDao getAppPluginTable() {
		if (appPluginTable == null) {
			appPluginTable = new AppPluginDao(getWritableDatabase());
		}
		return appPluginTable;
	}

	public synchronized ShortcutDao getShortcutTable() {
		if (shortcutTable == null) {
			shortcutTable = new ShortcutDao(getWritableDatabase());
		}
		return shortcutTable;
	}
}
