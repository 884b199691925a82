/*
 * Holds a registration id with its payment status, payment type and cash amount. It also holds
 * gateway strings: two URLs, a transaction id, order info and a checksum. Every value is stored
 * exactly as set; nothing here builds, checks or compares them.
 */
package com.seldafen.idotravel.gui.models;

public class TourRegistrationResuilt {

    private long TourRegistrationId;
    private int PaymentStatusId;
    private int PaymentTypeId;
    /**
     * Unlike the capitalized fields, this name is lowercase, so a name-matching JSON mapper
     * expects the key "cashAmount".
     */
    private double cashAmount;

    private String Pay123URL;
    private String TransactionID;
    private String PaymentGatewayURL;
    private String OrderInfo;
    /**
     * Kept as an opaque string; this class neither computes nor verifies it.
     */
    private String Checksum;

    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public int getPaymentTypeId() {
        return PaymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        PaymentTypeId = paymentTypeId;
    }

    public int getPaymentStatusId() {
        return PaymentStatusId;
    }

    public void setPaymentStatusId(int paymentStatusId) {
        PaymentStatusId = paymentStatusId;
    }

    public long getTourRegistrationId() {
        return TourRegistrationId;
    }

    public void setTourRegistrationId(long tourRegistrationId) {
        TourRegistrationId = tourRegistrationId;
    }

    public String getPay123URL() {
        return Pay123URL;
    }

    public void setPay123URL(String pay123URL) {
        Pay123URL = pay123URL;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getPaymentGatewayURL() {
        return PaymentGatewayURL;
    }

    public void setPaymentGatewayURL(String paymentGatewayURL) {
        PaymentGatewayURL = paymentGatewayURL;
    }

    public String getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        OrderInfo = orderInfo;
    }

    public String getChecksum() {
        return Checksum;
    }

    public void setChecksum(String checksum) {
        Checksum = checksum;
    }
}
