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
     * These setters have empty bodies; any value passed is dropped and cannot be read back.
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

}
