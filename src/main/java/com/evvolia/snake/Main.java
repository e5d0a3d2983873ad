/*
 * Hosts the native game engine as its Android activity and bridges it to platform services.
 * Callers post messages whose what value is a MESSAGE ordinal to sendHandler. The handler reads
 * int0, int1, str0 to str2 and byteArray0 from the bundle and dispatches to Google Play Games
 * (sign-in, achievements, leaderboards, multiplayer), ad slots, store links, analytics, in-app
 * purchase and Facebook sharing. Replies go back through JNIManager.receive and receiveChar, keyed
 * by the same ordinals. onCreate fills the static Instance and builds the helpers the handler
 * relies on, and the lifecycle methods forward pause, resume, start, stop, destroy and activity
 * results to whichever helpers exist. A Facebook photo share needs an earlier screen capture
 * stored by _screenCaptureCallback, and a share that first needs login is finished from the login
 * callback through _shareWithLogin.
 */
package com.evvolia.snake;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvolia.googleinapp.GoogleInapp;
import com.evvolia.googleinapp.GooglePurchaseCallback;
import com.evvolia.moregames.callShop;
import com.evvolia.plugins.FacebookPage;
import com.evvolia.plugins.Share;
import com.evvolia.utils.AdColonyManager;
import com.evvolia.utils.Admob;
import com.evvolia.utils.GPGSMultiplay;
import com.evvolia.utils.GooglePlayService;
import com.evvolia.utils.JNIManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxScreenCaptureCallback;

public class Main extends Cocos2dxActivity {

    static {
        // The class initializer loads the native engine library once, before any activity instance
        // is created.
        System.loadLibrary("cocos2dcpp");
    }

    private static final String TAG = "Main";
    /**
     * Assigned in onCreate, and read by sendHandler and the callbacks, so messages must not be
     * posted before onCreate has run.
     */
    public static Main Instance = null;
    /**
     * Gates only the Log and LogError helpers at the bottom; handleMessage logs through Log.i
     * whatever this is set to.
     */
    public static boolean DEBUG = true;

    /**
     * Ordinals are the message ids in both directions: handleMessage matches msg.what against
     * them, and JNIManager.receive/receiveChar are handed them. Inserting, removing or
     * reordering a constant renumbers every later id, so the native side must change with it.
     */
    public enum MESSAGE {
        NONE, 
    	SYNCHRO,
    	GIVEUP,
    	REMATCH,
    	GAMECLEAR,
    	GAMEOVER,
    	STATUS,             //내 multiplay용 정보를 보내고, 적 multiplay용 정보를 받는다.
    	READY_FOR_START,
    	MATCH_CANCEL,
    	MAKE_TARGET,        //적에게 target을 만들라고 보낸다.(receivedata는 index값(int)이다.)
    	ATTACK,             //적에게 attack을 보낸다.(receivedata는 retry level값(int)이다.
    	
    	SIGNIN,
    	SIGNOUT,
    	MULTIPLAY,
    	SHOW_ACHIEVEMENT,               //google achievement 보기
    	SHOW_LEADERBOARDS,              //google leaderboard 보기
    	SHOW_LEADERBOARD,               //google leaderboard 보기 (receive data : string adid)
    	SHOW_INVITE,                    //google invite 창 보기 
    	SHOW_INVITE_INBOX,              //google 초대받은 편지함 창 보기
    	RECEIVED_INVITE,                //google 초대받은 편지함 정보를 받음.
    	ACCEPT_INVITE,                  //초대받은 friend 수락
    	DECLINE_INVITE,                 //초대받은 friend 거절
    	SHOW_QUEST,

    	GAMESTART,
    	LEFTGAME,
    	ENEMY_LEFT,
    	ENEMY_NAME,
    	ENEMY_NATIONAL,
    	ENEMY_WINCOUNT,
    	ENEMY_LOSECOUNT,
    	EVENT_MULTI_WIN,
    	
    	FACEBOOK_PAGE,
    	SHARE,

    	MOREGAMES_DEV,
    	MOREGAMES_GAME,
    	MOREGAMES_MORE,
    	MOREGAMES_GAME_GOOGLE,
    	MOREGAMES_MORE_GOOGLE,
    	MOREGAMES_GAME_TSTORE,
    	MOREGAMES_MORE_TSTORE,
    	MOREGAMES_GAME_NAVER,
    	MOREGAMES_MORE_NAVER,
    	MOREGAMES_GAME_OLLEH,
    	MOREGAMES_MORE_OLLEH,
    	MOREGAMES_GAME_UPLUS,
    	MOREGAMES_MORE_UPLUS,
    	
    	SHOW_ADMOB_BANNER,
    	HIDE_ADMOB_BANNER,
    	SHOW_MIDDLE_BANNER,
    	HIDE_MIDDLE_BANNER,
    	SHOW_INTERSTIAL,
    	SHOW_ADCOLONY,
    	
    	GET_RUBY,
    	
    	ANALYTICS_BTN_EVENT,
    	ANALYTICS_SCREEN,
    	
    	MY_NATIONAL_CODE,
    	MY_LANGUAGE_CODE,
      
    	SHOW_SAVEDGAME,
    	SAVE_SAVEDGAME,
    	LOAD_SAVEDGAME,
    	
    	VERSION_NAME,
    	TOUCH_RESTORE,
    	VIBRATE,
    	TOAST_MESSAGE,
    	
    	GOOGLE_INAPP_INIT,
    	INAPP_500_RUBY,
    	INAPP_500_RUBY_GOOGLE,
    	
    	SHARE_FACEBOOK,
    	FACEBOOK_SIGNIN,
    	FACEBOOK_SIGNOUT,

    	// Achievement
    	ACHI_ARCADE_3,
    	ACHI_ARCADE_10,
    	ACHI_ARCADE_50,
    	ACHI_ARCADE_100,
    	ACHI_ARCADE_300,
    	ACHI_UNLOCK_EXTRA,
    	ACHI_KILL_1ST_BOSS,
    	ACHI_KILL_2ND_BOSS,
    	ACHI_KILL_3RD_BOSS,
    	ACHI_KILL_4TH_BOSS,
    	ACHI_KILL_5TH_BOSS,
    	ACHI_KILL_6TH_BOSS,
    	ACHI_KILL_7TH_BOSS,
    	ACHI_KILL_8TH_BOSS,
    	ACHI_KILL_LAST_BOSS,
    	ACHI_MULTI_3,
    	ACHI_MULTI_10,
    	ACHI_MULTI_50,
    	ACHI_MULTI_100,
    	ACHI_MULTI_1000,
    	// leaderboard
    	LEADER_CLASSIC,
    	LEADER_MULTI,
    	LEADER_STAGE,
    	
    	PRELOAD_SOUND,
    	
        TEST,
    	
    	/**
    	 * Serves only as the loop bound in handleMessage and never has a case of its own.
    	 */
    	END_OF_ENUM
    }

    public static Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Maps msg.what back to a constant by linear search over ordinals below END_OF_ENUM;
            // for example, what 3 yields REMATCH, because NONE is 0, SYNCHRO 1 and GIVEUP 2.
            MESSAGE[] tmpM = MESSAGE.values();
            MESSAGE message = null;
            for (int k = 0; k < MESSAGE.END_OF_ENUM.ordinal(); k++) {
                if (msg.what == tmpM[k].ordinal()) {
                    message = MESSAGE.values()[k];
                    break;
                }
            }
        	
        	// Keys a sender omits read as 0 for the two ints and null for the strings and byte
        	// array, so each case reads only the keys it needs.
        	Bundle bundle = msg.getData();
        	int int0 = bundle.getInt("int0");
        	int int1 = bundle.getInt("int1");
        	String str0 = bundle.getString("str0");
        	String str1 = bundle.getString("str1");
        	String str2 = bundle.getString("str2");
        	byte[] byteData0 = bundle.getByteArray("byteArray0");
        	
        	Log.i(TAG, "handle message : " + message.toString() + "(" + msg.what + ") [" + int0 + "] [" + int1 + "] [" + str0 + "] [" + str1 + "] [" + str2 + "]");

        	// parse message
        	switch (message) {
        		case REMATCH:
        			Instance._gpgsMulti.sendRematch();
        			break;
        		case GAMECLEAR:
        			Instance._gpgsMulti.sendGameclear();
        			break;
        		case GAMEOVER:
        			Instance._gpgsMulti.sendGameover();
        			break;
        		case STATUS:
        			Instance._gpgsMulti.sendStatus(byteData0);
        			break;
        		case READY_FOR_START:
        			Instance._gpgsMulti.sendReadyForStart();
        			break;
        		case MATCH_CANCEL:
        			// A cancelled match first gives up the current game and then leaves it.
        			Instance._gpgsMulti.giveup();
        			Instance._gpgsMulti.leftGame();
        			break;
        		case MAKE_TARGET:
        			Instance._gpgsMulti.sendMakeTarget(int0);
        			break;
        		case ATTACK:
        			Instance._gpgsMulti.sendAttack(int0);
        			break;
        		case SIGNIN:
        			Instance._googlePlay.signIn(0, null);
        			break;
        		case SIGNOUT:
        			Instance._googlePlay.signOut();
        			break;
        		case MULTIPLAY:
        			Instance._gpgsMulti.startQuickGame();
        			break;
        		case SHOW_ACHIEVEMENT:
        			Instance._googlePlay.showAchievements();
        			break;
        		case SHOW_LEADERBOARDS:
        			Instance._googlePlay.showLeaderboards();
        			break;
        		case SHOW_LEADERBOARD:
        			Instance._googlePlay.showLeaderboard(str0);
        			break;
        		case SHOW_INVITE:
        			Instance._gpgsMulti.showInvite();
        			break;
        		case SHOW_INVITE_INBOX:
        			Instance._gpgsMulti.showInviteInbox();
        			break;
        		case ACCEPT_INVITE:
        			Instance._gpgsMulti.acceptInvite();
        			break;
        		case DECLINE_INVITE:
        			Instance._gpgsMulti.declineInvite();
        			break;
        		case GAMESTART:
        			Instance._gpgsMulti.DismissWaitDialog();
        			break;
        		case LEFTGAME:
        			Instance._gpgsMulti.leftGame();
        			break;
        		case FACEBOOK_PAGE:
        			Instance.startActivity(FacebookPage.openFacebookPage(true));
        			break;
        		case SHARE:
        			// Opens the share chooser with a store link built from this app's package
        			// name.
        			Instance.startActivity(Share.showShareList("Snake King", 
																"https://play.google.com/store/apps/details?id=" + Instance.getPackageName()));
        			break;
        		case MOREGAMES_DEV:
        			Instance.startActivity(callShop.shopDeveloperSiteGoogle(Instance));
        			break;
        		case MOREGAMES_GAME_GOOGLE:
        			Instance.startActivity(callShop.shopProductGoogle(str0));
        			break;
        		case MOREGAMES_MORE_GOOGLE:
        			Instance.startActivity(callShop.shopSearchGoogle("samplestudio"));
        			break;
        		case MOREGAMES_GAME_TSTORE:
    				// Each store-link case catches any exception from building or starting the
    				// intent and only prints it, so the failure does not propagate out of
    				// handleMessage.
    				try {
						Instance.startActivity(callShop.shopProductSK(Instance, str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_MORE_TSTORE:
    				try {
						Instance.startActivity(callShop.shopSearchSK("samplestudio"));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_GAME_NAVER:
    				try {
						Instance.startActivity(callShop.shopProductNaver(Instance, str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_MORE_NAVER:
    				try {
						Instance.startActivity(callShop.shopSearchNaver("samplestudio"));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_GAME_OLLEH:
    				try {
						Instance.startActivity(callShop.shopProductKT(str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_MORE_OLLEH:
    				try {
						Instance.startActivity(callShop.shopSearchKT("samplestudio"));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_GAME_UPLUS:
    				try {
						Instance.startActivity(callShop.shopProductLG(Instance, str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case MOREGAMES_MORE_UPLUS:
    				try {
						Instance.startActivity(callShop.shopSearchLG(Instance, "samplestudio"));
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case SHOW_ADMOB_BANNER:
        			try {
            			// The middle rectangle is hidden before the top banner is shown, and
            			// SHOW_MIDDLE_BANNER does the reverse, so the two never show at once.
            			Instance._admob.middleOnlyView(false);
        				Instance._admob.bannerOnlyView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
        			break;
        		case HIDE_ADMOB_BANNER:
        			try {
        				Instance._admob.bannerOnlyView(false);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			break;
        		case SHOW_MIDDLE_BANNER:
        			try {
            			Instance._admob.bannerOnlyView(false);
            			Instance._admob.middleOnlyView(true);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        			break;
        		case HIDE_MIDDLE_BANNER:
    				try {
                		Instance._admob.middleOnlyView(false);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        			break;
        		case SHOW_INTERSTIAL:
        			try {
        				Instance._admob.fullOnlyView();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			break;
        		case SHOW_ADCOLONY:
        			Instance._adColony.viewAdColonyAd();
        			break;
        		case ANALYTICS_BTN_EVENT:
        			Instance.sendEvent(str0, str1, str2);
        			break;
        		case ANALYTICS_SCREEN:
        			Instance.sendScreen(str0);
        			break;
        		case MY_NATIONAL_CODE:
        			// Takes the network country ISO from telephony; when it has fewer than two
        			// characters, for example an empty result, nothing is sent back and the native
        			// side gets no reply.
        			String code = Main.getNationalCode();
        			if (code.length() >= 2) {
        				JNIManager.receiveChar(message.ordinal(), code);
        			}
        			break;
        		case MY_LANGUAGE_CODE:
        			String language = Main.getLanguageCode();
        			if (language.length() >= 2) {
        				JNIManager.receiveChar(message.ordinal(), language);
        			}
        			break;
        		case SAVE_SAVEDGAME:
        			Instance._googlePlay.saveSnapshot(str0);
        			break;
        		case VERSION_NAME:
        			// Always replies, because getVersionName falls back to 1.0.0 rather than
        			// returning an empty value.
        			JNIManager.receiveChar(message.ordinal(), Main.getVersionName());
        			break;
				case VIBRATE:
        			// 20 millisecond pulse on the Vibrator fetched in onCreate.
        			Instance.vib.vibrate(20);
					break;
        		case TOAST_MESSAGE:
        			Toast.makeText(Instance, str0, Toast.LENGTH_LONG).show();
        			break;
        		case GOOGLE_INAPP_INIT:
        			// Builds the purchase helper from the parallel pids and prices arrays;
        			// INAPP_500_RUBY_GOOGLE needs this to have run first, since _inapp stays null
        			// until then.
        			Instance._inapp = new GoogleInapp(Instance,
        											Instance.GAMEID,
        											Instance.GAMETYPE,
        											Instance.pids,
        											Instance.prices,
        											Instance._inappCallback);
        			break;
        		case INAPP_500_RUBY_GOOGLE:
        			// Index 0 selects the first entry of pids and prices; the reward itself is
        			// only signalled when _inappCallback.purchaseConsumed sends INAPP_500_RUBY.
        			Instance._inapp.purchase(0);
        			break;
              	case SHARE_FACEBOOK:
              		// Shares at once when a Facebook token exists; otherwise it raises
              		// _shareWithLogin and logs in, and the login success callback performs the
              		// share.
              		if (AccessToken.getCurrentAccessToken() != null) {
		            	// already logged in
		            	// share on FB
		            	Instance.sharePictureFacebook();
              		} else {
			            // not logged in
		            	// log in -> share on FB
		            	Instance._shareWithLogin = true;
		            	Instance.facebookLogin();
              		}
            		break;
              	case FACEBOOK_SIGNIN:
              		Instance.facebookLogin();
            		break;
              	case FACEBOOK_SIGNOUT:
              		Instance.facebookLogout();
            		break;
              	// Achievement
              	case ACHI_ARCADE_3:
              	case ACHI_ARCADE_10:
              	case ACHI_ARCADE_50:
              	case ACHI_ARCADE_100:
              	case ACHI_UNLOCK_EXTRA:
              	case ACHI_KILL_1ST_BOSS:
              	case ACHI_KILL_2ND_BOSS:
              	case ACHI_KILL_3RD_BOSS:
              	case ACHI_KILL_4TH_BOSS:
              	case ACHI_KILL_5TH_BOSS:
              	case ACHI_KILL_6TH_BOSS:
              	case ACHI_KILL_7TH_BOSS:
              	case ACHI_KILL_8TH_BOSS:
              	case ACHI_KILL_LAST_BOSS:
              	case ACHI_MULTI_3:
              	case ACHI_MULTI_10:
              	case ACHI_MULTI_50:
              	case ACHI_MULTI_100:
              		// One-shot achievements pass their own ordinal together with the achievement
              		// id in str0.
              		Instance._googlePlay.unlockAchievement(message.ordinal(), str0);
              		break;
              	case ACHI_ARCADE_300:
              	case ACHI_MULTI_1000:
              		// The two incremental achievements also pass int0 as the step count.
              		Instance._googlePlay.setStepsAchievement(message.ordinal(), str0, int0);
              		break;
              	case LEADER_CLASSIC:
              	case LEADER_MULTI:
              	case LEADER_STAGE:
              		// Leaderboards take the board id from str0 and the score from int0; unlike
              		// achievements, no ordinal is passed.
              		Instance._googlePlay.submitLeaderboard(str0, int0);
              		break;
    			case PRELOAD_SOUND:
	        		// PRELOAD_SOUND is accepted but has no work on this side.
	        		break;
        	}
        }
    };

    Vibrator vib = null;

    public GooglePlayService _googlePlay = null;
    public GPGSMultiplay _gpgsMulti = null;
    public Admob _admob = null;
    public AdColonyManager _adColony = null;
    
	/**
	 * Created in onCreate and fed every activity result, which is how the Facebook login result
	 * reaches _callback_FBLogin.
	 */
	private CallbackManager _callbackManager = null;
    /**
     * Last captured screen image, set only by _screenCaptureCallback; sharePictureFacebook refuses
     * to share while it is null.
     */
    private Bitmap _shareBitmap = null;
    /**
     * Raised when a share is requested while logged out; cleared after the login-triggered share
     * and on a successful share.
     */
    public boolean _shareWithLogin = false;
    
    // inapp
    public GoogleInapp _inapp = null;
    public final String GAMEID = "1193";
    public final String GAMETYPE = "0";
    /**
     * Parallel to prices: pids[i] costs prices[i]. With one entry, 0 is the only valid purchase
     * index.
     */
    public String [] pids = {"sn_conti_5000"};
	public int[] prices = {5000};

	// admob
	private final String ADMOB_BANNER_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
	private final String ADMOB_MIDDLE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/MIDDLE_UNIT_ID";
	private final String ADMOB_INTER_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTER_UNIT_ID";
    private final String ANALYTICS = "UA-XXXXXXXX-X";
    
    // Google inapp callback
    public GooglePurchaseCallback _inappCallback = new GooglePurchaseCallback() {
		// purchaseFinished only logs; the native side hears nothing until the item is consumed.
		@Override
		public void purchaseFinished(int index) {
			Log.d(TAG, "inapp purchase finish. " + index);
		}

		@Override
		public void purchaseConsumed(int index) {
			// consume item finished. give complete reward.
			Log.d(TAG, "inapp consume finish. " + index);
			JNIManager.receive(MESSAGE.INAPP_500_RUBY.ordinal());
		}
	};
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned straight after super.onCreate so the helpers built below, and any later handler
        // message, find it set.
        Instance = this;
		
        // create Google play service
        _googlePlay = new GooglePlayService(this);
        // The multiplayer helper reuses the play service's _gameHelper, so _googlePlay must be
        // built first.
        _gpgsMulti = new GPGSMultiplay(this, _googlePlay._gameHelper);
        _admob = new Admob(this);
    	// Sets up three ad slots: a smart banner and a medium rectangle, both top-centred, and an
    	// interstitial; the banner's 80 and 800 go to Admob unchanged.
    	_admob.createBannerAd(AdSize.SMART_BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADMOB_BANNER_UNIT_ID, 80, 800);
    	_admob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADMOB_MIDDLE_UNIT_ID, null);
    	_admob.createFullAd(ADMOB_INTER_UNIT_ID);
    	
    	_adColony = new AdColonyManager(this);
        
        // Facebook init
		FacebookSdk.sdkInitialize(this.getContext());
		_callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(_callbackManager, _callback_FBLogin);
		vib = (Vibrator) Instance.getSystemService(Context.VIBRATOR_SERVICE);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the screen sleep while paused; onResume sets the keep-on flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On every pause the native side receives GAMECLEAR and any multiplayer match is given up,
        // so a backgrounded match does not continue.
        JNIManager.receive(MESSAGE.GAMECLEAR.ordinal());
        if (_gpgsMulti != null) {
        	_gpgsMulti.giveup();
        }
        if (_admob != null) {
        	_admob.pause();
        }
        if (_adColony != null) {
        	_adColony.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (_admob != null) {
        	_admob.resume();
        }
        if (_adColony != null) {
        	_adColony.onResume(this);
        }
        // 페북로그인
        if (AccessToken.getCurrentAccessToken() != null) {
        	// Re-announces a saved Facebook login on each resume so the native sign-in state
        	// matches the SDK token.
        	JNIManager.receive(MESSAGE.FACEBOOK_SIGNIN.ordinal());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (_googlePlay != null) {
        	// Google Play sign-in follows the activity's start and stop, and is skipped while
        	// _googlePlay is null.
        	_googlePlay.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_googlePlay != null) {
        	_googlePlay.onStop();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_admob != null) {
        	_admob.destroy();
        }
        if (_inapp != null) {
        	_inapp.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Each existing helper and finally JNIManager receive every result; this method does no
    	// filtering by requestCode.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (_googlePlay != null) {
    		_googlePlay.onActivityResult(requestCode, resultCode, data);
    	}
    	if (_gpgsMulti != null) {
    		_gpgsMulti.onActivityResult(requestCode, resultCode, data);
    	}
        if (_inapp != null) {
        	_inapp.onActivityResult(requestCode, resultCode, data);
        }
        if (_callbackManager != null) {
        	_callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        
        JNIManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override 
    public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	// ===========================================================
	// national code function
	// ===========================================================
	
	public static String getNationalCode()
	{
	    // Uses the static getContext, so it can be called from the static handler without an
	    // instance.
	    final TelephonyManager manager = (TelephonyManager) getContext().getSystemService( Context.TELEPHONY_SERVICE );

	    return manager.getNetworkCountryIso();
	}
	
	public static String getLanguageCode()
	{
		String sLanguage = Locale.getDefault().getLanguage();
		// Chinese is split by region: zh_CN becomes zhc, and any other zh locale, such as zh_TW,
		// becomes zht; other languages, for example en, are returned unchanged.
		if (sLanguage.equals("zh")) {
			if (Locale.getDefault().toString().equals("zh_CN")) {
				sLanguage = "zhc";
			} else {
				sLanguage = "zht";
			}
		}
		
        Log.d(TAG, "language : " + sLanguage);
        
		return sLanguage;
	}
	
	// ===========================================================
	// analytic function
	// ===========================================================
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
		// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
		// company.
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Lazily creates one tracker per TrackerName and caches it in mTrackers; synchronized so two
	 * concurrent first calls cannot both create a tracker for the same key.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				// The app tracker is built from the ANALYTICS property id, the other two from XML
				// config resources.
				t = analytics.newTracker(ANALYTICS);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	public void sendEvent(final String category, final String action, final String label) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// Category, action and label arrive from str0, str1 and str2 of an ANALYTICS_BTN_EVENT
		// message.
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
	
	public void sendScreen(final String screenName) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// The screen name stays set on the shared app tracker, so hits sent later from it carry
		// this name too.
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static String getVersionName() {
		String version = "";
		try {
			PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Also covers NameNotFoundException, which leaves version empty and so yields 1.0.0.
		if (version == null || version.equals("")) {
			version = "1.0.0";
		}
		
		return version;
	}
	
	// ===========================================================
	// Facebook
	// ===========================================================
	private FacebookCallback<LoginResult> _callback_FBLogin = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
            Log("FB sign in succeed");
        	// Tells the native side about the login first, then completes a share that was waiting
        	// on it.
        	JNIManager.receive(MESSAGE.FACEBOOK_SIGNIN.ordinal());
            if (_shareWithLogin) {
            	sharePictureFacebook();
            	_shareWithLogin = false;
            }
		}

		@Override
		public void onCancel() {
			Log("FB sign in cancel");
		}

		@Override
		public void onError(FacebookException error) {
			LogError("FB sign in failed : " + error.getLocalizedMessage());
		}
	};
	
	public void facebookLogin() {
		// Asks for publish permission for posting photos; the outcome returns through
		// onActivityResult and _callbackManager to _callback_FBLogin.
		LoginManager.getInstance().logInWithPublishPermissions(Instance, Arrays.asList("publish_actions"));
	}
	
	public void facebookLogout() {
		// Does nothing without a token, so FACEBOOK_SIGNOUT reaches the native side only when an
		// account was actually signed in.
		if (AccessToken.getCurrentAccessToken() != null) {
        	LoginManager.getInstance().logOut();
        	JNIManager.receive(MESSAGE.FACEBOOK_SIGNOUT.ordinal());
        }
	}
	
	private FacebookCallback<Sharer.Result> _facebookShareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			// Success clears any pending share request; a cancelled share shows nothing.
			_shareWithLogin = false;
    		Toast.makeText(Instance, "share succeed", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onError(FacebookException error) {
    		Toast.makeText(Instance, "share failed", Toast.LENGTH_LONG).show();
			LogError("share failed : " + error.getLocalizedMessage());
		}
	};
	
	// capture 후 처리할 callback 저장
	public Cocos2dxScreenCaptureCallback _screenCaptureCallback = new Cocos2dxScreenCaptureCallback() {
		@Override
		public void captureSuccess(Bitmap bitmap, int width, int height) {
			Log("capture success");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Scales the capture to width by height and encodes it as JPEG at quality 100. The
			// decoded copy kept for Facebook and the bytes given to the native side both come from
			// that JPEG, not from the raw capture.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();
			_shareBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			JNIManager.bitmapData(b, b.length);
		}
	};
	
	public void sharePictureFacebook() {
		// Without a prior capture it only logs an error and shares nothing.
		if (_shareBitmap == null) {
			LogError("Can not share photo on FB, bitmap is null");
		} else {
			// share on FB
			SharePhoto.Builder spb = new SharePhoto.Builder(); 
			spb.setBitmap(_shareBitmap);
			SharePhoto sharePhoto = spb.build();
			
			SharePhotoContent spc = new SharePhotoContent.Builder()
											.addPhoto(sharePhoto)
											.build();
			// The share finishes later and reports through _facebookShareCallback, so the log
			// below only means the request was issued.
			ShareApi.share(spc, _facebookShareCallback);
			
			Log("share photo on FB finish");
		}
	}

	// ===========================================================
	// LOG
	// ===========================================================
	
	private static void Log(String aText) {
		if (Main.DEBUG) {
			// Both helpers use the tag AppActivity rather than TAG and print only while DEBUG is
			// true.
			Log.d("AppActivity", aText);
		}
	}
	
	private static void LogError(String aText) {
		if (Main.DEBUG) {
			Log.e("AppActivity", aText);
		}
	}
	
}
