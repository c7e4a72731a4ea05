/*
 * Stand-in for okhttputils' PostFormBuilder (see com.zhy.http.okhttp.OkHttpUtils): a form post,
 * sent as multipart once a file is added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFiles;

    public PostFormBuilder params(Map<String, String> params) {
        // This stub merges the map into earlier params; okhttputils replaces the whole map.
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Always typed application/octet-stream here; okhttputils guesses the type from the file
        // name.
        files.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        hasFiles = true;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (hasFiles) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                files.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
            body = files.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        }
        return new RequestCall(prepare().post(body).build());
    }
}
