/*
 * Stand-in for okhttputils' GetBuilder (see com.zhy.http.okhttp.OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(prepare().get().build());
    }
}
