package com.evrarel.campus.bean;

import java.util.List;

/**
 * Totals of one payment channel: sum in fen and the number of orders.
 */
public class PayChannelStats {
    private String payChannel;

    private String payChannelName;

    private int sum;

    private int count;

    /**
     * Returns the entry of the list that has this entry's channel, or null when there is none.
     */
    public PayChannelStats getSameChannel(List<PayChannelStats> list) {
        if (list == null) {
            return null;
        }
        for (PayChannelStats pcs : list) {
            if (pcs.getPayChannel() == null ? payChannel == null : pcs.getPayChannel().equals(payChannel)) {
                return pcs;
            }
        }
        return null;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
