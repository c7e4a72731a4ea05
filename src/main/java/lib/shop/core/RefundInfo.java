/*
 * A Serializable bean for one refund application, with its fields filled by setters. Several
 * fields can be read under more than one getter name, and getPrice is the one value computed
 * rather than stored.
 */
package lib.shop.core;

import java.io.Serializable;

/**
 *  退款申请：退款列表、退款详情和重新申请共用的一个退款类
 */
public class RefundInfo implements Serializable {

    private int id;

    /** 1仅退款 2退货退款 */
    private int refundType;

    private String orderNo;

    private int orderGoodsId;

    private String goodsName;

    private String goodsImage;

    /**
     * The quantity and the money are kept as strings, so getPrice has to parse them.
     */
    private String goodsNum;

    private String refundMoney;

    private String refundReason;

    private String refundExplain;

    /** 商品规格 */
    private String goodsAttribute;

    /** 凭证图片，逗号分隔 */
    private String uploadImages;

    private String ctime;

    private int accountId;

    private int bussinessId;

    private int isDel;

    /** 退款状态，见AppUtils.getRefundStatus */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the orderGoodsId field under the name getGoodsId.
     */
    public int getGoodsId() {
        return orderGoodsId;
    }

    public void setOrderGoodsId(int orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * getName and getTitle return the same goodsName as getGoodsName.
     */
    public String getName() {
        return goodsName;
    }

    public String getTitle() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * getSmallImage and getImageUrl also return goodsImage.
     */
    public String getSmallImage() {
        return goodsImage;
    }

    public String getImageUrl() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    /** 单价：退款金额除以数量，缺少其一时为null */
    public String getPrice() {
        try {
            // Both strings are parsed and divided as doubles, so refundMoney "30" and goodsNum "3"
            // give "10.0". A null or non-numeric value throws a RuntimeException and returns null.
            // A goodsNum of "0" gives "Infinity" without throwing.
            return String.valueOf(Double.valueOf(refundMoney) / Integer.valueOf(goodsNum));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundExplain() {
        return refundExplain;
    }

    public void setRefundExplain(String refundExplain) {
        this.refundExplain = refundExplain;
    }

    public String getGoodsAttribute() {
        return goodsAttribute;
    }

    /**
     * getAttrs and getColorSize both return goodsAttribute.
     */
    public String getAttrs() {
        return goodsAttribute;
    }

    public String getColorSize() {
        return goodsAttribute;
    }

    public void setGoodsAttribute(String goodsAttribute) {
        this.goodsAttribute = goodsAttribute;
    }

    /**
     * Returns the raw comma-separated string; the caller must split it.
     */
    public String getImages() {
        return uploadImages;
    }

    public void setUploadImages(String uploadImages) {
        this.uploadImages = uploadImages;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(int bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getStatus() {
        return status;
    }

    /**
     * getRefundStatus and getRefundState are two more names for status.
     */
    public int getRefundStatus() {
        return status;
    }

    public int getRefundState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
