/*
 * Robolectric tests that call the static cross_ entry points of CrossManager and check what lands
 * in the Android and Firebase fakes: the topic set, the analytics log, started intents, toasts,
 * and telephony and locale values. Each test first clears the shared static Firebase collections
 * and then builds a fresh AppActivity. It makes its calls and drains the main looper with idle()
 * before asserting, so any work those calls post has run. ShadowJNIManager and ShadowCrossManager
 * replace the native-backed methods so the activity can start on the JVM.
 */
package com.evvolia.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNIManager.class, ShadowCrossManager.class})
public class CrossManagerTest {
    private AppActivity app;

    @Before
    public void start() {
        // The topic set and event log are static fields, so they are emptied here or an earlier
        // test's entries would leak into these assertions.
        FirebaseMessaging.topics.clear();
        FirebaseAnalytics.logged.clear();
        // setup() takes the activity through create, start and resume, and the tests later read
        // started intents and system services from it.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // Runs the tasks currently queued on the main looper, so posted work finishes before the next
    // assertion.
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void topicsSubscribeAndUnsubscribe() {
        // A null topic is passed between real ones, and the assertion expects it to leave the set
        // holding only "news".
        CrossManager.cross_setSubscribeTopic("news");
        CrossManager.cross_setSubscribeTopic(null);
        idle();
        assertEquals(Collections.singleton("news"), FirebaseMessaging.topics);
        CrossManager.cross_setUnsubscribeTopic(null);
        CrossManager.cross_setUnsubscribeTopic("news");
        idle();
        assertTrue(FirebaseMessaging.topics.isEmpty());
    }

    @Test
    public void analyticsEventTypesItsParams() {
        // There are four params: two integer-looking strings, one entry with no key, and a decimal
        // string. The asserts expect the keyless entry dropped (3 left), only stage_level stored
        // as a long (12L), and mode and best_score kept as strings.
        String json = "{\"params\":[{\"key\":\"stage_level\",\"value\":\"12\"},{\"key\":\"mode\",\"value\":\"7\"},{\"value\":\"x\"},"
                + "{\"key\":\"best_score\",\"value\":\"1.5\"}]}";
        CrossManager.cross_sendAnalytics("clear", json);
        // Calls with a null JSON or a null event name are expected to log nothing, so exactly one
        // event is recorded.
        CrossManager.cross_sendAnalytics("clear", null);
        CrossManager.cross_sendAnalytics(null, json);
        idle();
        assertEquals(1, FirebaseAnalytics.logged.size());
        assertEquals("clear", FirebaseAnalytics.logged.get(0).first);
        Bundle b = FirebaseAnalytics.logged.get(0).second;
        assertEquals(3, b.size());
        assertEquals(12L, b.get("stage_level"));
        assertEquals("7", b.get("mode"));
        assertEquals("1.5", b.get("best_score"));
    }

    @Test
    public void marketAppIsOpened() {
        // The test checks only that a VIEW intent with the market details URI for the given
        // package is started.
        CrossManager.cross_goMarketApp(0, "com.example.game");
        idle();
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("market://details?id=com.example.game", it.getDataString());
    }

    @Test
    public void toastShowsOnlyAMessage() {
        // Null and empty text are both expected to show no toast at all.
        CrossManager.cross_makeToast(null);
        CrossManager.cross_makeToast("");
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        CrossManager.cross_makeToast("hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void countryAndLanguage() {
        // The network country comes from the shadowed TelephonyManager, and the language comes
        // from the ko-rKR qualifier, which is expected back as "ko_KR".
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");
        assertEquals("kr", CrossManager.cross_getCountry());
        assertEquals("ko_KR", CrossManager.cross_getLanguage());
    }

    @Test
    public void firebaseServicesAreDeclaredAndRun() {
        // Each action must resolve to exactly one service in this package, declared by the named
        // class.
        assertService("com.google.firebase.MESSAGING_EVENT", MxFirebaseMessagingService.class);
        assertService("com.google.firebase.INSTANCE_ID_EVENT", MxFirebaseInstanceIDService.class);
        // The message carries only a url key, and this line checks only that handling it does not
        // throw.
        Robolectric.buildService(MxFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("url", "http://localhost/")));
        // After a token refresh, a token is expected under "token" in the "firebase_iid"
        // preferences.
        Robolectric.buildService(MxFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertNotNull(app.getSharedPreferences("firebase_iid", 0).getString("token", null));
    }

    // Queries the services declared for the action, limited to this app's package, and expects one
    // match whose class name equals c.
    private void assertService(String action, Class<?> c) {
        List<ResolveInfo> r = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, r.size());
        assertEquals(c.getName(), r.get(0).serviceInfo.name);
    }
}
