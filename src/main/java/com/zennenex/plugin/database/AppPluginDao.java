/*
 * Reads plugin records from the app_plugin table on the database given by the caller, and supplies
 * the SQL that creates that table; getByPkg turns the first row whose pkg matches into a
 * PluginInfo.
 */
package com.zennenex.plugin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.model.PluginInfo;

public final class AppPluginDao extends BaseDao {

	public AppPluginDao(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected final String getTableName() {
		return "app_plugin";
	}

	public static String createTableSql() {
		return "CREATE TABLE IF NOT EXISTS app_plugin (_id INTEGER PRIMARY KEY, id INTEGER DEFAULT 0,"
				+ " pkg TEXT, entry TEXT, apk TEXT, orientation INTEGER DEFAULT 0);";
	}

	/**
	 * Returns null for a null pkg and when no row matches; pkg is not unique in the schema, so
	 * only the first matching row is read, with cursor columns 0 to 3 in the order requested.
	 */
	public final PluginInfo getByPkg(String pkg) {
		PluginInfo info = null;
		if (pkg != null) {
			Cursor cursor = db.query(getTableName(), new String[] { "id", "entry", "apk", "orientation" },
					"pkg=?", new String[] { pkg }, null, null, null);
			if (cursor.moveToNext()) {
				info = new PluginInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getInt(3));
			}
			cursor.close();
		}
		return info;
	}
}
