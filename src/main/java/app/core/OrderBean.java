/*
 * Holds one order, or one shop group in the shopping cart, together with its list of OrderGoods
 * lines and a receiver address stored in an ArticleDetail. Many fields have several getters or
 * setters that read or write the same value, so callers using either name end up at the same
 * field. For example, setBusinessId and setBussinessId both write businessId. The nested
 * OrderGoods is the line item shared by the cart, orders and goods detail. Both classes are
 * Serializable, so each field type must stay serializable for the object to be passed whole.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  订单，也用作购物车中的店铺分组
 */
public class OrderBean implements Serializable, Cloneable {

    /**
     * Returned by both getId and getOrderId.
     */
    private int id;

    private String orderNo;

    /** 0待付款 1待发货 2待收货 3已完成 4已关闭 */
    private int orderState;

    /**
     * Written by setBusinessId and setBussinessId and read by getBusinessId and getBussinessId;
     * all four touch this one int.
     */
    private int businessId;

    private String businessName;

    /** 购物车分组名称 */
    private String name;

    /** 购物车中失效商品的分组 */
    private boolean invalid;

    private boolean deletable;

    /** 订单列表的行类型 */
    private int itemType;

    /** 订单列表中此行显示的商品下标 */
    private int goodsIndex;

    /**
     * Reported by getTotalNum. It is set on its own and not recomputed from goods, so it can
     * differ from goods.size().
     */
    private int goodsCount;

    /**
     * Starts empty, so the getters return a usable list until a setter passes null. getGoods,
     * getGoodsList and getOrderGoodsList return this same list, not a copy, so an item added
     * through one is seen through all three.
     */
    private List<OrderGoods> goods = new ArrayList<OrderGoods>();

    /**
     * The goods total; getPaymentAmount adds freight to it.
     */
    private double totalPrice;

    private double freight;

    /**
     * A string kept apart from totalPrice; setting either one leaves the other unchanged.
     */
    private String sumGoodsPrice;

    /**
     * Returned unchanged by both getOrderDate and getTime.
     */
    private String orderDate;

    private int purchaser;

    /** 发票抬头 */
    private String head;

    /**
     * Written by both setInvoiced and setIsInvoiced.
     */
    private String invoiced;

    /** 纳税人识别号 */
    private String identificationNumber;

    private String invoiceType;

    private String trackingNumber;

    /** 收货地址：subtitle姓名 author电话 title省 summary市 source区县 publishTime详细地址 */
    private ArticleDetail address;

    /**
     * Object.clone makes a shallow copy. The clone's goods list and address are the same objects
     * as the original's, so changing a line item or the address through the copy also changes the
     * original. Give the copy its own list before editing its lines separately.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderState() {
        return orderState;
    }

    /**
     * Same value as getOrderState; the field comment lists its codes.
     */
    public int getStatus() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * Returns the same field as getBusinessId.
     */
    public int getBussinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    /**
     * Same effect as setBusinessId.
     */
    public void setBussinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * Same effect as setBusinessName.
     */
    public void setBussinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getGoodsIndex() {
        return goodsIndex;
    }

    /**
     * Same value as getGoodsIndex.
     */
    public int getDisplayIndex() {
        return goodsIndex;
    }

    public void setGoodsIndex(int goodsIndex) {
        this.goodsIndex = goodsIndex;
    }

    /**
     * Returns goodsCount as it was set, not a count of the goods list.
     */
    public int getTotalNum() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public List<OrderGoods> getGoodsList() {
        return goods;
    }

    public List<OrderGoods> getOrderGoodsList() {
        return goods;
    }

    public void setGoods(List<OrderGoods> goods) {
        this.goods = goods;
    }

    /**
     * Same effect as setGoods: replaces the list that all three getters return.
     */
    public void setOrderGoodsList(List<OrderGoods> goods) {
        this.goods = goods;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    /** 实付款：商品总价加运费 */
    public double getPaymentAmount() {
        // A plain double sum: totalPrice 99.5 and freight 10.0 give 109.5. Sums such as 0.1 + 0.2
        // come out as 0.30000000000000004, so format the result before showing it.
        return totalPrice + freight;
    }

    public void setSumGoodsPrice(String sumGoodsPrice) {
        this.sumGoodsPrice = sumGoodsPrice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    /**
     * Same value as getOrderDate.
     */
    public String getTime() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setPurchaser(int purchaser) {
        this.purchaser = purchaser;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setInvoiced(String invoiced) {
        this.invoiced = invoiced;
    }

    public void setIsInvoiced(String invoiced) {
        this.invoiced = invoiced;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public ArticleDetail getAddress() {
        return address;
    }

    public void setAddress(ArticleDetail address) {
        this.address = address;
    }

    /**
     * Writes the same address field as setAddress.
     */
    public void setReceiver(ArticleDetail address) {
        this.address = address;
    }

    /**
     *  商品：购物车、订单和商品详情共用
     */
    public static class OrderGoods implements Serializable {

        /**
         * Also written by setOrderGoodId, so on an order line getId gives that line's id; the
         * goods' own id is kept separately in goodsId.
         */
        private int id;

        /** 商品规格名称 */
        private String names;

        /**
         * Read by getGoodsName, getName and getTitle, and written by setGoodsName and setName.
         */
        private String goodsName;

        /**
         * Read by getSmallImage, getImage and getImageUrl; setSmallImage, setImage and setGoodsImg
         * each overwrite it.
         */
        private String smallImage;

        /**
         * Written by both setPrice and setSellPrice.
         */
        private double price;

        /**
         * The line's own freight, separate from the order-level freight in the enclosing
         * OrderBean.
         */
        private double freight;

        /**
         * Read by both getSaleType and getAdvanceScale.
         */
        private int saleType;

        private String description;

        /**
         * A String here, while OrderBean.businessId is an int, so convert one of them before
         * comparing the two.
         */
        private String bussinessId;

        private String bussinessName;

        /**
         * Starts empty. setImgSet and setImages both replace it, and getImgSet returns the list
         * itself rather than a copy.
         */
        private ArrayList<String> imgSet = new ArrayList<String>();

        /** 规格：attrName、attrValue */
        private ArrayList<HashMap<String, String>> attrValueList = new ArrayList<HashMap<String, String>>();

        /** 数量 */
        private int num;

        /**
         * Read by getCartKey, getGoodsCartKey and getCartNumber alike.
         */
        private String goodsCartNumber;

        private String addCartTime;

        /** 1为已取消 */
        private int isCancel;

        /** 1为选中 */
        private int checked;

        private String orderNo;

        /**
         * Kept apart from id, which setOrderGoodId may fill with an order line's id.
         */
        private int goodsId;

        /**
         * Read back through getSpec.
         */
        private String goodsAttribute;

        private String amount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNames() {
            return names;
        }

        /**
         * Same field as getNames.
         */
        public String getColorAndNum() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        /**
         * Same effect as setNames.
         */
        public void setColorAndNum(String names) {
            this.names = names;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getName() {
            return goodsName;
        }

        public String getTitle() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public String getImage() {
            return smallImage;
        }

        public String getImageUrl() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }

        public void setImage(String smallImage) {
            this.smallImage = smallImage;
        }

        public void setGoodsImg(String smallImage) {
            this.smallImage = smallImage;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSellPrice(double price) {
            this.price = price;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public int getSaleType() {
            return saleType;
        }

        /** 1为预售 */
        public int getAdvanceScale() {
            return saleType;
        }

        public void setSaleType(int saleType) {
            this.saleType = saleType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBussinessId() {
            return bussinessId;
        }

        public void setBussinessId(String bussinessId) {
            this.bussinessId = bussinessId;
        }

        public void setBussinessName(String bussinessName) {
            this.bussinessName = bussinessName;
        }

        public ArrayList<String> getImgSet() {
            return imgSet;
        }

        public void setImgSet(ArrayList<String> imgSet) {
            this.imgSet = imgSet;
        }

        public void setImages(ArrayList<String> imgSet) {
            this.imgSet = imgSet;
        }

        /**
         * getAttrValueList, getAttrList and getAttrs return the live list, so edits to it change
         * this item.
         */
        public ArrayList<HashMap<String, String>> getAttrValueList() {
            return attrValueList;
        }

        public ArrayList<HashMap<String, String>> getAttrList() {
            return attrValueList;
        }

        public ArrayList<HashMap<String, String>> getAttrs() {
            return attrValueList;
        }

        /**
         * This setter, setAttrValues, setAttributes and setAttrList all replace the same list.
         */
        public void setAttrValueList(ArrayList<HashMap<String, String>> attrValueList) {
            this.attrValueList = attrValueList;
        }

        public void setAttrValues(ArrayList<HashMap<String, String>> attrValueList) {
            this.attrValueList = attrValueList;
        }

        public void setAttributes(ArrayList<HashMap<String, String>> attrValueList) {
            this.attrValueList = attrValueList;
        }

        public void setAttrList(ArrayList<HashMap<String, String>> attrValueList) {
            this.attrValueList = attrValueList;
        }

        public int getNum() {
            return num;
        }

        /**
         * Same value as getNum.
         */
        public int getQuantity() {
            return num;
        }

        /**
         * setNum, setNumInCart and setQuantity all write num.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public void setNumInCart(int num) {
            this.num = num;
        }

        public void setQuantity(int num) {
            this.num = num;
        }

        public String getCartKey() {
            return goodsCartNumber;
        }

        public String getGoodsCartKey() {
            return goodsCartNumber;
        }

        public String getCartNumber() {
            return goodsCartNumber;
        }

        public void setGoodsCartNumber(String goodsCartNumber) {
            this.goodsCartNumber = goodsCartNumber;
        }

        public void setAddCartTime(String addCartTime) {
            this.addCartTime = addCartTime;
        }

        public int getIsCancel() {
            return isCancel;
        }

        /**
         * Returns the int flag, not a boolean, so test it against 1, which the field comment marks
         * as cancelled.
         */
        public int isCancelled() {
            return isCancel;
        }

        public void setCancel(int isCancel) {
            this.isCancel = isCancel;
        }

        /**
         * Stores true as 1 and false as 0, matching the int overload. A plain int argument such as
         * 1 selects setCancel(int).
         */
        public void setCancel(boolean cancel) {
            this.isCancel = cancel ? 1 : 0;
        }

        public int getChecked() {
            return checked;
        }

        /**
         * Same value as getChecked; 1 means selected.
         */
        public int getSelected() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }

        /** An order line's id is kept where goods keep theirs (getId). */
        public void setOrderGoodId(int orderGoodId) {
            this.id = orderGoodId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getSpec() {
            return goodsAttribute;
        }

        public void setGoodsAttribute(String goodsAttribute) {
            this.goodsAttribute = goodsAttribute;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
