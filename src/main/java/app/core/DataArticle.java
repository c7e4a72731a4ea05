/*
 * Models one article list item as a Serializable bean. Most string fields default to empty;
 * activityId, skipType, advHeight and topImg start null. compareTo sorts items by three keys in
 * turn, each in descending order: priority, then publish time, then creation time. A key decides
 * the order only when AppUtils.isDigits accepts both values and the two strings differ.
 */
package app.core;

import android.support.annotation.NonNull;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  资讯列表的实体类
 */
public class DataArticle implements Serializable, Comparable<DataArticle> {

    private String activityId;

    /**
     * Creation time as text; compareTo uses it last, read as a long.
     */
    private String cTime = ""; // 时间

    private String articleId = ""; // 资讯id

    private String pictureUrl = ""; // 图片

    private String url = ""; // 资讯地址

    private String title = ""; // 标题

    private String gradeId = "";

    private String topicId = ""; // 话题id

    /**
     * Priority as text; compareTo reads it as an int, and a higher number sorts earlier.
     */
    private String priorlevel = ""; // 等级

    private String type = ""; // 展示类型


    /**
     * Publish time as text; compareTo uses it as the second key, read as a long.
     */
    private String ptime = ""; // 发布时间

    private Boolean isTurnToArticle = false;

    private String skipType;

    private String advUrl = ""; // 广告链接

    private String advJump = ""; // 广告跳转

    private String advHeight;

    private String topImg;


    // 轮播图片集合
    private List<Map<String, String>> takeTurnsPictureUrlMapList = new ArrayList<>();

    /**
     * Defaults to "0" instead of empty, so getPvNum returns a zero count until setPvNum runs.
     */
    private String pvNum = "0";


    @Override
    public int compareTo(@NonNull DataArticle other) {
        String selfPriorlevel = this.getPriorlevel();
        String otherPriorlevel = other.getPriorlevel();
        String selfPtime = this.getPtime();
        String otherPtime = other.getPtime();
        String selfCTime = this.getCTime();
        String otherCTime = other.getCTime();
        // The initial -1 is never returned, because every branch assigns result before it returns.
        int result = -1;

        // 比较优先级
        if (AppUtils.isDigits(selfPriorlevel) && AppUtils.isDigits(otherPriorlevel)) {
            // Equal strings do not decide the order; they fall through to publish time.
            if (!selfPriorlevel.equals(otherPriorlevel)) {
                // A smaller or equal priority returns 1 and places this item after the other. For
                // example, with priorities 3 and 5, the item with 3 gets 1, so the item with 5
                // comes first.
                result = Integer.valueOf(selfPriorlevel) <= Integer.valueOf(otherPriorlevel) ? 1 : -1;
                return result;
            }
        }

        // 比较发布时间
        if (AppUtils.isDigits(selfPtime) && AppUtils.isDigits(otherPtime)) {
            if (!selfPtime.equals(otherPtime)) {
                // Same descending rule, applied to publish time parsed as a long. With 1000
                // against 2000, the 1000 item gets 1, so the later time sorts first.
                result = Long.valueOf(selfPtime) <= Long.valueOf(otherPtime) ? 1 : -1;
                return result;
            }
        }

        // 比较创建时间
        if (AppUtils.isDigits(selfCTime) && AppUtils.isDigits(otherCTime)) {
            if (!selfCTime.equals(otherCTime)) {
                // Final tiebreaker, using the same descending long comparison on creation time.
                result = Long.valueOf(selfCTime) <= Long.valueOf(otherCTime) ? 1 : -1;
                return result;
            }
        }

        // Reached when, for every key, the values are equal or one side fails the digit check.
        // Such items compare as equal, so a stable sort such as Collections.sort keeps them in
        // their existing order.
        return 0;
    }


    public String getActivityId() {
        return activityId;
    }

    public String getCTime() {
        return cTime;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPriorlevel() {
        return priorlevel;
    }

    public String getPtime() {
        return ptime;
    }

    public String getSkipType() {
        return skipType;
    }

    public String getTitle() {
        return title;
    }

    public String getTopImg() {
        return topImg;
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




    public String getPvNum(){
        return pvNum;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAdvHeight(String advHeight) {
        this.advHeight = advHeight;
    }

    public void setAdvJump(String advJump) {
        this.advJump = advJump;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPriorlevel(String priorlevel) {
        this.priorlevel = priorlevel;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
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

    public void setPvNum(String pvNum){
        this.pvNum = pvNum;
    }

    /**
     * Two articles are equal when both articleId and url match; the other fields are ignored.
     * Passing a non-DataArticle, including null, returns false. hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
       if(this == obj){
           return true;
       }else if(!(obj instanceof DataArticle)){
           return false;
       }else{
           DataArticle dataArticle = (DataArticle) obj;
           // This item's articleId and url must be non-null here, while null values on the other
           // item just compare unequal. List.contains and List.remove match articles through this
           // check.
           if(this.getArticleId().equals(dataArticle.getArticleId())
                   && this.getUrl().equals(dataArticle.getUrl())){
               return true;
           }
           return false;
       }
    }

    @Override
    public String toString() {
        return "DataArticle{" +
                "id='" + articleId + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", cTime='" + cTime + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", priorlevel='" + priorlevel + '\'' +
                ", type='" + type + '\'' +
                ", ptime='" + ptime + '\'' +
                ", isTurnToArticle=" + isTurnToArticle +
                ", advUrl='" + advUrl + '\'' +
                ", advJump='" + advJump + '\'' +
                ", advHeight='" + advHeight + '\'' +
                ", activityId='" + activityId + '\'' +
                ", topImg='" + topImg + '\'' +
                ", skipType='" + skipType + '\'' +
                ", takeTurnsPictureUrlMapList=" + takeTurnsPictureUrlMapList +
                ", pvNum='" + pvNum + '\'' +
                '}';
    }
}
