// Stand-in for Play Games' SnapshotContents: the bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    byte[] bytes;

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
