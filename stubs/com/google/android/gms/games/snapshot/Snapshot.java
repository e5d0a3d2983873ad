// Stand-in for Play Games' Snapshot: an opened saved game and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String key;
    private final SnapshotContents contents = new SnapshotContents();

    Snapshot(String key, byte[] data) {
        this.key = key;
        contents.bytes = data == null ? new byte[0] : data;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
