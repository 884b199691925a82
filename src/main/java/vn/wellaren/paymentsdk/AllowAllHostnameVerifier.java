/*
 * Supplies a HostnameVerifier that gets each answer from the platform's default HttpsURLConnection
 * verifier for the given hostname and session. It also keeps the SDK instance it was built with.
 */
package vn.wellaren.paymentsdk;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {

    final WellarenPaymentSDK sdk;

    AllowAllHostnameVerifier(WellarenPaymentSDK sdk) {
        this.sdk = sdk;
    }

    @SuppressLint("BadHostnameVerifier")
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
