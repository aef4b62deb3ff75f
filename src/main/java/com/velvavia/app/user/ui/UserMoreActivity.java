/*
 * A screen of settings rows: most rows open another screen, while others check the server for a
 * newer app version, sync the user's test reports from the server into the local database, or log
 * out. Sync runs in three steps. First a callback is registered. Then initUserDetectionData
 * fetches and parses the reports into mData. Finally the callback finds this user's local rows
 * through queryData, and a worker thread deletes them and inserts the fresh ones. While open, the
 * screen puts itself in EApplication's shared context slot, and each normal exit hands that slot
 * back to the main screen.
 */
package com.velvavia.app.user.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.bean.VersionInfo;
import com.velvavia.app.common.DetectionDataBean;
import com.velvavia.app.common.DeviceInformationActivity;
import com.velvavia.app.common.SettingActivity;
import com.velvavia.app.common.UserHelpActivity;
import com.velvavia.app.detection.bean.ReportData;
import com.velvavia.app.detection.util.Utils;
import com.velvavia.app.localsql.DBManager;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.UserFramliyMemberOpenHelper;
import com.velvavia.app.sql.UserOfflineDataOpenHelper;
import com.velvavia.app.tool.BlueToothToolClass;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.utils.Version;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

/**
 * 更多
 */
public class UserMoreActivity extends TitleBarActivity implements View.OnClickListener {
	private View mFeedBack, mAbout, mCustomera;
	private View mExitLogin;
	/**
	 * Called by the report request's success handler with the parsed list. The sync click sets it
	 * just before each request; if it is null, the parsed data stays only in mData.
	 */
	public CompleteDataDownLoad completeDataDownLoad;
	private DetectionDataBean detectionDataBean;
	private View mInformation;
	private LinearLayout update_version,device_information,data_synchronization;
	/**
	 * Reports parsed from the latest server response. The list is cleared at the start of each
	 * response, then read by the sync worker thread.
	 */
	private List<ReportData> mData = new ArrayList<>();
	/**
	 * Local row ids of the current user's stored reports. queryData fills this list, and the sync
	 * thread uses it to delete those rows before inserting the new ones.
	 */
	private List<Integer> _id_s = new ArrayList<>();
	private DBManager dbManager;
	private AlertDialog dialog;
	private List<DetectionDataBean> dataBeens;
	/**
	 * Both are opened readable in initView. Logout empties one table through each handle and skips
	 * a handle that is null.
	 */
	private SQLiteDatabase offlineDataSb, framliyMemberSb;
	private UserFramliyMemberOpenHelper framliyMemberOpenHelper;
	private UserOfflineDataOpenHelper offlineDataOpenHelper;
	private View user_more_set_cn;
	private View more_usingHelp;
	private TextView tv_usingHelp;
	private View mRecomposePassword;
	private View mDeal;

	/**
	 * 设置界面函数，将布局引入该类
	 * @return 返回设置的界面布局的ID
	 */
	@Override
	protected int setContentLayout() {
		return R.layout.user_activity_more;
	}

	/**
	 *
	 * 函数功能：初始化View值
	 *
	 * @throws JSONException
	 */
	@Override
	protected void initView() throws JSONException {
		setTitle("更多");
		// Makes this screen the shared context; both exit paths restore the main screen's context,
		// so any new exit path must do the same.
		EApplication.user_more_context = this;
		framliyMemberOpenHelper = new UserFramliyMemberOpenHelper(this);
		framliyMemberSb = framliyMemberOpenHelper.getReadableDatabase();
		offlineDataOpenHelper = new UserOfflineDataOpenHelper(this);
		offlineDataSb = offlineDataOpenHelper.getReadableDatabase();
		initV();
		dbManager = new DBManager(this);
		setLeftButton(null, getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 is set on each normal exit, while logout sets 0.
				EApplication.flag = 1;
				EApplication.user_more_context = EApplication.user_main_context;
				finish();

			}
		});
		// A handler for incoming device data is installed only when a device is connected; it just
		// prints the bytes as hex.
		if (EApplication.blueToothToolClass_app != null && EApplication.isConnected) {
			EApplication.blueToothToolClass_app.setOnDataComming_callback(new BlueToothToolClass.OnDataCommingCallBack() {
				@Override
				public void onDataCommingCallBack(byte[] bytes) {
					Utils.printHexString(bytes);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EApplication.flag = 1;
		EApplication.user_more_context = EApplication.user_main_context;
		finish();
	}

	/**
	 * 初始化View
	 */
	private void initV() {
		mFeedBack = bind(R.id.more_feedback);
		mAbout = bind(R.id.more_about);
		mCustomera = bind(R.id.more_customera);
		update_version = bind(R.id.update_version);
		device_information = bind(R.id.device_information);
		data_synchronization = bind(R.id.data_synchronization);
		update_version.setOnClickListener(this);
		device_information.setOnClickListener(this);
		data_synchronization.setOnClickListener(this);
		mExitLogin = bind(R.id.exit_login);
		mFeedBack.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mDeal = bind(R.id.more_deal);
		mDeal.setOnClickListener(this);
		mCustomera.setOnClickListener(this);
		mExitLogin.setOnClickListener(this);
		user_more_set_cn = bind(R.id.user_more_set_cn);
		user_more_set_cn.setOnClickListener(this);
		more_usingHelp = bind(R.id.more_usingHelp);
		more_usingHelp.setOnClickListener(this);

	}

	/**
	 * 单击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Most rows only open another screen; update_version, data_synchronization and exit_login
		// do their work in this class instead.
		switch (v.getId()) {
			case R.id.device_information:// 设备信息
				goActivity(DeviceInformationActivity.class);
				break;
			case R.id.more_customera:
				goActivity(ContactCustomerServiceActivity.class);
				break;
			case R.id.user_more_set_cn:
				// The user id comes from the Intent that started this screen and is passed on
				// under the same key, as null if it is absent.
				String userId = getIntent().getStringExtra("userId");
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				goActivity(SettingActivity.class, bundle);
				break;
			case R.id.more_usingHelp:
				goActivity(UserHelpActivity.class);
				break;
			case R.id.more_feedback:
				goActivity(UserFeedBookActivity.class);
				break;

			case R.id.more_about:
				goActivity(UserAboutActivity.class);
				break;
			case R.id.more_deal:
				goActivity(UserMoreDealActivity.class);
				break;
			case R.id.update_version:
				updateVersion();
				break;
			case R.id.data_synchronization://数据同步
				// Sync is refused when offline. Otherwise the callback must be set before
				// initUserDetectionData runs, because the response handler calls whatever callback
				// is set at that moment.
				if (NetUtils.isNetworkAvailable(this)) {

					setCompleteDataDownLoad(new CompleteDataDownLoad() {
						@Override
						public void completeDataDownLoad(final List<ReportData> mData) {
							showDialog();
							final String userId = getIntent().getStringExtra("userId");
//							删除数据库中的用户检测数据
							Cursor query = dbManager.query(null, "userdetection_id=?", new String[]{userId});
							queryData(query);

							new Thread(new Runnable() {
								@Override
								public void run() {
									// Deleting before inserting replaces the user's reports
									// instead of duplicating them; if the server list is empty,
									// the user is left with no local rows.
									for (int i = 0; i < _id_s.size(); i++) {
										dbManager.delete("_id=?", new String[]{_id_s.get(i) + ""});
									}
									for (int i = 0; i < mData.size(); i++) {
										ReportData reportData = mData.get(i);
										ContentValues contentValues = new ContentValues();
										contentValues.put("userdetection_id",userId);
										// Server time text in the "yyyy-MM-dd HH:mm" form is
										// stored as epoch milliseconds; text that fails to parse
										// is stored as the current time.
										long stringToDate = getStringToDate(reportData.getAddtime(), "yyyy-MM-dd HH:mm");
										contentValues.put("time",stringToDate);
										contentValues.put("xingming",reportData.getName());
										contentValues.put("leu_data",reportData.getLEU());
										contentValues.put("nit_data",reportData.getNIT());
										contentValues.put("ubg_data",reportData.getUBG());
										contentValues.put("pro_data",reportData.getPRO());
										contentValues.put("ph_data",reportData.getPH());
										contentValues.put("bld_data",reportData.getBLD());
										contentValues.put("sg_data",reportData.getSG());
										contentValues.put("ket_data",reportData.getKET());
										contentValues.put("bil_data",reportData.getBIL());
										contentValues.put("glu_data",reportData.getGLU());
										contentValues.put("vc_data",reportData.getVC());
										// The server keys ma, ca and cr arrive as Alb, Ca and Cre
										// and are stored in ma_data, ca_data and cr_data.
										contentValues.put("ma_data",reportData.getAlb());
										contentValues.put("ca_data",reportData.getCa());
										contentValues.put("cr_data",reportData.getCre());
										dbManager.insert(contentValues);
									}
									// The dialog and the toast are UI work, so they are posted to
									// the main thread only after every delete and insert has run.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissDialog();
											ToastApp.create(UserMoreActivity.this).show("数据同步成功");
										}
									});
								}
							}).start();

						}
					});
					// Starts the request; the callback set above does the database work once the
					// response has been parsed.
					initUserDetectionData();
				} else {
					ToastApp.create(this).show("请打开网络，再进行同步");
				}
				break;

			case R.id.exit_login:
				showBackDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Command chosen in the device dialog. It is reset to null each time the dialog opens and
	 * after each send.
	 */
	private String order;
	/**
	 * Hex command strings in the same order as the labels in showSetFunction; the two arrays must
	 * keep the same length and order.
	 */
	private String[] orders = {"938e040008EAF6", "938e040008EBF7", "938e06000813000b2c",
			"938e06000813000c2d", "938e06000813000e2f", "938e06000806000014", "938e0400080d19",
			"938e0400080e1a", "938e08000801434f4e5445"};

	/**
	 * 设置蓝牙设备功能
	 */

	private void showSetFunction() {

		AlertDialog.Builder dialog_user_set = new AlertDialog.Builder(this);
		dialog_user_set.setTitle("用户设置");
		order = null;
		String[] strings = {"打开打印", "关闭打印", "测试11项", "测试12项", "测试14项", "删除数据", "关闭语音", "打开语音", "设备确认"};
		// Index 8 is preselected, but order stays null until the user taps an item. In that case
		// the confirm handler sends the same string as orders[8], so the preselection and the
		// fallback agree.
		dialog_user_set.setSingleChoiceItems(strings, 8, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				order = orders[i];

			}
		});
		dialog_user_set.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				dialogInterface.dismiss();
			}
		});
		dialog_user_set.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// With no device connected, only a notice is shown and nothing is sent.
				if (!EApplication.isConnected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(UserMoreActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("请先连接蓝牙设备在进行操作！");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					builder.setCancelable(true);
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					if (order != null) {
						EApplication.blueToothToolClass_app.send(order);
						order = null;
					}else{
						EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
					}
				}

			}
		});
		dialog_user_set.setCancelable(true);
		dialog_user_set.create().show();
	}


	/**
	 * 退出登录的提示Dialog
	 */
	private void showBackDialog() {
		// The dialog is built once and reused on later clicks.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
			builder.setView(view);
			View mBackHome = view.findViewById(R.id.back_home);
			View mBackOreder = view.findViewById(R.id.back_my_order);
			dialog = builder.create();
			mBackHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			mBackOreder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When no user is logged in, tapping logout does nothing and the dialog stays
					// open.
					if (LoginInfoShared.isUserLogin(UserMoreActivity.this)) {
						LoginInfoShared.userBlueTooth(UserMoreActivity.this, true);
						LoginInfoShared.userLoginState(UserMoreActivity.this, false);
						if (framliyMemberSb != null) {
							// Wipes the cached family-member and offline-data tables.
							framliyMemberSb.execSQL("delete from userframliymember_person");
						}
						if (offlineDataSb != null) {
							offlineDataSb.execSQL("delete from userofflinedata_person");
						}
						Intent intent = new Intent();
						// Broadcasts ACTION_CLOSE_ALL, then stops the device service, opens the
						// login screen and finishes this one.
						intent.setAction(ACTION_CLOSE_ALL);
						sendBroadcast(intent);
						isRegisterCloseBroadReceiver();
						EApplication.flag = 0;
						if (EApplication.blueToothToolClass_app != null) {
							EApplication.blueToothToolClass_app.stopService();
						}
						EApplication.dialog_app = null;
						goActivity(MainLogin.class);
						finish();
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * 下载成功后的接口
	 */
	public interface CompleteDataDownLoad {
		/**
		 * Single callback that receives the parsed reports; the list it gets is the activity's own
		 * mData field.
		 */
		public void completeDataDownLoad(List<ReportData> mData);
	}

	/**
	 * 从服务器返回的数据载入进数据库
	 */
	private void initUserDetectionData() {
		// A progress dialog covers the request, and both onError and onResult dismiss it.
		showDialog();
		String userId = getIntent().getStringExtra("userId");
		RequestManager.sendGetUserReportData(userId, new HttpUtils.ResultCallback<ResultData>() {
			@Override
			public void onResponse(ResultData resultData) {
				Log.d("tag", "--------response----->" + resultData.toString());
				mData.clear();
				JSONArray array = resultData.getJsonArray();
				// Each element becomes one ReportData; optString turns a missing key into an empty
				// string instead of throwing.
				for (int i = 0; i < array.length(); i++) {
					JSONObject report_data = array.optJSONObject(i);
					ReportData object = new ReportData();
					object.setLEU(report_data.optString("leu"));
					object.setNIT(report_data.optString("nit"));
					object.setUBG(report_data.optString("ubg"));
					object.setPRO(report_data.optString("pro"));
					object.setPH(report_data.optString("ph"));
					object.setBLD(report_data.optString("bld"));
					object.setSG(report_data.optString("sg"));
					object.setKET(report_data.optString("ket"));
					object.setBIL(report_data.optString("bil"));
					object.setGLU(report_data.optString("glu"));
					object.setVC(report_data.optString("vc"));
					object.setAlb(report_data.optString("ma"));
					object.setCa(report_data.optString("ca"));
					object.setCre(report_data.optString("cr"));
					object.setAddtime(report_data.optString("addtime"));
					object.setName(report_data.optString("name"));
					object.setDetectioninfoid(report_data.optString("detectioninfoid"));
					mData.add(object);
				}
				// Without a callback, the parsed result stays only in mData.
				if (completeDataDownLoad != null) {
					completeDataDownLoad.completeDataDownLoad(mData);
				}
			}

			@Override
			public void onError(Call call, String e) {
				super.onError(call, e);
				ToastApp.create(UserMoreActivity.this).show(e);
				dismissDialog();
			}

			@Override
			public void onResult() {
				super.onResult();
				dismissDialog();
			}
		});
	}

	/**
	 * 查询数据库
	 *
	 * @param query
	 */
	private void queryData(Cursor query) {
		// Each call starts a new bean list and empties _id_s, so the sync thread deletes only the
		// ids found by this query.
		dataBeens = new ArrayList<>();
		_id_s.clear();

		while (query.moveToNext()) {
			detectionDataBean = new DetectionDataBean();
			int columnIndex = query.getColumnIndex("_id");
			int _id_int = query.getInt(columnIndex);
			_id_s.add(_id_int);
			detectionDataBean.set_id(_id_int + "");

			int userdetection_id = query.getColumnIndex("userdetection_id");
			String userdetection_id_str = query.getString(userdetection_id);
			detectionDataBean.setUserdetection_id(userdetection_id_str);

			int leu_data = query.getColumnIndex("leu_data");
			String leu_data_str = query.getString(leu_data);
			detectionDataBean.setLeu_data(leu_data_str);

			int nit_data = query.getColumnIndex("nit_data");
			String nit_data_str = query.getString(nit_data);
			detectionDataBean.setNit_data(nit_data_str);

			int ubg_data = query.getColumnIndex("ubg_data");
			String ubg_data_str = query.getString(ubg_data);
			detectionDataBean.setUbg_data(ubg_data_str);

			int pro_data = query.getColumnIndex("pro_data");
			String pro_data_str = query.getString(pro_data);
			detectionDataBean.setPro_data(pro_data_str);

			int ph_data = query.getColumnIndex("ph_data");
			String ph_data_str = query.getString(ph_data);
			detectionDataBean.setPh_data(ph_data_str);

			int bld_data = query.getColumnIndex("bld_data");
			String bld_data_str = query.getString(bld_data);
			detectionDataBean.setBld_data(bld_data_str);

			int sg_data = query.getColumnIndex("sg_data");
			String sg_data_str = query.getString(sg_data);
			detectionDataBean.setSg_data(sg_data_str);

			int ket_data = query.getColumnIndex("ket_data");
			String ket_data_str = query.getString(ket_data);
			detectionDataBean.setKet_data(ket_data_str);

			int bil_data = query.getColumnIndex("bil_data");
			String bil_data_str = query.getString(bil_data);
			detectionDataBean.setBil_data(bil_data_str);

			int glu_data = query.getColumnIndex("glu_data");
			String glu_data_str = query.getString(glu_data);
			detectionDataBean.setGlu_data(glu_data_str);

			int vc_data = query.getColumnIndex("vc_data");
			String vc_data_str = query.getString(vc_data);
			detectionDataBean.setVc_data(vc_data_str);

			int ma_data = query.getColumnIndex("ma_data");
			String ma_data_str = query.getString(ma_data);
			detectionDataBean.setMa_data(ma_data_str);

			int ca_data = query.getColumnIndex("ca_data");
			String ca_data_str = query.getString(ca_data);
			detectionDataBean.setCa_data(ca_data_str);

			int cr_data = query.getColumnIndex("cr_data");
			String cr_data_str = query.getString(cr_data);
			detectionDataBean.setCr_data(cr_data_str);

			int time = query.getColumnIndex("time");
			// time holds epoch milliseconds, written by the sync thread through getStringToDate.
			Long time_str = query.getLong(time);
			detectionDataBean.setTime(time_str);

			int xingming = query.getColumnIndex("xingming");
			String xingming_str = query.getString(xingming);
			detectionDataBean.setXingming(xingming_str);

			dataBeens.add(detectionDataBean);
		}
		// The cursor is closed here, so callers must not read it afterwards.
		if (query != null) {
			query.close();
		}
	}

	public void setCompleteDataDownLoad(CompleteDataDownLoad completeDataDownLoad) {
		this.completeDataDownLoad = completeDataDownLoad;
	}

	/**
	 * Parses dateString with pattern into epoch milliseconds in the default time zone. Because
	 * date starts as now, a ParseException returns the current time; for example, "12:00" against
	 * "yyyy-MM-dd HH:mm" returns now.
	 */
	public static long getStringToDate(String dateString, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = new Date();
		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}


	/**
	 * 更新版本
	 */
	private void updateVersion() {
		// Only the first entry of appNewInformation is used. Its version name is compared as a
		// string with the installed one, so any difference, older or newer, opens the update
		// dialog.
		if (NetUtils.isNetworkAvailable(this)) {
			RequestManager.getVersionInfo(new HttpUtils.ResultCallback<ResultData>() {
				@Override
				public void onResponse(ResultData response) {
					JSONArray appNewInformation = response.getJsonObject()
							.optJSONArray("appNewInformation");
					List<VersionInfo> versionInfos = new ArrayList<>();
					for (int i = 0; i < appNewInformation.length(); i++) {
						VersionInfo versionInfo = new VersionInfo();
						JSONObject jsonObject1 = appNewInformation.optJSONObject(i);
						versionInfo.setContent(jsonObject1.optString("content"));
						versionInfo.setDownloadPath(jsonObject1.optString("downloadPath"));
						versionInfo.setUpdate(jsonObject1.optString("update"));
						versionInfo.setVersion(jsonObject1.optString("version"));
						versionInfo.setApkSize(jsonObject1.optLong("length"));
						versionInfos.add(versionInfo);
					}
					// An empty list ends the check silently, with no toast.
					if (versionInfos.isEmpty()) {
						return;
					}
					final VersionInfo versionInfo_new = versionInfos.get(0);
					final String[] version = Version.getVersion(UserMoreActivity.this);
					String content1 = Api.GETIMAGE + versionInfo_new.getDownloadPath();
					Log.e("TAG=", content1);
					if (!version[0].equals(versionInfo_new.getVersion())) {
						final String s = version[1];
						// The installed version code plus one is passed as the server code; for
						// example, installed 7 gives 8, so the offered update always ranks above
						// the installed one.
						final int versioncode = Integer.parseInt(s);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								UpdateAppUtils
										.from(UserMoreActivity.this)
										.serverVersionCode(versioncode + 1)
										.serverVersionName(versionInfo_new.getVersion())
										.apkPath(Api.GETIMAGE + versionInfo_new.getDownloadPath())
										.apkSize(versionInfo_new.getApkSize())
										.updateInfo(versionInfo_new.getContent())
										.update();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The toast puts a 0 before the last character of the version
								// name, so "1.1" is shown as "1.01".
								ToastApp.create(UserMoreActivity.this).show("当前版本为："
										+ versionInfo_new.getVersion()
										.substring(0, versionInfo_new.getVersion().length() - 1)
										+ "0"
										+ versionInfo_new.getVersion()
										.substring(
												versionInfo_new
														.getVersion()
														.length() - 1,
												versionInfo_new
														.getVersion()
														.length())
										+ ",已经是最新的啦!");
							}
						});
					}
				}
			});
		} else {
			// Offline, only a toast is shown and no request is made.
			ToastApp.create(this).show("请检查网络是否可用！");
		}
	}
}
