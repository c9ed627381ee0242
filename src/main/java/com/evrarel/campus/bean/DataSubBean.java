package com.evrarel.campus.bean;

import java.util.List;

/**
 * One node of the sales breakdown: the merchant, a school, a canteen or a stall. sum is in fen.
 * subList holds the next level; a stall also carries its devices and one page of its orders in
 * result.
 */
public class DataSubBean {
    private String id;

    private String value;

    private long sum;

    private int count;

    private List<PayChannelStats> payChannelStats;

    private List<DataSubBean> subList;

    private List<DataDevices> devices;

    private OrderPage result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PayChannelStats> getPayChannelStats() {
        return payChannelStats;
    }

    public void setPayChannelStats(List<PayChannelStats> payChannelStats) {
        this.payChannelStats = payChannelStats;
    }

    public List<DataSubBean> getSubList() {
        return subList;
    }

    public void setSubList(List<DataSubBean> subList) {
        this.subList = subList;
    }

    public List<DataDevices> getDevices() {
        return devices;
    }

    public void setDevices(List<DataDevices> devices) {
        this.devices = devices;
    }

    public OrderPage getResult() {
        return result;
    }

    public void setResult(OrderPage result) {
        this.result = result;
    }

    /**
     * One page of a stall's orders: {list: [MoneyLog]}.
     */
    public static class OrderPage {
        private List<MoneyLog> list;

        public List<MoneyLog> getList() {
            return list;
        }

        public void setList(List<MoneyLog> list) {
            this.list = list;
        }
    }
}
