/*
 * Carries an advert's id, name, title, time, picture and type for display, and only those six
 * values can be read back. Many setters take a value and drop it, so whatever is passed to them is
 * lost. The campaign setters write into the same fields as the advert setters, so when both kinds
 * are called on one object, the later call decides the stored value.
 */
package app.core;

/**
 *
 *  广告模型类
 */

public class DataAdvert {

    private String advId;

    private String advName;

    private String advTitle;

    private String advTime;

    private String advPicture;

    private String advType;


    public String getAdvName() {
        return advName;
    }

    public String getAdvId() {
        return advId;
    }

    public String getAdvTitle() {
        return advTitle;
    }

    public String getAdvTime() {
        return advTime;
    }

    public String getAdvPicture() {
        return advPicture;
    }

    public String getAdvType() {
        return advType;
    }

    /**
     * advName is written only here; the campaign setters never touch it, so a campaign entry keeps
     * a null advName.
     */
    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setAdvTitle(String advTitle) {
        this.advTitle = advTitle;
    }

    public void setAdvTime(String advTime) {
        this.advTime = advTime;
    }

    public void setAdvPicture(String advPicture) {
        this.advPicture = advPicture;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    /**
     * setAdvSkip and every setter after it up to setAdvLabel ignore their argument, and no getter
     * exposes those values.
     */
    public void setAdvSkip(String advSkip) {
    }


    public void setAdvRemark(String advRemark) {
    }


    public void setAdvJump(String advJump) {
    }

    public void setAdvHeight(String advHeight) {
    }

    public void setAdvFlag(String advFlag) {
    }

    public void setAdvUrl(String advUrl) {
    }

    public void setAdvNote(String advNote) {
    }

    public void setAdvSort(String advSort) {
    }
    public void setAdvTag(String advTag) {
    }
    public void setAdvExtra(String advExtra) {
    }
    public void setAdvLabel(String advLabel) {
    }

    /**
     * Setters for the start-up campaign list (AppState.saveCampaigns). The popup reads the name,
     * id and top image through getAdvTitle, getAdvId and getAdvType; the others are dropped.
     */
    public void setId(String id) {
        this.advId = id;
    }

    /**
     * Writes into advTitle, so a later setAdvTitle call replaces the campaign name, and a later
     * setName replaces an earlier title.
     */
    public void setName(String name) {
        this.advTitle = name;
    }

    public void setPicture(String picture) {
        this.advPicture = picture;
    }

    /**
     * End time has no field, so the start time held in advTime is the only time a campaign entry
     * keeps.
     */
    public void setStartTime(String startTime) {
        this.advTime = startTime;
    }

    /**
     * Because the top image lands in advType, getAdvType on a campaign entry returns an image
     * value rather than a type.
     */
    public void setTopImg(String topImg) {
        this.advType = topImg;
    }

    /**
     * This setter and all those after it drop their argument, so org ids, end time, gender, study
     * section, year and the other filter values are not kept on the object.
     */
    public void setOrgIds(String orgIds) {
    }

    public void setEndTime(String endTime) {
    }

    public void setGender(String gender) {
    }

    public void setUserStudySection(String userStudySection) {
    }

    public void setYear(String year) {
    }

    public void setOrder(String order) {
    }

    public void setIsDel(String isDel) {
    }

    public void setPriorlevel(String priorlevel) {
    }

    public void setPid(String pid) {
    }

    public void setIndexShow(String indexShow) {
    }

}
