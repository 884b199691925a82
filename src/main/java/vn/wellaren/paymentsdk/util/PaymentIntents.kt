/*
 * Builds ACTION_VIEW intents that open a given URL for one of four flows. Each keeps the URL's
 * existing query and appends two parameters: a fixed flow tag, then locale.toString(). For
 * Locale("vi", "VN") the second value is "vi_VN". One shared instance is exposed through a
 * @JvmField static field.
 */
package vn.wellaren.paymentsdk.util

import android.content.Intent
import android.net.Uri
import java.util.Locale

class PaymentIntents private constructor() {

    fun bankPaymentIntent(url: String, locale: Locale): Intent {
        // Uri.parse does not validate the string. A malformed url still produces an intent, and
        // the failure only shows up when an activity tries to handle it.
        val uri = Uri.parse(url).buildUpon()
            .appendQueryParameter("", "bank-payment")
            .appendQueryParameter("", locale.toString())
            .build()
        return viewIntent(uri)
    }

    fun ccPaymentIntent(url: String, locale: Locale): Intent {
        val uri = Uri.parse(url).buildUpon()
            .appendQueryParameter("", "cc-payment")
            .appendQueryParameter("", locale.toString())
            .build()
        return viewIntent(uri)
    }

    fun wellarenAccountIntent(url: String, locale: Locale): Intent {
        val uri = Uri.parse(url).buildUpon()
            .appendQueryParameter("", "wellaren-account")
            .appendQueryParameter("", locale.toString())
            .build()
        return viewIntent(uri)
    }

    fun walletPaymentIntent(url: String, locale: Locale): Intent {
        val uri = Uri.parse(url).buildUpon()
            .appendQueryParameter("", "wallet-payment")
            .appendQueryParameter("", locale.toString())
            .build()
        return viewIntent(uri)
    }

    private fun viewIntent(uri: Uri): Intent {
        // The intent names no package or component, so Android picks the handling app, or shows a
        // chooser when several apps match.
        return Intent(Intent.ACTION_VIEW, uri)
    }

    companion object {

        @JvmField
        val instance = PaymentIntents()
    }

}
