/*
 * Provides insert, delete, query and update for the datahistory table, going through
 * DataHistoryOpenHelper instead of MyOpenHelper. Each write gets the writable database, runs one
 * statement and closes the database in finally. It returns true only when SQLite reports a new row
 * or at least one affected row, and an exception is printed and leaves the result false. query
 * returns an open cursor over the requested columns with no grouping or ordering.
 */
package com.velvavia.app.localsql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 排尿测试内容表datahistory的数据库管理类
 */

public class LocalDbManager {
    private DataHistoryOpenHelper dataHistoryOpenHelper;

    public LocalDbManager(Context context) {
        this.dataHistoryOpenHelper = new DataHistoryOpenHelper(context);
    }

    /**
     * 向排尿测试内容表datahistory插入内容
     */
    public boolean insert(ContentValues contentValues) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dataHistoryOpenHelper.getWritableDatabase();
            long insert = db.insert(DataHistoryOpenHelper.DataColumns.TABLE_NAME, null, contentValues);
            // A result of -1 means the row was not stored; any other value is the new _id.
            if (insert != -1) {
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
        return isSuccess;
    }

    /**
     * 删除排尿测试内容表datahistory中的数据
     */
    public boolean delete(String whereClause, String[] whereArgs) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dataHistoryOpenHelper.getWritableDatabase();
            int deleteRow = db.delete(DataHistoryOpenHelper.DataColumns.TABLE_NAME,
                    whereClause,
                    whereArgs);
            // Zero deleted rows, for example when whereArgs holds a value that matches nothing,
            // gives false.
            if (deleteRow > 0) {
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
        return isSuccess;
    }

    /**
     * 查询排尿测试内容表datahistory
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        // The database is not closed here, so the caller must read and then close the returned
        // cursor.
        SQLiteDatabase db = dataHistoryOpenHelper.getReadableDatabase();// 获取到可读的数据库实例
        Cursor cursor = db.query(DataHistoryOpenHelper.DataColumns.TABLE_NAME,
                columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * 更新排尿测试内容表datahistory中的数据
     */
    public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dataHistoryOpenHelper.getWritableDatabase();
            int updatRow = db.update(DataHistoryOpenHelper.DataColumns.TABLE_NAME,
                    values,//要修改的字段和数据
                    whereClause,
                    whereArgs);
            // An update that matches no row also returns false, so callers cannot tell it apart
            // from a failed update.
            if (updatRow > 0) {
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
        return isSuccess;
    }

}
