/*
 * Holds one organisation from the "like China's major events" list. Every field is a string and
 * has a setter, but only name can be read back, so the other values stay inside the object once
 * they are set.
 */
package app.core;

/**
 *  点赞中国大事件的组织
 */
public class EventOrgan {

    private String id;

    private String name;

    /**
     * Kept as a string exactly as set; nothing here parses it as a number.
     */
    private String priorLevel;

    /**
     * Kept as a string exactly as set; nothing here interprets it as a flag.
     */
    private String isDel;

    private String createTime;

    private String createUserId;

    private String updateTime;

    private String updateUserId;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriorLevel(String priorLevel) {
        this.priorLevel = priorLevel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }
}
