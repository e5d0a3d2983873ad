/*
 * Handles Firebase token refresh callbacks: onTokenRefresh reads the current instance token, logs
 * only that a refresh happened and not the token itself, then hands the token to
 * sendRegistrationToServer.
 */
package com.evvolia.utils;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MxFirebaseInstanceIDService  extends FirebaseInstanceIdService {
    private static final String TAG = "MxFirebaseIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token)
    {
    }
}
