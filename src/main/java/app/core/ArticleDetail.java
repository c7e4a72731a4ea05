/*
 * Serializable holder for one article's detail text, with a getter and setter for each field.
 * Every field starts as the empty string, so a getter returns "" rather than null for a value that
 * was never set, unless a setter was passed null.
 */
package app.core;

import java.io.Serializable;

public class ArticleDetail implements Serializable{
    /** 标题 */
    private String title = "";
    /** 副标题 */
    private String subtitle = "";
    /** 封面 */
    private String cover = "";
    /** 内容 */
    private String content = "";
    /** 摘要 */
    private String summary = "";
    /** 来源 */
    private String source = "";
    /** 作者 */
    private String author = "";
    /** 发布时间 */
    private String publishTime = "";
    /**
     * Starts as "" like the commented fields, and is read and written only through getCategory and
     * setCategory.
     */
    private String category = "";
    /** 标签 */
    private String tag = "";
    /**
     * Kept as text, like every other field here.
     */
    private String id = "";

    public String getCover() {
        return cover;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Stores nothing; its argument is dropped, and no field changes.
     */
    public void setReserved(String ret) {
        return;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
