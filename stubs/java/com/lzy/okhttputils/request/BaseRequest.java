// Stand-in for okhttputils' BaseRequest: a request being built (tag, headers) and executed
// asynchronously through okhttp3, its callback delivered on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The tag OkHttpUtils.cancelTag finds the request by. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Sets a header, replacing one of the same name; a null value sends no header. */
    public R headers(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** The okhttp3 request with the url, tag and headers; subclasses add the method and body. */
    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    protected abstract Request generateRequest();

    /**
     * Sends the request. onBefore runs at once when called on the main thread (else it is posted
     * there); the answer comes back on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(this);
        } else {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(BaseRequest.this);
                }
            });
        }
        Request request = generateRequest();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(delivery, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The error body is read here, off the main thread, so onError can read it.
                    Response buffered;
                    try {
                        ResponseBody body = response.body();
                        buffered = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    } catch (IOException e) {
                        sendError(delivery, callback, call, null, e);
                        return;
                    } finally {
                        response.close();
                    }
                    sendError(delivery, callback, call, buffered,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final T result;
                try {
                    result = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    sendError(delivery, callback, call, response, e);
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(result, call, response);
                            callback.onAfter(result, null);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private static <T> void sendError(Handler delivery, final AbsCallback<T> callback, final Call call,
                                      final Response response, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
}
