// Stand-in for Firebase Analytics: logged events are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    /** Every logged event: name and parameters, in order. */
    public static final List<Pair<String, Bundle>> logged = new ArrayList<>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        logged.add(new Pair<>(name, new Bundle(params)));
    }
}
