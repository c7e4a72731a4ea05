/*
 * Holds one carousel picture record: id, link, title, image URL, creation and publish times,
 * grade, topic, priority, display type, advert link and jump, activity id, top image, advert
 * height and a pv value. Every field has a getter. All fields from id through advJump default to
 * empty strings, while activityId, topImg, advHeight and pv default to null.
 */
package app.core;

/**
 *  轮播图片业务类
 */

public class DataTurnPicture {

    /**
     * Defaults to empty, so getId returns null only if setId was given null.
     */
    private String id = "";

    private String url = "";

    private String title = "";

    private String pictureUrl = "";

    private String cTime = "";

    private String gradeId = "";

    private String topicId = "";

    /**
     * Priority and times are strings with the same names as in DataArticle, and nothing here
     * parses them.
     */
    private String priorlevel = "";

    private String ptime = "";

    private String type = "";

    /**
     * advUrl and advJump start empty, so getAdvUrl and getAdvJump return an empty string when
     * unset.
     */
    private String advUrl = "";

    private String advJump = "";

    private String activityId;

    private String topImg;

    /**
     * Advert height is kept as text and starts null.
     */
    private String advHeight;

    /**
     * Unlike DataArticle.pvNum, which starts as "0", this starts null, so getPv returns null while
     * it is unset.
     */
    private String pv;


    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getCTime() {
        return cTime;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getPriorlevel() {
        return priorlevel;
    }

    public String getPtime() {
        return ptime;
    }

    public String getType() {
        return type;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public String getAdvJump() {
        return advJump;
    }

    public String getAdvHeight(){
        return advHeight;
    }

    public String getPv(){
        return pv;
    }


    public String getActivityId(){
        return activityId;
    }

    public String getTopImg(){
        return topImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setId(String id) {
        this.id = id;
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

    @Override
    public String toString() {
        // Lists every field, including the advert fields and pv, and prints null values as null.
        return "DataTurnPicture{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", cTime='" + cTime + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", priorlevel='" + priorlevel + '\'' +
                ", ptime='" + ptime + '\'' +
                ", type='" + type + '\'' +
                ", advUrl='" + advUrl + '\'' +
                ", advJump='" + advJump + '\'' +
                ", advHeight='" + advHeight + '\'' +
                ", pv='" + pv + '\'' +
                "', activityId='" + activityId + '\'' +
                ", topImg='" + topImg + '\'' +
                '}';
    }
}
