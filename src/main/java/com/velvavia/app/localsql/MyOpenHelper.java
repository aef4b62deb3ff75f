package com.velvavia.app.localsql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description 创建并管理数据库以及相关表
 */
public class MyOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "empdata.db";
	/**
	 * Bumping this version triggers onUpgrade, which is empty, so schema changes need code there.
	 */
	private static final int DB_VERSION = 1;

	public MyOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	// 该方法仅在数据库被创建时执行
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; every column except the key is TEXT, so
		// readings are stored as strings.
		db.execSQL("CREATE TABLE " + DataColumns.TABLE_NAME + "(" +//表
				DataColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +//主键
				DataColumns.USERDETECTION_ID + " TEXT," +// userdetection的id
				DataColumns.PRO_ID + " TEXT," +//项目id
				DataColumns.LEU_DATA + " TEXT," +//LEU
				DataColumns.NIT_DATA + " TEXT," +//NIT
				DataColumns.UBG_DATA + " TEXT," +//UBG
				DataColumns.PRO_DATA + " TEXT," +//PRO
				DataColumns.PH_DATA + " TEXT," +//PH
				DataColumns.BLD_DATA + " TEXT," +//BLD
				DataColumns.SG_DATA + " TEXT," +//SG
				DataColumns.KET_DATA + " TEXT," +//KET
				DataColumns.BIL_DATA + " TEXT," +//BIL
				DataColumns.GLU_DATA + " TEXT," +//GLU
				DataColumns.VC_DATA + " TEXT," +//VC
				DataColumns.MA_DATA + " TEXT," +//MA
				DataColumns.CA_DATA + " TEXT," +//CA
				DataColumns.CR_DATA + " TEXT," +//CR
				DataColumns.NICKNAME + " TEXT," +//姓名
				DataColumns.TIME + " TEXT)");// 时间
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public interface DataColumns {
		String TABLE_NAME = "datahistory";// 表名
		String ID = "_id";// 主键
		String USERDETECTION_ID = "userdetection_id";
		String PRO_ID = "proid"; //项目id
		String LEU_DATA = "leu_data";// LEU
		String NIT_DATA = "nit_data";// NIT
		String UBG_DATA = "ubg_data";// UBG
		String PRO_DATA = "pro_data";// PRO
		String PH_DATA = "ph_data";// PH
		String BLD_DATA = "bld_data";// BLD
		String SG_DATA = "sg_data";// SG
		String KET_DATA = "ket_data";// KET
		String BIL_DATA = "bil_data";// BIL
		String GLU_DATA = "glu_data";// GLU
		String VC_DATA = "vc_data";// VC
		String MA_DATA = "ma_data";// MA
		String CA_DATA = "ca_data";// CA
		String CR_DATA = "cr_data";// CR
		/**
		 * The column is "xingming", not "name" as in DataHistoryOpenHelper.DataColumns.NAME; rows
		 * must use this key.
		 */
		String NICKNAME = "xingming";// 姓名
		String TIME = "time";// 时间
	}

}
