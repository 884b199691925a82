package vn.wellaren.paymentsdk.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Card date field (issue or expiry), typed as digits and shown as MM/YY.
 */
public class WellarenCardDateEditText extends ClearableEditText {

    public WellarenCardDateEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected String getMaskPattern() {
        return "##/##";
    }

    @Override
    protected int getCustomInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
