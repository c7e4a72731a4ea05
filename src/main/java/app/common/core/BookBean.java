/*
 * Holds one book from a bookstore list, with every value kept as a string, including the sale
 * count, time and price. Some getters use display names and read differently named fields:
 * getTitle reads name, getContent reads introduce and getCoverUrl reads smallImage.
 */
package app.common.core;

/**
 *  书城书单中的书
 */
public class BookBean {

    private String id;

    private String name;

    private String author;

    /** 简介 */
    private String introduce;

    private String categoryId;

    private String categoryName;

    private String sellCount;

    private String ctime;

    /** 对应商品 */
    private String goodId;

    private String goodName;

    /** 封面 */
    private String smallImage;

    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the name field.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the introduce field, the book's summary.
     */
    public String getContent() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * The id of the goods item this book is sold as, kept apart from the book's own id.
     */
    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getCoverUrl() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    /**
     * A string as received, so parse it before doing arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
