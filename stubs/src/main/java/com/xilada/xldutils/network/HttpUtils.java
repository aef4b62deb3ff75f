// Stand-in for com.xilada.xldutils.network.HttpUtils (library not served): asynchronous form and
// multipart POSTs on okhttp3, every callback delivered on the main thread.
package com.xilada.xldutils.network;

import android.os.Handler;
import android.os.Looper;

import com.xilada.xldutils.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final String ERROR_MSG = "获取数据失败！";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static abstract class ResultCallback<T> {
        public abstract void onResponse(T response);

        public void onError(Call call, String e) {
        }

        /** Called once per request, before onResponse or onError. */
        public void onResult() {
        }
    }

    /** POSTs params form-urlencoded. */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        enqueue(CLIENT, new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /** POSTs params and files (files[i] under fileKeys[i]) as multipart/form-data, with timeoutMs for connect, read and write. */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback,
                                File[] files, String[] fileKeys, int timeoutMs) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f == null) {
                    continue;
                }
                String type = URLConnection.guessContentTypeFromName(f.getName());
                body.addFormDataPart(fileKeys[i], f.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
            }
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        enqueue(client, new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static void enqueue(OkHttpClient client, Request request, final ResultCallback<String> callback) {
        final BaseApplication asker = BaseApplication.current;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(asker, call, e.getMessage() != null ? e.getMessage() : ERROR_MSG, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverError(asker, call, e.getMessage() != null ? e.getMessage() : ERROR_MSG, callback);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(asker, call, ERROR_MSG + " HTTP " + response.code(), callback);
                    return;
                }
                post(asker, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult();
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    private static void deliverError(BaseApplication asker, final Call call, final String msg,
                                     final ResultCallback<String> callback) {
        post(asker, new Runnable() {
            @Override
            public void run() {
                callback.onResult();
                callback.onError(call, msg);
            }
        });
    }

    /** Runs r on the main thread, unless the process that asked is gone (a new Application runs). */
    private static void post(final BaseApplication asker, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (asker == BaseApplication.current) {
                    r.run();
                }
            }
        });
    }
}
