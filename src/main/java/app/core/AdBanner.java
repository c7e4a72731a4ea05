/*
 * Holds one column advert for the article page: its image url, jump link and height as strings.
 * Two pairs of getters return the same field under different names.
 */
package app.core;

/**
 *  文章页的栏目广告
 */
public class AdBanner {

    private String id;

    private String advHeight;

    private String advJump;

    private int topicId;

    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setAdvHeight(String advHeight) {
        this.advHeight = advHeight;
    }

    public void setAdvJump(String advJump) {
        this.advJump = advJump;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 广告图片地址 */
    public String getAdUrl() {
        return url;
    }

    /**
     * Returns url, the same value as getAdUrl, not a separate title.
     */
    public String getTitle() {
        return url;
    }

    /** 点击跳转地址 */
    public String getLinkUrl() {
        return advJump;
    }

    /**
     * Same value as getLinkUrl.
     */
    public String getLink() {
        return advJump;
    }

    /**
     * Returns the height string as set, with no unit or parsing applied.
     */
    public String getHeight() {
        return advHeight;
    }
}
