/*
 * WebView client that keeps every navigation inside the same WebView. It shows the given progress
 * bar from construction until a page finishes loading.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProgressWebViewClient extends WebViewClient {
    private final ProgressBar progressBar;

    ProgressWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // Nothing shows the bar again, so pages loaded after the first finish load without it.
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps each link in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
