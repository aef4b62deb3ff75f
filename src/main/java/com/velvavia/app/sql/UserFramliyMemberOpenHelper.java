/*
 * Creates userframliymember.db with one table of members keyed by user detection id, where each
 * row also stores health, name, user id, project id, user family id and phone as text.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserFramliyMemberOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME="userframliymember.db";
    private static final int VERSION=1;
    public UserFramliyMemberOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The key is the user detection id rather than userid, so two rows may share a userid or
        // userfamilyid but never a user detection id; every other column accepts NULL and
        // duplicates.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.USERDETECTION_ID + " TEXT PRIMARY KEY,"
                + PersonColumns.HEALTH + " TEXT,"
                + PersonColumns.NAME + " TEXT,"
                + PersonColumns.USERID+" TEXT,"
                + PersonColumns.PROJECTID+" TEXT,"
                + PersonColumns.USERFAMILYID+" TEXT,"
                + PersonColumns.PHONE+ " TEXT"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns {
        String TABLE_NAME="userframliymember_person";
        String USERDETECTION_ID="userdetection_id";
        String HEALTH="health";
        String NAME="name";
        String USERID="userid";
        String PROJECTID="projectid";
        String USERFAMILYID="userfamilyid";
        String PHONE="phone";
    }

}
