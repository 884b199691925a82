package vn.wellaren.paymentsdk.data.model.type;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration of card form fields.
 */
public enum CardField {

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
    CARD_HOLDER_NAME(1 << 4);

    private final int bitmask;

    CardField(int bitmask) {
        this.bitmask = bitmask;
    }

    /**
     * Returns list of fields from bitmask.
     *
     * @param mask Bitmask
     * @return List of card form fields
     */
    @NonNull
    public static List<CardField> fromMask(int mask) {
        List<CardField> list = new ArrayList<>();

        for (CardField field : values()) {
            int enumMask = field.bitmask;
            // A field is kept only when all its bits are set in mask, in declaration order. For
            // example, mask 24 (8 | 16) gives expiration date and holder name; mask 0 gives an
            // empty list.
            if ((enumMask & mask) == enumMask) {
                list.add(field);
            }
        }

        return list;
    }
}
