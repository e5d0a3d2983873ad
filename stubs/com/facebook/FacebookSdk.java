// Stand-in for Facebook's SDK entry point.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // Nothing to set up: the stand-in keeps its state in memory.
    }
}
