/*
 * Holds one article entry from the history detail response as ten plain strings.
 * TalkThatYearsActivity.parseArticles fills each one through the setters, and the activity's list
 * and carousel bindings read it back through the getters. type is written but has no getter, so
 * outside this class it only shows up in toString.
 */
package com.pd.pdread.studyhistoryofparty;

/**
 * Package-private, so only code in this package can create or read these objects.
 */
class HistoryArticle {
    private String id;
    private String url;
    private String title;
    private String pictureUrl;
    private String type;
    /**
     * Kept as the raw string from the response and shown unchanged in the card's date text.
     */
    private String ptime;
    /**
     * View count kept as text. It is neither parsed nor summed; it is displayed and copied into
     * DataArticle as is.
     */
    private String pvNum;
    private String topicId;
    private String content;
    private String videoUrl;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPtime() {
        return ptime;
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

    public String getVideoUrl() {
        return videoUrl;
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
     * Prints all ten fields, null ones as the word null, for debug logs.
     */
    @Override
    public String toString() {
        return "ExPlianPartyHistoryChildrenBean{" +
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
