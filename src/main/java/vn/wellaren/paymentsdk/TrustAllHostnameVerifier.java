/*
 * Hostname verifier that accepts a host only when the platform default verifier from
 * HttpsURLConnection accepts it for the given SSL session; it holds the SDK instance passed in at
 * construction.
 */
package vn.wellaren.paymentsdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
    final WellarenPaymentSDK sdk;

    TrustAllHostnameVerifier(WellarenPaymentSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Defer to the platform's standard host name check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
