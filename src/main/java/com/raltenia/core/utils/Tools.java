/*
 * Static helpers for an Android app: logging through Log or the Logger library, toasts posted to
 * the main thread, notifications, number and date formatting, device, memory and storage queries,
 * shared preferences, text-to-speech, URL and map conversion, and a broadcast back to the base
 * activity. Several methods share static state. The context captured from ActivityUtil when the
 * class loads backs the toasts, sound playback and preferences. mHandler is built lazily by the
 * first toast. mSpeech holds the one text-to-speech engine. Because context is read once, during
 * class initialization, ActivityUtil must already hold an activity context before any static
 * member of Tools is first used.
 */
package com.raltenia.core.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.raltenia.core.logger.Logger;
import com.raltenia.core.logger.Settings;
import com.yanzhenjie.permission.AndPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.utils.SystemTool;

/**
 * 吐司打印辅助
 */
public class Tools {

    /**
     * Log tag shared by logi, loge and logLonge, and passed to every Logger.init call.
     */
    private static String Tag = "aaaaaa";
    private static Toast toast;
    /**
     * Read once, when the class is initialized, and never reassigned, so later activity changes do
     * not reach it; getSharedPreferencesData is the only method here that checks it for null.
     */
    private static Context context = ActivityUtil.getActivityContext();
    /**
     * Bound to the main looper on first use, so toast and shortToast can be called from any thread
     * and still show the Toast on the UI thread.
     */
    private static Handler mHandler;
    /**
     * Single engine shared across calls; tts creates it on the first call and reuses it
     * afterwards.
     */
    public static TextToSpeech mSpeech;

    static {
        // Configures Logger with the tag as soon as the class loads, so Logger.json in loge
        // already uses it.
        Logger.init(Tag);
    }

    /**
     * Instance field: it runs Logger.init again only when a Tools object is constructed, which
     * none of the static methods do.
     */
    private Settings loggerSettings = Logger.init(Tag);

    public static void logi(Object e) {
        // Appending "" turns any object into text, and a null argument becomes the string "null".
        Log.i(Tag, e + "");
    }

    public static void loge(Object e) {
        String s = e + "";

        // Only real String values that start with "{" or "[" are treated as JSON and
        // pretty-printed by Logger.json; every other value, including a non-String whose text
        // starts with a brace, goes to Log.e.
        if (e instanceof String && (s.startsWith("{") || s.startsWith("["))) {
            Logger.json(s);
        } else {
            Log.e(Tag, s + "");
        }
    }

    public static void logLonge(Object e) {
        // Routes values like loge does, but JSON-looking strings go to Logger.e, after Logger is
        // re-initialized with the tag.
        Logger.init(Tag);
        String s = e + "";

        if (e instanceof String && (s.startsWith("{") || s.startsWith("["))) {
            Logger.e(s);
        } else {
            Log.e(Tag, s + "");
        }
    }

    /**
     * 注意，点击事件中的handler消息会在Ui线程中返回
     * @param e
     */
    public static void toast(final Object e) {
        if (null == mHandler) {
            // The looper comes from ActivityUtil's current context, not from the static context
            // field used to show the Toast.
            mHandler = new Handler(ActivityUtil.getActivityContext().getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; the Toast uses the context captured at class load, not
                // the activity that is current now.
                Toast.makeText(context, e + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a notification that opens intent when tapped; reusing an id replaces the notification
     * already shown under that id.
     */
    public static void showNotification(Context context, int id, String title, String content, int resId, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();

        // Request code 0: for an intent that matches an earlier one by Intent.filterEquals, the
        // system hands back the existing PendingIntent, its extras updated to this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(title); //设置标题
        builder.setContentText(content); //消息内容
        builder.setSmallIcon(resId); //小图标
        builder.setContentIntent(pendingIntent); //PendingIntent
        builder.setWhen(when);
        builder.setTicker(content);
        // getNotification builds the Notification from the builder so that flags can still be
        // changed before it is posted.
        Notification notification = builder.getNotification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击同时消失
        // Posts under the caller's id, so a repeat call with the same id updates the existing
        // entry instead of adding a new one.
        manager.notify(id, notification);
    }

    /**
     * 短暂显示Toast提示(来自String)
     *
     * @param message
     */
    public static void shortToast(final Object message) {
        if (null == mHandler) {
            mHandler = new Handler(ActivityUtil.getActivityContext().getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void exit(Activity activity) {
        // The value is the available-memory percentage from getAvailablePercentValue. Above 10 only
        // the activity is finished. At 10 or below, including the 0 returned after a read failure,
        // the whole process ends.
        int availablePercent = getAvailablePercentValue(activity);
        if (availablePercent > 10) {
            activity.finish();
        } else {
            System.exit(0);
        }
    }

    /**
     * 获取可用内存占总内存的百分比
     *
     * @param context
     * @return
     */
    private static int getAvailablePercentValue(Context context) {
        // Stays 0 if reading /proc/meminfo throws IOException, and exit treats that 0 as low
        // memory.
        int percent = 0;
        // 获取ActivityManager服务的对象
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // 获取MemoryInfo对象
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 获取MemoryInfo,将下面的属性设置到info对象
        activityManager.getMemoryInfo(info);
        // 获取手机总内存
        long totalMem = 0;
        // 当前剩余内存
        long feeMem = 0;
        try {
            // 获取目标文件信息
            FileReader fileReader = new FileReader("/proc/meminfo");
            // 获取输入缓存
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            // Only the first line is read, which the code expects to be the "MemTotal:" line, with
            // the total in kB.
            String firstLine = bufferedReader.readLine();
            // 截取字符中的数字.
            firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            bufferedReader.close();
            // Removing every non-digit leaves only the kB count, e.g. "MemTotal:  3145728 kB"
            // gives 3145728.
            totalMem = Integer.parseInt(firstLine.replaceAll("\\D+", ""));
            // 根据info获取当前可用内存
            feeMem = info.availMem / 1024 / 1024;
            // Both sides are in MiB: availMem bytes / 1024 / 1024 and total kB / 1024. Example:
            // 1610612736 bytes gives 1536, 3145728 kB gives 3072, and 1536 * 100 / 3072 = 50.
            percent = (int) ((feeMem * 100) / (totalMem / 1024));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * False when there is no ConnectivityManager, no active network, or the active network is not
     * available; any exception during the check gives true, the same as a working network.
     */
    public static boolean networkTest(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                if (networkinfo == null || !networkinfo.isAvailable()) {
                    return false;
                }
            }

        } catch (Exception e) {
            return true;
        }
        return true;
    }

    public static Map<String, String> getUMengData(Intent intent) {
        Map<String, String> map = null;
        // Returns null when the intent has no extras; otherwise every key is copied, and
        // Bundle.getString yields null for values that are not Strings.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            map = new HashMap<>();
            Set<String> set = extras.keySet();
            for (String key : set) {
                map.put(key, extras.getString(key));
            }
            return map;
        } else {
            return null;
        }
    }

    public static Map<String, Object> getpushData(Intent intent) {
        // Unlike getUMengData, this never returns null: without extras the result is an empty map.
        Map<String, Object> map = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> set = extras.keySet();
            for (String key : set) {
                map.put(key, extras.getString(key));
            }
        }
        return map;
    }

    public static long getTotalSizeOfFilesInDir(final File file) {
        // A plain file contributes its length; listFiles returns null for a missing path or an
        // unreadable directory, which then adds 0.
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty; a path
     * that is neither a file nor a directory is left alone, and delete results are ignored.
     */
    public static void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File f : files) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 去除扩展名
     *
     * @param filename
     * @return
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {

            int dot = filename.lastIndexOf('.');
            // Cuts at the last dot: "a.b.txt" gives "a.b", ".bashrc" gives "", and a name without
            // a dot, or a null or empty name, comes back unchanged.
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String float2String(float value) {

        // "##0.00" always gives at least one integer digit and exactly two decimals, so later
        // checks can rely on the last three characters being a decimal point and two digits in a
        // locale that uses '.'.
        DecimalFormat df = new DecimalFormat("##0.00");// 格式化小数
        String temp = df.format((double) value);// 返回的是String类型的
        if (value == 0)
            return "0";

        // Trims trailing zeros: "3.00" gives "3", "3.50" gives "3.5", and "3.25" stays. A tiny
        // value such as 0.001 formats as "0.00" and becomes "0".
        if (".0".equals(temp.substring(temp.length() - 2))) {
            return temp.substring(0, temp.length() - 2);
        }
        if (".00".equals(temp.substring(temp.length() - 3))) {
            return temp.substring(0, temp.length() - 3);
        }
        switch (temp.substring(temp.length() - 3)) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return temp.substring(0, temp.length() - 1);
            default:
                return df.format((double) value);// 返回的是String类型的
        }

    }

    /**
     * Converts a count of cents to a grouped amount: 123456789 becomes 1234567.89, then
     * "1,234,567.89".
     */
    public static String f2y(long l) {
        DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
        double d = l / 100.00;
        // roundByScale uses US symbols, so the result always has a '.' decimal point that
        // Double.parseDouble can read back.
        String value = roundByScale(d, 2);
        double money = Double.parseDouble(value);//精度处理,否则数组太大导致崩溃
        return df.format(money);
    }

    public static String countformat(int l) {
        // Whole-number grouping with the default locale's separator, e.g. 1234567 gives
        // "1,234,567".
        DecimalFormat df = new DecimalFormat("#,###,###,###");
        return df.format(l);
    }

    public static String roundByScale(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        if (scale == 0) {
            DecimalFormat df = new DecimalFormat("0");
            return df.format(v);
        }
        // Builds a pattern with one '0' per decimal place, e.g. scale 3 gives "0.000", and 3.14159
        // is formatted as "3.142".
        String formatStr = "0.";
        for (int i = 0; i < scale; i++) {
            formatStr = formatStr + "0";
        }
        DecimalFormat df = new DecimalFormat(formatStr, DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(v);
    }

    public static boolean IsNumeric(String str) {
        // Accepts an optional sign, digits with an optional decimal point and an optional
        // exponent: "12", "-3.5", "5." and "1e10" match, while ".5", "" and "1,000" do not.
        Pattern pattern = Pattern
                .compile("^[+-]?([0-9]+\\.?[0-9]+|[0-9]+\\.?[0-9]*)([eE][+-]?[0-9]+)?$");
        return pattern.matcher(str).matches();
    }

    public static String NumberFormat(String str) {
//		1,已处理整数小数激素以及非数字文本
//		2，未考虑其他文本产生的影响
        Double l = null;
        try {
            // Any value Double.parseDouble rejects, including grouped text such as "1,000",
            // returns "".
            l = Double.parseDouble(str);
        } catch (Exception e) {
            return "";
        }
        // The comma-free copy is used only for the empty, zero and "Infinity" checks; the
        // formatting itself uses the parsed double.
        String plainStr = str.replaceAll(",", "");
        DecimalFormat df = new DecimalFormat("###,###,###,###,###,##0.00");
        String num = df.format(l);

        // Values that round to zero are returned as "", e.g. "0.001" formats as "0.00".
        if ("0.00".equals(num) || "0.0".equals(num) || "".equals(plainStr) || "0".equals(plainStr) || "Infinity".equals(plainStr)) {
            return "";
        }
        // Same trimming as float2String, applied to the grouped result: "1234.5" becomes
        // "1,234.50" and then "1,234.5", and "1234" becomes "1,234".
        if (".0".equals(num.substring(num.length() - 2))) {
            return num.substring(0, num.length() - 2);
        }
        if (".00".equals(num.substring(num.length() - 3))) {
            return num.substring(0, num.length() - 3);
        }
        switch (num.substring(num.length() - 3)) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return num.substring(0, num.length() - 1);
            default:
                return df.format(l);

        }
    }

    public static String NumberFormat(int l) {
//		1,已处理整数小数激素以及非数字文本
//		2，未考虑其他文本产生的影响
        if (!IsNumeric(l + ""))
            return "";
        // An int always formats with ".0", which is stripped below, so 1234 gives "1,234" and 0
        // gives "".
        DecimalFormat df = new DecimalFormat("#,##0.0");

        if (l == 0)
            return "";
        String num = df.format(l);
        if ("0.0".equals(num) || "".equals(num)) {
            return "";
        }
        if (".0".equals(num.substring(num.length() - 2))) {
            return num.substring(0, (num.length() - 2));
        } else {
            return num;
        }
    }

    public static String NumberFormat(double l) {
        DecimalFormat df = new DecimalFormat("###,###,###,###,###,##0.00");
        // Zero, and values that round to 0.00, give ""; otherwise the trailing zeros are trimmed
        // as in the String overload, e.g. 0.1 gives "0.1" and 2.0 gives "2".
        String num = df.format(l);

        if ("0.00".equals(num) || "0.0".equals(num) || "".equals(l)) {
            return "";
        }
        if (".0".equals(num.substring(num.length() - 2))) {
            return num.substring(0, num.length() - 2);
        }
        if (".00".equals(num.substring(num.length() - 3))) {
            return num.substring(0, num.length() - 3);
        }
        switch (num.substring(num.length() - 3)) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return num.substring(0, num.length() - 1);
            default:
                return df.format(l);

        }
    }

    /**
     * @param activity
     * @param milliseconds 震动的时长，单位是毫秒
     */
    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * @param activity
     * @param pattern  自定义震动模式 。数组中数字的含义依次是[静止时长，震动时长，静止时长，震动时长。。。]时长的单位是毫秒
     * @param isRepeat 是否反复震动，如果是true，反复震动，如果是false，只震动一次
     */
    public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its first vibration entry: with [100, 200, 300],
        // the device waits 100, vibrates 200, waits 300, then repeats from the 200. An index of -1
        // plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    /**
     * String 转long
     */
    public static long stringToLong(String string) {
        String style = "yyyy-MM-dd HH:mm:ss";
        // Parses in the default time zone and returns epoch milliseconds, or 0 when the text does
        // not match the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        long time = 0;
        try {
            time = sdf.parse(string).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * String 转long
     */
    public static long stringToLong(String string, String style) {
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        long time = 0;
        try {
            time = sdf.parse(string).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将Date类型转换为指定格式的String类型
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time
     * @return
     */
    public static String longToString(long cc_time, String style) {
        try {
            // Any failure from the format-and-parse round trip is turned into "".
            return dateToString(longToDate(cc_time, style), style);
        } catch (Exception e) {
            return "";
        }


    }

    /**
     * 将指定格式的String类型转换为Date类型
     */
    public static Date stringToDate(String time, String style) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(style);
        return format.parse(time);
    }

    /**
     * 将long转换成Date类型
     */
    public static Date longToDate(long time, String style) throws ParseException {
        Date date = new Date(time);
        // Formatting and then parsing drops every field the style does not contain, so a
        // "yyyy-MM-dd" style yields local midnight of that day.
        return stringToDate(dateToString(date, style), style);
    }

    /**
     * 将Date类型转换为long类型
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 将String格式时间转换为"yyyy-MM-dd E HH:mm"格式
     */
    public static String dataToWeek(String data1) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(data1);
            // The same formatter is reused with a pattern that adds E, the day-of-week name in the
            // default locale, between the date and the time.
            sdf.applyPattern("yyyy-MM-dd E HH:mm");
            return sdf.format(date);
        } catch (Exception e) {
            System.out.println("TimeUtil getFullDateWeekTime" + e.getMessage());
            return "";

        }

    }

    public static List<Integer> getIntTime() {
        String year = SystemTool.getDataTime("yyyy");
        String month = SystemTool.getDataTime("MM");
        String day = SystemTool.getDataTime("dd");
        // A leading zero is removed before parsing, so "07" becomes 7; the list holds year, month
        // and day in that order.
        if (month.substring(0, 1).equals("0")) {
            month = month.substring(1);
        }
        if (day.substring(0, 1).equals("0")) {
            day = day.substring(1);
        }
        int year1 = Integer.parseInt(year);
        int month1 = Integer.parseInt(month);
        int day1 = Integer.parseInt(day);
        List<Integer> intData = new ArrayList<>();
        intData.add(year1);
        intData.add(month1);
        intData.add(day1);
        return intData;
    }

    public static String getUUID() {
        UUID mUUID = UUID.randomUUID();
        return mUUID.toString();
    }

    /**
     * 将小于指定长度的数字转换成0开始的数字，大于指定长度的数字不变
     */
    public static String getlengthNum(int num, int lengthNum) {
        // Pads with leading zeros up to lengthNum digits and never truncates: (7, 3) gives "007",
        // and (12345, 3) stays "12345".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumIntegerDigits(lengthNum);
        return numberFormat.format(num);

    }


    /**
     * 获取app版本名
     */
    public static String getAppVersionName(Context ctx) {
        String version = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            version = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // A null or empty versionName gives "", and a failed package lookup is logged and also
            // leaves "".
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 获取应用的版本号
     */
    public static int getAppVersionCode(Context ctx) {
        // Stays -1 when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * 获取屏幕的分辨率
     */

    //利用WindowManager对象获取
    public static String getScreenResolution(Activity ctx) {
        Display displays = ctx.getWindowManager().getDefaultDisplay();
        int width = displays.getWidth();
        int height = displays.getHeight();
        // Height comes first in the result, e.g. "1920*1080".
        return height + "*" + width;

    }

    public static int getScreenHeight(Activity ctx) {
        return ctx.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Activity ctx) {
        return ctx.getWindowManager().getDefaultDisplay().getWidth();
    }


    /**
     * 获取手机号码,获取不到返回空
     */

    public static String getPhoneNumber(Activity ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A null line number becomes ""; reading it needs READ_PHONE_STATE, which initPermission
        // requests.
        if (tm.getLine1Number() != null) {
            return tm.getLine1Number();
        } else {
            return "";
        }

    }

    /**
     * 获取当前手机的RAM,返回以G为单位的整数,成功返回RAM大小,失败返回0
     */

    public static int getTotalMemory(Context ctx) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] parts;
        double initial_memory = 0;// 总内存
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // Splitting on whitespace gives ["MemTotal:", "3891212", "kB"], so parts[1] is the
            // total in kB.
            parts = firstLine.split("\\s+");
            for (String num : parts) {
                Log.i(firstLine, num + "\t");
            }
            // 获得系统总内存，单位是KB
            initial_memory = Integer.valueOf(parts[1]).intValue() / 1024.0 / 1024.0;
            bufferedReader.close();
        } catch (IOException e) {
        }
        BigDecimal bigDecimal = new BigDecimal(initial_memory);
        BigDecimal setScale = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);

        return setScale.intValue();
    }

    /**
     * 获取手机安装的应用程序名字
     */
    public static List<String> getAppsName(Context ctx) {


        List<String> list = new ArrayList<String>();
        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Loads the label of every installed package and keeps only non-empty labels that contain
        // at least one ideograph, as tested by isContainsChinese.
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            CharSequence charSequence = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager());
            if (null != charSequence && !charSequence.toString().equals((""))) {
                if (isContainsChinese(charSequence.toString())) {

                    list.add(charSequence.toString());
                }
            }
        }

        return list;
    }

    /**
     * 获取屏幕dpi,得到的是各向同性的DPI
     */

    public static String getDPI(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returned as text, e.g. "480".
        int densityDpi = dm.densityDpi;        // 屏幕密度DPI（120 / 160 / 240）
        return densityDpi + "";
    }

    public static String getDensity(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density + "";
    }

    /**
     * 获取屏幕尺寸  使用 @TargetApi(17) 取到的值是真实值 ，不会出现 0
     * 系统版本过低会有 NoSuchMethodError
     */
    @TargetApi(17)
    public static double getScreenSize(Activity ctx) {
        Point realPoint = new Point();
        // getRealSize includes system decorations, so these pixels cover the whole panel.
        ctx.getWindowManager().getDefaultDisplay().getRealSize(realPoint);
        float xdpi = ctx.getResources().getDisplayMetrics().xdpi;
        float ydpi = ctx.getResources().getDisplayMetrics().ydpi;
        double x = Math.pow(realPoint.x / xdpi, 2);
        double y = Math.pow(realPoint.y / ydpi, 2);
        //屏幕对角线的size，单位：英寸
        double diagonalLine = Math.sqrt(x + y);
        BigDecimal bd = new BigDecimal(diagonalLine);
        BigDecimal roundofSize = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return roundofSize.doubleValue();
    }


    public static void playMp3Res(int resId) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //最大音量
            // Raises the music stream to its maximum volume before the sound plays.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
            MediaPlayer md = MediaPlayer.create(context, resId);
            md.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // MediaPlayer.create returns a prepared player; stop followed by prepare brings it
            // back to the prepared state that start requires.
            md.stop();
            md.prepare();
            md.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储数据
     */
    public static void setSharedPreferencesData(String key, String value) {
        // Stored in a private preferences file named after the package; apply writes to disk
        // asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        //存入数据
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        //提交
        editor.apply();
    }

    /**
     * 获取保存的数据
     * Returns the value of the preference, or defaultValue if none is set.
     * key – The name of the preference to retrieve.
     * defaultValue – Value to return if the preference does not exist.
     */
    public static String getSharedPreferencesData(String key, String defalutValue) {
        // With no context captured at class load, the default is returned instead of reading
        // preferences.
        if (null == context)
            return defalutValue;

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(key, defalutValue);

    }

    public static String getSharedPreferencesData(String key) {

        // A missing key yields "".
        return getSharedPreferencesData(key, "");

    }


    public static void tts(Context ctx, final String message) {
        // ctx is used only when the engine is first created; later calls ignore it.
        if (null == mSpeech) {

            mSpeech = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        //设置朗读语言为中文
                        int result = mSpeech.setLanguage(Locale.CHINA);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            loge("播放失败:   " + result);

                        }
                        // 引擎就绪前的播报无效，就绪后再播报创建时的这条消息
                        mSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });
        }
        // On the first call this runs before onInit, so the listener speaks that message again
        // once the engine is ready. QUEUE_FLUSH drops anything still being spoken.
        mSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);

    }

    public static String getRomTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total size of the data partition, block size times block count, as a human-readable
        // string.
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    public static long getRomAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Bytes available on the data partition divided by 1024, so the result is in KB.
        return blockSize * availableBlocks / 1024;
    }


    /**
     * 从URL中获取参数
     *
     * @param url
     * @return
     */
    public static Map<String, String> urlToMap(String url) {
        // A null or empty url gives an empty map.
        if (null == url || url.equals(""))
            return new HashMap<>();
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        Set<String> set = uri.getQueryParameterNames();
        for (String string : set) {
            // getQueryParameter returns the decoded first value when a name repeats.
            map.put(string, uri.getQueryParameter(string));
        }
        map.put("url", uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
        return map;
    }

    /**
     * 根据Map获取URL
     */
    public static String MapToUrl(String path, Map<String, String> map) {
        // Keys are appended as they are and values URL-encoded, in map iteration order. "/p" with
        // {a=1, b=2} gives "/p?a=1&b=2".
        if (null == map || map.size() == 0)
            return path;
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append("?");
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sb.append(key);
            sb.append("=");
            sb.append(Uri.encode(map.get(key)));
            sb.append("&");
        }
        String url = sb.toString();
        // Every pair is followed by '&', so the last one is cut here.
        if (url.endsWith("&"))
            url = url.substring(0, url.lastIndexOf("&"));

        return url;
    }

    /**
     * 判断是否含有中文，仅适合中文汉字，不包括标点
     *
     * @param text 待判断文本
     * @return 是否含有中文
     */
    public static boolean isContainsChinese(String text) {
        // The range covers the basic CJK Unified Ideographs block, and find returns true as soon
        // as any single character in it appears.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // "[^\u4e00-\u9fa5]"表示不包含其他字符,这里相反意思
        Matcher m = p.matcher(text);
        return m.find();
    }


    /**
     * 发送消息到BaseActivity，然后消息转发回去，以实现一次性Handler
     *
     * @param flag
     */
    public static void sendReceiveBroad(String flag) {
        sendReceiveBroad(flag, new HashMap<String, Object>());
    }

    /**
     * 发送消息到BaseActivity，然后消息转发回去，以实现一次性Handler
     *
     * @param flag
     * @param param
     */
    public static void sendReceiveBroad(String flag, Map<String, Object> param) {
        Intent intent = new Intent(BroadReceiveFlag.BASE_ACTIVITY);
        // Only String, Integer, Double and Long values are copied into the intent; values of any
        // other type are skipped.
        for (String key : param.keySet()) {
            Object object = param.get(key);
            if (object instanceof String) {
                intent.putExtra(key, (String) object);
            }
            if (object instanceof Integer) {
                intent.putExtra(key, (int) object);
            }
            if (object instanceof Double) {
                intent.putExtra(key, (double) object);
            }
            if (object instanceof Long) {
                intent.putExtra(key, (long) object);
            }
        }
        // Put after the parameters, so a parameter under the same key as BroadReceiveFlag.FLAG is
        // overwritten.
        intent.putExtra(BroadReceiveFlag.FLAG, flag);
        ActivityUtil.getActivityContext().sendBroadcast(intent);
    }


    public static void initPermission() {
        String SDK_INT = Build.VERSION.SDK;

        // Runtime permission requests only exist from API 23; below that, permissions are granted
        // at install time.
        if (Integer.valueOf(SDK_INT) < 23) {
            return;
        }
        AndPermission.with(ActivityUtil.getActivityContext())
                .requestCode(100)
                .permission(Manifest.permission.READ_PHONE_STATE,//读取手机状态权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.BODY_SENSORS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.READ_CONTACTS
                )
                .send();
    }

    public static String getConnectWifiSsid(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The SSID comes back as the platform reports it, which wraps a UTF-8 name in double
        // quotes.
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * 将Map转换为get请求对象
     */
    public static String map2get(Map<String, Object> params) {
        // A null or empty map gives ""; otherwise the result starts with "?".
        if (null == params || params.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        int n = 0;
        // Values are appended through string concatenation without URL encoding; the counter keeps
        // '&' off the last pair, e.g. {a=1, b=x} gives "?a=1&b=x".
        for (String key : params.keySet()) {
            sb.append(key)
                    .append("=")
                    .append(params.get(key));
            n++;
            if (n != params.size())
                sb.append("&");

        }
        return "?" + sb.toString();
    }
}
