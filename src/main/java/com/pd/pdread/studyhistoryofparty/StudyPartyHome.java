/*
 * Models a topic's home record: its name, code, activitySetId, image addresses, view and article
 * counts, subtitle, and a list of article entries in the nested CommunistHistory type. All state
 * is plain string fields plus that one list, set and read through setters and getters with no
 * checks or conversion. Some fields (id, name, topicId, appImg, webImg, topImg) have setters but
 * no getters, so callers can only see them through toString. The nested class has the same ten
 * fields as HistoryArticle but fewer getters.
 */
package com.pd.pdread.studyhistoryofparty;

import java.util.List;

/**
 * Public, unlike HistoryArticle, so code outside this package can build or read it.
 */
public class StudyPartyHome {

    private String id;
    private String name;
    private String code;
    /**
     * Same name as the request parameter that TalkThatYearsActivity sends with code when it asks
     * for a page of articles.
     */
    private String activitySetId;
    private String topicId;
    private String appImg;
    private String webImg;
    private String topImg;
    /**
     * View count as text; nothing here parses it, so any string the server sends is stored.
     */
    private String pvNum;
    /**
     * Article count kept as a string; no number conversion happens in this class.
     */
    private String articleNum;
    private String subtitle;

    public String getActivitySetId() {
        return activitySetId;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so a caller that adds to or clears it changes this object's
     * contents. It is null until the setter is called.
     */
    public List<CommunistHistory> getCommunistHistoryArticleDtos() {
        return communistHistoryArticleDtos;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPvNum() {
        return pvNum;
    }

    public void setActivitySetId(String activitySetId) {
        this.activitySetId = activitySetId;
    }

    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }

    public void setArticleNum(String articleNum) {
        this.articleNum = articleNum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference as given, null included, with no copy.
     */
    public void setCommunistHistoryArticleDtos(List<CommunistHistory> communistHistoryArticleDtos) {
        this.communistHistoryArticleDtos = communistHistoryArticleDtos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPvNum(String pvNum) {
        this.pvNum = pvNum;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setWebImg(String webImg) {
        this.webImg = webImg;
    }

    /**
     * Declared below the methods that use it; Java allows a method body to refer to a field
     * declared later in the class.
     */
    private List<CommunistHistory> communistHistoryArticleDtos;

    /**
     * The list is printed through List.toString, which calls CommunistHistory.toString on each
     * entry, so one call prints every nested article.
     */
    @Override
    public String toString() {
        return "StudyPartyHomeBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", activitySetId='" + activitySetId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", appImg='" + appImg + '\'' +
                ", webImg='" + webImg + '\'' +
                ", topImg='" + topImg + '\'' +
                ", pvNum='" + pvNum + '\'' +
                ", articleNum='" + articleNum + '\'' +
                ", communistHistoryArticleDtos=" + communistHistoryArticleDtos +
                '}';
    }

    /**
     * Static nested, so entries need no enclosing StudyPartyHome instance. content, type, ptime
     * and videoUrl can be set but have no getter here.
     */
    static class CommunistHistory {

        private String id;
        private String url;
        private String title;
        private String pictureUrl;
        private String type;
        private String ptime;
        private String pvNum;
        private String topicId;
        private String content;
        private String videoUrl;

        public String getId() {
            return id;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getPvNum() {
            return pvNum;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setPtime(String ptime) {
            this.ptime = ptime;
        }

        public void setPvNum(String pvNum) {
            this.pvNum = pvNum;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Prints every field of the entry, including the four that have no getter.
         */
        @Override
        public String toString() {
            return "CommunistHistoryBean{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", pictureUrl='" + pictureUrl + '\'' +
                    ", type='" + type + '\'' +
                    ", ptime='" + ptime + '\'' +
                    ", pvNum='" + pvNum + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", content='" + content + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    '}';
        }
    }
}
