/*
 * Receives Firebase Cloud Messaging callbacks; onMessageReceived logs each arrival and checks
 * whether the message carries a data payload, taking no further action on it.
 */
package com.evvolia.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MxFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MxFireMessageService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "onMessageReceived");

        if (remoteMessage.getData().size() > 0)
        {

        }
    }
}
