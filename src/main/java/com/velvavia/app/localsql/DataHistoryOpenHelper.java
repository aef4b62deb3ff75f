/*
 * Opens the database file empdata.db at version 1, and its onCreate and onUpgrade run no
 * statements. It names the same file and version as MyOpenHelper, so both open one database, and
 * only the helper that first creates the file runs its onCreate.
 */
package com.velvavia.app.localsql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHistoryOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "empdata.db";
	private static final int DB_VERSION = 1;

	public DataHistoryOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
	}

	/**
	 * These constants give the datahistory table and column names that LocalDbManager passes to
	 * SQLite. Here _id is the autoincrement primary key.
	 */
	public interface DataColumns {
		String TABLE_NAME = "datahistory";// 表名
		String ID = "_id";// 主键
		String USERDETECTION_ID = "userdetection_id"; //userdetection表id
		String PRO_ID = "proid";// 项目id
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
		String NAME = "name";// 姓名
		String TIME = "time";// 时间
	}

}
