package vn.wellaren.paymentsdk.util;

import android.text.TextUtils;

import vn.wellaren.paymentsdk.ui.widget.WellarenCardNumberEditText;

/**
 * Card number helpers: the digits of the card field, the BIN (first six digits), the grouped
 * and the masked forms.
 */
public final class CardMasker {

    private CardMasker() {
    }

    /**
     * The digits typed in the card field, without the spaces of its mask.
     */
    public static String getRawCardNumber(WellarenCardNumberEditText editText) {
        return editText.getCardNumber();
    }

    public static String getNumber(WellarenCardNumberEditText editText) {
        return getRawCardNumber(editText);
    }

    /**
     * The first six digits, or "" when there are fewer.
     */
    public static String getBin(String cardNumber) {
        return cardNumber != null && cardNumber.length() >= 6 ? cardNumber.substring(0, 6) : "";
    }

    /**
     * A bank's card setting is looked up by the BIN of the card.
     */
    public static String getCardSettingKey(String cardNumber) {
        return getBin(cardNumber);
    }

    /**
     * Groups the digits by four, e.g. "9704 3612 3456 7890".
     */
    public static String format(String cardNumber) {
        return cardNumber == null ? "" : cardNumber.replaceAll("(\\d{4})(?=\\d)", "$1 ");
    }

    /**
     * Keeps the first six and the last four characters and hides the rest, e.g.
     * "970436******7890". A value of ten characters or fewer shows only its last four.
     */
    public static String mask(String value) {
        if (TextUtils.isEmpty(value)) return "";
        int head = value.length() > 10 ? 6 : 0;
        int tail = Math.min(4, value.length());
        StringBuilder masked = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) masked.append('*');
        return masked.append(value.substring(value.length() - tail)).toString();
    }
}
