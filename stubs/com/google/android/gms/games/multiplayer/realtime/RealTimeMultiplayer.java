// Stand-in for Play Games' real-time multiplayer: an in-process room server that matches the clients
// of this process by auto-match or by invitation. Every callback is posted to the main looper.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final int OK = GamesStatusCodes.STATUS_OK;
    private final List<Room> rooms = new ArrayList<>(); // rooms someone is still in
    private int nextRoom = 0, nextToken = 0;

    // With auto-match criteria and no invitees, a room with a free auto-match place is joined;
    // otherwise a new room is made and its invitees are invited.
    public synchronized void create(GoogleApiClient client, RoomConfig config) {
        if (config.autoMatchCriteria != null && config.invitees.isEmpty()) {
            for (Room room : rooms) {
                if (room.autoMatchSlots > 0 && room.getParticipantId(client.playerId) == null) {
                    room.autoMatchSlots--;
                    String id = room.add(client, config);
                    post(() -> config.roomUpdateListener.onRoomCreated(OK, room));
                    arrived(room, id);
                    return;
                }
            }
        }
        // Only max_automatch_players is read here; unlike the library, the minimum and the
        // exclusive bit mask play no part in matching.
        int slots = config.autoMatchCriteria == null ? 0 : config.autoMatchCriteria.getInt("max_automatch_players");
        Room room = new Room("room" + ++nextRoom, slots, slots + config.invitees.size());
        rooms.add(room);
        Participant creator = room.getParticipant(room.add(client, config));
        post(() -> config.roomUpdateListener.onRoomCreated(OK, room));
        for (String playerId : config.invitees) {
            Games.Invitations.send(playerId, creator, room);
        }
    }

    public synchronized void join(GoogleApiClient client, RoomConfig config) {
        Room room = Games.Invitations.answer(config.invitationId, client.playerId);
        if (room == null || !rooms.contains(room)) {
            post(() -> config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
            return;
        }
        String id = room.add(client, config);
        post(() -> config.roomUpdateListener.onJoinedRoom(OK, room));
        arrived(room, id);
    }

    public synchronized void declineInvitation(GoogleApiClient client, String invitationId) {
        Room room = Games.Invitations.answer(invitationId, client.playerId);
        if (room == null || !rooms.contains(room)) {
            return;
        }
        List<String> declined = Collections.singletonList(room.participantIdFor(client.playerId));
        for (String id : room.getParticipantIds()) {
            RoomStatusUpdateListener listener = room.configs.get(id).statusListener;
            post(() -> listener.onPeerDeclined(room, declined));
        }
    }

    public synchronized void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        post(() -> listener.onLeftRoom(OK, roomId));
        Room room = find(roomId);
        String left = room == null ? null : room.remove(client.playerId);
        if (left == null) {
            return;
        }
        for (String id : room.getParticipantIds()) {
            RoomStatusUpdateListener others = room.configs.get(id).statusListener;
            post(() -> others.onPeerLeft(room, Collections.singletonList(left)));
        }
        if (room.getParticipantIds().isEmpty()) {
            rooms.remove(room);
        }
    }

    // Gives the message's token, or -1 when the room or the recipient is unknown.
    public synchronized int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, String recipientParticipantId) {
        Room room = find(roomId);
        RoomConfig to = room == null ? null : room.configs.get(recipientParticipantId);
        if (to == null) {
            return -1;
        }
        int token = ++nextToken;
        RealTimeMessage message = new RealTimeMessage(messageData.clone());
        post(() -> to.messageListener.onRealTimeMessageReceived(message));
        // The sent callback comes at once with OK, without waiting for delivery as the library's
        // does.
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(OK, token, recipientParticipantId));
        }
        return token;
    }

    /**
     * The room and the minimum are ignored here; the library builds its waiting-room intent for
     * the given room.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS_REAL_TIME")
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    // Everyone in the room hears of the newcomer and the newcomer of them; once full, each gets
    // onPeersConnected, onConnectedToRoom and onRoomConnected.
    private void arrived(Room room, String newcomer) {
        room.missing--;
        for (String id : room.getParticipantIds()) {
            List<String> peers = id.equals(newcomer) ? others(room, id) : Collections.singletonList(newcomer);
            RoomStatusUpdateListener listener = room.configs.get(id).statusListener;
            post(() -> listener.onPeerJoined(room, peers));
        }
        if (room.missing > 0) {
            return;
        }
        for (Participant participant : room.getParticipants()) {
            participant.setConnectedToRoom(true);
        }
        for (String id : room.getParticipantIds()) {
            RoomConfig config = room.configs.get(id);
            List<String> peers = others(room, id);
            post(() -> config.statusListener.onPeersConnected(room, peers));
            post(() -> config.statusListener.onConnectedToRoom(room));
            post(() -> config.roomUpdateListener.onRoomConnected(OK, room));
        }
    }

    private static List<String> others(Room room, String participantId) {
        List<String> ids = room.getParticipantIds();
        ids.remove(participantId);
        return ids;
    }

    private Room find(String roomId) {
        for (Room room : rooms) {
            if (room.getRoomId().equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
