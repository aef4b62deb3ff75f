/*
 * Collects the server addresses the app uses as string constants. HOST is read once from the
 * velvavia.host system property, with a built-in fallback, and each absolute URL is built from it
 * when the class initialises. The other constants are relative paths grouped by area: user
 * accounts, family members and detections, the public user flow, project management, detection
 * reports and the message centre. They carry no scheme or host of their own.
 */
package com.velvavia.app.request;

/**
 * Api请求地址管理类
 */

public class Api {
    /*****   BaseURL    *****/
    public static final String HOST = System.getProperty("velvavia.host", "203.0.113.10");   //服务器地址，一处设置
    public static final String BASE_URL = "http://" + HOST + "/empApp/app.server";
    public static final String WEBVIEW = "http://" + HOST + "/empApp/resources";
    /**
     * Ends with the query key userdetectionid=, so the caller appends the id directly; for id 42
     * the result ends in table?userdetectionid=42.
     */
    public static final String WEBVIEW_URL = "http://" + HOST + "/empApp/app/detectioninfo/table?userdetectionid=";
    /**
     * Ends with a slash, so an appended path that starts with a slash yields a double slash in the
     * URL.
     */
    public static final String GETIMAGE = "http://" + HOST + "/empApp/";   //访问这个url……+headimg

    /**
     * From here on every constant is a relative path with no scheme or host.
     */
    public static final String USERINFO = "app/userinfo/login";

    public static final String REGCHECK = "app/userinfo/regcheck";        //身份证验重
    public static final String REGISTERIDCARD = "app/userinfo/register";   //注册

    public static final String RESETPWD = "app/userinfo/resetpwd";         //找回密码
    public static final String SMSCHECKCODE = "app/smscheckcode/send";   //发送验证码
    public static final String UPDATE_VERSION = "app/Version/findNewVersion"; //APP版本更新
    public static final String USER_PERSONAL = "app/userinfo/query";  //个人信息
    public static final String CHANGE_PASSWORD = "app/userinfo/updatepwd";    //修改密码
    public static final String BINDINGPHONE = "app/userinfo/bindingphone";  //绑定手机号
    public static final String THREE_REGISTER = "app/userinfo/update";      //三方注册
    public static final String USERINFO_ALL = "app/userinfo/update_all";   //更新是否流程结束

    public static final String USERFAMILY = "app/userfamily/list"; //家庭成员列表

    public static final String REPORT_DATA = "app/userdetection/report";  //上传报告字段
    public static final String USER_HOME = "app/userinfo/index"; //用户进入后默认界面接口
    public static final String DELETE_USERFAMILY = "app/userfamily/delete";    //删除家庭成员

    /**
     * Same path as NEW_REPORT further down, so both names reach app/userdetection/add.
     */
    public static final String NEW_FAMILY_MEMBER = "app/userdetection/add";    //新增家庭成员Add添加、Update答题
    public static final String USER_FAMILY_MEMBER = "app/userdetection/update_user";    //Update答题
    public static final String USER_MEMBER_MB = "app/userdetection/query_user";    //查看答题成员信息
    public static final String SERDETECTION_QUERY_PRO = "app/userdetection/query_pro";    //通过用户id查看用户列表及其它检测

    public static final String NEWINFO_LIST = "app/newinfo/list_user";    //消息中心列表
    public static final String REMOVE_ALL = "app/newinfo/removeAll";    //一键清空消息中心列表
    /**
     * Same path as NEWINFO_MESSAGE_URL and MESSAGE_LIST further down.
     */
    public static final String NEWINFO_MESSAGE = "app/newinfo/message";    //消息列表



    //1.基础信息
    public static final String PUBLIC_LOGIN = "app/userpublic/login";    //全民登录
    /**
     * The userpublic paths parallel the userinfo ones above for the public user flow; login and
     * updatepwd exist under both prefixes.
     */
    public static final String PUBLIC_HOME = "app/userpublic/index";    //全民——基础信息
    public static final String PEOPLE_CHANGE_PASSWORD = "app/userpublic/updatepwd";    //全民——修改密码
    public static final String FEED_BACK = "app/feedbackinfo/submit";    //意见反馈
    public static final String AMEND_INFORMATION = "app/userpublic/update";    //修改个人信息
    public static final String INFORMATION = "app/userpublic/querybyid";    //根据userpublicid查询用户公共信息表详情

    //2.项目管理
    //2.1 区域工程师
    public static final String PMV_LIST = "app/projectinfo/list";    //查询工程列表
    public static final String PMV_DETAILS = "app/projectinfo/query";    //查询工程详细信息
    //2.2 项目负责人
    public static final String ADD_PROJECT = "app/projectinfo/add";    //新增工程信息
    public static final String DELETE_PROJECT = "app/projectinfo/delete";    //删除工程信息
    //2.3 对于工程成员
    public static final String INSERT_MEMBER = "app/projectuser/add";    //新增工程成员信息
    public static final String DELETE_USERS = "app/projectuser/delete";    //删除工程成员
    public static final String PMV_USER_LIST = "app/projectuser/listbyproid";    //查询工程下的成员信息
    public static final String PROJECT_INFO_UPDATA = "app/projectinfo/update";    //修改工程信息
    //2.4 查询工程成员检测信息
    public static final String QUERY_PROJECT_USER_DATA = "app/projectinfo/queryProjectUser";

    //3.检测管理
    //3.1用户检测
    public static final String ADD_REPORT_DATA = "app/detectioninfo/add";    //新增检测报告
    public static final String USER_DETECTION = "app/userdetection/update";    //用户答题
    public static final String NEW_REPORT = "app/userdetection/add";    //全民发起检测 add

    //3.2报告检测
    public static final String DETAILS_USERS = "app/userdetection/query";    //用户检测详情（获取报告id）
    public static final String DETECTIONINFO_LIST = "app/detectioninfo/list";    //检测信息列表
    public static final String DETECTION_INFO_QUERY_URL = "app/detectioninfo/query";    //检测信息详情
    public static final String QUERY_DATABY_USER_URL = "app/detectioninfo/queryDataByUserid";    //根据userid查询自己的检测信息

    //4.消息中心
    public static final String NEWINFO_MESSAGE_URL = "app/newinfo/message";
    public static final String ISREAD_URL = "app/newinfo/isread";
    /**
     * Differs from REMOVE_ALL only by the _public suffix, so the two clear through different
     * server paths.
     */
    public static final String REMOVEALL_PUBLIC_URL = "app/newinfo/removeAll_public";
    public static final String MESSAGE_LIST = "app/newinfo/message";

}
