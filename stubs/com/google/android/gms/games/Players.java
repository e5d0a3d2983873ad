// Stand-in for Play Games' Players: the signed-in player is the client's own player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.playerId;
    }
}
