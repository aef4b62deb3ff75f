// Stand-in for the update-app library's util.UpdateAppUtils: when the server's version differs from the
// installed one, asks the user, and on "update" downloads the apk from apkPath (okhttp) into the app's
// files dir. It does not install the file.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppUtils {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int serverVersionCode;
    private String serverVersionName;
    private String updateInfo;
    private String apkPath;
    private long apkSize;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int code) {
        serverVersionCode = code;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        serverVersionName = name;
        return this;
    }

    public UpdateAppUtils updateInfo(String info) {
        updateInfo = info;
        return this;
    }

    public UpdateAppUtils apkPath(String path) {
        apkPath = path;
        return this;
    }

    /** Size of the apk in bytes, shown in the prompt. */
    public UpdateAppUtils apkSize(long size) {
        apkSize = size;
        return this;
    }

    /** Shows the update prompt when the server's version code or name differs from the installed one. */
    public void update() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (info.versionCode == serverVersionCode
                    && (serverVersionName == null || serverVersionName.equals(info.versionName))) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String message = (updateInfo == null ? "" : updateInfo)
                + String.format(Locale.US, "\n大小：%.2fM", apkSize / 1024f / 1024f);
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (serverVersionName == null ? "" : serverVersionName))
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("暂不更新", null)
                .show();
    }

    private void download() {
        String name = Uri.parse(apkPath).getLastPathSegment();
        final File target = new File(activity.getFilesDir(), name == null || name.isEmpty() ? "update.apk" : name);
        Toast.makeText(activity, "开始下载新版本", Toast.LENGTH_SHORT).show();
        Request request = new Request.Builder().url(apkPath).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report("下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        report("下载失败：" + response.code());
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    report("下载完成：" + target.getAbsolutePath());
                } catch (IOException e) {
                    report("下载失败：" + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void report(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
