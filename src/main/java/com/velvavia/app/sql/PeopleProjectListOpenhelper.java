/*
 * Stores peopleprojectlist.db, a two-column table that pairs each project id, the TEXT primary
 * key, with a name.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeopleProjectListOpenhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "peopleprojectlist.db";
    private static final int VERSION = 1;

    public PeopleProjectListOpenhelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A plain insert of a project id that is already present is rejected by the primary key,
        // so each id maps to at most one name.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                        + PersonColumns.PROJECT_ID + " TEXT PRIMARY KEY,"
                        + PersonColumns.NAME + " TEXT"
                        +")");
    }

    /**
     * With VERSION at 1 this is never called, and a higher VERSION would run it without touching
     * the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns {
        String TABLE_NAME="peopleprojectlist_person";
        String PROJECT_ID="project_id";
        String NAME="name";
    }
}
