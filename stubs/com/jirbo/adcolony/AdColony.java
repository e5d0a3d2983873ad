// Stand-in for the AdColony SDK: configured zones are at once available; each rewards a fixed amount.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony {
    public static final int REWARD_AMOUNT = 10;
    static final Handler main = new Handler(Looper.getMainLooper());
    /** Configured zones and the reward each gives. */
    static final Map<String, Integer> rewards = new HashMap<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    private static Activity activity;

    /**
     * The clientOptions and appId are ignored and no server is contacted, unlike the SDK. Each
     * zone's availability is posted only to the listeners added before the post runs.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
        for (String zone : zoneIds) {
            rewards.put(zone, REWARD_AMOUNT);
            main.post(() -> {
                for (AdColonyAdAvailabilityListener l : availabilityListeners) {
                    l.onAdColonyAdAvailabilityChange(true, zone);
                }
            });
        }
    }

    public static boolean isTablet() {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void pause() {
        // Nothing plays in the background here.
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
    }
}
