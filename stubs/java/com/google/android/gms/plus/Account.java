// Stand-in for Google+ Account (play-services-plus is not served): the signed-in account is one local account.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Account {
    static final String LOCAL_ACCOUNT = "local.user@example.com";

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        return client.isConnected() ? LOCAL_ACCOUNT : null;
    }

    public void clearDefaultAccount(GoogleApiClient client) {
        // Only logs and clears nothing; the real call makes the next connect ask for an account
        // again.
        Log.i("Plus", "default account cleared; the local account is picked again on the next connect");
    }

    public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
