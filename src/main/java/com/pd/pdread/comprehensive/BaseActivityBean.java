/*
 * Common fields of each top-level entry in the list response. The read, study and show group beans
 * all extend this class, and Gson fills these inherited private fields as well. HerdAdapter
 * matches on this type, and the activity reads getTopicId to stamp article beans.
 */
package com.pd.pdread.comprehensive;

//所有活动的基类
public class BaseActivityBean {
    private String id;
    private String name;
    private String code;
    private String pid;
    private String activityId;
    private String activitySetId;
    private String topicId;
    private String appImg;

    public String getAppImg() {
        return appImg;
    }

    public String getTopicId() {
        return topicId;
    }

    @Override
    public String toString() {
        return "BaseActivityBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", pid='" + pid + '\'' +
                ", activityId='" + activityId + '\'' +
                ", activitySetId='" + activitySetId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", appImg='" + appImg + '\'' +
                '}';
    }
}
