/*
 * Represents a named group holding a list of GroupItem entries, each with a name, a sort key and a
 * count. The list is null until setItems is called. setItems stores the caller's list itself, so
 * later changes to that list show through getItems.
 */
package app.core;

import java.util.ArrayList;

/**
 * 业务类：分组
 */
public class DataGroup {
    private String name;

    private ArrayList<GroupItem> items;

    public DataGroup() {
    }

    public ArrayList<GroupItem> getItems() {
        return items;
    }

    public String getName() {
        return this.name;
    }

    public void setItems(ArrayList<GroupItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a depth and ignores it, as GroupItem.setDepth does; neither class has a depth field.
     */
    public void setDepth(int depth){

    }

    /**
     * Static nested class, so items can be created without a DataGroup; sort and count default to
     * 0.
     */
    public static class GroupItem {

        /**
         * 名称
         */
        private String name;
        /**
         * 排序;
         */
        private int sort;
        /**
         * 数量
         */
        private int count;

        public GroupItem() {

        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public int getSort() {
            return sort;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setDepth(int depth) {
        }
    }
}
