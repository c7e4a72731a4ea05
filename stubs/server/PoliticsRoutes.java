/*
 * Current politics for the backend stand-in (see StubServer): the politics channel's
 * sub-channels, its article lists, search, day review and details with their likes, shares, page
 * views and class reads, and the thumbs-up page with its counter.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Reply;
import server.StubServer.Request;

class PoliticsRoutes {

    private static final String API = "/currentPoliticsArticle/api/";
    /** The three kinds of politics article the reading statistics are kept under. */
    private static final String[] READ_KINDS = {"/new", "/newPop", "/newHot"};

    private final StubServer server;
    private final State state;
    private final ArticleRoutes reads;

    PoliticsRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
        this.reads = new ArticleRoutes(server);
    }

    void register() {
        server.route("/childrenTopic", this::childTopics);
        server.route(API + "findPassByArticle", this::newestDay);
        server.route(API + "list", r -> topicPage(r, "swiper", "politics"));
        server.route(API + "findGrowthList", r -> topicPage(r, "rotationList", "list"));
        server.route(API + "findPopList", r -> State.page(ranked("likeNum"), r.intParam("num", 1), r.intParam("size", 20), 1));
        server.route(API + "findByCondition", this::search);
        server.route(API + "count", this::countByDay);
        server.route(API + "findHotArticle", r -> State.page(ranked("pvNum"), 1, 10, 1));
        server.route(API + "findDetail", this::detail);
        server.route(API + "like", this::like);
        server.route(API + "share", r -> countUp(article(r.required("id")), "shareNum"));
        for (String kind : READ_KINDS) {
            server.route(kind + "/statistics/article/read", r -> reads.recordRead(r, "accountId", "politicsReads", null));
            server.route(kind + "/statistics/class/readone/list", r -> reads.classReads(r, "politicsReads"));
        }
        server.route("/new/statistics/article/teacherRead", r -> reads.recordRead(r, "teacherId", "politicsReads", null));
        server.route(API + "politicsActivity", r -> thumbsUpPage());
        server.route(API + "getTotalLikeNum", r -> State.num(state.object("counters"), "politicsLikeNum"));
        server.route(API + "addLikeNum", r -> countUp(state.object("counters"), "politicsLikeNum"));
    }

    private Object childTopics(Request r) throws Reply {
        List<JsonObject> topics = state.filter("politicsTopics", "pid", r.required("pid"));
        topics.sort((a, b) -> State.num(a, "orderNum") - State.num(b, "orderNum"));
        return topics;
    }

    /** The top-level politics articles, newest first. */
    private List<JsonObject> articles() {
        List<JsonObject> articles = state.filter("politicsArticles", null, null);
        articles.sort((a, b) -> State.str(b, "ptime").compareTo(State.str(a, "ptime")));
        return articles;
    }

    private List<JsonObject> ranked(String field) {
        List<JsonObject> articles = articles();
        articles.sort((a, b) -> State.num(b, field) - State.num(a, field));
        return articles;
    }

    /** An article of a topic or of one of its sub-channels. */
    private boolean inTopic(JsonObject article, String topicId) {
        String own = State.str(article, "topicId");
        JsonObject topic = state.find("politicsTopics", "topicId", own);
        return own.equals(topicId) || (topic != null && State.str(topic, "pid").equals(topicId));
    }

    /** A top-level article or one nested in another's list, by id. */
    private JsonObject article(String id) throws Reply {
        for (JsonObject article : state.filter("politicsArticles", null, null)) {
            if (State.str(article, "id").equals(id)) {
                return article;
            }
            for (JsonElement child : article.getAsJsonArray("list")) {
                if (State.str(child.getAsJsonObject(), "id").equals(id)) {
                    return child.getAsJsonObject();
                }
            }
        }
        throw new Reply(StubServer.FAILURE, "文章不存在");
    }

    private static int countUp(JsonObject object, String field) {
        object.addProperty(field, State.num(object, field) + 1);
        return State.num(object, field);
    }

    /** The articles of the latest day, unless the app has already seen that day. */
    private Object newestDay(Request r) {
        String newest = "";
        for (JsonObject article : articles()) {
            if (State.str(article, "politicsTime").compareTo(newest) > 0) {
                newest = State.str(article, "politicsTime");
            }
        }
        JsonArray list = new JsonArray();
        if (!newest.equals(r.param("date"))) {
            for (JsonObject article : state.filter("politicsArticles", "politicsTime", newest)) {
                list.add(article);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", newest);
        data.add("list", list);
        return data;
    }

    /** One page of a topic's articles, with the topic's recommended ones for the banner. */
    private Object topicPage(Request r, String bannerField, String listField) throws Reply {
        String topicId = r.required("topicId");
        List<JsonObject> articles = new ArrayList<JsonObject>();
        JsonArray banner = new JsonArray();
        for (JsonObject article : articles()) {
            if (inTopic(article, topicId)) {
                articles.add(article);
                if (State.str(article, "isRecommend").equals("1")) {
                    banner.add(article);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add(bannerField, banner);
        data.add(listField, StubServer.toJson(State.page(articles, r.intParam("num", 1), r.intParam("size", 15), 1)));
        return data;
    }

    /** By keyword in the title and category ("1" articles, "2" videos), or by day. */
    private Object search(Request r) {
        String keyword = r.param("keyword");
        String category = r.param("articleType");
        String day = r.param("searchDate");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject article : articles()) {
            if ((keyword == null || State.str(article, "title").contains(keyword))
                    && (category == null || State.str(article, "category").equals(category))
                    && (day == null || sameDay(State.str(article, "politicsTime"), day))) {
                found.add(article);
            }
        }
        return State.page(found, r.intParam("num", 1), r.intParam("size", 15), 1);
    }

    /** Dates as "yyyy-MM-dd" or unpadded "yyyy-M-d". */
    private static boolean sameDay(String a, String b) {
        String[] x = a.split("-");
        String[] y = b.split("-");
        if (x.length != 3 || y.length != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (Integer.parseInt(x[i].trim()) != Integer.parseInt(y[i].trim())) {
                return false;
            }
        }
        return true;
    }

    /** Each day's count, the day written "yyyy-M-d" as the app's calendar gives it back. */
    private Object countByDay(Request r) throws Reply {
        String topicId = r.required("topicId");
        Map<String, Integer> days = new LinkedHashMap<String, Integer>();
        for (JsonObject article : articles()) {
            if (inTopic(article, topicId)) {
                String day = State.str(article, "politicsTime");
                days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            JsonObject item = new JsonObject();
            String[] date = day.getKey().split("-");
            item.addProperty("date", Integer.parseInt(date[0]) + "-" + Integer.parseInt(date[1]) + "-" + Integer.parseInt(date[2]));
            item.addProperty("sum", String.valueOf(day.getValue()));
            data.add(item);
        }
        return data;
    }

    /**
     * An article opened: its views as they were before this opening (the app adds its own), then
     * counted up; the group it belongs to gives the related list.
     */
    private Object detail(Request r) throws Reply {
        JsonObject article = article(r.required("id"));
        JsonObject group;
        try {
            group = article(r.required("pid"));
        } catch (Reply notFound) {
            group = article;
        }
        JsonObject account = r.account();
        boolean liked = false;
        for (JsonObject like : state.filter("politicsLikes", "articleId", State.str(article, "id"))) {
            liked |= account != null && State.str(like, "accountId").equals(State.str(account, "accountId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_like", liked);
        data.addProperty("is_main", group == article);
        data.addProperty("name", State.str(group, "title"));
        data.addProperty("pvNum", State.str(article, "pvNum"));
        data.addProperty("shareNum", State.str(article, "shareNum"));
        data.addProperty("likeNum", State.str(article, "likeNum"));
        data.add("list", group.getAsJsonArray("list"));
        countUp(article, "pvNum");
        return data;
    }

    /** A like counts up; a signed-in liker is remembered for the detail's is_like. */
    private Object like(Request r) throws Reply {
        JsonObject article = article(r.required("id"));
        JsonObject account = r.account();
        if (account != null) {
            JsonObject like = new JsonObject();
            like.addProperty("accountId", State.str(account, "accountId"));
            like.addProperty("articleId", State.str(article, "id"));
            state.list("politicsLikes").add(like);
        }
        return countUp(article, "likeNum");
    }

    private Object thumbsUpPage() throws Reply {
        JsonObject page = state.object("thumbsUp");
        JsonObject today = page.getAsJsonObject("todayLike");
        JsonObject data = new JsonObject();
        data.add("quotations", page.get("quotations"));
        data.add("todayLike", pushArticle(State.str(today, "articleId"), State.str(today, "isPushActivity"), State.str(today, "summary")));
        for (String section : new String[]{"doDto", "likeDto"}) {
            JsonObject seed = page.getAsJsonObject(section);
            JsonArray list = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("articleIds")) {
                JsonObject article = article(id.getAsString());
                list.add(pushArticle(id.getAsString(), "0", State.str(article, "introduction")));
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("pictureUrl", State.str(seed, "pictureUrl"));
            dto.add("list", list);
            data.add(section, dto);
        }
        return data;
    }

    /** An article as the thumbs-up page reads it, with whether it is pushed and its summary. */
    private JsonObject pushArticle(String id, String isPushActivity, String summary) throws Reply {
        JsonObject article = article(id).deepCopy();
        article.addProperty("isPushActivity", isPushActivity);
        article.addProperty("summary", summary);
        return article;
    }
}
