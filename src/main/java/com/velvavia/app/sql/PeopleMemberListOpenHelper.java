/*
 * Holds peoplememberlist.db, one table of people keyed by user detection id, with project, image,
 * health, birthday, sex, name, id card and public id stored as text in each row. PersonColumns
 * supplies the names that callers use with this helper's database. onCreate runs only when no file
 * exists yet, so a device that already has the file keeps the schema it was first given.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeopleMemberListOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "peoplememberlist.db";
    private static final int VERSION = 1;

    public PeopleMemberListOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Because userdetectionid is a non-INTEGER primary key, SQLite enforces uniqueness on it
        // but, under a legacy rule, still accepts NULL there.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.USERDETECTIONID + " TEXT PRIMARY KEY,"
                + PersonColumns.PROJECTID + " TEXT,"
                + PersonColumns.IMAGE + " TEXT,"
                + PersonColumns.HEALTH + " TEXT,"
                + PersonColumns.BIRTHDAY + " TEXT,"
                + PersonColumns.PROJECTNAME + " TEXT,"
                + PersonColumns.SEX + " TEXT,"
                + PersonColumns.NAME + " TEXT,"
                + PersonColumns.IDCARD + " TEXT,"
                + PersonColumns.USERPUBLICID + " TEXT"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns {
        String TABLE_NAME="peoplememberlist_person";
        String USERDETECTIONID="userdetectionid";
        String PROJECTID="projectid";
        String IMAGE="image";
        String HEALTH="health";
        String BIRTHDAY="birthday";
        String PROJECTNAME="projectname";
        String SEX="sex";
        String NAME="name";
        String IDCARD="idcard";
        String USERPUBLICID="userpublicid";

    }

}
