/*
 * Holds one customer-service message. Some getters return a field under another name, and only
 * message, read state, time and sender side can be read back.
 */
package app.core;

/**
 *  客服消息
 */
public class CustomMessage {

    private int id;

    private long accountId;

    private String orderNo;

    private long businessId;

    private String message;

    /** 0为未读 */
    private int isRead;

    private String ctime;

    private int messageType;

    /** 左边为1，右边为0 */
    private int whoSend;

    public void setId(int id) {
        this.id = id;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same value as getMessage.
     */
    public String getContent() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns isRead; the field comment marks 0 as unread.
     */
    public int getReadState() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Returns ctime exactly as set, with no parsing.
     */
    public String getTime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns whoSend, not messageType: 1 means the message is shown on the left and 0 on the
     * right.
     */
    public int getType() {
        return whoSend;
    }

    public void setWhoSend(int whoSend) {
        this.whoSend = whoSend;
    }
}
