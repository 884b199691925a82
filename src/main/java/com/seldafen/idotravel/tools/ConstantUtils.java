package com.seldafen.idotravel.tools;

public class ConstantUtils {

    /**
     * A registration's payment type is stored as the ordinal: 1 cash, 2 transfer, 3 ATM card,
     * 4 visa, 5 Wellaren. NONE holds 0, the unset value.
     */
    public enum PaymentType {
        NONE, CASH, TRANSFER, ATM, VISA, WELLAREN
    }

    /**
     * The server's PaymentTypeId of each method it may offer; LOCAL is the domestic ATM card.
     */
    public enum PaymentTypeMethod {
        CASH(1), TRANSFER(2), LOCAL(3), VISA(4), WELLAREN(5);

        private final int mValue;

        PaymentTypeMethod(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A voucher takes off an amount (PRICE) or a percentage (PERCENT); stored as the ordinal.
     */
    public enum VoucherType {
        PRICE, PERCENT
    }
}
