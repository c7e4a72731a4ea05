/*
 * Holds one navigation entry's ten fields as strings. Only name, the two click URLs and topicId
 * can be read back, and toString prints all ten.
 */
package com.pd.politics.model;

public class PoliticsNavigationBean {
    /**
     * All fields are private, with no setters or constructor, so this class never assigns them. A
     * new instance holds nulls unless something outside fills them, for example through
     * reflection.
     */
    private String isDefault;
    private String topicId;
    private String hidden;
    private String noClickUrl;
    private String onClickUrl;
    private String name;
    private String orderNum;
    private String pid;
    private String type;
    private String isDel;

    public String getName() {
        return name;
    }

    public String getNoClickUrl() {
        return noClickUrl;
    }

    public String getOnClickUrl() {
        return onClickUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    @Override
    public String toString() {
        return "PoliticsNavigationBean{" +
                "isDefault='" + isDefault + '\'' +
                ", topicId='" + topicId + '\'' +
                ", hidden='" + hidden + '\'' +
                ", noClickUrl='" + noClickUrl + '\'' +
                ", onClickUrl='" + onClickUrl + '\'' +
                ", name='" + name + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", pid='" + pid + '\'' +
                ", type='" + type + '\'' +
                ", isDel='" + isDel + '\'' +
                '}';
    }
}
