/*
 * Relays okhttputils events for one request to a HttpBaseCallBack, following the same flow as the
 * KJHttp-side callback. onBefore shows an optional cancellable dialog and calls onPreStart, and
 * the body is read as a string. onSuccess or onError then forwards the outcome, and onAfter ends
 * with onFinish and dismisses the dialog. HttpBaseService also calls onAfter by hand when a
 * request fails to start. Cancelling the dialog cancels the requests tagged with this url, which
 * is the tag HttpBaseService assigns.
 */
package com.raltenia.core.http;

import android.app.Dialog;
import android.content.DialogInterface;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.dialog.LoadingDialog;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Bridges okhttputils callbacks to HttpBaseCallBack. As in HttpLoadingCallBack, each request
 * keeps its own dialog.
 */
public class OkHttpCallBack extends AbsCallback<String> {

    private Dialog dialog;
    private String url;
    private String token;
    private String json;
    private HttpBaseCallBack callBack;
    private boolean isLoading;

    public OkHttpCallBack(String url, String token, String json, HttpBaseCallBack callBack, boolean isLoading) {
        this.url = url;
        this.token = token;
        this.json = json;
        this.callBack = callBack;
        this.isLoading = isLoading;

    }


    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (isLoading) {
            dialog = LoadingDialog.createLoadingDialog(ActivityUtil.getActivityContext());
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OkHttpUtils.getInstance().cancelTag(OkHttpCallBack.this.url);
                    // Cancellation is reported as code -2 with an empty message.
                    callBack.onFailure(-2, "");
                }
            });
        }
        callBack.onPreStart();
    }


    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // A response body can be read only once, so later handlers work with the string returned
        // here.
        return response.body().string();
    }


    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Errors whose message contains "Socket closed" are dropped without any failure callback.
        if (e != null && e.getMessage() != null && e.getMessage().contains("Socket closed")) {
            return;
        }
        // These defaults stand when there is no response (response.code() then throws) or its body
        // cannot be read. Otherwise the server's status code and body text are forwarded.
        int code = 404;
        String error = "sorry,连接不到服务器,请稍后再试";
        try {
            code = response.code();
            error = response.body().string();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Tools.logLonge(url + "\n" + code + "---" + error);
        callBack.onFailure(code, error);

    }


    @Override
    public void onSuccess(String t, Call call, Response response) {
        Tools.logLonge(t);
        try {
            // Parsing runs before either caller callback, so if it throws, neither onSuccess
            // overload runs. Any Throwable, including one from the caller's handlers, is
            // swallowed.
            Map<String, Object> map = JsonTools.toMap(t);
            callBack.onSuccess(getHeadersMap(response.headers()), t);
            callBack.onSuccess(map);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        callBack.onFinish();
        try {
            // If onBefore never ran, as on HttpBaseService's catch path, the dialog is still null
            // and the resulting exception is logged rather than thrown.
            if (isLoading) {
                dialog.dismiss();
            }
        } catch (Exception e1) {
            Tools.logLonge("http访问出错：" + e1);
        }

    }

    /**
     * Headers.get returns the last value for a name, so repeated headers such as two Set-Cookie
     * lines collapse to the last one.
     */
    private static Map<String, String> getHeadersMap(Headers headers) {
        Map<String, String> map = new HashMap<>();

        Set<String> names = headers.names();
        for (String name : names) {
            map.put(name, headers.get(name));
        }

        return map;
    }
}
