package com.evvolia.utils;

import android.app.Activity;
import android.content.Intent;

import com.evvolia.snake.Main;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils_mine.GameHelper;

/**
 * Play Games for the native side: sign-in, achievements, leaderboards and the saved game. The Games
 * calls are made only while signed in.
 */
public class GooglePlayService implements GameHelper.GameHelperListener {
	// Request code of the Play Games screens; their results need no handling here.
	static final int RC_UNUSED = 5001;
	static final String SNAPSHOT_NAME = "savedgame";

	Activity _activity;
	public GameHelper _gameHelper;

	public GooglePlayService(Activity activity) {
		_activity = activity;
		_gameHelper = new GameHelper(activity, this);
	}

	// Starts the user's sign-in; the callers pass (0, null).
	public void signIn(int what, Runnable onSignedIn) {
		_gameHelper.beginUserInitiatedSignIn();
	}

	@Override
	public void onSignInSucceeded() {
		if (_activity instanceof Main) {
			Main.Instance._gpgsMulti.onSigninSuccess();
		}
	}

	public void signOut() {
		_gameHelper.signOut();
	}

	public boolean checkConnect() {
		return _gameHelper.isSignedIn();
	}

	public void setDisConnect() {
		_gameHelper.getApiClient().disconnect();
	}

	public void showAchievements() {
		if (checkConnect()) {
			_activity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(_gameHelper.getApiClient()), RC_UNUSED);
		}
	}

	public void showLeaderboards() {
		if (checkConnect()) {
			_activity.startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(_gameHelper.getApiClient()), RC_UNUSED);
		}
	}

	public void showLeaderboard(String id) {
		if (checkConnect()) {
			_activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(_gameHelper.getApiClient(), id), RC_UNUSED);
		}
	}

	// what is the message that asked; native code hears it back once the achievement is unlocked.
	public void unlockAchievement(int what, String id) {
		if (checkConnect()) {
			Games.Achievements.unlock(_gameHelper.getApiClient(), id);
			JNIManager.callbackAchievement(what);
		}
	}

	public void setStepsAchievement(int what, String id, int steps) {
		if (checkConnect()) {
			Games.Achievements.setSteps(_gameHelper.getApiClient(), id, steps);
			JNIManager.callbackAchievement(what);
		}
	}

	public void submitLeaderboard(String id, int score) {
		if (checkConnect()) {
			Games.Leaderboards.submitScore(_gameHelper.getApiClient(), id, score);
		}
	}

	// The string becomes the whole saved game.
	public void saveSnapshot(final String data) {
		if (!checkConnect()) {
			return;
		}
		final GoogleApiClient client = _gameHelper.getApiClient();
		Games.Snapshots.open(client, SNAPSHOT_NAME, true).setResultCallback(
				new ResultCallback<Snapshots.OpenSnapshotResult>() {
					@Override
					public void onResult(Snapshots.OpenSnapshotResult result) {
						Snapshot snapshot = result.getSnapshot();
						snapshot.getSnapshotContents().writeBytes(data.getBytes());
						Games.Snapshots.commitAndClose(client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
					}
				});
	}

	public void onStart(Activity activity) {
		_activity = activity;
		_gameHelper.onStart();
	}

	public void onStop() {
		_gameHelper.onStop();
	}

	// AppActivity forwards no onStart, so a resume signs in silently too (nothing while signed in).
	public void onResume() {
		_gameHelper.onStart();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_gameHelper.onActivityResult(requestCode, resultCode, data);
	}
}
