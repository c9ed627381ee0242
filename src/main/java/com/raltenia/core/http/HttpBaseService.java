/*
 * Sends JSON requests through okhttputils. The post overloads funnel into one method that picks
 * the body, checks connectivity and hands off to okPost, while okGet builds GET requests directly.
 * Each request is tagged with its url and carries the session token both as a header and as a
 * cookie, and an OkHttpCallBack relays results to the caller's HttpBaseCallBack. The token lives
 * in a static field backed by shared preferences. reportError posts a saved error record and
 * clears it once the upload succeeds.
 */
package com.raltenia.core.http;

import android.os.Build;

import com.raltenia.core.BaseMyApplication;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;

/**
 * Static entry point for JSON POST and GET calls. It holds one KJHttp instance and the session
 * token.
 */
public class HttpBaseService {

    private static final KJHttp kjhttp;
    /**
     * An empty value means the token is not loaded yet, so getToken then falls back to shared
     * preferences.
     */
    private static String token = "";

    static {
        HttpConfig config = new HttpConfig();
        // TIMEOUT is a static field, so this 60000 ms (1000 * 60) value applies to every
        // HttpConfig, not just this one.
        HttpConfig.TIMEOUT = 1000 * 60;//httpTimeOut
        kjhttp = new KJHttp(config);

        // This block runs once, when the class is first used, so okhttputils is initialized before
        // okPost or okGet can reach it.
        OkHttpUtils.init(BaseMyApplication.context);
    }

    public static void setToken(String str) {
        token = str;
        // Writing through to preferences lets getToken restore the session after the in-memory
        // field is lost.
        Tools.setSharedPreferencesData("token", token);
    }

    public static String getToken() {
        if (token == null || token.equals("")) {
            // Preferences may hold no token, in which case null comes back and the next call looks
            // again.
            token = Tools.getSharedPreferencesData("token", null);
        }
        return token;

    }

    /**
     * The short overloads pass null for the body sources they don't use; overloads without an
     * isLoading flag show the loading dialog.
     */
    public static void post(String url, Map<String, Object> params, HttpBaseCallBack callBack) {
        post(url, params, null, null, callBack, true);
    }

    public static void post(String url, Map<String, Object> params, HttpBaseCallBack callBack, boolean isLoading) {
        post(url, params, null, null, callBack, isLoading);
    }

    public static void post(String url, List<Object> list, HttpBaseCallBack callBack) {
        post(url, null, list, null, callBack, true);
    }

    public static void post(String url, String paramsjson, HttpBaseCallBack callBack, boolean isLoading) {
        post(url, null, null, paramsjson, callBack, isLoading);
    }

    /**
     * Cancels by url in KJHttp, which is the key HttpLoadingCallBack uses when its dialog is
     * cancelled.
     */
    public static void cancle(String url) {
        kjhttp.cancel(url);
    }

    public static void post(String url, Map<String, Object> params, List<Object> list, String paramsJson, HttpBaseCallBack callBack, boolean isLoading) {
        // A list takes precedence over params, which takes precedence over paramsJson; for
        // example, passing both a map and a list sends only the list's JSON.
        String json = paramsJson;
        if (params != null) {
            json = JsonTools.toJson(params);
        }
        if (list != null) {
            json = JsonTools.toJson(list);
        }

        Tools.logLonge(url + "\n访问参数:" + json);
        // Without a network the request is never sent: the callback gets code 404 with a fixed
        // message, followed by onFinish.
        if (Tools.networkTest(ActivityUtil.getActivityContext())) {
            callBack.setUrl(url);
            callBack.setJson(json);

            okPost(url, json, callBack, isLoading);

        } else {
            if (callBack != null) {
                callBack.onFailure(404, "无法访问网络，请检查网络连接");
                callBack.onFinish();
            }
        }
    }

    /**
     * A GET sends no body: json only travels to the OkHttpCallBack.
     */
    public static void okGet(String url, String json, HttpBaseCallBack callBack, boolean isLoading) {

        Tools.logLonge("访问参数:+\n" + url);

        // Building the callback calls getToken first, which reloads the field from preferences if
        // needed, so the raw token header below sees the loaded value.
        OkHttpCallBack okHttpCallBack = new OkHttpCallBack(url, getToken(), json, callBack, isLoading);

        try {
            OkHttpUtils.get(url)
                    .tag(url)
                    .headers("cookie", "dialei_token=" + getToken())
                    .headers("dialei_token", token)
                    .execute(okHttpCallBack);
        } catch (Exception e) {
            // Failures thrown while building or starting the request never reach the library's
            // callbacks. Failure is therefore reported here, and onAfter is called by hand to run
            // onFinish and dismiss any dialog.
            callBack.onFailure(404, "" + e.getMessage());
            okHttpCallBack.onAfter("404," + e.getMessage(), e);
        }
    }

    private static void okPost(String url, String json, HttpBaseCallBack callBack, boolean isLoading) {

        OkHttpCallBack okHttpCallBack = new OkHttpCallBack(url, getToken(), json, callBack, isLoading);

        try {
            OkHttpUtils.post(url)
                    .tag(url)
                    .headers("dialei_token", token)
                    .headers("cookie", "dialei_token=" + getToken())
                    .upJson(json)
                    .execute(okHttpCallBack);

        } catch (Exception e) {
            callBack.onFailure(404, "" + e.getMessage());
            okHttpCallBack.onAfter("404," + e.getMessage(), e);
        }

    }

    private static Map<String, String> getHeadersMap(Headers headers) {
        Map<String, String> map = new HashMap<>();

        Set<String> names = headers.names();
        for (String name : names) {
            map.put(name, headers.get(name));
        }

        return map;

    }

    /**
     * Sends the error record saved under "error" in preferences, together with Build.SERIAL under
     * "imei". The pair is serialized to a JSON string, and that string becomes the value of a
     * "json" field, so the body nests JSON inside a string.
     */
    public static void reportError() {
        String json = Tools.getSharedPreferencesData("error");
        if (json == null || "".equals(json)) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("error", "" + json);
        map2.put("imei", "" + Build.SERIAL);

        map.put("json", JsonTools.toJson(map2));


        // No loading dialog is shown. The stored record is cleared only in onSuccess, so a failed
        // upload leaves it for the next call.
        post("http://api.example/log", map, new HttpBaseCallBack() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                super.onSuccess(result);
                Tools.setSharedPreferencesData("error", null);
            }
        }, false);
    }

    static void setError(int errorNo, String strMsg) {
    }


}
