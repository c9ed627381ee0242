package com.raltenia.core.http;

import com.raltenia.core.utils.Tools;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Base of every request callback. HttpBaseService sets the url and the sent json before the
 * request starts; OkHttpCallBack and HttpLoadingCallBack call the rest in this order: onPreStart,
 * onSuccess(headers, text) then onSuccess(map) or onFailure, and always onFinish last.
 */
public class HttpBaseCallBack {

    protected String url;
    protected String json;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Called before the request is sent (after the loading dialog, if any, is shown).
     */
    public void onPreStart() {
    }

    /**
     * The response headers and the body as text. By default the body is handed on to
     * onSuccess(byte[]) as UTF-8 bytes.
     */
    public void onSuccess(Map<String, String> headers, String t) {
        if (t != null) {
            onSuccess(t.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * The body parsed as a JSON object. Called after onSuccess(headers, text).
     */
    public void onSuccess(Map<String, Object> result) {
    }

    /**
     * The body as bytes.
     */
    public void onSuccess(byte[] result) {
    }

    /**
     * A failed request: 404 when there is no network or no server, -2 when the loading dialog was
     * cancelled, otherwise the HTTP code with the error body. The message is logged and, when it is
     * not empty, shown as a toast.
     */
    public void onFailure(int errorNo, String strMsg) {
        Tools.loge((url == null ? "" : url + "\n") + errorNo + "---" + strMsg);
        if (strMsg != null && !strMsg.equals("")) {
            Tools.toast(strMsg);
        }
    }

    /**
     * Called last, after success and after failure.
     */
    public void onFinish() {
    }

    /**
     * Progress of a transfer: count bytes in all, current bytes done.
     */
    public void onLoading(long count, long current) {
    }
}
