/*
 * Keeps one SQLite file, healthInquiry.db, with a single-column table of health inquiry ids; the
 * TEXT primary key stores each id at most once.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HealthInquirySqlOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "healthInquiry.db";
    private static final int VERSION = 1;

    public HealthInquirySqlOpenHelper(Context context) {
        super(context,DB_NAME,null,VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A second insert of the same id breaks the primary-key constraint, and
        // SQLiteDatabase.insert reports that by returning -1.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.HEALTHINQUIRY_ID + " TEXT PRIMARY KEY "
                    +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns{
        String TABLE_NAME="health_person";
        String HEALTHINQUIRY_ID="healthinquiryId";
    }
}
