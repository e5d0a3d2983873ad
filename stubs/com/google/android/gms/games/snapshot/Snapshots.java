// Stand-in for Play Games' saved games (Snapshots): each player's snapshots are kept in memory by name.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    public static class OpenSnapshotResult {
        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        // null when the snapshot was missing and not to be created
        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    private final Map<String, byte[]> saved = new HashMap<>(); // "playerId/fileName"

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        String key = client.playerId + "/" + fileName;
        byte[] data = saved.get(key);
        Snapshot snapshot = data == null && !createIfNotFound ? null : new Snapshot(key, data);
        return new PendingResult<>(new OpenSnapshotResult(snapshot));
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        saved.put(snapshot.key, snapshot.getSnapshotContents().bytes);
    }

    // For tests: the committed contents of the player's snapshot, or null.
    public byte[] getSaved(GoogleApiClient client, String fileName) {
        return saved.get(client.playerId + "/" + fileName);
    }
}
