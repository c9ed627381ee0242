/*
 * Checks the server for a newer app version and runs the update dialog. checkVersion asks
 * HttpServiceApi.getVersion, turns the response's "result" map into a Version, and compares its
 * code with the installed app's code and with the code saved under IGNORE_VERSION. It reports the
 * outcome through UpdateCheckListener. A caller can then pass that Version to showUpdate, whose
 * buttons start a download, save the code as ignored, or cancel. download hands the URL to
 * DownloadManager, and install opens the finished file with an ACTION_VIEW intent.
 */
package com.evrarel.campus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.Version;
import com.evrarel.campus.model.HttpServiceApi;

import java.io.File;
import java.util.Map;

/**
 * Asks the server for the newest version and offers it: update (downloads the APK and opens the
 * installer), ignore this version, or cancel.
 */
public class UpdateCheck {

    /**
     * Preference key of the version code the user chose to ignore.
     */
    private static final String IGNORE_VERSION = "ignoreVersion";

    public interface UpdateCheckListener {
        /**
         * @param version   the newest version, null when the server gave none or could not be
         *                  reached
         * @param haveNew   the newest version is newer than this app
         * @param isIgnored the user chose to ignore that version
         */
        void onRes(Version version, boolean haveNew, boolean isIgnored);
    }

    public interface UpdateActionListener {
        /**
         * Called once when the dialog closes; tapCancel is true only for the cancel button.
         */
        void onRes(boolean tapCancel);
    }

    /**
     * The listener is called from the success path and from the failure path, so callers get an
     * answer even without a network.
     */
    public static void checkVersion(final UpdateCheckListener listener) {
        HttpServiceApi.getVersion(new MyHttpCallBack() {
            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                // Version stays null when "result" is missing or is not a JSON object, which makes
                // haveNew false below.
                Version version = null;
                Object result = map.get("result");
                if (result instanceof Map) {
                    version = JsonTools.mapToBean((Map) result, Version.class);
                }
                // Example: a server code of 12 against an installed code of 11 gives haveNew true;
                // equal codes give false.
                boolean haveNew = version != null
                        && version.getVersionCode() > Tools.getAppVersionCode(ActivityUtil.getActivityContext());
                // The code is compared as a string because showUpdate stores it that way. A stored
                // "12" ignores only version 12, so a later 13 is offered again.
                boolean isIgnored = haveNew
                        && (version.getVersionCode() + "").equals(Tools.getSharedPreferencesData(IGNORE_VERSION));
                listener.onRes(version, haveNew, isIgnored);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                listener.onRes(null, false, false);
            }
        });
    }

    public static void showUpdate(final Version version, final UpdateActionListener listener) {
        final Context context = ActivityUtil.getActivityContext();
        // A one-element array lets the anonymous button listener change the flag that the dismiss
        // listener reads.
        final boolean[] tapCancel = {false};
        String title = "发现新版本";
        // The version name is appended only when it is neither null nor empty.
        if (version.getVersionName() != null && !version.getVersionName().equals("")) {
            title = title + " " + version.getVersionName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(version.getContent() == null ? "" : version.getContent());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The application context is used so the download and installer launch do not
                // depend on the dialog's activity.
                download(context.getApplicationContext(), version.getUrl());
            }
        });
        builder.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This string is what checkVersion matches against to set isIgnored.
                Tools.setSharedPreferencesData(IGNORE_VERSION, version.getVersionCode() + "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tapCancel[0] = true;
            }
        });
        AlertDialog dialog = builder.create();
        // Only the buttons or the back key close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Dismiss runs after any button and after back, so listener.onRes fires once per dialog.
        // Back and the other two buttons report false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onRes(tapCancel[0]);
            }
        });
        dialog.show();
    }

    /**
     * Downloads the APK into the app's download folder and opens the installer when it is done.
     */
    private static void download(final Context context, String url) {
        // A null or empty URL shows a toast and starts no download.
        if (url == null || url.equals("")) {
            Tools.toast("下载地址无效");
            return;
        }
        // getExternalFilesDir can return null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = new File(context.getFilesDir(), "download");
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        // The target folder is set on the shared DownloadManager instance, so it also applies to
        // its other tasks.
        manager.setTargetFolder(folder.getAbsolutePath());
        Tools.toast("正在下载新版本");
        manager.addTask(url, new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                // The installer is opened from the path the download manager wrote, not one built
                // here.
                install(context, new File(downloadInfo.getTargetPath()));
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                Tools.toast("下载失败：" + errorMsg);
            }
        });
    }

    private static void install(Context context, File apk) {
        // If starting the installer throws, the user is told where the file was saved so it can be
        // opened by hand.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Tools.toast("新版本已下载：" + apk.getAbsolutePath());
        }
    }
}
