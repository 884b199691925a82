/*
 * Logs a failed fee request or validation from CustomerInfoFragment and passes the throwable to
 * that fragment's showError.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * Holds the fragment it reports to, so each instance serves one CustomerInfoFragment.
 */
class CustomerFragmentErrorConsumer implements Consumer<Throwable> {

    final CustomerInfoFragment fragment;

    CustomerFragmentErrorConsumer(final CustomerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(final Throwable throwable) {
        Ln.w(throwable);
        fragment.showError(throwable);
    }
}
