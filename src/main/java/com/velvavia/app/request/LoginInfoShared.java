/*
 * Stores three independent boolean flags on the device with SharedPreferences: whether a public
 * user is logged in, whether a project user is logged in, and whether public detections are
 * uploaded over Bluetooth. Each flag has its own preferences file and key, with one writer and one
 * reader. Each reader returns false until its writer has run.
 */
package com.velvavia.app.request;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfoShared {
    //全民登陆方式
    public static void userLoginState(Context context, boolean IsUserLogin) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone; the file name and
        // key must match those in isUserLogin, or the reader only ever sees its default.
        SharedPreferences sp = context.getSharedPreferences("user_login",
                0);
        // commit writes synchronously, blocking the calling thread until the write ends, and its
        // success result is not passed back to the caller.
        SharedPreferences.Editor editor = sp.edit();
        // 存入数据
        editor.putBoolean("is_user_login", IsUserLogin);
        // 提交修改
        editor.commit();
    }


    // 读取登录信息
    public static boolean isUserLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_login",
                0);
        // Returns false both when false was stored and when nothing was ever stored.
        return sp.getBoolean("is_user_login", false);
    }

    //项目登陆方式
    public static void projectLoginState(Context context, boolean IsProjectLogin) {
        // This file is separate from user_login, so both login flags can be true at the same time;
        // neither writer clears the other flag.
        SharedPreferences sp = context.getSharedPreferences("project_login",
                0);
        SharedPreferences.Editor editor = sp.edit();
        // 存入数据
        editor.putBoolean("is_project_login", IsProjectLogin);
        // 提交修改
        editor.commit();
    }

    //读取项目登陆方式
    public static boolean isProjectLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("project_login",
                0);
        return sp.getBoolean("is_project_login", false);
    }

    //全民上传检测的方式是否是蓝牙
    public static void userBlueTooth(Context context, boolean userbluetooth) {
        SharedPreferences sp = context.getSharedPreferences("user_blue",
                0);
        SharedPreferences.Editor editor = sp.edit();
        // 存入数据
        editor.putBoolean("is_user_bluetooth", userbluetooth);
        // 提交修改
        editor.commit();
    }

    //读取检测信息是否为蓝牙
    public static boolean isuserBlueTooth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_blue",
                0);
        return sp.getBoolean("is_user_bluetooth", false);
    }




}
