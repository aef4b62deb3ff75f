/*
 * Creates userofflinedata.db, whose table keeps a copy of a person's details next to a set of TEXT
 * result values in each record, keyed by detection info id. Its result columns carry the same
 * names as those in DetectionDataOpenHelPer's table, so one set of column strings can address
 * both. The two tables still live in separate database files.
 */
package com.velvavia.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserOfflineDataOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME="userofflinedata.db";
    private static final int VERSION=1;

    public UserOfflineDataOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Each row is keyed by detectioninfoid rather than by user, so one userdetectionid may
        // appear on many rows, with name, birthday, sex and id card repeated on each. addtime is
        // TEXT, so its values sort in time order only if they are written in a fixed-width form
        // such as yyyy-MM-dd HH:mm:ss.
        sqLiteDatabase.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " ("
                        + PersonColumns.DETECTIONINFOID + " TEXT PRIMARY KEY,"
                        + PersonColumns.USERDETECTIONID + " TEXT,"
                        + PersonColumns.BIRTHDAY + " TEXT,"
                        + PersonColumns.SEX + " TEXT,"
                        + PersonColumns.USERID + " TEXT,"
                        + PersonColumns.IDCARD + " TEXT,"
                        + PersonColumns.NAME + " TEXT,"
                        + PersonColumns.ADDTIME + " TEXT,"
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
                        + PersonColumns.CR_DATA + " TEXT"
                        +")");

    }

    /**
     * The version is 1 and this body is empty, so raising VERSION would run it without changing
     * the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public interface PersonColumns{
        String TABLE_NAME="userofflinedata_person";
        String DETECTIONINFOID="detectioninfoid";
        String USERDETECTIONID="userdetectionid";
        String BIRTHDAY="birthday";
        String SEX="sex";
        String USERID="userid";
        String IDCARD="idcard";
        String NAME="name";
        String ADDTIME="addtime";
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
    }
}
