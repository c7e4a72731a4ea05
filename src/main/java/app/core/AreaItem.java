/*
 * Holds one province, city or county entry, with its id, name and the id of its parent area.
 */
package app.core;

/**
 *  省、市、区县
 */
public class AreaItem {

    private String id;

    private String name;

    /**
     * Written by its setter but never read back through any getter.
     */
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
