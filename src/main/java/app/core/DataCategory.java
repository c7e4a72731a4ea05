/*
 * Describes one category with an id, name, link, image and description, plus a checked flag that
 * starts false and is set separately from the data fields.
 */
package app.core;

/**
 * 型号类目
 */
public class DataCategory {

    private String id;

    private String name;

    private String url;

    private String imageUrl;

    private String description;

    /**
     * Read and written through isChecked and setChecked, the usual boolean property names, rather
     * than getIsChecked.
     */
    private boolean isChecked;



    public String getId(){
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public String getUrl(){
        return url;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public String getDescription(){
        return description;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description){
        this.description = description;
    }

}
