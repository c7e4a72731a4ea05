/*
 * Models one navigation column as a Serializable bean. It holds an id, name, default marker,
 * order, parent id, deletion flag, icons for the unselected and selected states, a selection flag,
 * a hidden type, a column type and a list of topic maps. id, name and isDefault start as empty
 * strings, the ints start at 0, isSelect starts false and topicList starts as an empty list. The
 * icons, hidden and type start null.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  导航栏目
 */

public class DataNavigation implements Serializable {

    private String id = ""; // 栏目id

    private String name = ""; // 栏目名

    /**
     * The default marker is kept as a string, and nothing in this class interprets its value.
     */
    private String isDefault = ""; // 是否默认

    /**
     * orderNum and pid have setters but no getters; toString is the only place that reads them.
     */
    private int orderNum = 0;

    private int pid = 0;

    /**
     * Here isDel is an int, whereas DataIndex keeps a field of the same name as a String.
     */
    private int isDel = 0;

    private String noClickUrl; // 未选中时应显示资源

    private String onClickUrl; // 选中时应显示资源

    /**
     * Boxed Boolean that starts false. setIsSelect accepts null, after which getIsSelect returns
     * null and unboxing it in a condition throws NullPointerException.
     */
    private Boolean isSelect = false;

    private String hidden;// 栏目的隐藏类型

    private String type;

    /**
     * Starts as an empty list; setTopicList replaces it with the caller's list, which may be null,
     * and no getter returns it.
     */
    private List<Map<String, String>> topicList = new ArrayList<>();



    public String getHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getName() {
        return name;
    }

    public String getNoClickUrl() {
        return noClickUrl;
    }

    public String getOnClickUrl() {
        return onClickUrl;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public String getType(){
        return type;
    }


    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoClickUrl(String noClickUrl) {
        this.noClickUrl = noClickUrl;
    }

    public void setOnClickUrl(String onClickUrl) {
        this.onClickUrl = onClickUrl;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setTopicList(List<Map<String, String>> topicList){
        this.topicList = topicList;
    }

    @Override
    public String toString() {
        return "DataNavigation{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", orderNum=" + orderNum +
                ", pid=" + pid +
                ", isDel=" + isDel +
                ", noClickUrl='" + noClickUrl + '\'' +
                ", onClickUrl='" + onClickUrl + '\'' +
                ", isSelect=" + isSelect +
                ", hidden='" + hidden + '\'' +
                ", type='" + type + '\'' +
                ", topicList=" + topicList +
                '}';
    }
    public void setType(String type){
        this.type = type;
    }
}
