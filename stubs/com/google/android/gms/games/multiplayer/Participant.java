// Stand-in for Play Games' Participant: a player's place in a real-time room.
package com.google.android.gms.games.multiplayer;

public class Participant {
    private final String participantId;
    private final String displayName;
    private boolean connected;

    public Participant(String participantId, String displayName) {
        this.participantId = participantId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isConnectedToRoom() {
        return connected;
    }

    // Set by the room server once the room is full.
    public void setConnectedToRoom(boolean connected) {
        this.connected = connected;
    }
}
