/*
 * Runnable that renders the HTML from a payment option's secure info in the given WebView.
 */
package vn.wellaren.paymentsdk.ui;

import android.webkit.WebView;

import vn.wellaren.paymentsdk.data.model.response.PaymentOption;

class WebPageLoader implements Runnable {
    final WellarenWebActivity activity;
    final WebView webView;
    final PaymentOption pageResult;

    WebPageLoader(WellarenWebActivity activity, WebView webView, PaymentOption pageResult) {
        this.activity = activity;
        this.webView = webView;
        this.pageResult = pageResult;
    }

    @Override
    public void run() {
        // With a null base URL, the WebView uses about:blank as the base, so relative links in the
        // HTML do not resolve against a site.
        this.webView.loadDataWithBaseURL(null, this.pageResult.getSecureInfo().getHtml(), "text/html; charset=utf-8", "UTF-8", "UTF-8");
    }
}
