/*
 * Holds one order as parsed from server JSON, for example a socket message that MsgReceiveUtil
 * turns into a voice announcement by checking bindId and deviceSn against the chosen stall and
 * device. Code that wants the paid amount must call getPrice(), because the public field price
 * holds the order amount. compareTo uses createTime while equals and hashCode use id, so sort
 * order and set or map membership are independent of each other.
 */
package com.evrarel.campus.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One order. Amounts are in fen and times are epoch milliseconds kept as strings. The order amount
 * is the public field price; the paid amount is read through getPrice() and travels in JSON as
 * "payPrice". Two records are equal when their ids are; lists sort newest first.
 */
public class MoneyLog implements Comparable<MoneyLog> {
    /**
     * The only field equals and hashCode look at, so it must not change while the record sits in a
     * hash set or map.
     */
    private String id;

    /** The stall the order belongs to. */
    private String bindId;

    private String canteen;

    private String window;

    private String deviceSn;

    /** 订单金额 */
    public int price;

    /** 实付金额 */
    private int payPrice;

    private int discount;

    private int refund;

    private int payType;

    private String payStatus;

    private String status;

    /**
     * compareTo parses this as a long; a null or non-numeric value counts as 0 and sorts last.
     */
    private String createTime;

    private String payTime;

    private String buyerAccount;

    private String realName;

    private String cardNo;

    private boolean offline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getCanteen() {
        return canteen;
    }

    public void setCanteen(String canteen) {
        this.canteen = canteen;
    }

    public String getWindow() {
        return window;
    }

    public void setWindow(String window) {
        this.window = window;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * The paid amount.
     */
    @JSONField(name = "payPrice")
    public int getPrice() {
        return payPrice;
    }

    /**
     * Through this annotation the incoming JSON key payPrice is routed to this setter and so to
     * payPrice.
     */
    @JSONField(name = "payPrice")
    public void setPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBuyerAccount() {
        return buyerAccount;
    }

    public void setBuyerAccount(String buyerAccount) {
        this.buyerAccount = buyerAccount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Newer createTime first. A missing or unparsable time counts as 0, so such records go last.
     */
    @Override
    public int compareTo(MoneyLog o) {
        // The arguments are swapped, o first, to get descending order: if this record has time
        // 1000 and o has 2000, Long.compare(2000, 1000) is 1, so o comes first. Long.compare
        // avoids the overflow a subtraction of two longs could cause.
        return Long.compare(time(o.createTime), time(createTime));
    }

    private static long time(String t) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so
            // every such case ends in the catch and returns 0.
            return Long.parseLong(t);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MoneyLog)) {
            return false;
        }
        MoneyLog other = (MoneyLog) o;
        // A record without an id equals only itself, through the identity check above, and never
        // another record without an id.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Records without an id fall back to the identity hash, which matches equals treating each
        // of them as distinct.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
