/*
 * Runs a two-player real-time match on Google Play Games: it creates, joins or accepts rooms,
 * opens the waiting room, trades a handshake, then relays game events to the native game through
 * JNIManager as messages whose first byte is a Main.MESSAGE ordinal. Room callbacks store the room
 * and participant ids and start a polling worker thread. The message listener fills the enemy
 * fields and sets flags, and the worker watches those flags to call checkGameStart, which settles
 * one map level from two random draws. All state is plain fields shared by the listener callbacks,
 * the worker thread and the UI thread, and the send methods loop over _participantIDs, which
 * onConnectedToRoom fills.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils_mine.GameHelper;
import com.evvolia.snake.Main;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GPGSMultiplay {
	private final String TAG = "GPGSMultiplay";

	/**
	 * Gives the API client for every Games call, and at sign-in the invitation id to join.
	 */
	GameHelper _gameHelper = null;
	Activity _activity = null;
	/**
	 * Null when no dialog is up; the show methods set it on the UI thread and DismissWaitDialog
	 * clears it.
	 */
	ProgressDialog _waitDialog = null;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	final private int RC_WAITROOM = 5;
	final private int RC_INVITE = 6;
	final private int RC_INVITE_INBOX = 7;

	/**
	 * The room id is set on create, join and connect; the two participant fields come from
	 * onConnectedToRoom, and every send skips _myParticipantId.
	 */
	private String _roomID = null;
	private List<String> _participantIDs = null;
	private String _myParticipantId = null;
	/**
	 * Last invitation id seen by onInvitationReceived; acceptInvite and declineInvite act on it.
	 */
	private String _inviteID = null;

	/**
	 * Four random bytes, each 0..126, from createUserLevel; checkUserLevel compares them in order
	 * with the peer's bytes from its SYNCHRO message.
	 */
	private byte[] _myUserLevel = new byte[4];
	private byte[] _enemyUserLevel = new byte[4];
	/**
	 * The own values are read from JNIManager when a room is created or joined; the enemy values
	 * are parsed from SYNCHRO and zeroed by resetData.
	 */
	private byte _myNetVersion = 0;
	private byte _enemyNetVersion = 0;
	private byte _myMode = 0;
	private byte _enemyMode = 0;
	/**
	 * If either side picks this mode, checkGameStart forces both sides to it with map level 1.
	 */
	final int MODE_MULTI_EASY = 8;
	private byte _myMapLevel = 0;
	private byte _enemyMapLevel = 0;

	/**
	 * Handshake flags, set by sends and received messages and polled by the worker.
	 */
	boolean _playing = false;
	boolean _isSendInfo = false;
	boolean _isReceivedInfo = false;
	boolean _isSendRematch = false;
	boolean _isReceivedRematch = false;

	/**
	 * Picks what the worker does on each 100 ms tick; any other value ends it.
	 */
	final int THREAD_NONE = 0;
	final int THREAD_MAPSELECT = 1;
	final int THREAD_REMATCH = 2;
	final int THREAD_INGAME = 3;
	/**
	 * Set true by leaves, failures and cancels to stop the worker; set false again just before a
	 * new worker starts.
	 */
	boolean _threadEnd = false;
	public int _threadType = THREAD_NONE;
	private volatile workThread _worker = null; // the room's worker; any older one stops

	public GPGSMultiplay(Activity activity, GameHelper gameHelper) {
		_activity = activity;
		_gameHelper = gameHelper;
	}

	/**
	 * Handles the results of the three screens this class opens; they only arrive if the
	 * activity's own onActivityResult passes them on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Waiting room done: a fresh draw is made and sent, and the worker, already in map-select
		// mode, waits for the peer's SYNCHRO.
		if (requestCode == RC_WAITROOM) {
			if (resultCode == Activity.RESULT_OK) {
				if (checkConnect()) {
					debugToast("start game onActivityResult");
					createUserLevel();
					sendMyInfo();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// The worker is stopped first, so it ends even when not connected.
				_threadEnd = true;
				if (checkConnect()) {
					leftGame();
					toast(JNIManager.getStr("USER_CANCEL"));
					debugToast("leave room with back button");
					DismissWaitDialog();

					JNIManager
							.receive(Main.MESSAGE.TOUCH_RESTORE.ordinal());
				}
			} else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				_threadEnd = true;
				if (checkConnect()) {
					leftGame();
					toast(JNIManager.getStr("EXIT_WAITING_ROOM"));
					JNIManager
							.receive(Main.MESSAGE.TOUCH_RESTORE.ordinal());
					DismissWaitDialog();
				}
			}
		} else if (requestCode == RC_INVITE_INBOX) {
			// After the forced disconnect the code falls through to the check below, which returns
			// because this code is not RESULT_OK.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

				// force disconnect
				Main.Instance._googlePlay.setDisConnect();

			}
			if (resultCode != Activity.RESULT_OK) {
				// canceled
				JNIManager
						.receive(Main.MESSAGE.TOUCH_RESTORE.ordinal());
				return;
			}

			// The inbox returns the chosen Invitation under the "invitation" extra; joining with
			// its id leads to onJoinedRoom.
			Invitation invitation = data.getExtras().getParcelable("invitation");
			RoomConfig roomConfig = makeBasicRoomConfigBuilder()
					.setInvitationIdToAccept(invitation.getInvitationId())
					.build();
			Games.RealTimeMultiplayer.join(_gameHelper.getApiClient(),
					roomConfig);

			showWaitDialog();

		} else if (requestCode == RC_INVITE) {
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {

				// force disconnect
				Main.Instance._googlePlay.setDisConnect();

			}
			if (resultCode != Activity.RESULT_OK) {
				// canceled
				JNIManager
						.receive(Main.MESSAGE.TOUCH_RESTORE.ordinal());
				return;
			}
			// get the invitee list
			final ArrayList<String> invitees = data
					.getStringArrayListExtra("players");
			// get auto match criteria
			Bundle autoMatchCriteria = null;
			// Both counts are 0 when the extras are absent, so a zero minimum means no automatch
			// slots and the room holds only the invitees.
			int minAutomatchPlayers = data.getIntExtra(
					"min_automatch_players", 0);
			int maxAutomatchPlayers = data.getIntExtra(
					"max_automatch_players", 0);
			if (minAutomatchPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
						minAutomatchPlayers, maxAutomatchPlayers, 0);
			} else {
				autoMatchCriteria = null;
			}
			// create room
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.addPlayersToInvite(invitees);
			if (autoMatchCriteria != null) {
				roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
			}
			RoomConfig roomConfig = roomConfigBuilder.build();
			// The outcome arrives in onRoomCreated, which swaps this wait dialog for the waiting
			// room.
			Games.RealTimeMultiplayer.create(_gameHelper.getApiClient(),
					roomConfig);
			showWaitDialog();
		}
	}

	private void checkGameStart() {
		Log.i(TAG,
				_playing + ", "
						+ checkUserLevel());
		Log.i(TAG, _myNetVersion + ", "
				+ _myMode + ", "
				+ _myMapLevel);
		Log.i(TAG,
				_enemyNetVersion + ", "
						+ _enemyMode + ", "
						+ _enemyMapLevel);
		if (_myNetVersion != _enemyNetVersion) {
			toast(JNIManager.getStr("INCORRECT_VERSION"));
			debugToast("error diff version");
			Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
					roomUpdateListener, _roomID);
			DismissWaitDialog();
		} else {
			// After this override both modes are equal, so the mode check below passes and both
			// sides start on map 1.
			if (_myMode == MODE_MULTI_EASY || _enemyMode == MODE_MULTI_EASY) {
				_myMode = MODE_MULTI_EASY;
				_enemyMode = MODE_MULTI_EASY;
				_myMapLevel = 1;
				_enemyMapLevel = 1;
			}
			if (_myMode != _enemyMode) {
				toast(JNIManager.getStr("INCORRECT_VERSION"));
				debugToast("error diff version");
				Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
						roomUpdateListener, _roomID);
				DismissWaitDialog();
			} else {
				int result = checkUserLevel();
				if (result <= 0) {
					if (result < 0) {
						_myMode = _enemyMode;
						_myMapLevel = _enemyMapLevel;
					} else {
						// A zero result means all four draws matched. The flags are cleared, and a
						// fresh draw is made and sent; the start waits for that exchange.
						_isReceivedInfo = false;
						_isSendInfo = false;
						createUserLevel();
						sendMyInfo();
						return;
					}
				}
				// resetData clears _playing and the enemy fields but not _myMapLevel, which is set
				// just above and used for gameStart.
				resetData();
				_playing = true;
				_threadType = THREAD_INGAME;
				_isReceivedInfo = false;
				_isSendInfo = false;
				_isReceivedRematch = false;
				_isSendRematch = false;

				JNIManager.gameStart(_myMapLevel);
				DismissWaitDialog();
			}
		}
	}

	private void resetData() {
		_isSendInfo = false;
		_isSendRematch = false;
		_isReceivedInfo = false;
		_isReceivedRematch = false;
		_playing = false;
		_enemyNetVersion = 0;
		_enemyMapLevel = 0;
		_enemyMode = 0;
		for (int i = 0; i < 4; i++) {
			_enemyUserLevel[i] = 0;
		}
	}

	/**
	 * nextInt(127) gives 0..126, so each value stays non-negative as a signed byte and the byte
	 * comparisons follow numeric order.
	 */
	private void createUserLevel() {
		Random rnd = new Random();
		_myUserLevel[0] = (byte) rnd.nextInt(127);
		_myUserLevel[1] = (byte) rnd.nextInt(127);
		_myUserLevel[2] = (byte) rnd.nextInt(127);
		_myUserLevel[3] = (byte) rnd.nextInt(127);
	}

	/**
	 * Compares the four draws in order: -1 if mine is higher, 1 if the enemy's is, 0 if all four
	 * match. For mine {5,9,..} against {5,3,..}, byte 0 ties and byte 1 gives 9 > 3, so -1. The
	 * starting -1 is overwritten on every path.
	 */
	private int checkUserLevel() {
		int ret = -1;

		if (_myUserLevel[0] > _enemyUserLevel[0]) {
			ret = -1;
		} else if (_myUserLevel[0] < _enemyUserLevel[0]) {
			ret = 1;
		} else { // same, check next
			if (_myUserLevel[1] > _enemyUserLevel[1]) {
				ret = -1;
			} else if (_myUserLevel[1] < _enemyUserLevel[1]) {
				ret = 1;
			} else { // same, check next
				if (_myUserLevel[2] > _enemyUserLevel[2]) {
					ret = -1;
				} else if (_myUserLevel[2] < _enemyUserLevel[2]) {
					ret = 1;
				} else { // same, check next
					if (_myUserLevel[3] > _enemyUserLevel[3]) {
						ret = -1;
					} else if (_myUserLevel[3] < _enemyUserLevel[3]) {
						ret = 1;
					} else { // same, thread wait
						ret = 0;
					}
				}
			}
		}

		return ret;
	}

	private void sendMyInfo() {
		// SYNCHRO layout: [0] tag, [1] net version, [2..5] draw, [6] mode, [7] map level, [8..9]
		// first two bytes of the national code or zeros, [10..13] win count and [14..17] lose
		// count, both big-endian; the receiver reads the same offsets.
		byte[] sendBuf = new byte[18];
		byte[] nationNameBytes = Main.getNationalCode().getBytes();
		byte[] winCountBytes = int2byteArray(JNIManager.getWinCount());
		byte[] loseCountBytes = int2byteArray(JNIManager.getLoseCount());

		sendBuf[0] = (byte) Main.MESSAGE.SYNCHRO.ordinal();
		sendBuf[1] = _myNetVersion;
		sendBuf[2] = _myUserLevel[0];
		sendBuf[3] = _myUserLevel[1];
		sendBuf[4] = _myUserLevel[2];
		sendBuf[5] = _myUserLevel[3];
		sendBuf[6] = _myMode;
		sendBuf[7] = _myMapLevel;
		if (nationNameBytes.length >= 2) {
			sendBuf[8] = nationNameBytes[0];
			sendBuf[9] = nationNameBytes[1];
		} else {
			sendBuf[8] = 0;
			sendBuf[9] = 0;
		}
		System.arraycopy(winCountBytes, 0, sendBuf, 10, 4);
		System.arraycopy(loseCountBytes, 0, sendBuf, 14, 4);

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}

		// Map-select mode makes the worker call checkGameStart as soon as the peer's info has also
		// come in.
		_isSendInfo = true;
		_threadType = THREAD_MAPSELECT;
	}

	/**
	 * One-byte message; the receiver passes READY_FOR_START to the native side.
	 */
	public void sendReadyForStart() {
		if (!checkConnect()) {
			return;
		}
		if (_roomID == null) {
			return;
		}
		byte[] sendBuf = new byte[1];
		sendBuf[0] = (byte) Main.MESSAGE.READY_FOR_START.ordinal();

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	/**
	 * The criteria (1, 1, 0) ask for exactly one random opponent with a zero exclusive bitmask;
	 * the room result comes back in onRoomCreated.
	 */
	public void startQuickGame() {
		if (!checkConnect()) {
			return;
		}
		showWaitDialog();

		// auto-match criteria to invite one random automatch opponent.
		Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

		// build the room config:
		RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
		roomConfigBuilder.setAutoMatchCriteria(am);
		RoomConfig roomConfig = roomConfigBuilder.build();

		// create room:
		Games.RealTimeMultiplayer.create(_gameHelper.getApiClient(), roomConfig);
	}

	/**
	 * Every room gets these three listeners, so room events, messages and peer status all come
	 * back into this object.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		return RoomConfig.builder(roomUpdateListener)
				.setMessageReceivedListener(realtimeMessageReceivedListener)
				.setRoomStatusUpdateListener(roomStatusUpdateListener);
	}

	/**
	 * GIVEUP is sent before leaving so the peer hears of it; onLeftRoom then stops the worker.
	 */
	public void leftGame() {
		if (!checkConnect() || _roomID == null) {
			return;
		}
		giveup();
		Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
				roomUpdateListener, _roomID);
	}

	public void giveup() {
		if (!checkConnect() || _participantIDs == null || _roomID == null) {
			return;
		}
		byte[] sendBuf = new byte[1];
		sendBuf[0] = (byte) Main.MESSAGE.GIVEUP.ordinal();

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	/**
	 * The picker allows exactly one opponent; its result comes back under RC_INVITE.
	 */
	public void showInvite() {
		if (!checkConnect())
			return;
		Intent i = Games.RealTimeMultiplayer.getSelectOpponentsIntent(
				_gameHelper.getApiClient(), 1, 1);
		_activity.startActivityForResult(i, RC_INVITE);
	}

	public void showInviteInbox() {
		if (!checkConnect())
			return;

		Intent i = Games.Invitations.getInvitationInboxIntent(_gameHelper
				.getApiClient());
		_activity.startActivityForResult(i, RC_INVITE_INBOX);
	}

	/**
	 * Ignored during a game; resetData clears old handshake flags before joining the stored
	 * invitation.
	 */
	public void acceptInvite() {
		if (!checkConnect() || _playing) {
			return;
		}
		resetData();
		RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
		roomConfigBuilder.setInvitationIdToAccept(_inviteID);
		Games.RealTimeMultiplayer.join(_gameHelper.getApiClient(),
				roomConfigBuilder.build());
		showWaitDialog();
	}

	public void declineInvite() {
		if (!checkConnect()) {
			return;
		}
		Games.RealTimeMultiplayer.declineInvitation(_gameHelper.getApiClient(),
				_inviteID);
	}

	/**
	 * Registers for invitations, and if the helper already holds an invitation id, joins that room
	 * at once.
	 */
	public void onSigninSuccess() {
		if (_gameHelper == null || !checkConnect()) {
			return;
		}
		Games.Invitations.registerInvitationListener(
				_gameHelper.getApiClient(), onInvitationReceivedListener);
		if (_gameHelper.getInvitationId() != null) {
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setInvitationIdToAccept(_gameHelper
					.getInvitationId());
			Games.RealTimeMultiplayer.join(_gameHelper.getApiClient(),
					roomConfigBuilder.build());
			showWaitDialog();
		}
	}

	// **** GOOGLE SEND DATA ****//

	public void sendStatus(byte[] data) {
		// Sends a 65-byte message: the STATUS tag then the first 64 bytes of data, so data must
		// hold at least 64 bytes or arraycopy throws; the receiver drops anything shorter than 65.
		if (!checkConnect()) {
			return;
		}
		byte[] sendBuf = new byte[65];
		sendBuf[0] = (byte) Main.MESSAGE.STATUS.ordinal();
		System.arraycopy(data, 0, sendBuf, 1, 64);

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	/**
	 * Five bytes: the tag, then the index big-endian, so 300 goes out as 00 00 01 2C; the receiver
	 * decodes it with byteArray2int.
	 */
	public void sendMakeTarget(int targetIndex) {
		if (!checkConnect()) {
			return;
		}
		byte[] arrayData = int2byteArray(targetIndex);
		byte[] sendBuf = new byte[5];
		sendBuf[0] = (byte) Main.MESSAGE.MAKE_TARGET.ordinal();
		System.arraycopy(arrayData, 0, sendBuf, 1, 4);

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	/**
	 * Same five-byte layout as sendMakeTarget, with the ATTACK tag.
	 */
	public void sendAttack(int retryLevel) {

		if (!checkConnect()) {
			return;
		}
		byte[] arrayData = int2byteArray(retryLevel);
		byte[] sendBuf = new byte[5];
		sendBuf[0] = (byte) Main.MESSAGE.ATTACK.ordinal();
		System.arraycopy(arrayData, 0, sendBuf, 1, 4);

		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	public void sendGameclear() {
		if (!checkConnect()) {
			return;
		}
		byte[] sendBuf = new byte[1];
		sendBuf[0] = (byte) Main.MESSAGE.GAMECLEAR.ordinal();
		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	/**
	 * The worker starts a new handshake only when the peer's REMATCH has also come in.
	 */
	public void sendRematch() {
		if (!checkConnect()) {
			return;
		}
		byte[] sendBuf = new byte[1];
		sendBuf[0] = (byte) Main.MESSAGE.REMATCH.ordinal();
		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
		// The map level is read again so the new handshake carries the current choice.
		_myMapLevel = (byte) JNIManager.getMapLevel();
		_isSendRematch = true;
		_threadType = THREAD_REMATCH;
		toast(JNIManager.getStr("WAIT_RESPONSE"));
		debugToast("send rematch");
	}

	public void sendGameover() {
		if (!checkConnect()) {
			return;
		}
		byte[] sendBuf = new byte[1];
		sendBuf[0] = (byte) Main.MESSAGE.GAMEOVER.ordinal();
		for (String participantId : _participantIDs) {
			if (!participantId.equals(_myParticipantId)) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						_gameHelper.getApiClient(), null, sendBuf, _roomID,
						participantId);
			}
		}
	}

	// **** CALL BACK ****//

	private RoomUpdateListener roomUpdateListener = new RoomUpdateListener() {
		// On success it stores the room id, clears handshake state, reads the own version, mode
		// and map, starts a new worker and opens the waiting room. _threadEnd must be false before
		// start, and the old worker exits because _worker no longer points to it.
		@Override
		public void onRoomCreated(int statusCode, Room room) {
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				JNIManager.receive(Main.MESSAGE.TOUCH_RESTORE
						.ordinal());
				toast(JNIManager.getStr("ROOM_CREATE_FAIL"));
				debugToast("roomCreate fail : " + statusCode);
				DismissWaitDialog();
				return;
			} else {
				// room create success
				_roomID = room.getRoomId();
				debugToast("room create success");
				resetData();
				_threadEnd = false;
				_myMapLevel = (byte) JNIManager.getMapLevel();
				_myMode = (byte) JNIManager.getMode();
				_myNetVersion = (byte) JNIManager.getNetworkVersion();
				_threadType = THREAD_MAPSELECT;
				_worker = new workThread();
				_worker.start();
				// get waiting room intent
				Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
						_gameHelper.getApiClient(), room, 0);
				_activity.startActivityForResult(i, RC_WAITROOM);
				DismissWaitDialog();
				showWaitDialogCancelable();
			}
		}

		// Failure stops the worker; success only shows a toast, as the handshake begins from the
		// waiting room result.
		@Override
		public void onRoomConnected(int statusCode, Room room) {
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				_threadEnd = true;
				// display error
				toast(JNIManager.getStr("ROOM_CONNECT_FAIL"));
				debugToast("room connect fail : " + statusCode);
				return;
			} else {
				toast(JNIManager.getStr("CONNECTED"));
				debugToast("room connect success");
			}
		}

		// The worker is stopped whatever the status code.
		@Override
		public void onLeftRoom(int statusCode, String roomId) {
			_threadEnd = true;
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				debugToast("room left fail : " + statusCode);
				return;
			}
			toast(JNIManager.getStr("DISCONNECTED"));
			debugToast("room left success");
			_playing = false;
		}

		// Same setup as onRoomCreated, for a room this side joined.
		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				debugToast("room join fail");
				DismissWaitDialog();
				return;
			} else {
				// room join success
				resetData();
				_roomID = room.getRoomId();
				_threadEnd = false;
				_myMapLevel = (byte) JNIManager.getMapLevel();
				_myMode = (byte) JNIManager.getMode();
				_myNetVersion = (byte) JNIManager.getNetworkVersion();
				_threadType = THREAD_MAPSELECT;
				_worker = new workThread();
				_worker.start();
				// get waiting room intent
				Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
						_gameHelper.getApiClient(), room, 0);
				_activity.startActivityForResult(i, RC_WAITROOM);
				DismissWaitDialog();
				showWaitDialogCancelable();
			}
		}
	};

	/**
	 * Polls the handshake flags every 100 ms so checkGameStart and rematch sends run off the
	 * callback threads; the branch is chosen by _threadType.
	 */
	class workThread extends Thread {
		final int MAX_PING = 10;
		int nCnt = 0;

		public void run() {
			// _threadEnd must be false before start(), or the loop exits on its first check. A new
			// worker is started for every room created or joined, and ends the one before it.
			while (!_threadEnd && _worker == this) {
				try {
					Thread.sleep(100);
					// checkGameStart either moves to in-game mode or clears the flags and resends
					// on a tie, so a start is not repeated on the next tick.
					if (_threadType == THREAD_MAPSELECT) {
						if (_isReceivedInfo && _isSendInfo) {
							checkGameStart();
						}
						continue;
					}
					// sendMyInfo switches back to map-select mode, so the rematch draw is sent
					// once.
					if (_threadType == THREAD_REMATCH) {
						if (_isReceivedRematch && _isSendRematch) {
							// start game with rematch
							createUserLevel();
							sendMyInfo();
						}
						continue;
					}
					if (_threadType == THREAD_INGAME) {
						// nCnt counts ticks and wraps to 0 once it passes MAX_PING, so it stays
						// within 0..10.
						nCnt++;
						if (nCnt > MAX_PING) {
							nCnt = 0;
						}
						continue;
					}
					// Any other type, such as THREAD_NONE, ends the loop.
					_threadType = THREAD_NONE;
					_threadEnd = true;
				} catch (Exception e) {
					e.printStackTrace();
					_threadType = THREAD_NONE;
					_threadEnd = true;
				}
			}
			Log.i(TAG, "thread end");
		}
	};

	/**
	 * Branches on the first byte; each branch checks the length before reading its payload, and
	 * unknown tags are ignored.
	 */
	private RealTimeMessageReceivedListener realtimeMessageReceivedListener = new RealTimeMessageReceivedListener() {
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage rtm) {
			byte[] btmsg = rtm.getMessageData();
			if (btmsg == null || btmsg.length < 1) {
				return;
			}
			{
				String str = "received message : ";
				int value = 0;
				for (int i = 0; i < btmsg.length; i++) {
					value = btmsg[i];
					// Masking with 0xff logs bytes as 0..255 instead of negative values.
					value = value & 0x00ff;
					str = str + "[" + value + "] ";
				}
				Log.i(TAG, str);
			}
			// status, rec[view]
			if (btmsg[0] == Main.MESSAGE.STATUS.ordinal()) {
				if (btmsg.length < 65) {
					return;
				}
				byte[] sendBuf = new byte[64];
				// Strips the tag and passes the 64 payload bytes on.
				System.arraycopy(btmsg, 1, sendBuf, 0, 64);
				JNIManager
						.receiveDataByteArray(Main.MESSAGE.STATUS.ordinal(), sendBuf);

				// synchronize, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.SYNCHRO.ordinal()) {
				// Reads the same offsets sendMyInfo writes; _isReceivedInfo is set only after
				// every field is stored.
				if (btmsg.length < 18) {
					return;
				}
				_enemyNetVersion = btmsg[1];
				System.arraycopy(btmsg, 2, _enemyUserLevel, 0, 4);

				_enemyMode = btmsg[6];
				_enemyMapLevel = btmsg[7];
				// The code goes on only when both bytes are nonzero, so the zero filler sendMyInfo
				// writes for a short code is skipped.
				if (btmsg[8] != 0 && btmsg[9] != 0) {
					byte[] nationNameBytes = { btmsg[8], btmsg[9] };
					String nationName = new String(nationNameBytes);
					JNIManager.receiveChar(Main.MESSAGE.ENEMY_NATIONAL.ordinal(),
							nationName);
				}

				byte[] winCountByte = new byte[4];
				byte[] loseCountByte = new byte[4];
				System.arraycopy(btmsg, 10, winCountByte, 0, 4);
				System.arraycopy(btmsg, 14, loseCountByte, 0, 4);
				JNIManager.receiveDataII(Main.MESSAGE.ENEMY_WINCOUNT
						.ordinal(), byteArray2int(winCountByte), 0);
				JNIManager.receiveDataII(Main.MESSAGE.ENEMY_LOSECOUNT
						.ordinal(), byteArray2int(loseCountByte), 0);

				_isReceivedInfo = true;

				// give up, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.GIVEUP.ordinal()) {
				JNIManager
						.receive(Main.MESSAGE.GIVEUP.ordinal());

				// rematch, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.REMATCH.ordinal()) {
				// Switches the worker to rematch mode, but the rematch only proceeds once this
				// side also calls sendRematch.
				_isReceivedRematch = true;
				_threadType = THREAD_REMATCH;

				// game clear, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.GAMECLEAR.ordinal()) {
				JNIManager
						.receive(Main.MESSAGE.GAMECLEAR.ordinal());

				// game over, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.GAMEOVER.ordinal()) {
				JNIManager
						.receive(Main.MESSAGE.GAMEOVER.ordinal());

				// ready for start, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.READY_FOR_START.ordinal()) {
				JNIManager
						.receive(Main.MESSAGE.READY_FOR_START.ordinal());
				
			} else if (btmsg[0] == Main.MESSAGE.MAKE_TARGET.ordinal()) {
				if (btmsg.length < 5) {
					return;
				}
				byte[] tempsendBuf = new byte[4];
				// Decodes the four big-endian bytes after the tag back to the int sendMakeTarget
				// wrote.
				System.arraycopy(btmsg, 1, tempsendBuf, 0, 4);
				JNIManager
						.receiveDataII(Main.MESSAGE.MAKE_TARGET.ordinal(), byteArray2int(tempsendBuf), 0);

				// can attack, rec[view]
			} else if (btmsg[0] == Main.MESSAGE.ATTACK.ordinal()) {
				if (btmsg.length < 5) {
					return;
				}
				byte[] tempsendBuf = new byte[4];
				System.arraycopy(btmsg, 1, tempsendBuf, 0, 4);
				JNIManager
						.receiveDataII(Main.MESSAGE.ATTACK.ordinal(), byteArray2int(tempsendBuf), 0);
			}
		}
	};

	private RoomStatusUpdateListener roomStatusUpdateListener = new RoomStatusUpdateListener() {
		// shouldStartGame returns true when at least this many participants are connected to the
		// room.
		final int MIN_PLAYERS = 2;

		@Override
		public void onRoomConnecting(Room room) {
		}

		@Override
		public void onRoomAutoMatching(Room room) {
		}

		// The room is left only before a game starts.
		@Override
		public void onPeerDeclined(Room room, List<String> peersDeclined) {
			if (!_playing) {
				Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
						roomUpdateListener, _roomID);
			}
			debugToast("onPeerdeclined");
		}

		@Override
		public void onPeerInvitedToRoom(Room room, List<String> peersInvited) {
		}

		@Override
		public void onP2PConnected(String participantId) {
		}

		// _playing is cleared just above, so the check that follows always passes and the room is
		// left.
		public void onPeersDisconnected(Room room,
				List<String> peersDisconnected) {
			JNIManager
					.receive(Main.MESSAGE.ENEMY_LEFT.ordinal());
			_playing = false;

			if (!_playing) {
				Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
						roomUpdateListener, _roomID);
			}
		}

		@Override
		public void onPeersConnected(Room room, List<String> peersConnected) {
			debugToast("peer connected");
			if (!_playing) {
				shouldStartGame(room);
			}
		}

		boolean shouldStartGame(Room room) {
			int connectedPlayers = 0;
			for (Participant p : room.getParticipants()) {
				if (p.isConnectedToRoom()) {
					++connectedPlayers;
				}
			}
			return (connectedPlayers >= MIN_PLAYERS);
		}

		// Stops the worker and tells the native side, without leaving the room; only the first id
		// is logged.
		@Override
		public void onPeerLeft(Room room, List<String> peersLeft) {
			_threadEnd = true;
			_playing = false;
			toast(JNIManager.getStr("ENEMY_LEFT_ROOM"));
			debugToast("enemy left : " + peersLeft.get(0));
			JNIManager
					.receive(Main.MESSAGE.ENEMY_LEFT.ordinal());
		}

		// Only the first joined peer's display name is forwarded.
		@Override
		public void onPeerJoined(Room room, List<String> peersJoined) {
			String id = peersJoined.get(0);
			Participant p = room.getParticipant(id);
			String name = p.getDisplayName();
			JNIManager
					.receiveChar(Main.MESSAGE.ENEMY_NAME.ordinal(), name);
		}

		@Override
		public void onP2PDisconnected(String participantId) {

		}

		// Stops the worker and leaves the room that was stored.
		@Override
		public void onDisconnectedFromRoom(Room room) {
			_threadEnd = true;
			_playing = false;
			debugToast("disConnected From Room : " + room);
			Games.RealTimeMultiplayer.leave(_gameHelper.getApiClient(),
					roomUpdateListener, _roomID);
		}

		// Fills the participant list that every send loop iterates, and finds this player's
		// participant id from the current player id.
		@Override
		public void onConnectedToRoom(Room room) {
			_roomID = room.getRoomId();
			_participantIDs = room.getParticipantIds();
			_myParticipantId = room.getParticipantId(Games.Players
					.getCurrentPlayerId(_gameHelper.getApiClient()));
			for (int i = 0; i < _participantIDs.size(); i++)
				debugToast("p id : " + _participantIDs.get(i));
		}
	};

	/**
	 * The id is stored in either case; during a game only a toast is shown, otherwise the native
	 * side gets the inviter's name.
	 */
	private OnInvitationReceivedListener onInvitationReceivedListener = new OnInvitationReceivedListener() {
		@Override
		public void onInvitationReceived(Invitation invitation) {
			if (checkConnect()) {
				_inviteID = invitation.getInvitationId();
				String name = invitation.getInviter().getDisplayName();
				if (_playing) {
					toast(JNIManager.getStr("INVITED_FRIEND"));
				} else {
					JNIManager.receiveChar(Main.MESSAGE.RECEIVED_INVITE
							.ordinal(), name);
				}
			}
		}

		@Override
		public void onInvitationRemoved(String invitationId) {
		}
	};

	private boolean checkConnect() {
		return Main.Instance._googlePlay.checkConnect();
	}

	/**
	 * The null check runs on the calling thread, while the indeterminate ProgressDialog is built
	 * on the UI thread.
	 */
	private void showWaitDialog() {
		if (_waitDialog == null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					_waitDialog = ProgressDialog.show(_activity, "",
							"please wait", true);
				}
			});
		}
	}

	/**
	 * Same dialog, but cancelable: a back press leaves the room only while the handshake is
	 * unfinished and no game runs.
	 */
	private void showWaitDialogCancelable() {
		if (_waitDialog == null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					_waitDialog = ProgressDialog.show(_activity, "",
							"please wait", true);
					_waitDialog.setCancelable(true);
					_waitDialog
							.setOnCancelListener(new ProgressDialog.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (!checkConnect()) {
										return;
									}
									// check receive & send game info
									if ((_isSendInfo && _isReceivedInfo)
											|| _playing) {
										return;
									}
									resetData();
									_threadEnd = true;
									Games.RealTimeMultiplayer.leave(
											_gameHelper.getApiClient(),
											roomUpdateListener, _roomID);
								}
							});
				}
			});
		}
	}

	/**
	 * Checks again on the UI thread, as another dismissal may run first; TOUCH_RESTORE goes out
	 * only if the dialog was showing, and the field is always cleared.
	 */
	public void DismissWaitDialog() {
		if (_waitDialog != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					if (_waitDialog != null) {
						if (_waitDialog.isShowing()) {
							_waitDialog.dismiss();
							JNIManager
									.receive(Main.MESSAGE.TOUCH_RESTORE
											.ordinal());
						}
					}
					_waitDialog = null;
				}
			});
		}
	}

	/**
	 * Reads four big-endian bytes, so {0,0,1,44} gives 300; bytes must be exactly four long, and
	 * flip rewinds the buffer so getInt reads from the start.
	 */
	private int byteArray2int(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.put(bytes);
		((Buffer) buffer).flip();
		return buffer.getInt();
	}

	/**
	 * Writes the int big-endian, so -1 becomes FF FF FF FF and 300 becomes 00 00 01 2C.
	 */
	private byte[] int2byteArray(int data) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(data);
		return buffer.array();
	}

	private void toast(final String message) {
		// checkGameStart runs on the worker thread, and a toast needs the UI thread.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only writes to logcat under TAG; no toast is shown.
	 */
	private void debugToast(String message) {
		Log.i(TAG, message);
	}
}
