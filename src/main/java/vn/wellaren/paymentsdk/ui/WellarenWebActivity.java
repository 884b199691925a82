package vn.wellaren.paymentsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.ui.base.BaseActivity;
import vn.wellaren.paymentsdk.util.Ln;

public class WellarenWebActivity extends BaseActivity {
  /**
   * Compared by exact string equality with Uri.getHost, so there is no subdomain wildcard
   * matching.
   */
  public static final List<String> ALLOWED_HOSTS = Arrays.asList("checkout.example", "www.checkout.example",
      "checkout-alt.example", "www.checkout-alt.example", "dev2.checkout.example",
      "www.release.checkout.example", "release2.checkout.example", "sandbox.checkout-alt.example",
      "newsandbox.checkout-alt.example");

  /**
   * The outcome arrives through setResult, so callers need to start this activity for a result.
   */
  public static Intent createIntent(@NonNull final Activity activity,
      @NonNull PaymentOption response) {
    final Intent intent = new Intent(activity, WellarenWebActivity.class);
    intent.putExtra("extra_payment_response", response);
    return intent;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wellaren_web);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new WebBackClickListener(this));
    // Precondition: the extra must be present, since paymentResponse is dereferenced with no null
    // check.
    PaymentOption paymentResponse = getIntent().getParcelableExtra("extra_payment_response");
    WebView webView = (WebView) findViewById(R.id.web_view);
    boolean hasResponse = false;
    String cookiesForDomain;
    if (paymentResponse.getSecureInfo() != null) {
      cookiesForDomain = paymentResponse.getSecureInfo().getCookie();
      CookieManager.getInstance()
          .setCookie(paymentResponse.getSecureInfo().getDomain(), cookiesForDomain);
      CookieManager.getInstance().setAcceptCookie(true);
      // The cookie is stored before the delayed WebPageLoader runs 100 ms later.
      webView.postDelayed(new WebPageLoader(this, webView, paymentResponse), 100);
      // hasResponse switches the client's handleUrl into its two-step HTML capture mode.
      hasResponse = true;
    } else {
      webView.loadUrl(paymentResponse.getAuthUrl());
    }
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WellarenWebViewClient(this, hasResponse));
    webView.setWebChromeClient(new WebChromeClient());
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setDomStorageEnabled(true);
  }

  static class WellarenWebViewClient extends WebViewClient {
    /**
     * The weak reference keeps the client from holding the activity alive; once it is cleared,
     * sendResult skips setResult and finish.
     */
    private final WeakReference<Activity> activityRef;
    private final ProgressBar progressBar;
    private final WebView webView;
    private final boolean hasPaymentResponse;
    private String sourceContent;
    /**
     * The allowed-host URL whose HTML is being captured; its response_code is the one reported.
     */
    private String pendingUrl;

    WellarenWebViewClient(Activity activity, boolean hasPaymentResponse) {
      super();
      activityRef = new WeakReference<>(activity);
      this.progressBar = (ProgressBar) activity.findViewById(R.id.progress);
      this.webView = (WebView) activity.findViewById(R.id.web_view);
      this.hasPaymentResponse = hasPaymentResponse;
    }

    /**
     * Puts the response code, URL and captured HTML into the result Intent, then sets RESULT_OK
     * and finishes the activity.
     */
    private void sendResult(String vpcTxnResponseCode, String url, String xmlVerifyData) {
      Intent intent = new Intent().putExtra(
          "vpc_TxnResponseCode", vpcTxnResponseCode)
          .putExtra("extra_url", url)
          .putExtra("xmlVerifyData", xmlVerifyData);
      if (activityRef.get() != null) {
        activityRef.get().setResult(Activity.RESULT_OK, intent);
        activityRef.get().finish();
      }
    }

    void handleUrl(String url) {
      try {
        final Uri parsedUri = Uri.parse(url);
        if (hasPaymentResponse) {
          final String responseCode = parsedUri.getQueryParameter("response_code");
          if (ALLOWED_HOSTS.contains(parsedUri.getHost()) && !TextUtils.isEmpty(responseCode)) {
            if (TextUtils.isEmpty(sourceContent)) {
              pendingUrl = url;
              // Navigates to a source:// URL carrying the page HTML, read back in onPageFinished.
              webView.loadUrl("javascript:"
                  + "this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML)"
                  + ".replace(/\\+/g , \"%2B\");");
            }
          } else if (url.startsWith("source://")) {
            sendResult(pendingUrl == null ? responseCode
                : Uri.parse(pendingUrl).getQueryParameter("response_code"), pendingUrl, sourceContent);
          }
        } else if (ALLOWED_HOSTS.contains(parsedUri.getHost())) {
          // Without secure info, any allowed-host page ends the flow with an empty code and no
          // HTML.
          if (webView != null) webView.stopLoading();
          sendResult("", url, "");
        }
      } catch (Exception e) {
        // Any parse or result failure is only logged, and the page stays open.
        Ln.w(e);
      }
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      progressBar.setVisibility(View.GONE);
      if (url.startsWith("source://")) {
        try {
          sourceContent = URLDecoder.decode(url.replaceAll("\\+", "%2B"), "UTF-8").substring(9);
        } catch (UnsupportedEncodingException e) {
          Ln.w(e);
        }
      }
      handleUrl(url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Keeps the default handling, which cancels the load on an SSL error.
      super.onReceivedSslError(view, handler, error);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Ln.d("WellarenWebActivity: shouldOverrideUrl - " + url);
      // Every navigation is loaded in this same WebView; returning true tells the WebView that the
      // app handled it.
      view.loadUrl(url);
      return true;
    }
  }
}
