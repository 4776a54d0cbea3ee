/*
 * Base for table accessors, holding the shared database each subclass queries.
 */
package com.zennenex.plugin.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
	protected final SQLiteDatabase db;

	public BaseDao(SQLiteDatabase db) {
		this.db = db;
	}

	protected abstract String getTableName();
}
