/*
 * Keeps one SQLite file, messageSql.db, whose only table lists message ids; the TEXT primary key
 * makes each id unique, so the table acts as a set of ids.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageSqlOpenHeper extends SQLiteOpenHelper {
    private static final String DB_NAME="messageSql.db";
    private static final int VERSION=1;
    public MessageSqlOpenHeper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.MESSAGE_ID + " TEXT PRIMARY KEY "
                +")");
    }

    /**
     * Empty, so raising VERSION above 1 would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns{
        String TABLE_NAME="message_person";
        String MESSAGE_ID="messageId";
    }
}
