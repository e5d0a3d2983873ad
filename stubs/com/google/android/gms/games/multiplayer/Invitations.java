// Stand-in for Play Games' Invitations: invitations between the players of this process, kept open
// until answered.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Invitations {
    private final Map<String, OnInvitationReceivedListener> listeners = new HashMap<>(); // by player id
    private final Map<String, Invitation> open = new LinkedHashMap<>(); // by invitation id
    private int next = 0;

    public synchronized void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        listeners.put(client.playerId, listener);
    }

    // The inbox lists the player's open invitations under "invitations".
    public synchronized Intent getInvitationInboxIntent(GoogleApiClient client) {
        ArrayList<Invitation> mine = new ArrayList<>();
        for (Invitation invitation : open.values()) {
            if (invitation.invitee.equals(client.playerId)) {
                mine.add(invitation);
            }
        }
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra("invitations", mine);
    }

    // Room server: invites a player. A player with no listener gets it with its next connection.
    public synchronized void send(String inviteePlayerId, Participant inviter, Room room) {
        Invitation invitation = new Invitation("invitation" + ++next, inviter, inviteePlayerId, room);
        open.put(invitation.getInvitationId(), invitation);
        OnInvitationReceivedListener listener = listeners.get(inviteePlayerId);
        if (listener != null) {
            invitation.seen = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInvitationReceived(invitation));
        }
    }

    // Room server: the invitee accepts or declines; gives the room, or null if no such invitation is open
    // to this player.
    public synchronized Room answer(String invitationId, String playerId) {
        Invitation invitation = open.get(invitationId);
        if (invitation == null || !invitation.invitee.equals(playerId)) {
            return null;
        }
        open.remove(invitationId);
        return invitation.room;
    }

    // GoogleApiClient: an open invitation the player has not seen comes with the connection (key
    // "invitation"), as when the game is opened from an invitation.
    public synchronized Bundle connectionHint(String playerId) {
        for (Invitation invitation : open.values()) {
            if (invitation.invitee.equals(playerId) && !invitation.seen) {
                invitation.seen = true;
                Bundle hint = new Bundle();
                hint.putParcelable("invitation", invitation);
                return hint;
            }
        }
        return null;
    }
}
