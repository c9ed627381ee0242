/*
 * Keeps user info, config and a few user selections in shared preferences through Tools, one
 * string per key: maps are stored as JSON, and numbers are stored as decimal text that is parsed
 * back on read. The static block runs on first use of the class and points the download manager at
 * a folder on external storage, reading ActivityUtil's activity context at that moment.
 */
package com.evrarel.campus.model;

import android.os.Environment;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.lzy.okhttpserver.download.DownloadManager;
import com.evrarel.campus.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DBApi {
    static {
        DownloadManager.getInstance(ActivityUtil.getActivityContext())
                .setTargetFolder(Environment.getExternalStorageDirectory() + "/core/music/");
    }


    public static void saveUserInfo(Map<String, Object> userInfo) {
        Tools.setSharedPreferencesData("userInfo", JsonTools.toJson(userInfo));
    }

    public static UserInfo getUserInfo() {
        return JsonTools.toBean(Tools.getSharedPreferencesData("userInfo"), UserInfo.class);
    }

    public static void saveZD(int id) {
        Tools.setSharedPreferencesData("me_ZD", id + "");
    }

    /**
     * Reads back the decimal text written by saveZD, and 1 when unset, just as getTS does; a
     * stored value that is not an integer makes parseInt throw NumberFormatException.
     */
    public static int getZD() {
        return Integer.parseInt(Tools.getSharedPreferencesData("me_ZD", "1"));
    }

    public static void saveTS(int type) {
        Tools.setSharedPreferencesData("me_TS", type + "");
    }

    public static int getTS() {
        return Integer.parseInt(Tools.getSharedPreferencesData("me_TS", "1"));
    }

    public static void saveTSName(String name) {
        Tools.setSharedPreferencesData("me_TS_name", name);
    }

    public static String getTSName() {
        return Tools.getSharedPreferencesData("me_TS_name", "");
    }

    public static void saveTSID(String id) {
        Tools.setSharedPreferencesData("me_TS_ID", id);
    }

    public static String getTSID() {
        return Tools.getSharedPreferencesData("me_TS_ID", "");
    }

    public static void saveTSDeviceSn(String deviceSn) {
        Tools.setSharedPreferencesData("me_TS_deviceSn", deviceSn);
    }

    public static String getTSDeviceSn() {
        // Defaults to "全部", the same value that HttpServiceApi.getOrderList treats as no device
        // filter.
        return Tools.getSharedPreferencesData("me_TS_deviceSn", "全部");
    }


    public static void savefinishTime(long finishTime) {
        Tools.setSharedPreferencesData("finishTime", finishTime + "");
    }

    public static long getfinishTime() {
        // An unset finish time reads as the current time in milliseconds.
        return Long.parseLong(Tools.getSharedPreferencesData("finishTime", System.currentTimeMillis() + ""));
    }

    public static void setConfig(Map<String, Object> config) {
        Tools.setSharedPreferencesData("config", JsonTools.toJson(config));
    }

    public static Map<String, Object> getConfig() {
        String config = Tools.getSharedPreferencesData("config");
        // A missing or empty config yields a new empty map rather than being parsed.
        if (config == null || config.equals("")) {
            return new HashMap<>();
        }
        return JsonTools.toMap(config);

    }
}
