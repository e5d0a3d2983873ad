/*
 * Each receive-style method appends one space-separated string to calls: the method name, then its
 * arguments, with byte arrays reduced to their length. Tests compare the log against these
 * strings. The getters return the public static fields, which tests change to stand for each
 * side's values. getStr returns its key unchanged, so any text looked up through it equals the
 * key.
 */
package com.evvolia.utils;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands for the game's native library in tests: keeps each call that reaches native code. */
@Implements(JNIManager.class)
public class ShadowJNIManager {
    /**
     * Synchronized because worker threads as well as the main thread may add to it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The tests set map, mode and version per player and restore them to these values.
     */
    public static int mapLevel = 3, mode = 1, networkVersion = 2, winCount = 5, loseCount = 4;

    @Implementation
    protected static void receive(int what) { calls.add("receive " + what); }
    @Implementation
    protected static void receiveDataII(int what, int int0, int int1) { calls.add("receiveDataII " + what + " " + int0 + " " + int1); }
    @Implementation
    protected static void receiveDataByteArray(int what, byte[] data) { calls.add("receiveDataByteArray " + what + " " + data.length); }
    @Implementation
    protected static void receiveChar(int what, String str0) { calls.add("receiveChar " + what + " " + str0); }
    @Implementation
    protected static void bitmapData(byte[] bitmap, int size) { calls.add("bitmapData " + size); }
    @Implementation
    protected static void callbackAchievement(int id) { calls.add("callbackAchievement " + id); }
    @Implementation
    protected static void gameStart(int level) { calls.add("gameStart " + level); }
    @Implementation
    protected static void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode); }
    @Implementation
    protected static int getMapLevel() { return mapLevel; }
    @Implementation
    protected static int getMode() { return mode; }
    @Implementation
    protected static int getNetworkVersion() { return networkVersion; }
    @Implementation
    protected static int getWinCount() { return winCount; }
    @Implementation
    protected static int getLoseCount() { return loseCount; }
    @Implementation
    protected static String getStr(String key) { return key; }
}
