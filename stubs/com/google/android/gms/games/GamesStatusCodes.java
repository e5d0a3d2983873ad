// Stand-in for Play Games' GamesStatusCodes: the status codes the stand-in reports.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
}
