package com.pd.pdread.net;

/** The answer of an ArticleApi request, delivered on the thread that made it. */
public interface ArticleCallback {

    /** The body of a successful reply. */
    void onSuccess(String json);

    /** The request could not be made, or the server answered with an HTTP error. */
    void onError(Exception e);
}
