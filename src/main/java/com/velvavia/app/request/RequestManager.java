/*
 * Builds one request string per server operation and sends it, encrypted, to a single endpoint.
 * Each public RequestManager method chains ParamsBuilder.append calls into a key=value&key=value
 * string whose first pair, server, names the operation. It then passes that string to
 * secretRequest, or to secretFileRequest when a file may be uploaded. Those helpers encrypt the
 * string with DES.encryptDES, post it as the form field key to Api.BASE_URL, and turn the JSON
 * reply into a ResultData for the caller's callback, decrypting result_data first. Each call uses
 * its own builder and parameter map, and results come back only through the callback, so calls can
 * be issued in any order.
 */
package com.velvavia.app.request;

import android.text.TextUtils;
import android.util.Log;

import cn.sinata.util.DES;

import com.xilada.xldutils.network.HttpUtils;
import com.xilada.xldutils.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request methods; the only per-call state lives in the local
 * ParamsBuilder and map each method creates.
 */
public class RequestManager {

    /**
     * Separator between a key and its value inside one pair, used by ParamsBuilder._append.
     */
    public final static String SPLIT = "=";
    /**
     * Separator placed before every pair except the first, so a built string never starts or ends
     * with it.
     */
    public final static String AND = "&";
    /**
     * JSON field holding the server's status number; 0 is the only value treated as success.
     */
    private static final String RESULT_CODE = "result_code";
    /**
     * Text put in front of the transport error string before it reaches the caller, so the caller
     * sees one combined message.
     */
    private static final String REQUEST_ERROR = "请求超时！";
    /**
     * Message sent to onError when the reply or its decrypted payload cannot be parsed as JSON;
     * the exception itself is only printed.
     */
    private static final String PARSER_ERROR = "数据解析错误！";
    /**
     * JSON field holding the encrypted payload; it is read only when the status is 0.
     */
    private static final String RESULT_DATA = "result_data";

    private  static final int PAGE_SIZE  = 20;
    /**
     * 网络请求，返回都是加密的，所以都需要先调用次方法进行请求，取数据的时候要先解密后再使用
     *
     * @param keyValue params字段内容字符串数据
     * @param callback 请求结果回调
     */
    private static void secretRequest(String keyValue, final HttpUtils.ResultCallback<ResultData> callback) {
        // A fresh map per call, so concurrent requests never share parameters.
        Map<String, String> params = new HashMap<>();
        // The whole built string is encrypted as one value, so the server sees the operation name
        // and all its arguments only inside the key field.
        String encryptDES = DES.encryptDES(keyValue);
        // key is the only form field this path sends; the plain parameter names never appear in
        // the request.
        params.put("key", encryptDES);
        // postAsyn returns at once and the result comes back through the anonymous callback, which
        // converts the String reply into ResultData for the caller's callback.
        HttpUtils.postAsyn(Api.BASE_URL, params,
                new HttpUtils.ResultCallback<String>() {

                    // Forwards the completion hook to the caller so it can, for example, hide
                    // progress UI whatever the outcome was.
                    @Override
                    public void onResult() {
                        // Runs HttpUtils' base behaviour first, then notifies the caller.
                        super.onResult();
                        callback.onResult();
                    }

                    // Parses the raw reply, fills in code and message, and routes to exactly one
                    // of the caller's onResponse or onError.
                    @Override
                    public void onResponse(String response) {
                        Log.d("tag","---------打印服务器返回数据---->123"+params+"==="+response);
                        // Created before parsing so code and message are set even when the data
                        // branch is skipped.
                        ResultData resultData = new ResultData();
                        try {
                            // A reply that is not a JSON object throws here and ends in the
                            // PARSER_ERROR branch below.
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric result_code defaults to -1, which falls
                            // into the failure branch rather than being taken as success.
                            int code = jsonObject.optInt(RESULT_CODE, -1);
                            // optString gives an empty string when message is absent, so onError
                            // may receive an empty message.
                            String message = jsonObject.optString("message");
                            resultData.setCode(code);
                            resultData.setMessage(message);

                            // Only status 0 delivers data; any other value, including the -1
                            // default, is reported through onError with the server's message.
                            if (code == 0) {//请求成功，开始解析数据
                                // An absent field gives an empty string, which the next check
                                // treats the same as an empty payload.
                                String data =jsonObject.optString(RESULT_DATA);
                                // With an empty payload the data step is skipped, yet onResponse
                                // is still called with code and message set.
                                if (!TextUtils.isEmpty(data)){
                                    //是我想要的格式
                                    String unDecryptData = DES.decryptDES(data);
                                    // The decrypted text is stored first, so a payload that is
                                    // neither an object nor an array reaches the caller as a plain
                                    // String.
                                    resultData.setData(unDecryptData);
                                    // The first character picks the type: a payload "{...}"
                                    // becomes a JSONObject and "[...]" a JSONArray; a payload such
                                    // as "ok" stays a String. A malformed object or array throws
                                    // and goes to PARSER_ERROR.
                                    if (unDecryptData.startsWith("{")){
                                        //是最外层
                                        resultData.setData(new JSONObject(unDecryptData));
                                    }else if(unDecryptData.startsWith("[")){
                                        //是数组
                                        resultData.setData(new JSONArray(unDecryptData));
                                    }

                                }
                                // Called only after parsing finished without an exception, so the
                                // caller never gets a half-filled result followed by an error.
                                callback.onResponse(resultData);
                            } else {//请求失败
                                // The Call is passed as null here because the failure comes from
                                // the server's status, not from the transport.
                                callback.onError(null, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any JSONException, whether from the outer reply or from the
                            // decrypted payload, ends here, and onResponse is not called.
                            callback.onError(null, PARSER_ERROR);//解析错误
                        }
                    }

                    // Transport failures, such as timeouts or connection errors reported by
                    // HttpUtils, arrive here and keep the real Call for the caller.
                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        // The caller sees REQUEST_ERROR followed directly by the HttpUtils error
                        // text, with no separator between them.
                        callback.onError(call, REQUEST_ERROR + e);//请求超时
                    }
                });
    }
    /**
     * 上传文件加密
     */
    private static void secretFileRequest(String keyValue, final File[] fi,final String[] filek,  final HttpUtils.ResultCallback<ResultData> callback,final int time) {
        // Upload variant of secretRequest; the same encryption of the whole string, plus file
        // parts and a timeout passed to HttpUtils.
        Map<String, String> paramsfile = new HashMap<>();
        String encryp = DES.encryptDES(keyValue);

        // The text parameters still go only in the encrypted key field; the file parts are handed
        // to HttpUtils separately.
        paramsfile.put("key", encryp);
        // Uses the postAsyn overload that takes files, their field names and a timeout, the last
        // three arguments below.
        HttpUtils.postAsyn(Api.BASE_URL, paramsfile,new HttpUtils.ResultCallback<String>() {


                    @Override
                    public void onResult() {
                        super.onResult();
                        callback.onResult();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Same status handling as secretRequest: code and message are filled
                        // first, and only status 0 leads to onResponse.
                        ResultData resultData = new ResultData();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt(RESULT_CODE, -1);
                            String message = jsonObject.optString("message");
                            resultData.setCode(code);
                            resultData.setMessage(message);

                            // A non-zero or missing status, which defaults to -1, goes to onError
                            // with the server's message.
                            if (code == 0) {//请求成功，开始解析数据
                                String data = jsonObject.optString(RESULT_DATA);
                                // An empty or absent payload skips decryption and still reaches
                                // onResponse.
                                if (!TextUtils.isEmpty(data)) {
                                    //是我想要的格式

                                    String desData = DES.decryptDES(data);

                                    // Unlike secretRequest, the decrypted payload is always parsed
                                    // as a JSONObject, so an array or plain-text payload throws
                                    // and is reported as PARSER_ERROR.
                                    resultData.setData(new JSONObject(desData));

                                }
                                callback.onResponse(resultData);
                            } else {//请求失败
                                callback.onError(null, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Covers parse failures of both the outer reply and the decrypted
                            // payload.
                            callback.onError(null, PARSER_ERROR);//解析错误
                        }
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        // Transport failure text is prefixed in the same way as in secretRequest.
                        callback.onError(call, REQUEST_ERROR + e);//请求超时
                    }
                }, fi, filek, time);
    }


    /**
     * 登陆
     * phone 手机号,password 密码,callback 登录结果回调
     */
    public static void sendUserInfo(String phone, String password, final HttpUtils.ResultCallback<ResultData> callback) {
//server=app/userinfo/login&phone=xxx&userpwd=xxx
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/login")
                .append("phone", phone)
                .append("userpwd", password);

        // For phone 13800000000 and password abc the plain string is
        // server=app/userinfo/login&phone=13800000000&userpwd=abc before encryption.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 检查版本
     */
    public static void getVersionInfo(final HttpUtils.ResultCallback<ResultData> callback) {
        //server=app/Version/findNewVersion
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/Version/findNewVersion");

        // The only parameter is the operation name, so the encrypted key is the same on every
        // call.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 发送短信验证码接口
     */
    public static void sendSmscheckCode(String phone, String type, final HttpUtils.ResultCallback<ResultData> callback) {
//        server=app/smscheckcode/send&phone=xxx&type=xxx
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/smscheckcode/send")
                .append("phone", phone)
                .append("type", type);

        // The type value is sent exactly as given; the accepted values are decided by the server.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 核对验证码接口
     * server=app/userinfo/regcheck&phone=xxx&code=xxx
     */
    public static void sendRegcheck(String phone, String code, final HttpUtils.ResultCallback<ResultData> callback) {
        // Pairs are written in append order, giving server, phone, code.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/regcheck")
                .append("phone", phone)
                .append("code", code);

        // The result reaches the caller only through callback; nothing is returned here.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 注册接口
     * server=app/userinfo/register&phone=xxx&userpwd=xxx&name=xxx&idcard=xxx
     */
    public static void sendRegisterIdcard(String phone, String password, String name, String idcard, final HttpUtils.ResultCallback<ResultData> callback) {
        // The five pairs are written in this fixed order; an empty or "null" argument becomes an
        // empty value, not a missing key.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/register")
                .append("phone", phone)
                .append("userpwd", password)
                .append("name", name)
                .append("idcard", idcard);

        secretRequest(paramsBuilder.build(), callback);
    }

    /** 全部消息
     * server=app/newinfo/message
     */
    public static void sendMessageList(final HttpUtils.ResultCallback<ResultData> callback) {
        // Sends the same operation string as sendProjectNewinfo, with no user parameter.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/message");

        // Goes through the plain, non-upload path.
        secretRequest(paramsBuilder.build(), callback);
    }

    /** 个人消息
     * server=app/newinfo/list_user&userid=xx
     */
    public static void sendUserNewinfo(String userid, final HttpUtils.ResultCallback<ResultData> callback) {
        // userid is the only argument after the operation name.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/list_user")
                .append("userid", userid);
        secretRequest(paramsBuilder.build(), callback);
    }

    /** 项目消息
     * server=app/newinfo/message
     */
    public static void sendProjectNewinfo(final HttpUtils.ResultCallback<ResultData> callback) {
        // Builds the same string as sendMessageList: server=app/newinfo/message with no other
        // pairs.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/message");
        secretRequest(paramsBuilder.build(), callback);
    }

    /** 修改密码（个人）
     * server=app/userinfo/updatepwd&userid=xx&userpwd=xx&newuserpwd=xx
     */
    public static void sendChangePassWord(String userid,String userpwd,String newuserpwd, final HttpUtils.ResultCallback<ResultData> callback) {
        // The old and new passwords travel as two separate pairs inside the one encrypted key.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/updatepwd")
                .append("userid", userid)
                .append("userpwd", userpwd)
                .append("newuserpwd",newuserpwd);
        // A wrong old password shows up as a non-zero status and so as onError with the server's
        // message.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     *修改个人信息完善
     * server=app/userinfo/update_all&userid=xx&name=xx&idcard=xx&birthday=xx&sex=xx&medicalhistory=xx&remark=xx
     * @param userid        用户ID
     * @param name          用户姓名
     * @param idcard        用户身份证号
     * @param birthday      用户生日
     * @param sex           用户性别
     * @param medicalhistory    病史
     * @param remark        备注
     * @param file          文件
     * @param image         文件字段名
     * @param time          超时时间
     */
    public static void sendUserinfoAll(String userid,String name,String idcard,String birthday,
                                          String sex,String medicalhistory,String remark,File file,String image,
                                          int time, final HttpUtils.ResultCallback<ResultData> callback){
        Log.d("tag","------medicalhistory--->"+medicalhistory);
        // The seven fields are always sent, empty ones included, because ParamsBuilder never skips
        // a key.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/update_all")
                .append("userid",userid)
                .append("name",name)
                .append("idcard",idcard)
                .append("birthday",birthday)
                .append("sex",sex)
                .append("medicalhistory",medicalhistory)
                .append("remark",remark);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must not be null, since exists() is called on it; a path that does not exist falls
        // to the branch without an upload.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,time);

        }else{
            // The text fields are still posted through the upload path, but with no file handed
            // over.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,time);

        }

    }

    /** 重置密码
     * server=app/userinfo/resetpwd&phone=xx&userpwd=xx&code=xx
     */
    public static void sendResetPwd(String phone,String userpwd,String code, final HttpUtils.ResultCallback<ResultData> callback) {
        // The code pair carries the verification code checked by the server together with the new
        // password.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/resetpwd")
                .append("phone", phone)
                .append("userpwd", userpwd)
                .append("code",code);
        // Same callback contract as every secretRequest call: onResponse only for status 0.
        secretRequest(paramsBuilder.build(), callback);
    }

    /** 用户个人中心主页
     * server=app/userinfo/index&userid=
     */
    public static void sendUserHome(String userid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Looked up by userid only.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/index")
                .append("userid", userid);
        // The reply data may be a JSONObject, a JSONArray or a String, depending on the payload's
        // first character.
        secretRequest(paramsBuilder.build(), callback);
    }

    /** 绑定手机更换号
     * server=app/userinfo/bindingphone&userid=xx&phone=xx&code=xx&newphone=xx
     * @param userid//用户ID
     * @param phone//绑定手机
     * @param code//验证码
     * @param newphone//更换手机
     */
    public static void sendBindPhone(String userid, String phone, String code, String newphone,
                                     final HttpUtils.ResultCallback<ResultData> callback) {
        // Both the current and the new phone numbers are sent with one verification code.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/bindingphone")
                .append("userid", userid)
                .append("phone", phone)
                .append("code", code)
                .append("newphone", newphone);
        // Sent through the non-upload path.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 问题建议
     * server=app/feedbackinfo/submit&userid=xx&content=xx
     * @param Question //反馈者ID
     * @param content //内容
     */
    public static void sendUserFeedBack(String Question, String content,
                                     final HttpUtils.ResultCallback<ResultData> callback) {
        // The argument Question is sent under the key userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/feedbackinfo/submit")
                .append("userid", Question)
                .append("content", content);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 检测人员登录
     * server=app/userpublic/login&username=&userpwd=
     * @param username //检测人员用户名
     * @param userpwd //密码
     */
    public static void sendPublicLogin(String username, String userpwd,
                                     final HttpUtils.ResultCallback<ResultData> callback) {
        // username and userpwd are the only credentials sent.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userpublic/login")
                .append("username", username)
                .append("userpwd", userpwd);
        // Reply parsing is the shared secretRequest logic.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 个人首页
     * server=app/userpublic/index&userpublicid=
     * @param userpublicid //检测人员ID
     */
    public static void sendPublicHome(String userpublicid,
                                       final HttpUtils.ResultCallback<ResultData> callback) {
        // Keyed by userpublicid rather than userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userpublic/index")
                .append("userpublicid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 问题建议
     * server=app/feedbackinfo/submit&userpublicid=xx&content=xx
     * @param Question //反馈人ID
     * @param content  //内容
     */
    public static void sendPeopleFeedBack(String Question, String content,
                                        final HttpUtils.ResultCallback<ResultData> callback) {
        // Same operation as sendUserFeedBack, but Question is sent under userpublicid instead of
        // userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/feedbackinfo/submit")
                .append("userpublicid", Question)
                .append("content", content);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 修改密码
     * server=app/userpublic/updatepwd&userpublicid=xx&userpwd=xx&newuserpwd=xx
     * @param Question  //修改人ID
     * @param userpwd   //原始密码
     * @param newuserpwd    //新密码
     */
    public static void sendPeopleFeedBack(String Question, String userpwd, String newuserpwd,
                                        final HttpUtils.ResultCallback<ResultData> callback) {
        // This three-argument overload of sendPeopleFeedBack builds an app/userpublic/updatepwd
        // request, so overload resolution by argument count picks the operation.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userpublic/updatepwd")
                .append("userpublicid", Question)
                .append("userpwd", userpwd)
                .append("newuserpwd", newuserpwd);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 个人信息查询
     * server=app/userpublic/querybyid&userpublicid=
     * @param userpublicid  //检测人员id
     */
    public static void sendInformation(String userpublicid,
                                          final HttpUtils.ResultCallback<ResultData> callback) {
        // Single identifying pair after the operation name.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userpublic/querybyid")
                .append("userpublicid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 团队成员管理列表
     *  server=app/projectinfo/list&userpublicid=xx&maxresult=xx&currentpage=xx
     * @param userpublicid  //检测人员id
     * @param maxresult  //每页显示条数
     * @param currentpage   //当前页
     */
    public static void sendPmvList(String userpublicid, Integer maxresult,Integer currentpage,
                                          final HttpUtils.ResultCallback<ResultData> callback) {
        // maxresult and currentpage are Integer, so they unbox into the int append overload; a
        // null for either throws NullPointerException before any request is sent. For 20 and 1 the
        // string ends with &maxresult=20&currentpage=1.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/list")
                .append("userpublicid", userpublicid)
                .append("maxresult",maxresult)
                .append("currentpage",currentpage);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 添加新检测记录
     * server=app/userdetection/add&userpublicid=xx&name=xx&idcard=xx&birthday=xx&sex=xx
     * @param Question //检测人员id
     * @param name  //用户姓名
     * @param idcard   //用户身份证
     * @param birthday    //生日
     * @param sex   //性别
     */
    public static void sendNewReport(String Question, String name, String idcard, String birthday,String sex,
                                        final HttpUtils.ResultCallback<ResultData> callback) {
        // Creates a record with no file; the upload variant on the same operation is
        // sendNewFamilyMember.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/add")
                .append("userpublicid", Question)
                .append("name", name)
                .append("idcard", idcard)
                .append("birthday", birthday)
                .append("sex", sex);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 完善检测人员信息server=app/userpublic/update&userpublicid=xx&nickname=xx&remark=xx
     * @param Question //修改人ID
     * @param nickname //修改用户名
     * @param remarks   //备注
     * @param file   //上传文件
     * @param image    //文件字段名
     * @param timeOut   //上传超时
     */
    public static void sendPeopleUpInformation(String Question, String nickname,String remarks,File file,String image,
                                                 int timeOut,final HttpUtils.ResultCallback<ResultData> callback) {
        // Only nickname and remark are sent as text; any picture goes as a file part.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userpublic/update")
                .append("userpublicid", Question)
                .append("nickname", nickname)
                .append("remark", remarks);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; if it does not exist, the request still goes out without a file.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,timeOut);

        }else{
            // Same text fields, empty file array.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,timeOut);

        }

    }

    /**
     *新建检测项目
     * server=app/projectinfo/add&userpublicid=xx&proname=xx&remark=xx&userids=xx
     * @param Question //检测人员ID
     * @param proname //项目名称
     * @param remark   //备注
     * @param userids   //成员id，多个用，分隔
     * @param file   //上传文件
     * @param image    //文件字段名
     * @param timeOut   //上传超时
     */
    public static void sendAddProject(String Question, String proname, String remark, String userids, File file, String image,
                                                 int timeOut,final HttpUtils.ResultCallback<ResultData> callback) {
        // userids is passed as a single value; ParamsBuilder does not split or encode it.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/add")
                .append("userpublicid", Question)
                .append("proname",proname)
                .append("remark",remark)
                .append("userids",userids);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; a missing file only drops the upload.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,timeOut);

        }else{
            // Text-only post through the upload path.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,timeOut);

        }

    }

    /**
     * 群组成员列表
     * server=app/projectuser/listbyproid&projectid=xx
     * @param Question //项目ID
     */
    public static void sendPmvUserList(String Question,
                                                 final HttpUtils.ResultCallback<ResultData> callback) {
        // The argument Question is sent under projectid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectuser/listbyproid")
                .append("projectid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }
    /**
     *删除项目   server=app/projectinfo/delete&projectid=xx
     * @param Question //项目ID
     */
    public static void sendDeleteProject(String Question,
                                       final HttpUtils.ResultCallback<ResultData> callback) {
        // Deletion is identified only by projectid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/delete")
                .append("projectid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 项目详情（检测记录）
     *server=app/projectinfo/query&projectid=xx
     * @param Question //项目ID
     */
    public static void sendPmvDetails(String Question,
                                         final HttpUtils.ResultCallback<ResultData> callback) {
        // Same projectid key as the delete call, with a different operation.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/query")
                .append("projectid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 删除团队成员（项目成员）
     *server=app/projectuser/delete&ids=xx   多个用,分隔
     * @param Question //成员ID
     */
    public static void sendDeteleUser(String Question,
                                      final HttpUtils.ResultCallback<ResultData> callback) {
        // Question is sent unchanged as the ids value, so a list must already be joined by the
        // caller.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectuser/delete")
                .append("ids", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 检测记录详情（检测记录列表）
     * server=app/userdetection/query_pro&userdetectionid=xx
     * @param Question  //检测记录ID
     */
    public static void sendDetailsUser(String Question,
                                      final HttpUtils.ResultCallback<ResultData> callback) {
        // Question is sent under userdetectionid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/query_pro")
                .append("userdetectionid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 修改用户检测记录
     * server=app/userdetection/update&userdetectionid=xx&name=xx&birthday=xx&sex=xx
     * @param Question  //检测记录ID
     * @param name  //姓名
     * @param birthday  //生日
     * @param sex   //性别
     */
    public static void sendAmendUser(String Question,String name,String birthday,String sex,
                                       final HttpUtils.ResultCallback<ResultData> callback) {
        // idcard is not among the fields sent for this update.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/update")
                .append("userdetectionid", Question)
                .append("name",name)
                .append("birthday",birthday)
                .append("sex",sex);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     *  注册第三步/注册插入信息
     * server=app/userinfo/update&userid=xx&birthday=xx&sex=xx&medicalhistory=xx&remark=xx
     * @param Question  //用户ID
     * @param birthday  //生日
     * @param sex   //性别
     * @param medicalhistory    //病史
     * @param remark    //备注
     */
    public static void sendThreeRegister(String Question,String birthday,String sex,String medicalhistory,
                                         String remark,File file,String image,int time,
                                       final HttpUtils.ResultCallback<ResultData> callback) {
        // Question is sent under userid; the pairs follow in the order appended here.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/update")
                .append("userid",Question)
                .append("birthday",birthday)
                .append("sex",sex)
                .append("medicalhistory",medicalhistory)
                .append("remark",remark);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; the upload is skipped when the path does not exist.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,time);

        }else{
            // Text-only post through the upload path.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,time);

        }

    }

    /**
     * 获取用户个人信息
     * server=app/userinfo/query&userid=xx
     * @param Question  //用户ID
     */
    public static void sendUserPersonal(String Question,
                                         final HttpUtils.ResultCallback<ResultData> callback) {
        // Single userid lookup.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userinfo/query")
                .append("userid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }
    /**
     * 获取直系亲属
     * server=app/userfamily/list&userid=xx
     * @param Question  //用户ID
     */
    public static void sendUserFamily(String Question,
                                        final HttpUtils.ResultCallback<ResultData> callback) {
        // Lists family entries by userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userfamily/list")
                .append("userid", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 删除我的直系亲属
     *server=app/userfamily/delete&ids=xx   多个用,分隔
     * @param Question //直系亲属用户
     */
    public static void sendDeleteUserFamily(String Question,
                                      final HttpUtils.ResultCallback<ResultData> callback) {
        // Question is sent unchanged as ids.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userfamily/delete")
                .append("ids", Question);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 添加直系亲属
     * server=app/userdetection/update_user&userdetectionid=xx&userfamilyid=xx&name=xx&sex=xx&birthday=xx&terms=xx
     * @param userdetectionid   检测人
     * @param userfamilyid      亲属用户id
     * @param name      姓名
     * @param sex       性别
     * @param birthday      生日
     * @param terms     季节
     * @param file      文件
     * @param image     文件字段名
     * @param time      超时
     */
    public static void sendNewFamily(String userdetectionid,String userfamilyid,String name,String sex
            ,String birthday,String terms,File file,String image,int time,
                                        final HttpUtils.ResultCallback<ResultData> callback) {

        // Both userdetectionid and userfamilyid are sent, along with the personal fields and
        // terms.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/update_user")
                .append("userdetectionid",userdetectionid)
                .append("userfamilyid",userfamilyid)
                .append("name",name)
                .append("sex",sex)
                .append("birthday",birthday)
                .append("terms",terms);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; a missing path only drops the file part.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,time);

        }else{
            // Text-only post through the upload path.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,time);

        }

    }

    /**
     * 家人成员列表
     * server=app/userdetection/query_user&userdetectionid=xx&userid=xx
     * @param Question //检测记录ID
     * @param userid   //检测人员ID
     */
    public static void sendNewFamilyMb(String Question,String userid,
                                       final HttpUtils.ResultCallback<ResultData> callback) {
        // Question is sent as userdetectionid and userid as userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/query_user")
                .append("userdetectionid", Question)
                .append("userid", userid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 修改项目
     * server=app/projectinfo/update&projectid=xx&proname=xx&remark=xx
     * @param prId //项目ID
     * @param proname   //项目名
     * @param remark    //备注
     * @param image //文件字段名
     */
    public static void sendProjectInfoUpdata(String prId,String proname,String remark, File file,String image,
                                           int time,final HttpUtils.ResultCallback<ResultData> callback) {
        // prId is sent under projectid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/update")
                .append("projectid", prId)
                .append("proname",proname)
                .append("remark",remark);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; when the path is missing, only the text fields go out.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,time);

        }else{
            // Text-only post through the upload path.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,time);

        }

    }

    /**
     * 添加项目成员
     * server=app/projectuser/add&userpublicid=xx&proid=xx&name=xx&sex=xx&birthday=xx&idcard=xx
     */
    public static void sendInsertMembers(String prId,String proid,String name,String sex,String birthday
                                       , String idcard,
                                           final HttpUtils.ResultCallback<ResultData> callback) {
        // prId is sent under userpublicid and proid as the project key.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectuser/add")
                .append("userpublicid", prId)
                .append("proid",proid)
                .append("name",name)
                .append("sex",sex)
                .append("birthday",birthday)
                .append("idcard",idcard);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 项目添加检测人员列表（添加一）（新建直系亲属）
     *server=app/userdetection/add&
     * userid=xx&name=xx&idcard=xx&
     * birthday=xx&sex=xx&
     * terms=xx&medicalhistory=xx
     * @param userid         //修改人ID
     * @param name      //用户姓名
     * @param idcard        //用户身份证
     * @param birthday      //生日
     * @param sex           //性别
     * @param terms              //季节
     * @param medicalhistory    //病史
     * @param file          //文件
     * @param image         //文件字段名
     * @param time          //超时时间
     */
    public static void sendNewFamilyMember(String userid, String name,String idcard,String birthday,String sex,
                                           String terms,String medicalhistory,File file,
                                           String image,int time,
                                           final HttpUtils.ResultCallback<ResultData> callback) {
        // Uses the same operation as sendNewReport but keys the owner by userid and adds terms and
        // medicalhistory, with an optional file.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/add")
                .append("userid", userid)
                .append("name",name)
                .append("idcard",idcard)
                .append("birthday",birthday)
                .append("sex",sex)
                .append("terms", terms)
                .append("medicalhistory", medicalhistory);
        //打印请求参数
        Utils.systemErr(paramsBuilder.build());
        // file must be non-null; the upload depends on the path existing.
        if (file.exists()){
            //文件存在则一并上传，否则只传参数
            secretFileRequest(paramsBuilder.build(),new File[]{file}, new String[]{image},callback,time);

        }else{
            // Text-only post through the upload path.
            secretFileRequest(paramsBuilder.build(),new File[]{}, new String[]{image},callback,time);

        }

    }
    /**
     * 获取检测报告数据（检测记录（个人专业版））
     * server=app/detectioninfo/list&userdetectionid=xx
     * @param userdetectionid   //检测记录
     */

    public static void sendGetUserReportData(String userdetectionid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Without proid; sendGetProjectReportData adds it to the same operation.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/list")
                .append("userdetectionid",userdetectionid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }
    /**
     * 获取检测报告数据（检测记录（项目专业版））
     * server=app/detectioninfo/list&proid=xx&userdetectionid=xx
     * @param proid //项目ID
     * @param userdetectionid   //检测记录
     */

    public static void sendGetProjectReportData(String proid, String userdetectionid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Same operation as sendGetUserReportData, with proid placed before userdetectionid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/list")
                .append("proid",proid)
                .append("userdetectionid",userdetectionid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }
    /**
     * 增加检测数据
     * server=app/detectioninfo/add&userdetectionid=xx&leu=xx&nit=xx&ubg=xx&pro=xx&ph=xx&bld=xx&sg=xx&ket=xx&bil=xx&glu=xx&vc=xx&ma=xx&ca=xx&cr=xx&addtime=xx
     * @param userdetectionid //检测记录ID
     */
    public static void sendAddUsertReportData(String userdetectionid, String leu, String nit, String ubg, String pro,
                                          String ph, String bld, String sg, String ket, String bil, String glu,
                                          String vc, String ma, String ca, String cr, String addtime,
                                          final HttpUtils.ResultCallback<ResultData> callback) {

        Log.d("tag","--------ma---->"+ma+"------ca---->"+ca+"----cr-------->"+cr);

        // The fifteen measurement values and addtime are appended in a fixed order; any empty or
        // "null" value is sent as an empty value.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/add")
                .append("userdetectionid",userdetectionid)
                .append("leu",leu)
                .append("nit",nit)
                .append("ubg",ubg)
                .append("pro",pro)
                .append("ph",ph)
                .append("bld",bld)
                .append("sg",sg)
                .append("ket",ket)
                .append("bil",bil)
                .append("glu",glu)
                .append("vc",vc)
                .append("ma",ma)
                .append("ca",ca)
                .append("cr",cr)
                .append("addtime",addtime);

        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    /**
     * 检测数据增加
     * server=app/detectioninfo/add&userdetectionid=xx&proid=xx&leu=xx&nit=xx&ubg=xx&pro=xx&ph=xx&bld=xx&sg=xx&ket=xx&bil=xx&glu=xx&vc=xx&ma=xx&ca=xx&cr=xx&addtime=xx
     * @param userdetectionid //检测记录ID
     * @param proid   //检测项目
     */
    public static void sendAddProjectReportDatas(String userdetectionid, String proid,String leu, String nit,
                                              String ubg, String pro, String ph, String bld, String sg, String ket,
                                              String bil, String glu, String vc, String ma, String ca, String cr,
                                              String addtime, final HttpUtils.ResultCallback<ResultData> callback) {
        // Same field set as sendAddUsertReportData plus proid, placed right after userdetectionid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/add")
                .append("userdetectionid",userdetectionid)
                .append("proid",proid)
                .append("leu",leu)
                .append("nit",nit)
                .append("ubg",ubg)
                .append("pro",pro)
                .append("ph",ph)
                .append("bld",bld)
                .append("sg",sg)
                .append("ket",ket)
                .append("bil",bil)
                .append("glu",glu)
                .append("vc",vc)
                .append("ma",ma)
                .append("ca",ca)
                .append("cr",cr)
                .append("addtime",addtime);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }
    /**
     * 报告生成接口
     * server=app/userdetection/report&userdetectionid=xxx
     * @param userdetectionid //检测记录ID
     */
    public static void senReportData(String userdetectionid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Single userdetectionid pair for report generation.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/userdetection/report")
                .append("userdetectionid",userdetectionid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //根据userpublicid获取所有项目

    public static void sendQueryProject(String userpublicid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Lists projects by userpublicid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/projectinfo/queryProjectUser")
                .append("userpublicid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

//清空全部消息

    public static void sendRemoveData(String userpublicid, final HttpUtils.ResultCallback<ResultData> callback) {
        // The argument userpublicid is sent under the key userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/removeAll")
                .append("userid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

//标记消息已读

    public static void senDisread(String userpublicid, String newid, final HttpUtils.ResultCallback<ResultData> callback) {
        // userpublicid is sent as userid and newid names the message.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/isread")
                .append("userid", userpublicid)
                .append("newid",newid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //根据userid 查询是否有检测记录接口

    public static void getQueryDataby(String userpublicid, final HttpUtils.ResultCallback<ResultData> callback) {
        // The argument userpublicid is sent under the key userid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/queryDataByUserid")
                .append("userid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //查询检测记录每一个检测人员检测数据是否完整
    public static void getDetectionInfoQuery(String userid,String proid, final HttpUtils.ResultCallback<ResultData> callback) {
        // The argument userid is sent under the key userdetectionid, followed by proid.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/detectioninfo/query")
                .append("userdetectionid", userid).append("proid",proid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //获取检测人员消息
    public static void getNewInfoMessage(String userpublicid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Same operation as sendMessageList, but with a userpublicid pair added.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/message")
                .append("userpublicid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //清空检测人员的全部消息
    public static void getRemoveAll(String userpublicid, final HttpUtils.ResultCallback<ResultData> callback) {
        // Public-user counterpart of sendRemoveData, with its own operation name and key.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .append("server", "app/newinfo/removeAll_public")
                .append("userpublicid", userpublicid);
        // Result delivered through callback.
        secretRequest(paramsBuilder.build(), callback);
    }

    //使用固定的请求内容，不使用keyValue
    private static void secretHealthMangerRequest(String keyValue, final HttpUtils.ResultCallback<ResultData> callback){
        // Sends a fixed request string and parses the reply the same way as secretRequest.
        Map<String, String> params = new HashMap<>();
        String encryptDES = DES.encryptDES("server=app/detectioninfo/list&userdetectionid=1028");
        System.out.println("=================>oldStr1="+encryptDES);
        params.put("key", encryptDES);
        HttpUtils.postAsyn(Api.BASE_URL, params,
                new HttpUtils.ResultCallback<String>() {

                    @Override
                    public void onResult() {
                        super.onResult();
                        callback.onResult();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("tag","---------打印服务器返回数据---->123"+params+"==="+response);
                        // Same parsing and routing as secretRequest: status 0 gives onResponse
                        // with typed data, anything else gives onError.
                        ResultData resultData = new ResultData();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt(RESULT_CODE, -1);
                            String message = jsonObject.optString("message");
                            resultData.setCode(code);
                            resultData.setMessage(message);

                            if (code == 0) {//请求成功，开始解析数据
                                String data =jsonObject.optString(RESULT_DATA);
                                if (!TextUtils.isEmpty(data)){
                                    //是我想要的格式
                                    String unDecryptData = DES.decryptDES(data);
                                    resultData.setData(unDecryptData);
                                    // First character chooses JSONObject, JSONArray or a plain
                                    // String, as in secretRequest.
                                    if (unDecryptData.startsWith("{")){
                                        //是最外层
                                        resultData.setData(new JSONObject(unDecryptData));
                                    }else if(unDecryptData.startsWith("[")){
                                        //是数组
                                        resultData.setData(new JSONArray(unDecryptData));
                                    }

                                }
                                callback.onResponse(resultData);
                            } else {//请求失败
                                callback.onError(null, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are reported with PARSER_ERROR.
                            callback.onError(null, PARSER_ERROR);//解析错误
                        }
                    }

                    @Override
                    public void onError(Call call, String e) {
                        super.onError(call, e);
                        // Transport errors are prefixed with REQUEST_ERROR.
                        callback.onError(call, REQUEST_ERROR + e);//请求超时
                    }
                });
    }
    /**
     * Accumulates key=value pairs joined by & into a single string, in the order append is called.
     */
    private static class ParamsBuilder {
        /**
         * Holds the growing request string; nothing clears it, so one builder serves one request.
         */
        private StringBuilder sb = new StringBuilder();

        /**
         * Static factory so each request can start a new chain on one line.
         */
        public static ParamsBuilder create() {
            return new ParamsBuilder();
        }

        /**
         * Returns the current text without resetting it, so calling it twice, as the upload
         * methods do for logging and for sending, gives the same string.
         */
        public String build() {
            return sb.toString();
        }

        /**
         * Each overload returns this so calls can be chained; all of them go through _append.
         */
        public ParamsBuilder append(String key, String value) {
            _append(key, value);
            return this;
        }

        /**
         * Also chosen when an Integer is passed, through unboxing, so a null Integer fails with
         * NullPointerException here.
         */
        public ParamsBuilder append(String key, int value) {
            _append(key, value);
            return this;
        }

        /**
         * Numbers are written using StringBuilder's text form, for example 2.5 as "2.5".
         */
        public ParamsBuilder append(String key, double value) {
            _append(key, value);
            return this;
        }

        /**
         * float form of the same pair writer.
         */
        public ParamsBuilder append(String key, float value) {
            _append(key, value);
            return this;
        }

        /**
         * long form of the same pair writer.
         */
        public ParamsBuilder append(String key, long value) {
            _append(key, value);
            return this;
        }

        /**
         * Values are written without escaping, so a value must not contain & or = or it will
         * change how the pairs split.
         */
        private void _append(String key, Object value) {
            // A String that is empty or equal to "null" is written as an empty value, so the key
            // is kept: phone="null" gives phone=. A null reference is not a String instance, so it
            // skips this check and StringBuilder writes the text null.
            if (value instanceof String && ("null".equals(value) || TextUtils.isEmpty(value.toString()))) {
                value = "";
            }
            // The first pair gets no leading separator; for example appending server=a and then
            // id=7 gives server=a&id=7.
            if (sb.length() == 0) {
                sb.append(key).append(RequestManager.SPLIT).append(value);
            } else {
                // Every later pair is preceded by AND.
                sb.append(RequestManager.AND).append(key).append(RequestManager.SPLIT).append(value);
            }
        }
    }
}
