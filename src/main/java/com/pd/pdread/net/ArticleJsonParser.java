package com.pd.pdread.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.DataArticle;
import app.util.LogUtil;

/**
 * Turns an article list reply ({"code":..,"data":[{id,url,title,...}]}) into DataArticles. Fields
 * that an article lacks are read as "".
 */
public final class ArticleJsonParser {

    private ArticleJsonParser() {
    }

    /**
     * Reads the array under key; returns null when the text is not such a reply (a null body
     * included), so callers can tell a failed request from an empty page.
     */
    public static List<DataArticle> parseArticles(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            // A missing key or a value that is not an array throws and gives null.
            JSONArray array = new JSONObject(json).getJSONArray(key);
            ArrayList<DataArticle> articles = new ArrayList<DataArticle>();
            // An empty array gives an empty list, not null.
            for (int i = 0; i < array.length(); i++) {
                // One element that is not an object fails the whole page.
                JSONObject item = array.getJSONObject(i);
                DataArticle article = new DataArticle();
                article.setArticleId(item.optString("id"));
                article.setUrl(item.optString("url"));
                article.setTitle(item.optString("title"));
                article.setPictureUrl(item.optString("pictureUrl"));
                article.setCTime(item.optString("cTime"));
                article.setGradeId(item.optString("gradeId"));
                article.setTopicId(item.optString("topicId"));
                article.setPriorlevel(item.optString("priorlevel"));
                article.setType(item.optString("type"));
                article.setPtime(item.optString("ptime"));
                // pvNum alone defaults to "0" rather than "".
                article.setPvNum(item.optString("pvNum", "0"));
                article.setSkipType(item.optString("skipType"));
                article.setActivityId(item.optString("activityId"));
                article.setTopImg(item.optString("topImg"));
                articles.add(article);
            }
            return articles;
        } catch (JSONException e) {
            LogUtil.logException("ArticleJsonParser", e);
            // Null tells callers the reply was unusable, as opposed to an empty page.
            return null;
        }
    }
}
