// Stand-in for cocos2d-x's Cocos2dxRenderer: the GL renderer is not rebuilt; a capture hands the
// callback a frame of the asked bitmap size.
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class Cocos2dxRenderer {
    public static void captureScreen(int x, int y, int width, int height, int bitmapWidth, int bitmapHeight,
            Cocos2dxScreenCaptureCallback callback) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        callback.captureSuccess(frame, bitmapWidth, bitmapHeight);
    }
}
