/*
 * Stands in for CrossManager's native setup: each NativeCrossSet call logs its request mode and
 * url as one string in calls and returns 0.
 */
package com.evvolia.utils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps what the start hands to the native cross module. */
@Implements(CrossManager.class)
public class ShadowCrossManager {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static int NativeCrossSet(String osName, String imgExtName, String sizeName, int requestMode, String aid, String url) {
        calls.add(requestMode + " " + url);
        return 0;
    }
}
