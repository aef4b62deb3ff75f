/*
 * Shows the "more" menu of the people section. Each row opens a settings, feedback, about, help,
 * device-information or customer-service screen, checks the server for a newer app version, or
 * logs out. initView opens two local databases whose tables the logout path empties. It also
 * points the shared EApplication.user_more_context at this screen until the back button hands it
 * back to people_main_context. The version check sends a network request, reads the first entry of
 * the reply, and switches to the UI thread to either start an update or show a toast. Logging out
 * clears the stored login state, broadcasts a close request to other screens and returns to
 * MainLogin.
 */
package com.velvavia.app.people.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvavia.app.EApplication;
import com.velvavia.app.R;
import com.velvavia.app.bean.VersionInfo;
import com.velvavia.app.common.DeviceInformationActivity;
import com.velvavia.app.common.PeopleSettingActivity;
import com.velvavia.app.common.UserHelpActivity;
import com.velvavia.app.login.MainLogin;
import com.velvavia.app.request.LoginInfoShared;
import com.velvavia.app.request.Api;
import com.velvavia.app.request.RequestManager;
import com.velvavia.app.request.ResultData;
import com.velvavia.app.sql.PeopleMemberListOpenHelper;
import com.velvavia.app.sql.PeopleProjectListOpenhelper;
import com.velvavia.app.user.ui.ContactCustomerServiceActivity;
import com.velvavia.app.user.ui.UserAboutActivity;
import com.xilada.xldutils.activitys.TitleBarActivity;
import com.xilada.xldutils.netstatus.NetUtils;
import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.ToastApp;
import com.xilada.xldutils.utils.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

public class MoreActivity extends TitleBarActivity implements View.OnClickListener {
	/**
	 * Helpers and database handles for the member and project list tables; the handles stay open
	 * for the activity's life so the logout handler can delete their rows.
	 */
	private PeopleMemberListOpenHelper peopleMemberListOpenHelper;
	private PeopleProjectListOpenhelper peopleProjectListOpenhelper;
	private SQLiteDatabase peopelMemberListSb;
	private SQLiteDatabase framliyMemberSb;

	private LinearLayout more_customera;
	private LinearLayout device_information;
	private LinearLayout handler_error;

    private View mFeedBack;
    private View mAbout;
    private View mExitLoginLayout;
	private View more_user_set_cn;//用户设置
	private View update_version_people;//更新版本
    /**
     * Logout dialog, built on first use in showBackDialog and reused on later taps.
     */
    private AlertDialog dialog;
	private String order;
	private  String[] orders = new String[]{"938e040008EAF6", "938e040008EBF7", "938e06000813000b2c","938e06000813000c2d","938e06000813000e2f","938e06000806000014","938e0400080d19","938e0400080e1a","938e08000801434f4e5445"};

	@Override
	protected int setContentLayout() {
		return R.layout.people_activity_more;
	}

	@Override
	protected void initView() throws JSONException {
        setTitle("更多");
		// Registers this screen as the application-wide "more" context; the back button set up
		// below restores the main context before finishing.
		EApplication.user_more_context=this;
		peopleMemberListOpenHelper = new PeopleMemberListOpenHelper(MoreActivity.this);
		peopelMemberListSb = peopleMemberListOpenHelper.getReadableDatabase();
		peopleProjectListOpenhelper = new PeopleProjectListOpenhelper(MoreActivity.this);
		framliyMemberSb = peopleProjectListOpenhelper.getReadableDatabase();

		initV();

		setLeftButton(null, getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {//增加返回点击事件
			@Override
			public void onClick(View v) {
				EApplication.user_more_context =EApplication.people_main_context;
				finish();
			}
		});
	}

	private void initV() {
        mFeedBack = bind(R.id.people_main_feedback);
        mAbout = bind(R.id.people_main_about);
		update_version_people= bind(R.id.update_version_people);
        mExitLoginLayout = bind(R.id.people_exit_login);
		more_user_set_cn= bind(R.id.more_user_set_cn);
		device_information=(LinearLayout)bind(R.id.device_information);
		handler_error=(LinearLayout)bind(R.id.handler_error);
		more_customera=(LinearLayout)bind(R.id.more_customera);

		mFeedBack.setOnClickListener(this);
        mAbout.setOnClickListener(this);
		update_version_people.setOnClickListener(this);
        mExitLoginLayout.setOnClickListener(this);
		more_user_set_cn.setOnClickListener(this);
		device_information.setOnClickListener(this);
		handler_error.setOnClickListener(this);
		more_customera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row shares this listener and the view id picks the action; ids not listed fall
		// through with no effect.
		switch (v.getId()) {
			case R.id.more_user_set_cn: //用户设置
				goActivity(PeopleSettingActivity.class);
				break;
			case R.id.people_main_feedback: //常见问题
				goActivity(FeedBackActivity.class);
				break;
			case R.id.people_main_about: //关于我们
				goActivity(UserAboutActivity.class);
				break;
			case R.id.update_version_people://更新版本
				updateVersion();
				break;
			case R.id.device_information://设备信息
				goActivity(DeviceInformationActivity.class);
				break;
			case R.id.handler_error://帮助
				goActivity(UserHelpActivity.class);
				break;
			case R.id.more_customera://联系客服
				goActivity(ContactCustomerServiceActivity.class);
				break;
			case R.id.people_exit_login://登出
				showBackDialog();
				break;
		}
	}
	private void showSetFunction(){
		AlertDialog.Builder dialog_user_set=new AlertDialog.Builder(this);
		dialog_user_set.setTitle("用户设置");
		order = null;
		final String[] strings={"打开打印","关闭打印","测试11项","测试12项","测试14项","删除数据","关闭语音","打开语音","设备确认"};
		//单选设置
		dialog_user_set.setSingleChoiceItems(strings, 8, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				order=orders[which];
			}
		});
		dialog_user_set.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog_user_set.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!EApplication.isConnected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("请先连接蓝牙设备在进行操作！");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(true);
					builder.create().show();
					return;
				}
				if (order != null) {
					EApplication.blueToothToolClass_app.send(order);
					order = null;
				} else {
					EApplication.blueToothToolClass_app.send("938e08000801434f4e5445");
				}
			}
		});
		dialog_user_set.setCancelable(true);
		dialog_user_set.create().show();
	}
	private void showBackDialog() {
		// The dialog and its listeners are built only once, so later calls just show the same
		// instance again.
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
					// The "back home" button only closes the dialog; the login state is left
					// untouched.
					dialog.dismiss();
				}
			});
			mBackOreder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout acts only when a project login is recorded; otherwise the tap does
					// nothing and the dialog stays open.
					if(LoginInfoShared.isProjectLogin(MoreActivity.this)){
						// Clears the stored project login, then empties both local lists so the
						// next account starts without the previous member and project rows.
						LoginInfoShared.projectLoginState(MoreActivity.this,false);
						if (peopelMemberListSb!=null){
							peopelMemberListSb.execSQL("delete from peoplememberlist_person");
						}
						if(framliyMemberSb!=null){
							framliyMemberSb.execSQL("delete from peopleprojectlist_person");
						}
						// Broadcasts ACTION_CLOSE_ALL so other open screens that listen for it can
						// close before the login screen opens.
						Intent intent=new Intent();
						intent.setAction(ACTION_CLOSE_ALL);
						sendBroadcast(intent);
						isRegisterCloseBroadReceiver();
						// The Bluetooth tool may never have been created, hence the null check
						// before stopping its service.
						if (EApplication.blueToothToolClass_app!=null){
							EApplication.blueToothToolClass_app.stopService();
						}
						// Resets the shared dialog and flag held in EApplication so they start
						// fresh after the next login.
						EApplication.dialog_app=null;
						EApplication.flag=0;
						goActivity(MainLogin.class);
						finish();
					}
				}
			});
		}
		dialog.show();
	}

	//返回事件
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * 更新版本
	 * */
	private void updateVersion() {
		// Without a network connection only a toast is shown and no request is sent.
		if (NetUtils.isNetworkAvailable(this)) {
			RequestManager.getVersionInfo(new HttpUtils.ResultCallback<ResultData>() {
				@Override
				public void onResponse(ResultData response) {
					//通过信息判断版本
					JSONArray appNewInformation = response.getJsonObject().optJSONArray("appNewInformation");
					final List<VersionInfo> versionInfos = new ArrayList<>();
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
					// An empty list ends the check silently, with no toast and no dialog.
					if (versionInfos.isEmpty()) {
						return;
					}
					// Only the first entry is treated as the latest release.
					final VersionInfo versionInfo_new = versionInfos.get(0);
					String[] version = Version.getVersion(MoreActivity.this);
					// Compares the installed version name (element 0 of Version.getVersion) with
					// the server's name as plain strings, so any difference, older or newer,
					// starts the update flow.
					if (!version[0].equals(versionInfo_new.getVersion())) {
						String s = version[1];
						// Element 1 is parsed as the installed version code; a non-numeric value
						// would throw NumberFormatException inside this callback.
						final int versioncode= Integer.parseInt(s);

						// Dialog and toast work is posted to the main thread with runOnUiThread,
						// since Android views may only be touched there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The reply carries no version code, so the server code is passed
								// as the installed code plus one; the APK address is Api.GETIMAGE
								// joined with the relative downloadPath.
								UpdateAppUtils.from(MoreActivity.this)
										.serverVersionCode(versioncode+1)
										.serverVersionName(versionInfo_new.getVersion())
										.updateInfo(versionInfo_new.getContent())
										.apkPath(Api.GETIMAGE + versionInfo_new.getDownloadPath())
										.apkSize(versionInfo_new.getApkSize())
										.update();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Inserts a "0" before the last character of the version name, so
								// "1.2" is shown as "1.02".
								ToastApp.create(MoreActivity.this).show("当前版本为：" +
                                        versionInfo_new.getVersion().substring(0,versionInfo_new.getVersion().length()-1) +"0"+
                                        versionInfo_new.getVersion().substring(versionInfo_new.getVersion().length()-1,versionInfo_new.getVersion().length())+"," + "已经是最新的啦!");
							}
						});
					}
				}
			});
		} else {
			ToastApp.create(this).show("请检查网络是否可用！");
		}
	}
}
