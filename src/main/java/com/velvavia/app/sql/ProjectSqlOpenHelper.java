/*
 * Creates projectsql.db with a table named person, which holds name, id card, birthday, sex, user
 * detection id and age for each row.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProjectSqlOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "projectsql.db";
    private static final int VERSION = 1;
    public ProjectSqlOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // userid is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite assigns
        // it when an insert leaves it out; with AUTOINCREMENT, the id of a deleted row, say 5, is
        // never handed out again. Age is stored as TEXT and is not computed from birthday here.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.USERID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PersonColumns.NAME + " TEXT,"
                + PersonColumns.IDCARD + " TEXT,"
                +PersonColumns.BIRTHDAY + " TEXT,"
                + PersonColumns.SEX + " TEXT,"
                + PersonColumns.USERDETECTIONID + " TEXT,"
                + PersonColumns.AGE + " TEXT"

                        +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns {
        String TABLE_NAME="person";
        String USERID="userid";
        String NAME="name";
        String IDCARD="idcard";
        String BIRTHDAY="birthday";
        String SEX="sex";
        String USERDETECTIONID="userdetectionid";
        String AGE="age";
    }
}
