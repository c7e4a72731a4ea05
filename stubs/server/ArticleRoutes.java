/*
 * Start-up data, channels and articles for the backend stand-in (see StubServer): splash
 * pictures, campaigns, adverts, the update check, turn pictures, channels, article pages, page
 * views, likes, search and the class reading statistics.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Reply;
import server.StubServer.Request;

class ArticleRoutes {

    private final StubServer server;
    private final State state;

    ArticleRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/app/picture/index", r -> state.list("splashPictures"));
        server.route("/maintopic", r -> state.list("campaigns"));
        server.route("/advertisement", r -> state.list("adverts"));
        server.route("/app/update", this::update);
        server.route("/article/taketurnspicture", r -> state.list("turnPictures"));
        server.route("/topic/navigation", r -> state.list("channels"));
        server.route("/article/query/pv", this::pageViews);
        server.route("/article/getArticlelist", this::articleList);
        server.route("/article/search", this::search);
        server.route("/article/query/likeNum", r -> State.num(article(r.required("url")), "likeNum"));
        server.route("/article/report/likeNum", r -> {
            JsonObject article = article(r.required("url"));
            article.addProperty("likeNum", State.num(article, "likeNum") + 1);
            return State.num(article, "likeNum");
        });
        server.route("/statistics/article/read", r -> recordRead(r, "accountId", "reads", "articles"));
        server.route("/statistics/article/teacherRead", r -> recordRead(r, "teacherId", "reads", "articles"));
        server.route("/statistics/class/readone/list", r -> classReads(r, "reads"));
    }

    /** The download address when the server holds a newer version than the app's. */
    private Object update(Request r) throws Reply {
        JsonObject latest = state.object("appVersion");
        if (r.intParam("version", 0) >= State.num(latest, "versionCode")) {
            throw new Reply(StubServer.FAILURE, "已是最新版本");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", State.str(latest, "url"));
        return data;
    }

    private JsonObject article(String url) throws Reply {
        JsonObject article = state.find("articles", "url", url);
        if (article == null) {
            throw new Reply(StubServer.FAILURE, "文章不存在");
        }
        return article;
    }

    /** The page views of the articles whose URLs are joined with "&&&&", in the same order. */
    private Object pageViews(Request r) {
        List<String> counts = new ArrayList<String>();
        String urls = r.param("url");
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls.split("&&&&")) {
                JsonObject article = state.find("articles", "url", url);
                counts.add(String.valueOf(article == null ? 0 : State.num(article, "pvNum")));
            }
        }
        return counts;
    }

    /** A channel's articles, newest first, page by page from page 1. */
    private Object articleList(Request r) throws Reply {
        List<JsonObject> articles = state.filter("articles", "topicId", r.required("topicId"));
        articles.sort((a, b) -> Long.compare(Long.parseLong(State.str(b, "cTime")), Long.parseLong(State.str(a, "cTime"))));
        return State.page(articles, r.intParam("page", 1), r.intParam("pageSize", 15), 1);
    }

    private Object search(Request r) throws Reply {
        String keyword = r.required("title");
        JsonArray found = new JsonArray();
        for (JsonElement item : state.list("articles")) {
            if (State.str(item.getAsJsonObject(), "title").contains(keyword)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * A pupil's or teacher's read of an article, kept once per account in the list of reads, and
     * counted in the article's views when a list of articles is given.
     */
    Object recordRead(Request r, String readerField, String readsList, String articlesList) throws Reply {
        JsonObject reader = r.requireAccount();
        String articleId = r.required("articlesId");
        JsonObject read = new JsonObject();
        read.addProperty("accountId", State.str(reader, "accountId"));
        read.addProperty("articlesId", articleId);
        read.addProperty("timestamp", r.required("timestamp"));
        for (String field : new String[]{"classId", "cityId", "countyId", "provinceId", "schoolId"}) {
            read.addProperty(field, r.param(field) == null ? "" : r.param(field));
        }
        read.addProperty("role", readerField.equals("teacherId") ? "1" : "0");
        for (JsonObject earlier : state.filter(readsList, "articlesId", articleId)) {
            if (State.str(earlier, "accountId").equals(State.str(reader, "accountId"))) {
                return null;
            }
        }
        state.list(readsList).add(read);
        JsonObject article = articlesList == null ? null : state.find(articlesList, "id", articleId);
        if (article != null) {
            article.addProperty("pvNum", State.num(article, "pvNum") + 1);
        }
        return null;
    }

    /** The pupils' reads of an article in a class within a time window. */
    Object classReads(Request r, String readsList) throws Reply {
        r.requireAccount();
        long from = Long.parseLong(r.required("startTimestamp"));
        long to = Long.parseLong(r.required("endTimestamp"));
        JsonArray reads = new JsonArray();
        for (JsonObject read : state.filter(readsList, "articlesId", r.required("articlesId"))) {
            long at = Long.parseLong(State.str(read, "timestamp"));
            if (State.str(read, "role").equals("0") && State.str(read, "classId").equals(r.param("classId"))
                    && at >= from && at <= to) {
                reads.add(read);
            }
        }
        return reads;
    }
}
