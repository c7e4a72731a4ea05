/*
 * Activities for the backend stand-in (see StubServer): a campaign's columns with their
 * articles, the multi-section activity pages, the China-event likes (ten per account), the flag
 * salute with its photo upload, party history and the party-flag thumbs-up counter.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Reply;
import server.StubServer.Request;

class ActivityRoutes {

    /** The most China events one account may like. */
    private static final int MAX_EVENT_LIKES = 10;
    /** How many articles of a party-history section its home card shows. */
    private static final int CARD_ARTICLES = 4;

    private final StubServer server;
    private final State state;

    ActivityRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/activity/articlelist", this::columns);
        server.route("/activityMultiple/api/list", this::activityPage);
        server.route("/event/findChinaEvent", this::chinaEvents);
        server.route("/event/update/userLike", this::likeEvents);
        server.route("/event/saluteFlag/count", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("saluteCount", String.valueOf(State.num(state.object("counters"), "saluteCount")));
            return data;
        });
        server.route("/file/upload", this::salute);
        server.route("/history/api/list", r -> historySections());
        server.route("/history/api/detail", this::historyPage);
        server.route("/history/api/reportFlagLikeNum", r -> countUp("partyFlagLikeNum"));
    }

    private int countUp(String counter) {
        JsonObject counters = state.object("counters");
        counters.addProperty(counter, State.num(counters, counter) + 1);
        return State.num(counters, counter);
    }

    /** A campaign's columns, each with its articles and their URLs, from startid on. */
    private Object columns(Request r) throws Reply {
        List<JsonObject> activities = state.filter("activities", "pid", r.required("pid"));
        long start = Long.parseLong(r.required("startid"));
        long limit = Long.parseLong(r.required("limitcount"));
        JsonArray data = new JsonArray();
        for (int i = (int) Math.min(start, activities.size()); i < activities.size() && i - start < limit; i++) {
            JsonObject activity = activities.get(i);
            JsonArray columns = new JsonArray();
            for (JsonElement item : activity.getAsJsonArray("list")) {
                JsonObject seed = item.getAsJsonObject();
                JsonObject column = new JsonObject();
                for (String field : new String[]{"id", "name", "backImage", "asstopicId", "priorlevel"}) {
                    column.add(field, seed.get(field));
                }
                JsonArray urls = new JsonArray();
                JsonArray articles = new JsonArray();
                for (JsonElement id : seed.getAsJsonArray("articleIds")) {
                    JsonObject article = state.find("articles", "id", id.getAsString());
                    JsonObject entry = new JsonObject();
                    for (String field : new String[]{"id", "cTime", "url", "title", "pictureUrl", "type", "ptime", "topicId"}) {
                        entry.add(field, article.get(field));
                    }
                    articles.add(entry);
                    urls.add(article.get("url"));
                }
                column.add("urlList", urls);
                column.add("articlesListList", articles);
                columns.add(column);
            }
            JsonObject out = new JsonObject();
            out.add("id", activity.get("id"));
            out.add("name", activity.get("name"));
            out.add("list", columns);
            data.add(out);
        }
        return data;
    }

    /**
     * An activity's page sections, their articles as they stand now. Without an activity named
     * (the app's entries to this page pass none, and then send the word "null"), the sections of
     * the latest activity that has a page.
     */
    private Object activityPage(Request r) {
        String activityId = r.param("activityId");
        List<JsonObject> pages = state.filter("activityPages", null, null);
        if ((activityId == null || activityId.isEmpty() || activityId.equals("null")) && !pages.isEmpty()) {
            activityId = State.str(pages.get(pages.size() - 1), "activityId");
        }
        JsonArray sections = new JsonArray();
        for (JsonObject section : state.filter("activityPages", "activityId", activityId)) {
            sections.add(withArticles(section.deepCopy()));
        }
        return sections;
    }

    /**
     * Fills each {articleId, ...} entry of the articleList arrays with the article's fields, and
     * each {politicsArticleId, ...} entry with the politics article's.
     */
    private JsonObject withArticles(JsonObject node) {
        for (String field : new String[]{"activityList", "articleList"}) {
            if (!node.has(field)) {
                continue;
            }
            for (JsonElement item : node.getAsJsonArray(field)) {
                JsonObject entry = item.getAsJsonObject();
                if (entry.has("articleId")) {
                    JsonObject article = state.find("articles", "id", entry.remove("articleId").getAsString());
                    for (String copied : new String[]{"id", "url", "title", "pictureUrl", "type", "ptime", "pvNum", "topicId"}) {
                        entry.add(copied, article.get(copied));
                    }
                } else if (entry.has("politicsArticleId")) {
                    JsonObject article = state.find("politicsArticles", "id", entry.remove("politicsArticleId").getAsString());
                    for (String copied : new String[]{"id", "url", "title", "pictureUrl", "type", "ptime", "pvNum", "topicId"}) {
                        entry.add(copied, article.get(copied));
                    }
                } else {
                    withArticles(entry);
                }
            }
        }
        return node;
    }

    /** The event ids an account has liked. */
    private List<String> likedBy(String accountId) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject like : state.filter("eventLikes", "accountId", accountId)) {
            ids.add(State.str(like, "eventId"));
        }
        return ids;
    }

    private Object chinaEvents(Request r) {
        List<String> liked = likedBy(r.param("accountId") == null ? "-1" : r.param("accountId"));
        JsonArray events = new JsonArray();
        for (JsonObject seed : state.filter("chinaEvents", null, null)) {
            JsonObject event = seed.deepCopy();
            event.addProperty("like", liked.contains(State.str(seed, "id")));
            events.add(event);
        }
        JsonObject data = new JsonObject();
        data.add("coOrganizers", state.list("coOrganizers"));
        data.addProperty("likeCount", String.valueOf(State.num(state.object("counters"), "chinaEventLikers")));
        data.add("initiateUnits", state.list("initiateUnits"));
        data.add("chinaEventDtos", events);
        return data;
    }

    /** The signed-in account likes events; more than ten in all are refused. */
    private Object likeEvents(Request r) throws Reply {
        String accountId = State.str(r.requireAccount(), "accountId");
        List<String> liked = likedBy(accountId);
        List<String> fresh = new ArrayList<String>();
        JsonElement ids = r.json.get("eventIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new Reply(StubServer.FAILURE, "请点赞后再进行提交");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (state.find("chinaEvents", "id", id.getAsString()) == null) {
                throw new Reply(StubServer.FAILURE, "事项不存在");
            }
            if (!liked.contains(id.getAsString()) && !fresh.contains(id.getAsString())) {
                fresh.add(id.getAsString());
            }
        }
        if (liked.size() + fresh.size() > MAX_EVENT_LIKES) {
            throw new Reply(StubServer.FAILURE, "每人最多可点赞十次");
        }
        if (liked.isEmpty()) {
            countUp("chinaEventLikers");
        }
        for (String id : fresh) {
            JsonObject event = state.find("chinaEvents", "id", id);
            event.addProperty("likeNum", State.num(event, "likeNum") + 1);
            JsonObject like = new JsonObject();
            like.addProperty("accountId", accountId);
            like.addProperty("eventId", id);
            state.list("eventLikes").add(like);
        }
        return null;
    }

    /** A salute photo: the photo is kept, the salute counted, and the saluter's number answered. */
    private Object salute(Request r) throws Reply {
        JsonObject account = r.requireAccount();
        byte[] photo = r.files.get("file");
        if (photo == null) {
            throw new Reply(StubServer.FAILURE, "缺少照片");
        }
        JsonObject theClass = state.find("classes", "id", State.str(account, "classId"));
        JsonObject school = state.find("schools", "id", State.str(account, "schoolId"));
        JsonObject salute = new JsonObject();
        salute.addProperty("accountId", State.str(account, "accountId"));
        salute.addProperty("signName", r.param("sign_name") == null ? "" : r.param("sign_name"));
        salute.addProperty("url", state.storeFile(photo));
        salute.addProperty("id", String.valueOf(countUp("saluteCount")));
        state.list("salutes").add(salute);
        JsonObject data = new JsonObject();
        data.addProperty("schoolName", school == null ? "" : State.str(school, "name"));
        data.addProperty("className", theClass == null ? "" : State.str(theClass, "name"));
        data.addProperty("accountName", State.str(account, "name"));
        data.add("id", salute.get("id"));
        data.add("url", salute.get("url"));
        return data;
    }

    private List<JsonObject> historyArticles(JsonObject section) {
        return state.filter("historyArticles", "section", State.str(section, "code"));
    }

    private static JsonObject historyArticle(JsonObject seed) {
        JsonObject article = new JsonObject();
        for (String field : new String[]{"id", "url", "title", "pictureUrl", "type", "ptime", "pvNum", "topicId", "content", "videoUrl"}) {
            article.add(field, seed.get(field));
        }
        return article;
    }

    /** The party-history sections, each with its reads, article count and first articles. */
    private Object historySections() {
        JsonArray data = new JsonArray();
        for (JsonObject seed : state.filter("historySections", null, null)) {
            JsonObject section = new JsonObject();
            for (String field : new String[]{"id", "name", "code", "activitySetId", "topicId", "appImg", "webImg", "topImg", "intro"}) {
                section.add(field, seed.get(field));
            }
            List<JsonObject> articles = historyArticles(seed);
            int views = 0;
            JsonArray card = new JsonArray();
            for (JsonObject article : articles) {
                views += State.num(article, "pvNum");
                if (card.size() < CARD_ARTICLES) {
                    card.add(historyArticle(article));
                }
            }
            section.addProperty("pvNum", String.valueOf(views));
            section.addProperty("articleNum", String.valueOf(articles.size()));
            section.add("communistHistoryArticleDtos", card);
            data.add(section);
        }
        return data;
    }

    /** A section's banner articles and one page of its articles, pages counted from 1. */
    private Object historyPage(Request r) throws Reply {
        JsonObject section = state.find("historySections", "code", r.required("code"));
        if (section == null || !State.str(section, "activitySetId").equals(r.param("activitySetId"))) {
            throw new Reply(StubServer.FAILURE, "栏目不存在");
        }
        JsonArray swiper = new JsonArray();
        List<JsonObject> articles = new ArrayList<JsonObject>();
        for (JsonObject article : historyArticles(section)) {
            articles.add(historyArticle(article));
            if (section.getAsJsonArray("swiperIds").contains(new JsonPrimitive(State.str(article, "id")))) {
                swiper.add(historyArticle(article));
            }
        }
        JsonObject data = new JsonObject();
        data.add("swiperList", swiper);
        data.add("articleList", StubServer.toJson(State.page(articles, r.intParam("pageNum", 1), r.intParam("pageSize", 10), 1)));
        return data;
    }
}
