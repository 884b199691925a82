package vn.wellaren.paymentsdk.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Card number field: digits only, shown in groups of four, at most 19 digits.
 */
public class WellarenCardNumberEditText extends ClearableEditText {

    public WellarenCardNumberEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The digits without the grouping spaces.
     */
    public String getCardNumber() {
        return getText().toString().replace(" ", "");
    }

    @Override
    protected String getMaskPattern() {
        return "#### #### #### #### ###";
    }

    @Override
    protected int getCustomInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
