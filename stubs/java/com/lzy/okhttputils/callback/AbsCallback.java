// Stand-in for okhttputils' AbsCallback: what a request reports to. parseNetworkResponse runs on
// the network thread; onBefore, onSuccess or onError, then onAfter run on the main thread.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful (2xx) response into the result; an exception turns into onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * The request failed: response is null when no answer came (connect failure, cancel); for an
     * answer that is not 2xx its body is still unread.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** After onSuccess (t set, e null) or onError (t null, e set). */
    public void onAfter(T t, Exception e) {
    }
}
