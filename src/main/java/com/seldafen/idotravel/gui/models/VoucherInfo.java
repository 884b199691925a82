/*
 * A smaller voucher view holding only an id, a discount price and a currency.
 */
package com.seldafen.idotravel.gui.models;

public class VoucherInfo {


    private int VoucherId;
    /**
     * This is an int, while Voucher uses a double, so copying a price across needs a cast that
     * drops the fraction: 12.5 becomes 12.
     */
    private int DiscountPrice;
    private CurrencyInfo Currency;

    public int getVoucherId() {
        return VoucherId;
    }

    public void setVoucherId(int voucherId) {
        VoucherId = voucherId;
    }

    public int getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        DiscountPrice = discountPrice;
    }

    public CurrencyInfo getCurrency() {
        return Currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        Currency = currency;
    }
}
