/*
 * Holds one nested article entry as plain strings; it is the element type of the list carried by
 * PoliticsArticleBean. Values enter through setters and leave through getters with no checks or
 * parsing, so unset fields read null. It is Serializable, so it can be written inside its parent's
 * list. Many fields share names with the parent's, but it has no nested list and no flags.
 */
package com.pd.politics.model;

import java.io.Serializable;

public class PoliticsArticleChildrenBean implements Serializable {
    private String id;
    private String pid;
    private String code;
    private String url;
    private String introduction;
    private String title;
    private String status;
    private String pictureUrl;
    private String type;
    private String articleType;
    /**
     * Both times are raw strings; no date format is parsed or checked here.
     */
    private String ptime;
    private String politicsTime;
    private String resource;
    private String label;
    private String takeTurnsPictureUrl;
    /**
     * Counts are strings, so no numeric parsing happens here and any value is stored unchanged.
     */
    private String pvNum;
    private String likeNum;
    private String shareNum;
    /**
     * A string, not a boolean, so setIsRecommend stores whatever value it is given.
     */
    private String isRecommend;
    /**
     * A plain string, not a list of beans; toString prints it under the label 'list'.
     */
    private String childList;
    private String category;
    private String summary;
    private String topicId;
    private String tag;

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIgnoredY(String ignoredY) {
    }

    public void setIgnoredS(String ignoredS) {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPoliticsTime(String politicsTime) {
        this.politicsTime = politicsTime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public void setPvNum(String pvNum) {
        this.pvNum = pvNum;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTakeTurnsPictureUrl(String takeTurnsPictureUrl) {
        this.takeTurnsPictureUrl = takeTurnsPictureUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getLabel() {
        return label;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPid() {
        return pid;
    }

    public String getPoliticsTime() {
        return politicsTime;
    }

    public String getPtime() {
        return ptime;
    }

    public String getPvNum() {
        return pvNum;
    }

    public String getResource() {
        return resource;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getCategory() {
        return category;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Category, summary, topicId, tag, showTitle, skipType, activityId and topImg are not
        // printed. Null values appear as 'null' inside the quotes.
        return "PoliticsArticleChildrenBean{" +
                "id='" + id + '\'' +
                ", pid='" + pid + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", introduction='" + introduction + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", type='" + type + '\'' +
                ", articleType='" + articleType + '\'' +
                ", ptime='" + ptime + '\'' +
                ", politicsTime='" + politicsTime + '\'' +
                ", resource='" + resource + '\'' +
                ", label='" + label + '\'' +
                ", takeTurnsPictureUrl='" + takeTurnsPictureUrl + '\'' +
                ", pvNum='" + pvNum + '\'' +
                ", likeNum='" + likeNum + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", list='" + childList + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Declared after the methods above, which Java allows. These four share names with the parent
     * bean's showTitle, skipType, activityId and topImg.
     */
    private String showTitle;
    private String skipType;
    private String activityId;
    private String topImg;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }
}
