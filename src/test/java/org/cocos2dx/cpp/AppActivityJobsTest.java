/*
 * Robolectric tests for how AppActivity handles commands from native code. Each test sends a
 * MESSAGE ordinal through JNIManager.send and drains the main looper. It then checks the fake Play
 * services, started intents, dialogs, views and the call log kept by the Jpeg shadow. start()
 * resets the billing fakes and the PaymentManager instance before building a new activity, and
 * clears the log so only the test's own calls remain.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivity.MESSAGE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.evvolia.payment.PaymentManager;
import com.evvolia.utils.JNIManager;
import com.evvolia.utils.ShadowJNIManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

import org.cocos2dx.cpp.AppActivity.MESSAGE;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityJobsTest.Jpeg.class)
public class AppActivityJobsTest {
    // ShadowJNIManager that also keeps the bytes last sent to bitmapData
    @Implements(JNIManager.class)
    public static class Jpeg extends ShadowJNIManager {
        /**
         * Static so the test can decode the last captured image after captureScreen returns.
         */
        static byte[] last;
        @Implementation
        protected static void bitmapData(byte[] b, int n) { last = b; ShadowJNIManager.bitmapData(b, n); }
    }

    List<String> calls = ShadowJNIManager.calls;
    ActivityController<AppActivity> c;
    AppActivity a;

    @Before
    public void start() {
        // The billing fakes are static: stored purchases are cleared, and purchases start disabled
        // so a test pays only once it enables them.
        BillingClient.clearPurchasesForTest();
        BillingClient.setPurchasesEnabledForTest(false);
        PaymentManager.getInstance(null).destroy();
        c = Robolectric.buildActivity(AppActivity.class).setup();
        a = c.get();
        idle();
        calls.clear();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * The looper is drained so the activity has handled the message before asserting.
     */
    static void send(MESSAGE m) { JNIManager.send(m.ordinal()); idle(); }
    static void send(MESSAGE m, String s, int i) { JNIManager.send(m.ordinal(), s, i); idle(); }
    boolean in() { return a._googlePlay.checkConnect(); }
    GoogleApiClient client() { return a._googlePlay._gameHelper.getApiClient(); }
    void country(String iso) { shadowOf(a.getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso); }
    /**
     * Formats the next for-result intent as "action requestCode", or gives null when none was
     * started.
     */
    String forResult() {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r == null ? null : r.intent.getAction() + " " + r.requestCode;
    }
    /**
     * The next started activity must be a VIEW intent, shown as "package data". String
     * concatenation prints a missing package as "null".
     */
    String view() {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getPackage() + " " + i.getDataString();
    }

    @Test
    public void signOutStaysOutOverAResumeThenSignIn() {
        assertTrue(in());
        send(SIGNOUT);
        // A pause and resume between sign-out and the check must not sign back in.
        c.pause().resume();
        idle();
        assertFalse(in());
        send(SIGNIN);
        assertTrue(in());
    }

    @Test
    public void gamesScreensStartOnlyWhileSignedIn() {
        send(SHOW_ACHIEVEMENT);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS 5001", forResult());
        send(SHOW_LEADERBOARDS);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS 5001", forResult());
        send(SIGNOUT);
        send(SHOW_ACHIEVEMENT);
        send(SHOW_LEADERBOARDS);
        // Once signed out, neither screen is expected to start.
        assertNull(forResult());
    }

    @Test
    public void leaderMessagesSubmitTheScore() {
        int score = 10;
        for (MESSAGE m : new MESSAGE[] {LEADER_CLASSIC, LEADER_MULTI, LEADER_STAGE}) {
            // The leaderboard id is the message name and the score rises 11, 12, 13, each expected
            // to be held by the fake leaderboard.
            send(m, m.name(), ++score);
            assertEquals(Long.valueOf(score), Games.Leaderboards.getScore(client(), m.name()));
        }
    }

    @Test
    public void achievementsUnlockOrSetStepsAndTellNativeCode() {
        // The two step-based achievements are expected to set 7 steps and stay locked, while all
        // others unlock with 0 steps. Each must log exactly one callbackAchievement with its
        // ordinal.
        for (MESSAGE m : MESSAGE.values()) {
            if (!m.name().startsWith("ACHI_")) continue;
            calls.clear();
            send(m, m.name(), 7);
            boolean steps = m == ACHI_ARCADE_300 || m == ACHI_MULTI_1000;
            assertEquals(m.name(), !steps, Games.Achievements.isUnlocked(client(), m.name()));
            assertEquals(steps ? 7 : 0, Games.Achievements.getSteps(client(), m.name()));
            assertEquals(Arrays.asList("callbackAchievement " + m.ordinal()), calls);
        }
    }

    @Test
    public void shareAndPages() {
        send(SHARE);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evvolia.snake",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        send(FACEBOOK_PAGE);
        // Page links start VIEW intents with no package set.
        assertEquals("null https://m.facebook.com/evvolia", view());
        send(YOUTUBE_PAGE);
        assertEquals("null https://www.youtube.com/@evvolia", view());
    }

    @Test
    public void storesOpenTheirPages() {
        send(MOREGAMES_DEV);
        assertEquals("null https://play.google.com/store/apps/developer?id=Evvolia", view());
        // Before any store app is installed, this game link is expected to start nothing.
        send(MOREGAMES_GAME_TSTORE, "p", 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        String play = "com.android.vending", sk = "com.skt.skaf.OA00018282", lg = "com.lguplus.appstore", nv = "com.nhn.android.appstore";
        // With the store packages installed, links may target them. cases pairs each message with
        // its expected "package data", where null means no package is set.
        for (String p : new String[] {play, sk, lg, nv}) shadowOf(a.getPackageManager()).addPackage(p);
        Object[] cases = {
            MOREGAMES_DEV, play + " market://search?q=pub:Evvolia",
            MOREGAMES_GAME_GOOGLE, "null market://details?id=p",
            MOREGAMES_GAME_TSTORE, sk + " onestore://common/product/p",
            MOREGAMES_GAME_OLLEH, "null https://market.olleh.com/product/p",
            MOREGAMES_GAME_UPLUS, lg + " ozstore://product/p",
            MOREGAMES_GAME_NAVER, nv + " naverappstore://detail?packageName=p",
            MOREGAMES_MORE_GOOGLE, "null market://search?q=evvolia",
            MOREGAMES_MORE_TSTORE, "null https://m.onestore.co.kr/mobilepoc/search/apps.omp?keyword=evvolia",
            MOREGAMES_MORE_OLLEH, "null https://market.olleh.com/search?q=evvolia",
            MOREGAMES_MORE_UPLUS, lg + " ozstore://search?q=evvolia",
            MOREGAMES_MORE_NAVER, "null https://m.search.naver.com/search.naver?query=" + Uri.encode("\uBAA8\uBE44\uB9AD\uC2A4"),
        };
        // Even indexes hold the message and odd ones the expected view() string.
        for (int i = 0; i < cases.length; i += 2) {
            send((MESSAGE) cases[i], "p", 0);
            assertEquals(cases[i + 1], view());
        }
    }

    @Test
    public void consentFormInTheEeaThenAds() {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Ad messages before consent are expected to add nothing, leaving the content with its one
        // child.
        for (MESSAGE m : new MESSAGE[] {SHOW_ADMOB_BANNER, SHOW_MIDDLE_BANNER, SHOW_INTERSTIAL, HIDE_ADMOB_BANNER, HIDE_MIDDLE_BANNER}) send(m);
        assertEquals(1, content.getChildCount());
        // For this country the request is expected to show a form and stay unfinished until the
        // positive button is clicked.
        country("de");
        JNIManager.ump_consentRequest();
        idle();
        assertFalse(JNIManager.ump_getConsentProcessEnd());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(JNIManager.ump_getConsentProcessEnd() && JNIManager.ump_getConsentOn());
        // Privacy options are expected to open a new dialog, not reshow the form.
        JNIManager.ump_showPrivacyOptions();
        idle();
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // After consent, the banner sits at child 1 and the middle banner sits inside the group at
        // child 2.
        View banner = content.getChildAt(1), middle = ((ViewGroup) content.getChildAt(2)).getChildAt(0);
        assertTrue(banner instanceof AdView && middle instanceof AdView);
        send(SHOW_ADMOB_BANNER);
        // 0 is View.VISIBLE and 8 is View.GONE; showing one banner is expected to hide the other.
        assertEquals("0 8", banner.getVisibility() + " " + middle.getVisibility());
        send(SHOW_MIDDLE_BANNER);
        assertEquals("8 0", banner.getVisibility() + " " + middle.getVisibility());
        send(HIDE_MIDDLE_BANNER);
        send(SHOW_ADMOB_BANNER);
        send(HIDE_ADMOB_BANNER);
        assertEquals("8 8", banner.getVisibility() + " " + middle.getVisibility());
        // After the first interstitial dialog is dismissed, a second request must show a new one.
        send(SHOW_INTERSTIAL);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        send(SHOW_INTERSTIAL);
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outsideTheEeaAdsStartWithoutAForm() {
        // Here no form is expected, consent ends with consent off, and the two ad views are added
        // for 3 children.
        country("us");
        Dialog before = ShadowDialog.getLatestDialog();
        JNIManager.ump_consentRequest();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(JNIManager.ump_getConsentProcessEnd());
        assertFalse(JNIManager.ump_getConsentOn());
        assertEquals(3, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void codesReachNativeCode() {
        // An empty country is expected to send nothing, so only kr is logged. The language is
        // expected as zh_TW for Taiwan but as plain en for the US.
        country("");
        send(MY_NATIONAL_CODE);
        country("kr");
        send(MY_NATIONAL_CODE);
        Locale.setDefault(Locale.TAIWAN);
        send(MY_LANGUAGE_CODE);
        Locale.setDefault(Locale.US);
        send(MY_LANGUAGE_CODE);
        send(VERSION_NAME);
        assertEquals(Arrays.asList("receiveChar 56 kr", "receiveChar 57 zh_TW", "receiveChar 57 en", "receiveChar 61 1.0.3"), calls);
    }

    @Test
    public void vibrateAndToast() {
        send(VIBRATE);
        // a.vib is read directly, and one VIBRATE is expected to last 20 ms.
        assertEquals(20, shadowOf(a.vib).getMilliseconds());
        JNIManager.send(TOAST_MESSAGE.ordinal(), "hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rubyIsGrantedOnceOnlyWhenPaid() {
        // The grant reaches native code as INAPP_500_RUBY, a different message from the purchase
        // request.
        List<String> ruby = Arrays.asList("receive " + INAPP_500_RUBY.ordinal());
        // With purchases disabled, nothing is granted.
        send(INAPP_500_RUBY_GOOGLE);
        assertEquals(0, calls.size());
        BillingClient.setPurchasesEnabledForTest(true);
        send(INAPP_500_RUBY_GOOGLE);
        assertEquals(ruby, calls);
        // paid, but the activity is gone before the answer: the next start grants it
        JNIManager.send(INAPP_500_RUBY_GOOGLE.ordinal());
        // runOneTask runs only the first queued task, leaving the rest pending while the activity
        // is torn down.
        shadowOf(Looper.getMainLooper()).runOneTask();
        c.pause().stop().destroy();
        calls.clear();
        // A fresh activity is expected to grant the pending purchase exactly once.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertEquals(ruby, calls);
    }

    @Test
    public void appNameAndCapture() throws Exception {
        assertEquals("Snake", JNIManager.getAppName());
        // The 40x30 region is expected to come out as a JPEG sized by the last two arguments,
        // 20x10.
        JNIManager.captureScreen(0, 0, 40, 30, 20, 10);
        assertEquals(Arrays.asList("bitmapData " + Jpeg.last.length), calls);
        var jpeg = ImageIO.read(new ByteArrayInputStream(Jpeg.last));
        assertEquals("20x10", jpeg.getWidth() + "x" + jpeg.getHeight());
    }

    @Test
    public void pauseLetsTheScreenSleepAndResumeKeepsItOnWithFocus() {
        int keep = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Pausing is expected to send GAMECLEAR and clear FLAG_KEEP_SCREEN_ON.
        c.pause();
        assertEquals(Arrays.asList("receive " + GAMECLEAR.ordinal()), calls);
        assertEquals(0, a.getWindow().getAttributes().flags & keep);
        // Another view takes focus first, so the test can check that resume gives focus back to
        // the GL surface view and sets the flag again.
        View other = new View(a);
        other.setFocusable(true);
        a.addContentView(other, new ViewGroup.LayoutParams(1, 1));
        other.requestFocus();
        c.resume();
        assertEquals(keep, a.getWindow().getAttributes().flags & keep);
        assertTrue(a.getGLSurfaceView().isFocused());
    }
}
