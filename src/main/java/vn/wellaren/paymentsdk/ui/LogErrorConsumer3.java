package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * Only logs the error. Nothing is shown and the flow is not ended.
 */
class LogErrorConsumer3 implements Consumer<Throwable> {
    final InternationalCardFragment presenter;

    LogErrorConsumer3(InternationalCardFragment internationalCardFragment) {
        this.presenter = internationalCardFragment;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
    }
}
