/*
 * Describes one discount voucher as a serializable bean with no logic. It holds ids, a fixed
 * discount and a percentage, a code, info text, an expiry string, currency, status, campaign and a
 * minimum tour price. Java serialization succeeds only if the CurrencyInfo, Status and Campaign
 * values held are serializable as well.
 */
package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

public class Voucher implements Serializable {

    private long VoucherId;
    private long CampaignId;
    private long MemberId;
    /**
     * Both a fixed amount and a percentage are stored. This class never chooses between them or
     * limits their range, so callers decide which applies.
     */
    private double DiscountPrice;
    private double DiscountPercent;
    private String VoucherCode;
    private String VoucherInfo;
    /**
     * Stored as a string, so expiry is never checked here.
     */
    private String ExpiredDate;
    private CurrencyInfo Currency;
    /**
     * A field may share its type's name because Java keeps field and type names apart; Status in
     * the declaration still means the type.
     */
    private Status Status;
    private Campaign Campaign;
    /**
     * A primitive, so it reads 0 until set.
     */
    private double MinTourPriceUse;

    public long getVoucherId() {
        return VoucherId;
    }

    public void setVoucherId(long voucherId) {
        VoucherId = voucherId;
    }

    public long getCampaignId() {
        return CampaignId;
    }

    public void setCampaignId(long campaignId) {
        CampaignId = campaignId;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        DiscountPrice = discountPrice;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public String getVoucherCode() {
        return VoucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        VoucherCode = voucherCode;
    }

    public String getVoucherInfo() {
        return VoucherInfo;
    }

    public void setVoucherInfo(String voucherInfo) {
        VoucherInfo = voucherInfo;
    }

    public String getExpiredDate() {
        return ExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        ExpiredDate = expiredDate;
    }

    public CurrencyInfo getCurrency() {
        return Currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        Currency = currency;
    }

    public Status getStatus() {
        return Status;
    }

    public void setStatus(Status status) {
        Status = status;
    }

    public Campaign getCampaign() {
        return Campaign;
    }

    public void setCampaign(Campaign campaign) {
        Campaign = campaign;
    }

    public double getMinTourPriceUse() {
        return MinTourPriceUse;
    }

    public void setMinTourPriceUse(double minTourPriceUse) {
        MinTourPriceUse = minTourPriceUse;
    }
}
