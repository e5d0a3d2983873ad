/*
 * Robolectric tests for two-player matches run by GPGSMultiplay, with both players on one Main
 * activity. g1 is the activity's own instance and g2 is built in setUp over a second connected
 * GameHelper, so each acts as the other's peer. Native-side messages go in through
 * Main.sendHandler via send(), and everything that reaches native code is read back as strings
 * from ShadowJNIManager.calls. The static map, mode and version in ShadowJNIManager stand for what
 * a side reports, and set() switches them between the two sides' actions. Threads of type
 * GPGSMultiplay.workThread may still run, so await() polls the log while draining the looper, and
 * leave() joins those threads.
 */
package com.evvolia.utils;

import static com.evvolia.snake.Main.MESSAGE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evvolia.snake.Main;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.example.games.basegameutils_mine.GameHelper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIManager.class)
public class GPGSMultiplayTest {
    /**
     * The list is synchronized but may get entries from other threads while being read. The
     * helpers copy it with new ArrayList, which takes a snapshot through the list's own locked
     * toArray.
     */
    static final List<String> calls = ShadowJNIManager.calls;
    Main main;
    GPGSMultiplay g1, g2;
    GoogleApiClient c1, c2;

    @Before
    public void setUp() {
        set(3, 1, 2);
        main = Robolectric.buildActivity(Main.class).setup().get();
        GameHelper helper2 = new GameHelper(main, () -> {});
        helper2.getApiClient().connect();
        g2 = new GPGSMultiplay(main, helper2);
        idle();
        g2.onSigninSuccess();
        g1 = main._gpgsMulti;
        c1 = g1._gameHelper.getApiClient();
        c2 = helper2.getApiClient();
        shadowOf(main.getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");
        // Drains the for-result intents queued during start-up, and clears the log, so each test
        // sees only its own.
        screens();
        calls.clear();
    }

    @After
    public void leave() throws InterruptedException {
        // Both sides leave, and the looper is drained before each leftover worker thread is joined
        // for up to one second. The static values are reset because every test shares them.
        g1.leftGame();
        g2.leftGame();
        idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GPGSMultiplay.workThread) t.join(1000);
        }
        set(3, 1, 2);
    }

    static void set(int map, int mode, int version) {
        ShadowJNIManager.mapLevel = map;
        ShadowJNIManager.mode = mode;
        ShadowJNIManager.networkVersion = version;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The message's what is m's ordinal and its Bundle holds int0 and byteArray0. The looper is
     * drained so Main has handled the message before send returns.
     */
    static void send(Main.MESSAGE m, int int0, byte[] bytes) {
        Message msg = Message.obtain(Main.sendHandler, m.ordinal());
        Bundle b = new Bundle();
        b.putInt("int0", int0);
        b.putByteArray("byteArray0", bytes);
        msg.setData(b);
        msg.sendToTarget();
        idle();
    }

    static void send(Main.MESSAGE m) { send(m, 0, null); }

    /**
     * Expected log entry for a bare receive; for example, a message with ordinal 12 gives "receive
     * 12".
     */
    static String r(Main.MESSAGE m) { return "receive " + m.ordinal(); }

    static boolean has(String call) { return new ArrayList<>(calls).contains(call); }

    /**
     * Returns all pending for-result intents in order; reading them also removes them from the
     * shadow's queue.
     */
    List<IntentForResult> screens() {
        List<IntentForResult> l = new ArrayList<>();
        for (IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null;) l.add(i);
        return l;
    }

    IntentForResult last() { return shadowOf(main).getNextStartedActivityForResult(); }

    /**
     * g1 starts through MULTIPLAY with map 3 and mode1, then the values switch to map 6, mode2 and
     * version2 before g2 starts a quick game. For example, quick(1, 1, 3) gives g2 version 3
     * against g1's 2.
     */
    void quick(int mode1, int mode2, int version2) {
        set(3, mode1, 2);
        send(MULTIPLAY);
        set(6, mode2, version2);
        g2.startQuickGame();
        idle();
    }

    /**
     * resultCode -1 is Activity.RESULT_OK; g1 gets it through the activity and g2 directly, since
     * only g1 is wired to the activity.
     */
    void ok() {
        shadowOf(main).callOnActivityResult(5, -1, null);
        g2.onActivityResult(5, -1, null);
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps (about 10 seconds), draining the looper each time,
     * then fails with the call log as the message if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(new ArrayList<>(calls).toString(), done.getAsBoolean());
    }

    static List<String> starts() {
        return new ArrayList<>(calls).stream().filter(c -> c.startsWith("gameStart")).collect(Collectors.toList());
    }

    /**
     * Waits for at least n gameStart entries but returns them all, so an extra start would break
     * the list equality checks.
     */
    static List<String> started(int n) throws InterruptedException {
        await(() -> starts().size() >= n);
        return starts();
    }

    /**
     * The reflected field returns the object's own array, so writing into the result changes that
     * player's value. The tests read its first four bytes as a big-endian int, ByteBuffer's
     * default order.
     */
    static byte[] draw(GPGSMultiplay g) throws Exception {
        Field f = GPGSMultiplay.class.getDeclaredField("_myUserLevel");
        f.setAccessible(true);
        return (byte[]) f.get(g);
    }

    /**
     * The picked-players intent names the invitee, with request code 6. g1's path goes through
     * SHOW_INVITE and the activity, while g2 is handed the result directly. Both paths are then
     * expected to log RECEIVED_INVITE with the sender's display name.
     */
    void invite(GPGSMultiplay from, GoogleApiClient to) {
        Intent picked = new Intent().putStringArrayListExtra("players", new ArrayList<>(List.of(to.playerId)));
        if (from == g1) {
            send(SHOW_INVITE);
            assertEquals(6, last().requestCode);
            shadowOf(main).callOnActivityResult(6, -1, picked);
        } else {
            g2.onActivityResult(6, -1, picked);
        }
        idle();
        assertTrue(has("receiveChar " + RECEIVED_INVITE.ordinal() + " " + from._gameHelper.getApiClient().displayName));
    }

    @Test
    public void quickGameExchangesInfoAndStartsBothOnOneMap() throws Exception {
        quick(1, 1, 2);
        // Both waiting rooms open with request code 5, and each side is expected to get the
        // other's name as ENEMY_NAME.
        assertEquals(List.of(5, 5), screens().stream().map(i -> i.requestCode).collect(Collectors.toList()));
        assertTrue(has("receiveChar " + ENEMY_NAME.ordinal() + " " + c1.displayName));
        assertTrue(has("receiveChar " + ENEMY_NAME.ordinal() + " " + c2.displayName));
        ok();
        // The side with the smaller draw int supplies the map, g1's 3 or g2's 6, and both must
        // start on it.
        String map = "gameStart " + (ByteBuffer.wrap(draw(g1)).getInt() < ByteBuffer.wrap(draw(g2)).getInt() ? 3 : 6);
        assertEquals(List.of(map, map), started(2));
        // Each side sends country kr and the shadow's win 5 and lose 4, so each entry appears once
        // per side, twice in all.
        for (String c : List.of("receiveChar " + ENEMY_NATIONAL.ordinal() + " kr",
                "receiveDataII " + ENEMY_WINCOUNT.ordinal() + " 5 0", "receiveDataII " + ENEMY_LOSECOUNT.ordinal() + " 4 0")) {
            assertEquals(c, 2, calls.stream().filter(c::equals).count());
        }
    }

    @Test
    public void invitationIsAcceptedDeclinedOrJoinedFromTheInbox() throws Exception {
        invite(g1, c2);
        g2.acceptInvite();
        idle();
        ok();
        assertEquals(2, started(2).size());
        GameHelper helper3 = new GameHelper(main, () -> {});
        helper3.getApiClient().connect();
        GPGSMultiplay g3 = new GPGSMultiplay(main, helper3);
        idle();
        // A third player picks c1, who is already in a match. The shadow's getStr returns its key,
        // so the toast text is the key INVITED_FRIEND itself.
        g3.onActivityResult(6, -1, new Intent().putStringArrayListExtra("players", new ArrayList<>(List.of(c1.playerId))));
        idle();
        assertTrue(ShadowToast.showedToast("INVITED_FRIEND"));
        g1.declineInvite();
        g3.leftGame();
        leave();
        // Second round: a decline by g2 is expected to end g1's worker, shown by _threadEnd.
        invite(g1, c2);
        g2.declineInvite();
        idle();
        assertTrue(g1._threadEnd);
        calls.clear();
        // Accepting with no invite left is expected to close the dialog and send only
        // TOUCH_RESTORE.
        g2.acceptInvite();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(r(TOUCH_RESTORE)), calls);
        calls.clear();
        // Third round: g2 invites g1, and g1 picks the invitation from the inbox screen with
        // request code 7 before both accept.
        invite(g2, c1);
        send(SHOW_INVITE_INBOX);
        IntentForResult inbox = last();
        assertEquals(7, inbox.requestCode);
        Invitation invitation = inbox.intent.<Invitation>getParcelableArrayListExtra("invitations").get(0);
        shadowOf(main).callOnActivityResult(7, -1, new Intent().putExtra("invitation", invitation));
        idle();
        ok();
        assertEquals(2, started(2).size());
    }

    @Test
    public void gameMessagesReachThePeerAndRematchStartsAgain() throws Exception {
        quick(1, 1, 2);
        ok();
        started(2);
        calls.clear();
        // Each message g1 sends is expected at the peer with its argument. A 64-byte STATUS
        // appears as its length, and ints appear as receiveDataII with 0 as the second int.
        send(STATUS, 0, new byte[64]);
        send(MAKE_TARGET, 7, null);
        send(ATTACK, 3, null);
        send(GAMECLEAR);
        send(GAMEOVER);
        send(READY_FOR_START);
        assertTrue(calls.containsAll(List.of("receiveDataByteArray " + STATUS.ordinal() + " 64",
                "receiveDataII " + MAKE_TARGET.ordinal() + " 7 0", "receiveDataII " + ATTACK.ordinal() + " 3 0",
                r(GAMECLEAR), r(GAMEOVER), r(READY_FOR_START))));
        // The two sides ask for rematches with maps 4 and 9; either may win, but both must start
        // on the same one.
        ShadowJNIManager.mapLevel = 4;
        send(REMATCH);
        ShadowJNIManager.mapLevel = 9;
        g2.sendRematch();
        List<String> s = started(2);
        assertEquals(s.get(0), s.get(1));
        assertTrue(List.of("gameStart 4", "gameStart 9").contains(s.get(0)));
    }

    @Test
    public void leavingTellsThePeerAndWaitingRoomExitRestoresTouch() throws Exception {
        // Cancelling or leaving mid-match is expected to log both GIVEUP and ENEMY_LEFT.
        for (Main.MESSAGE m : List.of(MATCH_CANCEL, LEFTGAME)) {
            quick(1, 1, 2);
            calls.clear();
            send(m);
            assertTrue(has(r(GIVEUP)) && has(r(ENEMY_LEFT)));
            leave();
        }
        // For result codes 0 and 10005: MULTIPLAY shows a dialog and GAMESTART hides it. The
        // result is then expected to restore touch, reach native code and toast DISCONNECTED.
        for (int code : new int[] {0, 10005}) {
            send(MULTIPLAY);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            send(GAMESTART);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            calls.clear();
            shadowOf(main).callOnActivityResult(5, code, null);
            idle();
            assertEquals(List.of(r(TOUCH_RESTORE), "onActivityResult 5 " + code), calls);
            assertEquals("DISCONNECTED", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void versionEasyModeAndEqualDrawsDecideTheStart() throws Exception {
        // g2 reports version 3 against g1's 2, which is expected to end in ENEMY_LEFT, no open
        // dialog, an INCORRECT_VERSION toast and no start.
        quick(1, 1, 3);
        ok();
        await(() -> has(r(ENEMY_LEFT)) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowToast.showedToast("INCORRECT_VERSION"));
        assertEquals(0, starts().size());
        leave();
        // With map 8 on g1 and both sides in mode 1, both are expected to start on map 1.
        quick(8, 1, 2);
        ok();
        assertEquals(List.of("gameStart 1", "gameStart 1"), started(2));
        leave();
        calls.clear();
        quick(1, 1, 2);
        ok();
        // Swaps the first four bytes of the two players' own arrays, then waits until neither
        // flags received info. Both must still start on one map.
        byte[] a = draw(g1), b = draw(g2), t = a.clone();
        System.arraycopy(b, 0, a, 0, 4);
        System.arraycopy(t, 0, b, 0, 4);
        idle();
        for (int i = 0; i < 1000 && (g1._isReceivedInfo || g2._isReceivedInfo); i++) Thread.sleep(10);
        List<String> s = started(2);
        assertEquals(s.get(0), s.get(1));
    }
}
