// Stand-in for okhttputils' GetRequest: a GET with the built url and headers.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return newRequestBuilder().get().build();
    }
}
