package com.pd.pdread.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pd.politics.model.PoliticsNavigationBean;

import java.util.ArrayList;

import app.util.LogUtil;

/**
 * Reads the politics channel list: the "data" array of the childrenTopic reply, as the server
 * sends it or as it was cached.
 */
public final class PoliticsJsonParser {

    /**
     * Static helpers only.
     */
    private PoliticsJsonParser() {
    }

    /** Returns null when the text is not such an array. */
    public static ArrayList<PoliticsNavigationBean> parseNavigations(String json) {
        // A new Gson per call. Gson also returns null for null or empty text.
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<PoliticsNavigationBean>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Only parse errors are caught: they are logged and null is returned.
            LogUtil.logException("PoliticsJsonParser", e);
            return null;
        }
    }
}
