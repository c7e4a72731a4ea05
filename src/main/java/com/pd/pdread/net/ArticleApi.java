package com.pd.pdread.net;

import java.io.IOException;

import app.util.AppUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs an article list from the backend. The call blocks, so the screens make it from their
 * thread pools, and the callback runs on that same worker thread.
 */
public final class ArticleApi {

    private ArticleApi() {
    }

    public static void fetchArticles(String url, ArticleCallback callback) {
        String body;
        try {
            Response response = AppUtils.client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                body = response.body().string();
            } finally {
                // Closed on every path, including the HTTP error thrown above.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        // Outside the try, so an exception from onSuccess is never passed to onError.
        callback.onSuccess(body);
    }
}
