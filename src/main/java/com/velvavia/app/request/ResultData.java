/*
 * Holds one server reply as a numeric code, a message and a data value that may be a JSON object,
 * a JSON array or some other value.
 */
package com.velvavia.app.request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回的一条结果：result_code、message 和解密后的 result_data
 */
public class ResultData {

    private int code;
    private String message;
    private Object data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** result_data 为对象时返回它，否则返回空对象 */
    public JSONObject getJsonObject() {
        // Any other value, including null, gives a new empty object, so callers can read keys
        // without null checks; changes made to that fresh object are not kept.
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** result_data 为数组时返回它，否则返回空数组 */
    public JSONArray getJsonArray() {
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    @Override
    public String toString() {
        return "ResultData{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
