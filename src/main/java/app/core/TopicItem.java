/*
 * One topic item with a url, image url, id and title, plus entries, a list of string-keyed maps.
 * entries starts empty and has no setter, and getEntries returns the list itself, so callers add
 * rows to it directly and every holder sees them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicItem {
    private String url;
    private String imageUrl;
    private String id;
    private String title;
    /**
     * 列表entries
     */
    private List<Map<String, String>> entries = new ArrayList<Map<String, String>>();

    public List<Map<String, String>> getEntries() {
        return entries;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
