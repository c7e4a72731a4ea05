/*
 * Stand-in for okhttputils' OkHttpRequestBuilder (see com.zhy.http.okhttp.OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Object tag;
    protected final Request.Builder request = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // A null header value is skipped here; okhttputils keeps it, and okhttp3 throws on a null
        // header value.
        if (value != null) {
            request.addHeader(key, value);
        }
        return (T) this;
    }

    /** The request with url and tag set, before its method and body. */
    protected Request.Builder prepare() {
        return request.url(url).tag(tag);
    }

    public abstract RequestCall build();
}
