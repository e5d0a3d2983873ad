package com.google.example.games.basegameutils_mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;

/**
 * Signs the player in to Play Games through its GoogleApiClient. The activity's start signs in
 * silently unless the player signed out.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
	public interface GameHelperListener {
		void onSignInSucceeded();
	}

	GoogleApiClient _client;
	GameHelperListener _listener;
	String _invitationId = null;
	boolean _connectOnStart = true;

	public GameHelper(Activity activity, GameHelperListener listener) {
		_listener = listener;
		_client = new GoogleApiClient.Builder(activity)
				.addApi(Games.API)
				.addConnectionCallbacks(this)
				.build();
	}

	public GoogleApiClient getApiClient() {
		return _client;
	}

	// The invitation the player opened the game with, else null.
	public String getInvitationId() {
		return _invitationId;
	}

	public boolean isSignedIn() {
		return _client.isConnected();
	}

	public void onStart() {
		if (_connectOnStart) {
			_client.connect();
		}
	}

	public void onStop() {
		_client.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		_connectOnStart = true;
		if (_client.isConnected()) {
			_listener.onSignInSucceeded();
		} else {
			_client.connect();
		}
	}

	public void signOut() {
		_connectOnStart = false;
		_client.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Play Games screen answers this when the player signed out inside it.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			_client.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Invitation invitation = connectionHint == null ? null : connectionHint.getParcelable("invitation");
		_invitationId = invitation == null ? null : invitation.getInvitationId();
		_listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		_client.connect();
	}
}
