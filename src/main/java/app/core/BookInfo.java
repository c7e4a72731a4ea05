/*
 * Holds the title of one book in a book list.
 */
package app.core;

/**
 *  书单中的书
 */
public class BookInfo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
