/*
 * Read-only view of a payment query result: a status, an ad type, an order number, three amounts
 * and a list of PayEvent entries, with no setters in this class.
 */
package com.weltania.android.data;

import java.util.List;

public class BRPayQuery {
    private int payStatus;
    private int adType;
    private String orderNumber;
    private int adMoneyFen;
    private int payMoneyFen;
    private int orderMoneyFen;
    private List<PayEvent> eventData;

    public boolean isSuccess() {
        // Only a status of 1 means success.
        return payStatus == 1;
    }

    public boolean needUpload() {
        // True only when adType is 1.
        return adType == 1;
    }

    /**
     * 推广员拿到的 支付金额
     */
    public int getAdMoney() {
        // Returned as stored, with no unit conversion.
        return adMoneyFen;
    }

    public List<PayEvent> getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "BRPayQuery{" +
                "payStatus=" + payStatus +
                ", adType=" + adType +
                ", orderNumber='" + orderNumber + '\'' +
                ", adMoneyFen=" + adMoneyFen +
                ", payMoneyFen=" + payMoneyFen +
                ", orderMoneyFen=" + orderMoneyFen +
                ", eventData=" + eventData +
                '}';
    }
}
