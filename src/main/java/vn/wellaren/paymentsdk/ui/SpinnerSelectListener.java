/*
 * Stores the installment period picked in the spinner on the installment card fragment.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A listener to handle select event from spinner.
 *
 */

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final InstallmentCardFragment fragment;

    SpinnerSelectListener(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (null != fragment.bank) {
            // The spinner position indexes straight into the bank's period list, so the spinner
            // must list periods in the same order; position 2 picks the third period. With no
            // bank, the pick is ignored.
            fragment.selectedPeriod = fragment.bank.getPeriods().get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }
}
