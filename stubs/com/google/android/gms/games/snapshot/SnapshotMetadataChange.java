// Stand-in for Play Games' SnapshotMetadataChange: the stand-in keeps no snapshot metadata.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
