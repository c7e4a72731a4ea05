/*
 * Base class in which every method has an empty body, so any of them can be called on a plain
 * instance with no effect. A subclass overrides only the calls it needs to act on, such as
 * setRefreshing, onSuccess or onFailure. The nested QueryFilter holds filter fields and has its
 * own set of empty hooks.
 */
package app.core;

import java.util.ArrayList;

public class ResultCallback {
    /**
     * The Boolean parameters of the four setters are boxed, so a caller may pass null; the base
     * bodies ignore the value either way.
     */
    public void setRefreshing(Boolean refreshing) {
    }

    public void setEnabled(Boolean enabled) {

    }

    public void setVisible(Boolean visible) {

    }

    public void setLoadingState(Boolean loading) {
    }

    public void onSuccess(String data) {
    }

    public void onFailure(String error) {
    }

    public void onCancel(String item) {
    }

    public void onDismiss(String obj) {
    }

    public void onFinish(String result) {
    }

    public void onIgnore(String result) {}

    /**
     * The only method here taking a String array; like the rest, it does nothing unless
     * overridden.
     */
    public void onOptions(String[] data) {
    }

    public void onReset(String data) {
    }

    public void onApply(String data) {
    }

    public void onProgress(String progress) {
    }

    public void onResult(String result) {
    }

    public void onPreview(String data) {
    }

    public void onWarning(String result) {
    }

    public void onStart(String data) {
    }

    public void onData(String result) {

    }

    public void onRetry(String data) {
    }

    public void onEvent(String data) {
    }

    public void onState(String data) {
    }

    public void onMessage(String data) {
    }

    /**
     * Static nested class, so it can be created without a ResultCallback instance. Its fields
     * start null, and getItems returns the stored list itself, so changes a caller makes to it
     * show here.
     */
    public static class QueryFilter {
        private String id;
        private String name;
        private String type;
        private String grade;
        private String subject;
        private ArrayList<DataCategory> items;
        private String state;
        private String orgId;

        public String getState() {
            return state;
        }

        public String getOrgId() {
            return orgId;
        }

        public ArrayList<DataCategory> getItems() {
            return items;
        }

        public String getType() {
            return type;
        }

        public String getSubject() {
            return subject;
        }

        public String getId() {
            return id;
        }

        public String getGrade() {
            return grade;
        }

        public String getName() {
            return name;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setItems(ArrayList<DataCategory> items) {
            this.items = items;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * This and every following reset and on method has an empty body and ignores its argument;
         * behavior comes only from a subclass that overrides them.
         */
        public void resetFilter(String data) {

        }

        public void resetPaging(String result) {

        }

        public void resetSort(String data) {

        }

        public void resetKeyword(String data) {

        }

        public void resetOrder(String data) {

        }

        public void resetSelection(String data) {

        }

        public void resetScope(String data) {

        }

        public void resetRange(String data) {

        }

        public void resetLevel(String data) {

        }

        public void resetPeriod(String data) {

        }

        public void onSearch(String data) {
        }

        public void onReset(String data) {
        }

        public void onValidate(String data) {
        }

        public void onCancel(String data) {
        }

        public void onDismiss(String data) {
        }

        public void onApply(String data) {
        }

        public void onChange(String data) {
        }

        public void onSelect(String data) {
        }
    }
}
