// Stand-in for Play Games' Invitation: an invitation to a real-time room; a parcel carries its id and
// inviter.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.realtime.Room;

public class Invitation implements Parcelable {
    private final String invitationId;
    private final Participant inviter;
    final String invitee; // player id; these three are the server's and are not parcelled
    final Room room;
    boolean seen; // handed to a listener or a connection hint

    Invitation(String invitationId, Participant inviter, String invitee, Room room) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.invitee = invitee;
        this.room = room;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeString(inviter.getParticipantId());
        out.writeString(inviter.getDisplayName());
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), new Participant(in.readString(), in.readString()), null, null);
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
