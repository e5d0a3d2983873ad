// Stand-in for Facebook's AccessToken: the current login's token, held in memory.
package com.facebook;

import java.util.Collection;

public class AccessToken {
    private static AccessToken current;

    // The login's granted permissions; nothing in the project reads them back.
    public AccessToken(Collection<String> permissions) {
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
