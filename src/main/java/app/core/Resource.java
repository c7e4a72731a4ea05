/*
 * Serializable bean for one item, with descriptive text fields, an int count, a key and a tag
 * list. Fields start as null and count as 0. getTags returns the stored list itself, so changes a
 * caller makes to it show in this object. The four on methods have empty bodies: calling them on a
 * plain Resource does nothing, and only a subclass that overrides them reacts.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class Resource implements Serializable{
    private String title;
    private String coverUrl;
    private String link;
    private String description;
    private String creator;
    private String publisher;
    private String language;

    private int count;
    private String key;
    private ArrayList<String> tags;

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLink() {
        return link;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public String getLanguage() {
        return language;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCreator() {
        return creator;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes a state string but ignores it, as do onFinish, onError and onRefresh.
     */
    public void onLoad(String state) {

    }

    public void onFinish(String state) {
    }

    public void onError(String error) {

    }

    public void onRefresh(String state){}
}
