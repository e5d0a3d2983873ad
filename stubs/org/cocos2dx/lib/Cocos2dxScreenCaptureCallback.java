// Stand-in for cocos2d-x's screen capture callback interface.
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public interface Cocos2dxScreenCaptureCallback {
    void captureSuccess(Bitmap bitmap, int width, int height);
}
