/*
 * Carries a date, a count and an isLast marker as strings, with plain getters, setters and a
 * toString.
 */
package com.pd.politics.model;

/**
 * 时政回顾时间和数量
 */
public class ReviewPoliticsBean {
    /**
     * Package-private, so other classes in this package can read and write these fields directly,
     * bypassing the setters.
     */
    String date;
    String sum;
    String isLast;

    public String getDate() {
        return date;
    }

    public String getIsLast() {
        return isLast;
    }

    public String getSum() {
        return sum;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    @Override
    public String toString() {
        return "ReviewPoliticsBean{" +
                "date='" + date + '\'' +
                ", sum='" + sum + '\'' +
                ", isLast='" + isLast + '\'' +
                '}';
    }
}
