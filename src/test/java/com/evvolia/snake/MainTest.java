/*
 * Robolectric tests of Main, driven the way native code drives it. Messages are posted to
 * Main.sendHandler with an int and strings in their data, and the main looper is then idled. Calls
 * back into native code are recorded as strings by ShadowJNIManager. Each test starts from cleared
 * fakes and a freshly set-up Main. Assertions count recorded calls, read the intents Main started,
 * or inspect the fake Games, billing and share state.
 */
package com.evvolia.snake;

import static com.evvolia.snake.Main.MESSAGE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.*;

import com.android.billingclient.api.BillingClient;
import com.evvolia.utils.ShadowJNIManager;
import com.facebook.AccessToken;
import com.facebook.share.ShareApi;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.*;
import com.jirbo.adcolony.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIManager.class)
public class MainTest {
    private ActivityController<Main> c;
    private Main m;

    @Before
    public void start() {
        // The fakes keep static state, so they are cleared before each setup to keep tests apart.
        // Purchases start disabled, so a buy fails until a test enables them.
        ShadowJNIManager.calls.clear();
        AccessToken.setCurrentAccessToken(null);
        Tracker.hits.clear();
        ShareApi.shared.clear();
        BillingClient.clearPurchasesForTest();
        BillingClient.setPurchasesEnabledForTest(false);
        c = Robolectric.buildActivity(Main.class).setup();
        m = c.get();
        // Runs whatever setup posted, so each test starts from a settled looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * what is the MESSAGE ordinal. The int goes under int0 and the strings under str0, str1 and so
     * on, in the order given. The message is only queued here.
     */
    private static void post(Main.MESSAGE w, int int0, String... s) {
        Message msg = Message.obtain(Main.sendHandler, w.ordinal());
        msg.getData().putInt("int0", int0);
        for (int k = 0; k < s.length; k++) msg.getData().putString("str" + k, s[k]);
        msg.sendToTarget();
    }

    /**
     * send always uses int0 0 and runs the queue at once. post alone lets several messages queue
     * up and run in one later idle.
     */
    private static void send(Main.MESSAGE w, String... s) {
        post(w, 0, s);
        idle();
    }

    private static int n(String call) {
        return Collections.frequency(ShadowJNIManager.calls, call);
    }

    /**
     * Counts how often native code received w, recorded as "receive" plus its ordinal.
     */
    private static int r(Main.MESSAGE w) {
        return n("receive " + w.ordinal());
    }

    private Intent started() {
        return shadowOf(m).getNextStartedActivity();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void lifecycle() {
        // Setup signs in silently. Pausing reports GAMECLEAR once, and stopping disconnects.
        assertTrue(m._googlePlay.checkConnect());
        assertEquals(0, r(FACEBOOK_SIGNIN));
        c.pause();
        assertEquals(1, r(GAMECLEAR));
        c.stop();
        assertFalse(m._googlePlay.checkConnect());
        AccessToken.setCurrentAccessToken(new AccessToken(List.of()));
        // Restarting with a Facebook token set reconnects Play Games and reports FACEBOOK_SIGNIN
        // once.
        c.restart().start().resume();
        idle();
        assertTrue(m._googlePlay.checkConnect());
        assertEquals(1, r(FACEBOOK_SIGNIN));
        int code = GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED;
        // RESULT_RECONNECT_REQUIRED makes GameHelper disconnect, and the result is also recorded
        // as passed on to native code.
        shadowOf(m).callOnActivityResult(5, code, null);
        assertFalse(m._googlePlay.checkConnect());
        assertEquals(1, n("onActivityResult 5 " + code));
    }

    @Test
    public void playGamesJobs() {
        GoogleApiClient gc = m._googlePlay._gameHelper.getApiClient();
        send(SIGNOUT);
        // Sent while signed out, the unlock is dropped because GooglePlayService acts only while
        // connected.
        send(ACHI_ARCADE_3, "a3");
        assertFalse(Games.Achievements.isUnlocked(gc, "a3"));
        send(SIGNIN);
        send(SHOW_ACHIEVEMENT);
        assertTrue(started().getAction().endsWith("VIEW_ACHIEVEMENTS"));
        send(SHOW_LEADERBOARDS);
        assertTrue(started().getAction().endsWith("VIEW_LEADERBOARDS"));
        send(SHOW_LEADERBOARD, "lb");
        assertEquals("lb", started().getStringExtra("leaderboard_id"));
        send(ACHI_KILL_LAST_BOSS, "boss");
        assertTrue(Games.Achievements.isUnlocked(gc, "boss"));
        assertEquals(1, n("callbackAchievement " + ACHI_KILL_LAST_BOSS.ordinal()));
        // Both messages stay queued with their ints, and SAVE_SAVEDGAME's send runs all three in
        // one idle. E.g. int0 7 becomes the step count and 99 the score.
        post(ACHI_MULTI_1000, 7, "multi");
        post(LEADER_STAGE, 99, "stage");
        send(SAVE_SAVEDGAME, "save");
        assertEquals(7, Games.Achievements.getSteps(gc, "multi"));
        assertEquals(1, n("callbackAchievement " + ACHI_MULTI_1000.ordinal()));
        assertEquals(Long.valueOf(99), Games.Leaderboards.getScore(gc, "stage"));
        assertEquals("save", new String(Games.Snapshots.getSaved(gc, "savedgame")));
    }

    @Test
    public void pagesShareAndStores() {
        send(SHARE);
        // SHARE starts a chooser, and the shared text sits in the EXTRA_INTENT it wraps.
        assertEquals("https://play.google.com/store/apps/details?id=com.evvolia.snake",
                started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        send(FACEBOOK_PAGE);
        assertEquals("https://m.facebook.com/evvolia", started().getDataString());
        send(MOREGAMES_GAME_TSTORE, "p");
        // No intent starts while the store app that this message needs is absent.
        assertNull(started());
        // Installing the three store packages lets the pinned store intents be built.
        for (String pkg : "com.skt.skaf.OA00018282 com.nhn.android.appstore com.lguplus.appstore".split(" ")) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(m.getPackageManager()).installPackage(info);
        }
        String[] want = {"play.google.com/store/apps/developer?id=Evvolia", null, null, "market://details?id=p",
                "market://search?q=samplestudio", "onestore://common/product/p",
                "m.onestore.co.kr/mobilepoc/search/apps.omp?keyword=samplestudio",
                "naverappstore://detail?packageName=p", "m.search.naver.com/search.naver?query=samplestudio",
                "market.olleh.com/product/p", "market.olleh.com/search?q=samplestudio",
                "ozstore://product/p", "ozstore://search?q=samplestudio"};
        for (int k = 0; k < want.length; k++) {
            // Relies on the MESSAGE constants from MOREGAMES_DEV onward being declared in the
            // order of want.
            send(Main.MESSAGE.values()[MOREGAMES_DEV.ordinal() + k], "p");
            Intent i = started();
            assertEquals(want[k], i == null ? null : i.getDataString().replace("https://", ""));
        }
    }

    @Test
    public void adsBannersAndInterstitial() {
        ViewGroup root = m.findViewById(android.R.id.content);
        // Child 1 of the content frame is the banner, and child 2 holds the middle ad.
        View banner = root.getChildAt(1), middle = ((ViewGroup) root.getChildAt(2)).getChildAt(0);
        Main.MESSAGE[] ws = {NONE, SHOW_MIDDLE_BANNER, SHOW_ADMOB_BANNER, SHOW_MIDDLE_BANNER,
                HIDE_MIDDLE_BANNER, SHOW_ADMOB_BANNER, HIDE_ADMOB_BANNER};
        // Each pair is banner then middle visibility, where 0 is VISIBLE and 8 is GONE. E.g.
        // SHOW_ADMOB_BANNER after SHOW_MIDDLE_BANNER gives "0 8", so showing one ad hides the
        // other.
        String[] shown = {"8 8", "8 0", "0 8", "8 0", "8 8", "0 8", "8 8"};
        for (int k = 0; k < ws.length; k++) {
            send(ws[k]);
            assertEquals(shown[k], banner.getVisibility() + " " + middle.getVisibility());
        }
        // Showing it twice checks that the interstitial can appear again after the first is
        // dismissed.
        for (int k = 0; k < 2; k++) {
            send(SHOW_INTERSTIAL);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        }
    }

    @Test
    public void adColonyAvailabilityAndReward() throws Exception {
        String avail = "receiveDataII " + SHOW_ADCOLONY.ordinal();
        // Setup already reported availability as receiveDataII with 1 for available.
        assertTrue(n(avail + " 1 0") > 0);
        // Reflection reaches the private availability listener so the test can simulate an ad
        // becoming unavailable.
        Field f = m._adColony.getClass().getDeclaredField("_adAvailabilityListener");
        f.setAccessible(true);
        ((AdColonyAdAvailabilityListener) f.get(m._adColony)).onAdColonyAdAvailabilityChange(false, "z");
        assertEquals(1, n(avail + " 0 0"));
        send(SHOW_ADCOLONY);
        // The reward reaches native code as GET_RUBY with AdColony.REWARD_AMOUNT.
        assertTrue(n("receiveDataII " + GET_RUBY.ordinal() + " " + AdColony.REWARD_AMOUNT + " 0") > 0);
    }

    @Test
    public void analyticsHits() {
        send(ANALYTICS_BTN_EVENT, "cat", "act", "lab");
        send(ANALYTICS_SCREEN, "Title");
        // Hits are recorded in send order: the event first, then the screen view.
        Map<String, String> e = Tracker.hits.get(0), s = Tracker.hits.get(1);
        assertEquals("event cat act lab screenview Title", e.get("&t") + " " + e.get("&ec") + " " + e.get("&ea")
                + " " + e.get("&el") + " " + s.get("&t") + " " + s.get("&cd"));
    }

    @Test
    public void deviceInfoVibrateAndToast() {
        // Drops the calls made during setup, so the list comparison below sees only this test's
        // calls.
        ShadowJNIManager.calls.clear();
        TelephonyManager tm = m.getSystemService(TelephonyManager.class);
        // With an empty network country, MY_NATIONAL_CODE records nothing, which is why the
        // expected list holds only kr.
        shadowOf(tm).setNetworkCountryIso("");
        send(MY_NATIONAL_CODE);
        shadowOf(tm).setNetworkCountryIso("kr");
        send(MY_NATIONAL_CODE);
        Locale keep = Locale.getDefault();
        // Simplified and traditional Chinese come back as zhc and zht, and English as en.
        for (Locale l : new Locale[] {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH}) {
            Locale.setDefault(l);
            send(MY_LANGUAGE_CODE);
        }
        // Restores the default locale so later tests are not affected.
        Locale.setDefault(keep);
        send(VERSION_NAME);
        String lang = "receiveChar " + MY_LANGUAGE_CODE.ordinal() + " ";
        assertEquals(List.of("receiveChar " + MY_NATIONAL_CODE.ordinal() + " kr", lang + "zhc", lang + "zht",
                lang + "en", "receiveChar " + VERSION_NAME.ordinal() + " 1.0.3"), ShadowJNIManager.calls);
        send(VIBRATE);
        // VIBRATE runs the vibrator for 20 ms.
        assertEquals(20, shadowOf(m.getSystemService(Vibrator.class)).getMilliseconds());
        send(TOAST_MESSAGE, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inappGrantsPaidPurchases() {
        send(GOOGLE_INAPP_INIT);
        send(INAPP_500_RUBY_GOOGLE);
        // With purchases disabled, the buy grants nothing.
        assertEquals(0, r(INAPP_500_RUBY));
        BillingClient.setPurchasesEnabledForTest(true);
        send(INAPP_500_RUBY_GOOGLE);
        assertEquals(1, r(INAPP_500_RUBY));
        assertTrue(logged("Main", "inapp purchase finish. 0"));
        // Index 1 lies past the pid list, so GoogleIab logs an overflow and grants nothing.
        m._inapp.purchase(1);
        idle();
        assertEquals(1, r(INAPP_500_RUBY));
        assertTrue(logged("GoogleIab", "over flow pid list [1]"));
        // paid, but closed before the answer: the next set-up grants it
        post(INAPP_500_RUBY_GOOGLE, 0);
        // Exactly two queued tasks run, and the rest of this purchase is still queued when the
        // activity is destroyed, so the count stays 1.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        c.pause().stop().destroy();
        idle();
        assertEquals(1, r(INAPP_500_RUBY));
        // A fresh Main's GOOGLE_INAPP_INIT finds the owned purchase and grants it, raising the
        // count to 2.
        Robolectric.buildActivity(Main.class).setup();
        send(GOOGLE_INAPP_INIT);
        assertEquals(2, r(INAPP_500_RUBY));
    }

    @Test
    public void facebookSignInAndOut() {
        send(FACEBOOK_SIGNIN);
        // A cancelled login leaves no token and no FACEBOOK_SIGNIN report.
        shadowOf(m).receiveResult(started(), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(0, r(FACEBOOK_SIGNIN));
        send(FACEBOOK_SIGNIN);
        shadowOf(m).receiveResult(started(), Activity.RESULT_OK, null);
        idle();
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertEquals(1, r(FACEBOOK_SIGNIN));
        send(FACEBOOK_SIGNOUT);
        // The second sign-out finds no token and reports nothing more.
        send(FACEBOOK_SIGNOUT);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(1, r(FACEBOOK_SIGNOUT));
    }

    @Test
    public void facebookShare() {
        AccessToken.setCurrentAccessToken(new AccessToken(List.of()));
        send(SHARE_FACEBOOK);
        // Sharing before any capture logs that the bitmap is null and shares nothing.
        assertTrue(logged("AppActivity", "bitmap is null"));
        assertTrue(ShareApi.shared.isEmpty());
        Cocos2dxRenderer.captureScreen(0, 0, 8, 8, 4, 3, m._screenCaptureCallback);
        AccessToken.setCurrentAccessToken(null);
        // Without a token, the share waits for the login started here.
        send(SHARE_FACEBOOK);
        assertTrue(ShareApi.shared.isEmpty());
        // The OK login result resumes the pending share. That share posts the 4x3 capture and
        // clears _shareWithLogin.
        shadowOf(m).receiveResult(started(), Activity.RESULT_OK, null);
        idle();
        Bitmap shared = ShareApi.shared.get(0).getPhotos().get(0).getBitmap();
        assertEquals("4x3", shared.getWidth() + "x" + shared.getHeight());
        assertFalse(m._shareWithLogin);
        assertEquals("share succeed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureSendsJpegToNativeCode() {
        Cocos2dxRenderer.captureScreen(0, 0, 8, 8, 4, 3, m._screenCaptureCallback);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The expected length comes from compressing a blank 4x3 bitmap at quality 100. bitmapData
        // is recorded with the byte count native code received.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertEquals(1, n("bitmapData " + jpeg.size()));
    }
}
