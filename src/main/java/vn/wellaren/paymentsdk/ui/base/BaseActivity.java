/*
 * Gives SDK screens a shared base. It wraps the context in the merchant's configured locale before
 * attachment, applies the configured theme in onCreate and creates a ContextHolder once. A
 * CompositeDisposable is held for subclasses: onDestroy clears and drops it, and getDisposables
 * builds a new one if asked afterwards. showAlert builds a one-button dialog whose button only
 * dismisses it.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import io.reactivex.disposables.CompositeDisposable;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.service.ContextHolder;
import vn.wellaren.paymentsdk.util.LocaleUtils;

public abstract class BaseActivity extends AppCompatActivity {

  static {
    // Runs once at class load, before any subclass inflates its views, so compat views can use
    // vector drawable resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }
  protected ContextHolder paymentService;
  private CompositeDisposable disposables = new CompositeDisposable();

  public CompositeDisposable getDisposables() {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    return disposables;
  }

  @Override protected void attachBaseContext(Context newBase) {
    // attachBaseContext runs before onCreate, so the language has to be applied here. It needs the
    // SDK instance and its merchant to exist before any activity starts.
    super.attachBaseContext(LocaleUtils.wrapContext(newBase,
        WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getLocale().getLanguage()));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getThemeResId());
    if (paymentService == null) {
      paymentService = new ContextHolder(this);
    }
  }

  public void showAlert(String title, String message, String buttonText, boolean cancellable) {
    new AlertDialog.Builder(this).setTitle(title)
        .setMessage(message)
        .setCancelable(cancellable)
        .setPositiveButton(buttonText, new DismissDialogClickListener(this))
        .show();
  }

  @Override protected void onDestroy() {
    if (disposables != null && !disposables.isDisposed()) {
      disposables.clear();
      disposables = null;
    }
    super.onDestroy();
  }
}
