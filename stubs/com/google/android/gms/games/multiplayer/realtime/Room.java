// Stand-in for Play Games' Room: a real-time room of the in-process room server.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Room {
    private final String roomId;
    private final Map<String, Participant> participants = new LinkedHashMap<>(); // by participant id
    private final Map<String, String> participantIds = new HashMap<>(); // player id -> participant id
    final Map<String, RoomConfig> configs = new HashMap<>(); // participant id -> its listeners
    int autoMatchSlots; // free auto-match places
    int missing; // players still to come before the room is full

    Room(String roomId, int autoMatchSlots, int missing) {
        this.roomId = roomId;
        this.autoMatchSlots = autoMatchSlots;
        this.missing = missing;
    }

    public String getRoomId() {
        return roomId;
    }

    public synchronized ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants.values());
    }

    public synchronized ArrayList<String> getParticipantIds() {
        return new ArrayList<>(participants.keySet());
    }

    public synchronized Participant getParticipant(String participantId) {
        return participants.get(participantId);
    }

    public synchronized String getParticipantId(String playerId) {
        return participantIds.get(playerId);
    }

    String participantIdFor(String playerId) {
        return roomId + "_" + playerId;
    }

    synchronized String add(GoogleApiClient client, RoomConfig config) {
        String id = participantIdFor(client.playerId);
        participants.put(id, new Participant(id, client.displayName));
        participantIds.put(client.playerId, id);
        configs.put(id, config);
        return id;
    }

    // Gives the leaver's participant id, or null if the player is not in the room.
    synchronized String remove(String playerId) {
        String id = participantIds.remove(playerId);
        if (id != null) {
            participants.remove(id);
            configs.remove(id);
        }
        return id;
    }
}
