/*
 * Builds the schema SQL for the "shortcut" table and moves ShortcutInfo objects into and out of it
 * through the db handle inherited from BaseDao. The single-row lookups by pid, id or activity
 * share fromCursor and return only the first matching row. countByOrientation, isAbsent and
 * getExpired answer questions over many rows of the same table.
 */
package com.zennenex.plugin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.ShortcutInfo;
import com.zennenex.plugin.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutDao extends BaseDao {

	public ShortcutDao(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected final String getTableName() {
		return Columns.TABLE_NAME;
	}

	/**
	 * 创建表
	 */
	public static String createTableSql() {
		// The _ID row key is separate from the id column, which holds the shortcut's own id and
		// defaults to 0, as pid and orientation do. createTime is declared BIGINT so that
		// millisecond timestamps fit.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(Columns.TABLE_NAME
				+ " (");
		builder.append(BaseColumns._ID + " INTEGER PRIMARY KEY" + ",");
		builder.append(Columns.ID + " INTEGER DEFAULT 0,"); 
		builder.append(Columns.PID + " INTEGER DEFAULT 0,"); 
		builder.append(Columns.ORIENTATION + " INTEGER DEFAULT 0,");
		builder.append(Columns.ACTIVITY + " TEXT,");
		builder.append(Columns.ACTION + " TEXT,");
		builder.append(Columns.TITLE + " TEXT,");
		builder.append(Columns.CREATE_TIME + " BIGINT");
		builder.append(");");
		return builder.toString();
	}

	/**
	 * 删除表
	 */
	public static String dropTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ").append(Columns.TABLE_NAME);

		return builder.toString();
	}
  
	/**
	 * Writes every ShortcutInfo field except the row key, which SQLite assigns. No existing row
	 * with the same id is checked for, so repeated calls add further rows.
	 */
	public final void insert(ShortcutInfo info) {
		ContentValues values = new ContentValues();
		values.put(Columns.ID, info.getId());
		values.put(Columns.PID, info.getPid());
		values.put(Columns.ORIENTATION, info.getOrientation());
		values.put(Columns.ACTIVITY,info.getActivity());
		values.put(Columns.ACTION,info.getAction());
		values.put(Columns.TITLE, info.getTitle());
		values.put(Columns.CREATE_TIME, info.getCreateTime());
	 
		db.insert(Columns.TABLE_NAME, null, values);
	}
	
	/**
	 * Same field-to-column mapping as insert, returned instead of written.
	 */
	private static ContentValues toContentValues(ShortcutInfo info) {
		ContentValues values = new ContentValues();
		values.put(Columns.ID, info.getId());
		values.put(Columns.PID, info.getPid());
		values.put(Columns.ORIENTATION, info.getOrientation());
		values.put(Columns.ACTIVITY,info.getActivity());
		values.put(Columns.ACTION,info.getAction());
		values.put(Columns.TITLE, info.getTitle());
		values.put(Columns.CREATE_TIME, info.getCreateTime());
	 
		return values;
	}
 

	  
	/**
	 * Matches on the shortcut's id column, not the _ID row key, and removes every row with that
	 * id.
	 */
	public final void delete(int id) {
		db.delete(Columns.TABLE_NAME,
				Columns.ID + "=?",
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * A null or blank pid returns null without querying. Otherwise only the first matching row is
	 * read, so when several shortcuts share a plugin the result depends on the order in which rows
	 * are returned.
	 */
	public final ShortcutInfo getByPid(String pid) {
		ShortcutInfo shortcutInfo = null;
		if (pid != null && !pid.trim().equals("")) {
			Cursor cursor = db.query(Columns.TABLE_NAME,
					Columns.COLUMNS, Columns.PID + "=?",
					new String[] { pid }, null, null, null);
			if (cursor.moveToNext()) {
				shortcutInfo = ShortcutDao.fromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return shortcutInfo;
	}
	
	/**
	 * The same lookup as getByPid, keyed on the id column instead.
	 */
	private ShortcutInfo getById(String id) {
		ShortcutInfo shortcutInfo = null;
		if (id != null && !id.trim().equals("")) {
			Cursor cursor = db.query(Columns.TABLE_NAME,
					Columns.COLUMNS, Columns.ID + "=?",
					new String[] { id }, null, null, null);
			if (cursor.moveToNext()) {
				shortcutInfo = ShortcutDao.fromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return shortcutInfo;
	}
	
	/**
	 * Keyed on the stored activity string, with the same blank check and first-row rule as
	 * getByPid.
	 */
	public final ShortcutInfo getByActivity(String activity) {
		ShortcutInfo shortcutInfo = null;
		if (activity != null && !activity.trim().equals("")) {
			Cursor cursor = db.query(Columns.TABLE_NAME,
					Columns.COLUMNS, Columns.ACTIVITY + "=?",
					new String[] { activity }, null, null, null);
			if (cursor.moveToNext()) {
				shortcutInfo = ShortcutDao.fromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return shortcutInfo;
	}
 
	/**
	 * Columns are located by name rather than by position, so the order of the COLUMNS projection
	 * does not matter. _ID is projected but not copied into the result.
	 */
	private static ShortcutInfo fromCursor(final Cursor cursor) {
		ShortcutInfo info = new ShortcutInfo();
		info.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
		info.setPid(cursor.getInt(cursor.getColumnIndex(Columns.PID)));
		info.setOrientation(cursor.getInt(cursor
				.getColumnIndex(Columns.ORIENTATION)));
		info.setActivity(cursor.getString(cursor
				.getColumnIndex(Columns.ACTIVITY)));
		info.setAction(cursor.getString(cursor
				.getColumnIndex(Columns.ACTION)));
		info.setTitle(cursor.getString(cursor
				.getColumnIndex(Columns.TITLE)));
		info.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(Columns.CREATE_TIME)));
		return info;
	}
	
	/**
	 * The full projection is fetched only so that the cursor's row count can be read. A null
	 * cursor counts as 0.
	 */
	public final int countByOrientation(int orientation) {
		Cursor cursor = db.query(Columns.TABLE_NAME,
				Columns.COLUMNS, Columns.ORIENTATION + "=?",
				new String[] { String.valueOf(orientation) }, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		return 0;
	}

	/**
	 * Returns true only when the query succeeds and finds no row with both this orientation and
	 * this id. A null cursor gives false.
	 */
	public final boolean isAbsent(int orientation, int id) { 
				Cursor cursor = db.query(Columns.TABLE_NAME,
						Columns.COLUMNS, Columns.ORIENTATION + "=? and " + Columns.ID + "=?",
						new String[] { String.valueOf(orientation), String.valueOf(id) }, null, null, null);
				if(cursor!=null){
					if(cursor.getCount()==0){
						cursor.close();
						return true;
					}
					cursor.close();
				}
		return false;
	}
	
	public final List<ShortcutInfo> getExpired(){
		List<ShortcutInfo> expired = new ArrayList<ShortcutInfo>();
		// The cutoff is the current time minus 30 days in milliseconds: 30*24*60*60*1000 =
		// 2,592,000,000, which is above Integer.MAX_VALUE (2,147,483,647). The (long) cast keeps
		// that product from overflowing into a negative number. Rows created before the cutoff are
		// returned.
		Cursor cursor = db.query(Columns.TABLE_NAME,
				Columns.COLUMNS, Columns.CREATE_TIME + "< ?",
				new String[] { String.valueOf(System.currentTimeMillis() - (long)30 * 24 * 60 * 60 * 1000) }, null, null, null);
		while (cursor.moveToNext()) {
			expired.add(fromCursor(cursor));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return expired;
	}

	
	/**
	 * Column names shared by the schema SQL, the ContentValues builders and the queries. COLUMNS
	 * is the projection that every query here uses.
	 */
	public static final class Columns implements BaseColumns {
		public static final String TABLE_NAME = "shortcut";
		public static final String ID = "id";
		public static final String PID = "pid";
		public static final String ORIENTATION = "orientation";
		public static final String ACTIVITY = "activity";
		public static final String ACTION = "action";
		public static final String TITLE = "title";
		public static final String CREATE_TIME = "createTime";

		public static final String[] COLUMNS = new String[] {BaseColumns._ID,ID,PID,
			ORIENTATION,ACTIVITY,ACTION,TITLE,CREATE_TIME};
	}

	/**
	 * Returns the row id that SQLiteDatabase.insert reports, which is -1 when the insert fails.
	 */
	private long insertValues(ContentValues values) {
		return db.insert(Columns.TABLE_NAME, null, values);
	}

	/**
	 * An exception from the update is swallowed and reported as 0 rows changed. Its stack trace is
	 * printed only when DebugLog is enabled.
	 */
	@SuppressWarnings("unused")
	private int updateValues(ContentValues values, String where, String[] whereArgs) {
		try {
			return db.update(Columns.TABLE_NAME, values, where, whereArgs);
		} catch (Exception e) {
			if (DebugLog.isEnabled()) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Returns the number of rows removed.
	 */
	private int deleteWhere(String whereClause, String[] whereArgs) {
		return db.delete(Columns.TABLE_NAME, whereClause, whereArgs);
	}

  
}
