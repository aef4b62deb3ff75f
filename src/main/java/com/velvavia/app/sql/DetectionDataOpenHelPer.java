package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DetectionDataOpenHelPer extends SQLiteOpenHelper {
    private static final String DB_NAME = "detectiondata.db";
    private static final int VERSION =1;

    public DetectionDataOpenHelPer(Context context) {
        super(context, DB_NAME, null, VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every value column is TEXT, so SQLite compares the values as strings: ordering by
        // ph_data puts "10" before "9".
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                + PersonColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + PersonColumns.USERDETECTION_ID + " TEXT,"
                        + PersonColumns.PRO_ID + " TEXT,"
                        + PersonColumns.LEU_DATA + " TEXT,"
                        + PersonColumns.NIT_DATA + " TEXT,"
                        + PersonColumns.UBG_DATA + " TEXT,"
                        + PersonColumns.PRO_DATA + " TEXT,"
                        + PersonColumns.PH_DATA + " TEXT,"
                        + PersonColumns.BLD_DATA + " TEXT,"
                        + PersonColumns.SG_DATA + " TEXT,"
                        + PersonColumns.KET_DATA + " TEXT,"
                        + PersonColumns.BIL_DATA + " TEXT,"
                        + PersonColumns.GLU_DATA + " TEXT,"
                        + PersonColumns.VC_DATA + " TEXT,"
                        + PersonColumns.MA_DATA + " TEXT,"
                        + PersonColumns.CA_DATA + " TEXT,"
                        + PersonColumns.CR_DATA + " TEXT,"
                        + PersonColumns.TIME + " TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns {
        String TABLE_NAME = "detectiondata_person";
        /**
         * The key is named _id, the column name Android's CursorAdapter expects, and AUTOINCREMENT
         * keeps ids from being reused after deletes.
         */
        String ID = "_id";
        String PRO_ID = "proid";
        String USERDETECTION_ID = "userdetection_id";
        String LEU_DATA="leu_data";
        String NIT_DATA="nit_data";
        String UBG_DATA="ubg_data";
        String PRO_DATA="pro_data";
        String PH_DATA="ph_data";
        String BLD_DATA="bld_data";
        String SG_DATA="sg_data";
        String KET_DATA="ket_data";
        String BIL_DATA="bil_data";
        String GLU_DATA="glu_data";
        String VC_DATA="vc_data";
        String MA_DATA="ma_data";
        String CA_DATA="ca_data";
        String CR_DATA="cr_data";
        String TIME="time";
    }

}
