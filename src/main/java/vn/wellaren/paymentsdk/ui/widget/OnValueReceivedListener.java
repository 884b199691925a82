package vn.wellaren.paymentsdk.ui.widget;

/**
 * Receives the value entered in an input dialog.
 */
public interface OnValueReceivedListener {

    void onValueReceived(CharSequence value);
}
