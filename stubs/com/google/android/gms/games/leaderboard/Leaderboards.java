// Stand-in for Play Games' Leaderboards: each player's best (highest) score per leaderboard is kept
// in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    private final Map<String, Long> best = new HashMap<>(); // "playerId/leaderboardId"

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        best.merge(client.playerId + "/" + leaderboardId, score, Math::max);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboard_id", leaderboardId);
    }

    // For tests: the player's best score, or null before any.
    public Long getScore(GoogleApiClient client, String leaderboardId) {
        return best.get(client.playerId + "/" + leaderboardId);
    }
}
