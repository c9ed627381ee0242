// Stand-in for kjframe's HttpCallBack: the hooks a KJHttp request reports to. Every hook is
// empty here; subclasses override the ones they need.
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {

    /** Before the request is sent. */
    public void onPreStart() {
    }

    /** A successful answer: its headers and raw body. */
    public void onSuccess(Map<String, String> headers, byte[] t) {
    }

    /** A failed request: the HTTP code (or an own code) and a message. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** After success or failure. */
    public void onFinish() {
    }

    /** Body progress: total and current byte counts. */
    public void onLoading(long count, long current) {
    }
}
