/*
 * Connects a native library with Android and Firebase services. init stores the activity in a
 * static field, gets the analytics instance and passes the native side its setup values, taking
 * the URL either from the launch intent or from a fixed default. The static cross_ methods queue
 * their work on one shared Handler, so topic changes, analytics events, store launches and toasts
 * run on that handler's thread, while the two getters run on the caller's thread. Most of them
 * read the static activity or analytics object, so init must run before they are used.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Locale;

public class CrossManager
{
    public static final boolean DEBUG = false;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "CrossManager";
    /**
     * Null until init assigns it; the static methods that need a Context or start an activity all
     * read this field.
     */
    public static Activity activity;
    /**
     * requestMode is 0 when the URL came from a push_url extra and 1 when the built-in default
     * address is used.
     */
    public static native int NativeCrossSet(String osName, String imgExtName, String sizeName, int requestMode, String aid, String url);
    /**
     * Built during class initialization, so it binds to that thread's Looper and every posted
     * Runnable runs there; creating it on a thread without a Looper throws.
     */
    public static Handler handler = new Handler(); // for jni call ui..

    public void init(Activity _activity, String osname, String imgextname, String sizename)
    {
        activity = _activity;
        initFirebase();

        // Set only when the launch intent carries a push_url extra, which then skips the default
        // call below, so NativeCrossSet runs exactly once per init.
        boolean bPushCrossOn = false;

        String aid = activity.getPackageName();
        Intent startingIntent = activity.getIntent();
        if (startingIntent != null && startingIntent.getExtras() != null) {
            String cross_url = startingIntent.getStringExtra("push_url");
            if (cross_url != null) {
                bPushCrossOn = true;
            }
            if (bPushCrossOn) {
                NativeCrossSet(osname, imgextname, sizename, 0, aid, cross_url);
            }
        }
        if (!bPushCrossOn) {
            NativeCrossSet(osname, imgextname, sizename, 1, aid, "http://notification.example/Game_Notification/game_notification.json");
        }
    }

    /**
     * Gson fills one of these from each element of the params array, matching the JSON fields
     * named key and value.
     */
    private class AnalyticsParm {
        String key;
        String value;
    }

    /**
     * Reads activity, so it must run after that field is set, as init does.
     */
    public static void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }


// export 

    public static void cross_setSubscribeTopic(final String name) {
        // A null topic name is checked only inside the Runnable, so the post still happens and
        // then does nothing.
        handler.post(new Runnable() {
            public void run() {
                if(name != null) {
                    FirebaseMessaging.getInstance().subscribeToTopic(name);
                }
            }
        });
    }

    public static void cross_setUnsubscribeTopic(final String name) {
        handler.post(new Runnable() {
            public void run() {
                if(name != null) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(name);
                }
            }
        });
    }

    /**
     * param_json must be an object with a params array of key/value objects, for example
     * {"params":[{"key":"level","value":"3"}]}, which puts level as 3L. A null param_json posts a
     * task that logs nothing.
     */
    public static void cross_sendAnalytics(final String event_name, final String param_json) {
        handler.post(new Runnable() {
            public void run() {
                if(param_json != null) {
                    JsonArray subnode = new JsonParser().parse(param_json).getAsJsonObject().get("params").getAsJsonArray();
                    Gson gson = new Gson();
                    Bundle bundle = new Bundle();
                    for(int i=0; i < subnode.size(); ++i) {

                        AnalyticsParm param_ = gson.fromJson(subnode.get(i), AnalyticsParm.class);
                        // Entries whose key is missing are skipped.
                        if (param_.key != null) {
                            // keys ending in value/level/score/count are sent as numbers
                            if(!param_.key.endsWith("value") && !param_.key.endsWith("level") && !param_.key.endsWith("score") && !param_.key.endsWith("count")) {
                                bundle.putString(param_.key, param_.value);
                            } else {
                                // "12" gives 12L. A value that is no long, such as "1.5", text or
                                // null, is sent as it came, as a string.
                                try {
                                    bundle.putLong(param_.key, Long.valueOf(param_.value));
                                } catch (NumberFormatException e) {
                                    bundle.putString(param_.key, param_.value);
                                }
                            }
                        }
                    }
                    // With a null event_name the bundle is built but never logged.
                    if(event_name != null)
                    {
                        mFirebaseAnalytics.logEvent(event_name, bundle);
                    }
                }
            }
        });
    }


    public static void cross_goMarketApp(int telkind, String aid) {
        handler.post(new Runnable() {
            public void run() {
                try {
                    // aid becomes the store details id; if no app handles the market scheme,
                    // startActivity throws and the catch only prints the trace.
                    Uri uri = Uri.parse("market://details?id=" + aid);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cross_makeToast(final String message) {
        // A null or empty message posts nothing.
        if(message != null)
        {
            if(message.length() > 0)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static String cross_getCountry() {
        // Runs on the caller's thread and needs activity set by init first.
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso();
    }

    public static String cross_getLanguage() {
        // Locale.toString gives forms such as en_US, or just en when the default locale has no
        // country.
        return Locale.getDefault().toString();
    }
}
