// Stand-in for Play Games' Achievements: unlocks and steps are kept in memory per player.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
    private final Set<String> unlocked = new HashSet<>(); // "playerId/achievementId"
    private final Map<String, Integer> steps = new HashMap<>();

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(client.playerId + "/" + id);
    }

    // Steps never go down.
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        steps.merge(client.playerId + "/" + id, numSteps, Math::max);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    // For tests: what the client's player has been given.
    public boolean isUnlocked(GoogleApiClient client, String id) {
        return unlocked.contains(client.playerId + "/" + id);
    }

    public int getSteps(GoogleApiClient client, String id) {
        return steps.getOrDefault(client.playerId + "/" + id, 0);
    }
}
