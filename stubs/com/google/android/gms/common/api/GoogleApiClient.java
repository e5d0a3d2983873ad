// Stand-in for Google Play services' GoogleApiClient: connecting always succeeds (posted to the main
// looper); each client is its own player, with its own player id and display name.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.Games;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    private static int players = 0;
    // The player this client signs in (read by the Games stand-ins).
    public final String playerId;
    public final String displayName;
    private ConnectionCallbacks callbacks;
    private boolean connecting, connected;

    private GoogleApiClient() {
        players++;
        playerId = "player" + players;
        displayName = "Player " + players;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return; // disconnected meanwhile
            }
            connecting = false;
            connected = true;
            callbacks.onConnected(Games.Invitations.connectionHint(playerId));
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            client.callbacks = listener;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
