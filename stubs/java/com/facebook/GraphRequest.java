// Stand-in for Facebook's GraphRequest (no sign-in service here): the me-request answers, on the main
// looper, the id, name and e-mail of the stand-in's one local account while the token is signed in
// (after log-out it answers a null object).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /** The one local account. */
    public static final String ACCOUNT_ID = "100000000000001";
    public static final String ACCOUNT_NAME = "Deniz Yilmaz";
    public static final String ACCOUNT_EMAIL = "deniz.yilmaz@example.com";

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null && token == AccessToken.getCurrentAccessToken()) {
                try {
                    me = new JSONObject().put("id", ACCOUNT_ID).put("name", ACCOUNT_NAME).put("email", ACCOUNT_EMAIL);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
