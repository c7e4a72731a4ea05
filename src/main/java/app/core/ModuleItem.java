/*
 * Holds one search history entry: an int id and the search keyword.
 */
package app.core;

/**
 *  搜索历史
 */
public class ModuleItem {

    private int id;

    /** 搜索的关键字 */
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns key, the searched keyword.
     */
    public String getTitle() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
