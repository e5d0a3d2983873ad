/*
 * Bridges the game's native side and the Android activity through static calls. Each send overload
 * wraps a message code and its arguments, stored under fixed Bundle keys, in a Message and queues
 * it on the activity's sendHandler. The other helpers reach the app name, the screen-capture
 * renderer and the consent object through AppActivity.Instance, which must be set before any call.
 * The native declarations run in the loaded native library.
 */
package com.evvolia.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.evvolia.snake.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class JNIManager {
    /**
     * Queues a bare code with no Bundle. If AppActivity.Instance is still null, this throws a
     * NullPointerException back to the caller.
     */
    public static void send(int what) {
        AppActivity.Instance.sendHandler.sendEmptyMessage(what);
    }
    /**
     * The handler must read the keys "int0" and "int1" exactly as spelled here. A missing key
     * reads back as 0, so 0 cannot be told apart from an absent value.
     */
    public static void send(int what, int int0, int int1) {
        Bundle bundle = new Bundle();
        bundle.putInt("int0", int0);
        bundle.putInt("int1", int1);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        AppActivity.Instance.sendHandler.sendMessage(msg);
    }
    public static void send(int what, String str0) {
        Bundle bundle = new Bundle();
        bundle.putString("str0", str0);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        AppActivity.Instance.sendHandler.sendMessage(msg);
    }
    public static void send(int what, String str0, int int0) {
        Bundle bundle = new Bundle();
        bundle.putString("str0", str0);
        bundle.putInt("int0", int0);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        AppActivity.Instance.sendHandler.sendMessage(msg);
    }
    /**
     * All three strings are stored even when null, so the handler may receive null for any of
     * them.
     */
    public static void send(int what, String str0, String str1, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("str0", str0);
        bundle.putString("str1", str1);
        bundle.putString("str2", str2);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        AppActivity.Instance.sendHandler.sendMessage(msg);
    }
    /**
     * The array is put into the Bundle as given.
     */
    public static void send(int what, byte[] byteArray0) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("byteArray0", byteArray0);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        AppActivity.Instance.sendHandler.sendMessage(msg);
    }

    public static String getAppName() {
        return AppActivity.Instance.getString(R.string.app_name);
    }

    /**
     * No result is returned here; the captured image arrives later through the activity's
     * _screenCaptureCallback.
     */
    public static void captureScreen(int nScreenX, int nScreenY, int nScreenWidth, int nScreenHeight, int nBitmapWidth, int nBitmapHeight) {
        Cocos2dxRenderer.captureScreen(nScreenX, nScreenY, nScreenWidth, nScreenHeight, nBitmapWidth, nBitmapHeight, AppActivity.Instance._screenCaptureCallback);
    }

    /**
     * Any exception is swallowed, including a NullPointerException from a null Instance, so the
     * call silently does nothing.
     */
    public static void ump_showPrivacyOptions() {
        try
        {
            if(AppActivity.Instance._admob != null)
                AppActivity.Instance._admob.showPrivacyOptions();
        } catch(Exception e) {}
    }
    public static void ump_consentRequest() {
        try
        {
            if(AppActivity.Instance._admob != null)
                AppActivity.Instance._admob.consentRequest();
        } catch(Exception e) {}
    }
    /**
     * Returns false when _admob is null, when Instance is null, or when the call throws. A false
     * result therefore does not prove the consent process is still running.
     */
    public static boolean ump_getConsentProcessEnd() {
        try
        {
            if(AppActivity.Instance._admob != null)
                return AppActivity.Instance._admob.getConsentProcessEnd();
        } catch(Exception e) {}
        return false;
    }
    public static boolean ump_getConsentOn() {
        try
        {
            if(AppActivity.Instance._admob != null)
                return AppActivity.Instance._admob.getConsentOn();
        } catch(Exception e) {}
        return false;
    }

    //native
    public static native void receive(int what);
    /**
     * Calling any of these native methods throws UnsatisfiedLinkError unless the native library
     * defining them has been loaded.
     */
    public static native void receiveDataII(int what, int int0, int int1);
    public static native void receiveDataByteArray(int what, byte[] byteArray0);
    public static native void receiveChar(int what, String str0);
    public static native void bitmapData(byte[] bitmap, int size);
    public static native void callbackAchievement(int id);
    public static native void gameStart(int mode);
    public static native int getLoseCount();
    public static native int getWinCount();
    public static native int getMode();
    public static native int getMapLevel();
    public static native int getNetworkVersion();
    public static native String getStr(String key);
    /**
     * Hands the activity-result triple to native code.
     */
    public static native void onActivityResult(int requestCode, int resultCode, Intent data);
}
