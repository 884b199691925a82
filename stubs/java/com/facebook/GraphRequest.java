// Stand-in for the Facebook SDK's GraphRequest (the SDK needs Facebook's servers): /me answers, on the main
// thread, with the one local user (only the asked-for "fields" when given).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** The user every local login signs in as. */
    public static final String LOCAL_USER_ID = "100000000000001";

    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            JSONObject all = new JSONObject().put("id", LOCAL_USER_ID).put("name", "Local User")
                    .put("first_name", "Local").put("last_name", "User").put("email", "local.user@example.com");
            String fields = mParameters.getString("fields");
            for (String key : fields == null ? new String[] {"id", "name", "first_name", "last_name", "email"}
                    : ("id," + fields).split(",")) {
                me.putOpt(key.trim(), all.opt(key.trim()));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
