/*
 * Holds one index entry: id, picture URL, jump URL, priority, status, deletion flag, type,
 * activity id and top image. Only activityId, dumpUrl, topImg and type have getters. indexId,
 * picturUrl, priority, status and isDel can be set, but they show up only in toString.
 */
package app.core;

/**
 * 索引列表
 */
public class DataIndex {

    /**
     * Every field is a String that starts null, so priority and isDel are kept as text with no
     * numeric check.
     */
    private String indexId;
    private String picturUrl;
    private String dumpUrl;
    private String priority;
    private String status;
    private String isDel;
    private String type;
    private String activityId;
    private String topImg;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDumpUrl() {
        return dumpUrl;
    }

    public void setDumpUrl(String dumpUrl) {
        this.dumpUrl = dumpUrl;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }





    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setPicturUrl(String picturUrl) {
        this.picturUrl = picturUrl;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Prints indexId under the label id, and prints unset fields as null; it is the only way to
     * see the fields that have no getter.
     */
    @Override
    public String toString() {
        return "DataIndex{" +
                "id='" + indexId + '\'' +
                ", picturUrl='" + picturUrl + '\'' +
                ", dumpUrl='" + dumpUrl + '\'' +
                ", priority='" + priority + '\'' +
                ", status='" + status + '\'' +
                ", isDel='" + isDel + '\'' +
                ", type='" + type + '\'' +
                ", activityId='" + activityId + '\'' +
                ", topImg='" + topImg + '\'' +
                '}';
    }
}
