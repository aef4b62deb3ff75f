/*
 * Names the keys under which user, login, report-time, history and Bluetooth values are kept in
 * SharedPreferences. The string values are what is written to disk, so renaming a constant keeps
 * stored data reachable, but changing its value leaves data saved under the old key unread.
 */
package com.velvavia.app.request;

/**
 * sharedPreferences填充字段管理
 */

public class SharedPreferencesStr {
    /**
     * Phone and password saved under these registration keys are separate entries from
     * LOGIN_BOUND_PHONE and LOGIN_AFTER_PASSWORD.
     */
    public static final String LOGIN_USER_PHONE = "registerPhone";
    public static final String LOGIN_USER_PASSWORD = "registerPassword";
    public static final String USER_NAME = "user_name";
    public static final String USER_SEX = "user_sex";
    public static final String USER_BIRTHDAY = "user_birthday";
    public static final String USER_IDCARD = "user_idcard";
    public static final String USER_HEADIMAGE = "user_headimage";
    public static final String LOGIN_BOUND_PHONE = "loginPhone";
    public static final String LOGIN_AFTER_PASSWORD = "loginPassword";
    public static final String LOGIN_USER_ID = "loginuserid";

    public static final String LOGIN_USERPUBLIC_ID = "loginuserpublicid";

    public static final String USER_REPORT_TIME = "user_report_time";

    public static final String BLUETOOTH_NAME = "bluetooth_name";   //蓝牙名称
    public static final String BLUETOOTH_TYPE = "bluetooth_type";   //蓝牙类型
    public static final String BLUETOOTH_ADDRESS = "bluetooth_address";   //蓝牙地址
    public static final String USER_MEDICALHISTORY = "user_medicalhistory";   //历史数据
}
