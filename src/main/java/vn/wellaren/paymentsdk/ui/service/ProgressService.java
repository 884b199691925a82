/*
 * Shows a loading ProgressDialog on the held Activity and supplies the transformers that keep it
 * on screen while a Completable or Single runs. The transformers call show at subscription, wrap
 * the work with process, and dismiss the dialog when the work ends.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import vn.wellaren.paymentsdk.R;

@Keep
public class ProgressService {

    private final Activity activity;

    public ProgressService(Activity activity) {
        this.activity = activity;
    }

    Completable process(Completable completable, ProgressDialog dialog) {
        return Completable.create(new LoadingCompletableOnSubscribe(this, dialog, completable));
    }

    /**
     * Used by both transformers, with an empty title and the msv_loading string as the message.
     */
    final ProgressDialog show() {
        return ProgressDialog.show(activity, "", activity.getString(R.string.msv_loading));
    }

    <T> Single<T> process(Single<T> single, ProgressDialog dialog) {
        return Single.create(new LoadingSingleOnSubscribe(this, dialog, single));
    }

    private ProgressDialog show(CharSequence message) {
        return ProgressDialog.show(activity, "", message);
    }

    private ProgressDialog show(CharSequence title, CharSequence message) {
        return ProgressDialog.show(activity, title, message);
    }


    /**
     * Each call returns a new transformer bound to this service.
     */
    public CompletableTransformer applyCompletableLoading() {
        return new CompletableLoadingTransformer(this);
    }

    /**
     * The transformer is raw-typed, so the generic return type relies on an unchecked conversion.
     */
    public <T> SingleTransformer<T, T> applySingleLoading() {
        return new SingleLoadingTransformer(this);
    }


    private ProgressDialog show(@StringRes int messageRes) {
        return ProgressDialog.show(activity, "", activity.getString(messageRes));
    }

}
