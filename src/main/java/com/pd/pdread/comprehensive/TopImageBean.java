/*
 * Holds one image URL for TopImageAdapter to load. toString prints it under the key imageurl.
 */
package com.pd.pdread.comprehensive;

public class TopImageBean {
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "TopImageBean{" +
                "imageurl='" + imageUrl + '\'' +
                '}';
    }
}
