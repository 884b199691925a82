/*
 * Text view that displays a numeric amount as formatted currency text.
 */
package vn.wellaren.paymentsdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import vn.wellaren.paymentsdk.util.CurrencyUtils;

/**
 * Shows an amount in the SDK's currency format.
 */
public class WellarenCurrencyTextView extends AppCompatTextView {

    public WellarenCurrencyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCurrency(double amount) {
        // The text is rebuilt through CurrencyUtils on each call, so 2500 shows as "2,500 VND".
        setText(CurrencyUtils.format(amount));
    }
}
