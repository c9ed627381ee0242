// Stand-in for kjframe's KJHttp: an HTTP client built from an HttpConfig (okhttp3 underneath),
// whose requests are tagged by url so cancel(url) can stop them.
package org.kymjs.kjframe;

import org.kymjs.kjframe.http.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class KJHttp {

    private final OkHttpClient client;

    public KJHttp(HttpConfig config) {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Cancels every queued or running request whose tag is the given url. */
    public void cancel(String url) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (url != null && url.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (url != null && url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
