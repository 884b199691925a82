package vn.wellaren.paymentsdk.data.model.type;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public enum CardFieldWithCvv {
    /**
     * Issuance date field.
     */
    CARD_ISSUANCE_DATE(1 << 2),

    /**
     * Expiration date field.
     */
    CARD_EXPIRATION_DATE(1 << 3),

    /**
     * Card holder name field.
     */
    CARD_HOLDER_NAME(1 << 4),

    /**
     * Card CVV field.
     */
    CARD_CVV(1 << 5);

    /**
     * Shared static flag. fromMask sets it according to the most recent mask it was given.
     */
    public static boolean cvvIncluded = false;
    private final int bitmask;

    CardFieldWithCvv(int bitmask) {
        this.bitmask = bitmask;
    }

    /**
     * Returns list of fields from bitmask.
     *
     * @param mask Bitmask
     * @return List of card form fields
     */
    @NonNull
    public static List<CardFieldWithCvv> fromMask(int mask) {
        List<CardFieldWithCvv> list = new ArrayList<>();
        cvvIncluded = false;

        for (CardFieldWithCvv field : values()) {
            int enumMask = field.bitmask;
            if ((enumMask & mask) == enumMask) {
                list.add(field);

                // For example, mask 60 (4 | 8 | 16 | 32) returns all four fields and sets
                // cvvIncluded.
                if (field == CARD_CVV) {
                    cvvIncluded = true;
                }
            }
        }

        return list;
    }
}
