package com.evrarel.campus.bean;

/**
 * Total sale of a period: sum in fen and the number of orders.
 */
public class SaleDetailV2 {
    private long sum;

    private long count;

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
