/*
 * Holds one article entry as plain strings and two flags, with a list of
 * PoliticsArticleChildrenBean entries nested under it. Values go in only through the setters and
 * come out through the getters. Nothing here checks, parses or derives them, so each field stays
 * null, or false for the flags, until it is set.
 */
package com.pd.politics.model;

import java.io.Serializable;
import java.util.List;

public class PoliticsArticleBean implements Serializable {
    private String id;
    private String pid;
    private String code;
    private String url;
    private String introduction;
    private String title;
    private String status;
    private String remark;
    /**
     * Each element is a PoliticsArticleChildrenBean, which is Serializable too. The whole list
     * serializes with its parent only if the list implementation itself is serializable.
     */
    private List<PoliticsArticleChildrenBean> childrenBeans;
    /**
     * Both flags start false, so an instance built without setChildren or setShowHead reports
     * false from isChildren and isShowHead.
     */
    private boolean isChildren = false;
    private boolean isShowHead = false;
    private String showTitle;
    private String pictureUrl;
    private String type;
    private String summary;
    private String articleType;
    /**
     * Both times are held as raw strings; no date format is parsed or checked here.
     */
    private String ptime;
    private String politicsTime;
    private String resource;
    private String label;
    private String takeTurnsPictureUrl;
    /**
     * Counts are kept as strings, so no numeric parsing happens here and an empty or non-numeric
     * value is stored as is.
     */
    private String pvNum;
    private String likeNum;
    private String shareNum;
    /**
     * Kept as a string, not a boolean, so any value passed to setIsRecommend is stored unchanged.
     */
    private String isRecommend;
    private String topicId;
    private String category;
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

    public void setIgnored(String ignored) {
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

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTakeTurnsPictureUrl(String takeTurnsPictureUrl) {
        this.takeTurnsPictureUrl = takeTurnsPictureUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Declared after its setter; Java field order has no effect on access. This field is separate
     * from resource.
     */
    private String source;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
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

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isChildren() {
        return isChildren;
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

    public boolean isShowHead() {
        return isShowHead;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getRemark() {
        return remark;
    }

    public String getTag() {
        return tag;
    }

    public String getTakeTurnsPictureUrl() {
        return takeTurnsPictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }




    @Override
    public String toString() {
        // Prints fields in declaration order, with string values in single quotes, so a null shows
        // as 'null'. Remark, summary, source, tag, skipType, activityId and topImg are not
        // printed. childrenBeans is expanded through the list's own toString, which calls each
        // child's toString.
        return "PoliticsArticleBean{" +
                "id='" + id + '\'' +
                ", pid='" + pid + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", introduction='" + introduction + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", childrenBeans=" + childrenBeans +
                ", isChildren=" + isChildren +
                ", isShowHead=" + isShowHead +
                ", showTitle='" + showTitle + '\'' +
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
                ", topicId='" + topicId + '\'' +
                ", category='" + category + '\'' +
                '}';
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChildren(boolean children) {
        isChildren = children;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * bean.
     */
    public void setChildrenBeans(List<PoliticsArticleChildrenBean> childrenBeans) {
        this.childrenBeans = childrenBeans;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String skipType;
    private String activityId;
    private String topImg;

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
