/*
 * Reads and writes the datahistory table through a MyOpenHelper built from the caller's Context.
 * Each write method opens the writable database, runs one insert, delete or update, and closes the
 * database in finally. It then reports the outcome as a boolean; any exception is printed and the
 * result stays false. query opens the readable database and hands back the cursor without closing
 * anything.
 */
package com.velvavia.app.localsql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Description 数据库管理类
 */
public class DBManager {
	private MyOpenHelper helper;// 数据库帮助类的实例

	public DBManager(Context context) {
		this.helper = new MyOpenHelper(context);
	}

	/**
	 * @param contentValues //内容
	 * @Description 向数据库datahistory表中插入数据
	 */
	public boolean insert(ContentValues contentValues) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			long insert = db.insert(MyOpenHelper.DataColumns.TABLE_NAME, null,
					contentValues);
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// stored, so any value other than -1 counts as success.
			if (insert != -1) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * @Description 删除datahistory表中的数据
	 */
	public boolean delete(String whereClause, String[] whereArgs) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();// 获取到可读可写的数据库实例
			int deleteRow = db.delete(MyOpenHelper.DataColumns.TABLE_NAME,//表名
					whereClause,
					whereArgs);
			// This is true only when at least one row was removed, so a where clause that matches
			// nothing returns false just like a failure. A null whereClause removes every row in
			// the table.
			if (deleteRow > 0) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * @Description 查询datahistory表中的数据
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs) {
		// The database is not closed here, so the returned cursor can still be read. Closing the
		// cursor is left to the caller.
		SQLiteDatabase db = helper.getReadableDatabase();// 获取到可读的数据库实例
		Cursor cursor = db.query(MyOpenHelper.DataColumns.TABLE_NAME,
				columns, selection, selectionArgs, null, null, null);
		return cursor;
		// 查询,第一个参数表名，第二个参数要查出的列，第三个参数查询的条件，第四个参数查该条件下的值,
	}

	/**
	 * @Description 更新datahistory表中数据
	 */
	public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int updatRow = db.update(MyOpenHelper.DataColumns.TABLE_NAME,//表名
					values,// 要修改的字段和数据
					whereClause,// 修改条件
					whereArgs);

			if (updatRow > 0) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

}
