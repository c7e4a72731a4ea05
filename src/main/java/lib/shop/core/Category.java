/*
 * Holds four string fields set through setters; only id and name have getters.
 */
package lib.shop.core;

/**
 * A book shop category: one tab of the shop's book list.
 */
public class Category {

    private String id;
    private String name;
    private String priority;
    private String status;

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

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
