/*
 * Hosts a cocos2d-x game on Android: it loads the native library and sets up billing, AdMob ads,
 * Google Play game services and helper managers. It then turns requests sent as Handler messages
 * into Android actions. Each Message posted to sendHandler carries a MESSAGE ordinal in what and
 * optional int0, int1, str0, str1 and str2 extras, which SBHandler maps back to a constant and
 * acts on. Replies to native code go through JNIManager, keyed by the same ordinals. The static
 * Instance, set in onCreate, is what the billing callbacks use to reach pids.
 */
package org.cocos2dx.cpp;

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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolia.moregames.callShop;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.evvolia.plugins.FacebookPage;
import com.evvolia.plugins.Share;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.AgreeManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.MoreManager;
import com.evvolia.utils.Admob;
import com.evvolia.utils.GooglePlayService;
import com.evvolia.utils.JNIManager;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxScreenCaptureCallback;

public class AppActivity extends Cocos2dxActivity {

	static {
		try {
			// Runs once when the class loads, so the native game code is available before any
			// Cocos2dxActivity setup runs.
			System.loadLibrary("MyGame");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private FirebaseAnalytics mFirebaseAnalytics = null;
	public static AppActivity Instance = null;
	private static final String TAG = "AppActivity";
	/**
	 * Gates only the private Log and LogError helpers; SBHandler and init_admob write to the log
	 * directly whatever this is.
	 */
	public static boolean DEBUG = true;
	private MoreManager _moreManager = null;
	private GdprManager _gdprManager = null;
	private AgreeManager _agrManager = null;
	public Vibrator vib = null;
	public GooglePlayService _googlePlay = null;
	public Admob _admob = null;
	private Bitmap _shareBitmap = null;
	public boolean _shareWithLogin = false;
	
	public final String GAMEID = "1193";

	/**
	 * Store product IDs: this list is passed to the billing manager once setup succeeds, every
	 * purchase is matched against it, and INAPP_500_RUBY_GOOGLE buys element 0.
	 */
	public String[] pids = { "sn_conti_5000" };

	/**
	 * Ad unit IDs, read only by init_admob when it builds the banner, middle and full-screen ads.
	 */
	private final String ADMOB_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
	private final String ADMOB_MIDDLE_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
	private final String ADMOB_INTER_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";

	/**
	 * Set by init_admob before the SDK finishes starting, so a second call returns at once even
	 * while the first is still pending.
	 */
	public boolean bAdmobLoadOn = false;	

	private final String ANALYTICS = "UA-00000000-0";

	public static String getNationalCode() {

		TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Returns the ISO code of the current mobile network, which can be empty when no network
		// is registered; MY_NATIONAL_CODE skips sending values shorter than two characters.
		return telephonyManager.getNetworkCountryIso();
	}

	public static String getLanguageCode() {
		// Most languages return only the language, such as "en". For "zh" the full locale string,
		// such as "zh_CN" or "zh_TW", is returned, so the script or region is kept.
		String _languageCode = Locale.getDefault().getLanguage();
		if (_languageCode.equals("zh")) {
			_languageCode = Locale.getDefault().toString();
		}
		return _languageCode;
	}

	public static String getVersionName() {
		PackageInfo pi;
		String version = "";

		try {
			pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}
		// When the package lookup fails, version is left as "", and the method then reports
		// "1.0.0".
		if (version == "") {
			return "1.0.0";
		}
		return version;
	}

	private static void Log(String msg) {
		if (DEBUG == false) {
			return;
		}
		Log.d(TAG, msg);
	}

	private static void LogError(String msg) {
		if (DEBUG == false) {
			return;
		}
		Log.e(TAG, msg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		// An activity that is not the root of its task stops here, so Instance, the managers and
		// _admob stay null. This is why the lifecycle methods check _admob and _googlePlay for
		// null first.
		if (!isTaskRoot()) {
			return;
		}
		Instance = this;

		// Initialize PaymentManager
		PaymentManager.getInstance(this).initialize(
				new BillingClientStateListener() {
					@Override
					public void onBillingSetupFinished(BillingResult result) {
						// The product list is reset to pids before purchases and product details
						// are queried, so both queries work on the current IDs. Nothing is queried
						// if setup fails.
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							PaymentManager.getInstance(Instance).resetmSkuIdList(Arrays.asList(pids));
							// Load items that have been purchased successfully
							PaymentManager.getInstance(Instance).queryPurchases();
							// Load item information
							PaymentManager.getInstance(Instance).getSkuDetailsAsync();
						}
					}

					@Override
					public void onBillingServiceDisconnected() {
					}
				}, new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
					}
				}, new PurchaseListener() {
					@Override
					public void onSuccess(Purchase purchase) {
						// Reward items that have been purchased successfully
						try {
							// Pending or other non-final purchases grant nothing here.
							if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
								return;
							}
							final List<String> products = purchase.getProducts();
							for (String sid : products) {
								for (int i = 0; i < Instance.pids.length; ++i) {
									if (sid.equals(Instance.pids[i])) {
										// Any purchased product found in pids grants the same
										// INAPP_500_RUBY reward, and setting i to the array length
										// ends the inner scan after the first match. A purchase
										// with two matching products would send the reward twice.
										// Any exception while granting is swallowed.
										JNIManager.receive(MESSAGE.INAPP_500_RUBY.ordinal());
										i = Instance.pids.length;
									}
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFail() {
					}
				});


		_moreManager = new MoreManager();
		// Uses the network country code, so it shares getNationalCode's behaviour when no network
		// is registered.
		_moreManager.init(Instance, "AOS_PACKAGE", "webp", 1, getNationalCode());

		_gdprManager = new GdprManager();
		_gdprManager.init(this);

		_agrManager = new AgreeManager();
		_agrManager.init(this);

		_googlePlay = new GooglePlayService(this);

		_admob = new Admob(Instance);
		bAdmobLoadOn = false;

		// Kept in a field; no method shown logs events with it.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		vib = (Vibrator) Instance.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Releases the keep-screen-on flag while paused, and onResume sets it again. Native code
		// then gets GAMECLEAR, and the ads are paused.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		JNIManager.receive(MESSAGE.GAMECLEAR.ordinal());

        if (_admob != null)
            _admob.pause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		hideVirtualButton();
		// Focus goes back to the GL view so the game receives input after returning from another
		// screen.
		getGLSurfaceView().requestFocus();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (_admob != null)
            _admob.resume();

		if (_googlePlay != null)
			_googlePlay.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (_admob != null)
			_admob.destroy();
		// Runs even when onCreate returned early, and then receives a null Instance.
		PaymentManager.getInstance(Instance).destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent ) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (_googlePlay != null)
			_googlePlay.onActivityResult(requestCode, resultCode, intent);

	}

	public void init_admob() {

		if (bAdmobLoadOn == true) {
			return;
		}

		bAdmobLoadOn = true;

		// The ads are created only in the completion callback, after every adapter's status has
		// been logged. This keeps ad creation from starting before the SDK is ready.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
				}
				// Start loading ads here...
                _admob.createBannerAd(AdSize.BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL,ADMOB_BANNER_UNIT_ID,75,800 );
                _admob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL,ADMOB_MIDDLE_UNIT_ID,null);
                _admob.createFullAd(ADMOB_INTER_UNIT_ID );
			}
		});
	}
	// ===========================================================
	// Handler
	// ===========================================================
	public static class SBHandler extends Handler {

		/**
		 * Holding the activity weakly lets the handler outlive it without keeping it alive. Once
		 * the activity is collected, get returns null, and the first use inside handleMessage
		 * throws into the outer catch.
		 */
		private WeakReference<AppActivity> _weakActivity = null;

		public SBHandler(AppActivity activity) {
			_weakActivity = new WeakReference<AppActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				final AppActivity activity = _weakActivity.get();

				MESSAGE message = null;

				// Turns msg.what back into a constant by comparing ordinals up to, but not
				// including, END_OF_ENUM. For example, what 33 resolves to SHARE. A value with no
				// match leaves message null, so the log line below throws and the outer catch ends
				// handling.
				for (int i = 0; i < MESSAGE.END_OF_ENUM.ordinal(); i++) {
					if (msg.what == MESSAGE.values()[i].ordinal()) {
						message = MESSAGE.values()[i];
						break;
					}
				}

				Bundle data = msg.getData();

				// Missing int extras read as 0 and missing strings as null, so cases that ignore
				// an extra can be sent without it.
				int _int0 = data.getInt("int0");
				int _int1 = data.getInt("int1");
				String _str0 = data.getString("str0");
				String _str1 = data.getString("str1");
				String _str2 = data.getString("str2");
				
				Log.i(TAG, "handle message : " + message.toString() + "(" + msg.what +  ") [" + _int0 + "] [" + _int1 + "] [" + _str0 + "] [" + _str1 + "] [" + _str2 + "]");

				switch (message) {
				case SIGNIN:
					activity._googlePlay.signIn(0, null);
					break;

				case SIGNOUT:
					activity._googlePlay.signOut();
					break;

				case SHOW_LEADERBOARDS:
					activity._googlePlay.showLeaderboards();
					break;

				case SHOW_ACHIEVEMENT: {
					activity._googlePlay.showAchievements();
				}
				break;

				case SHARE: {
					// Builds a share intent with a fixed title and the store page for this app's
					// own package name.
					Intent sendIntent = Share.showShareList(
							"Snake King",
							"https://play.google.com/store/apps/details?id=" + activity.getPackageName()
							);
					activity.startActivity(sendIntent);
				}
				break;

				case FACEBOOK_PAGE: {
					activity.startActivity(FacebookPage.openFacebookPage(true));
				}
				break;

				case YOUTUBE_PAGE: {
					YoutubePage.openYoutubePage(activity);
				}
				break;

				case MOREGAMES_DEV: {

					final Intent intent = callShop.shopDeveloperSiteGoogle(activity);
					if (intent != null) {
						activity.startActivity(intent);
					}
				}
				break;

				case MOREGAMES_GAME_GOOGLE: {
					// str0 carries the target product that is passed to the store helper. The
					// helpers for the other stores below take the same value, and each of them is
					// wrapped in its own catch so a failed launch only prints a trace.
					activity.startActivity(callShop.shopProductGoogle(_str0));
				}
				break;
				
				case MOREGAMES_GAME_TSTORE: {
					try {
						activity.startActivity(callShop.shopProductSK(activity, _str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_GAME_OLLEH: {
					try {
						activity.startActivity(callShop.shopProductKT(_str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_GAME_UPLUS: {
					try {
						activity.startActivity(callShop.shopProductLG(activity, _str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_GAME_NAVER: {
					try {
						activity.startActivity(callShop.shopProductNaver(activity, _str0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_MORE_GOOGLE: {
					// The fixed search term opens the store's search results rather than a single
					// product.
					activity.startActivity(callShop.shopSearchGoogle("evvolia"));
				}
				break;

				case MOREGAMES_MORE_TSTORE: {
					try {
						activity.startActivity(callShop.shopSearchSK("evvolia"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_MORE_OLLEH: {
					try {
						activity.startActivity(callShop.shopSearchKT("evvolia"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_MORE_UPLUS: {
					try {
						activity.startActivity(callShop.shopSearchLG(activity, "evvolia"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case MOREGAMES_MORE_NAVER: {
					try {
						final String search = "모비릭스";
						activity.startActivity(callShop.shopSearchNaver(search));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case SHOW_ADMOB_BANNER:
					try {
						if (activity._admob != null) {
							// The middle ad is hidden before the banner is shown, and
							// SHOW_MIDDLE_BANNER does the reverse, so at most one of the two is
							// visible after either message.
							activity._admob.middleOnlyView(false);
							activity._admob.bannerOnlyView(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HIDE_ADMOB_BANNER:
					try {
						if (activity._admob != null) {
							activity._admob.bannerOnlyView(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case SHOW_MIDDLE_BANNER:
					try {
						if (activity._admob != null) {
							activity._admob.bannerOnlyView(false);
							activity._admob.middleOnlyView(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HIDE_MIDDLE_BANNER:
					try {
						if (activity._admob != null) {
							activity._admob.middleOnlyView(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case SHOW_INTERSTIAL:
					try {
						if (activity._admob != null) {
							// Has an effect only if init_admob has already created the full-screen
							// ad through the SDK callback.
							activity._admob.fullOnlyView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case MY_NATIONAL_CODE: {

					String _nationalCode = getNationalCode();
					if (_nationalCode.length() >= 2) {
						// The code is sent back under the same ordinal it was requested with, so
						// native code can match the reply to its request.
						JNIManager.receiveChar(message.ordinal(), _nationalCode);
					}
				}
				break;

				case MY_LANGUAGE_CODE: {
					String _languageCode = getLanguageCode();
					if (_languageCode.length() >= 2) {
						JNIManager.receiveChar(message.ordinal(), _languageCode);
					}
				}
				break;

				case VERSION_NAME: {
					JNIManager.receiveChar(message.ordinal(), getVersionName());
				}
				break;

				case VIBRATE:
					// Vibrates for 20 ms; vib is set in onCreate, so this fails when onCreate
					// returned early.
					activity.vib.vibrate(20);
					break;

				case TOAST_MESSAGE:

					Toast.makeText(activity, _str0, Toast.LENGTH_LONG).show();
					break;

				case LEADER_STAGE:
				case LEADER_CLASSIC:
				case LEADER_MULTI:
					// All three leaderboard messages share one call, with str0 passed as the
					// leaderboard ID and int0 as the value. The message type itself is not sent.
					activity._googlePlay.submitLeaderboard(_str0, _int0);
					break;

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
				
					// One-shot achievements pass the message ordinal and the ID in str0.
					// ACHI_ARCADE_300 and ACHI_MULTI_1000 below use setStepsAchievement instead,
					// with int0 as the step count.
					activity._googlePlay.unlockAchievement(message.ordinal(), _str0);
					break;

				case ACHI_ARCADE_300:
				case ACHI_MULTI_1000:

					activity._googlePlay.setStepsAchievement(message.ordinal(), _str0, _int0);
					break;

				case INAPP_500_RUBY_GOOGLE:

					// Only starts the purchase; the reward arrives later through
					// PurchaseListener.onSuccess as INAPP_500_RUBY.
					PaymentManager.getInstance(activity).purchase(activity.pids[0]);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during construction, so the no-argument Handler binds to the Looper of the thread
	 * that builds the activity, and every message is handled on that thread.
	 */
	public final SBHandler sendHandler = new SBHandler(this);
	public Cocos2dxScreenCaptureCallback _screenCaptureCallback = new Cocos2dxScreenCaptureCallback() {

		@Override
		public void captureSuccess(Bitmap bitmap,
				int width, int height) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			// The capture is scaled to width by height and encoded as JPEG at quality 100. The
			// same bytes are kept decoded in _shareBitmap and sent to native code.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			byte[] byteArray = stream.toByteArray();

			// _shareBitmap is decoded from the JPEG bytes, so it includes compression at quality
			// 100, not the raw scaled pixels.
			_shareBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length); 
			JNIManager.bitmapData(byteArray, byteArray.length);
		}
	};

	/**
	 * Both directions of native messaging use ordinal(), so every constant's position is part of
	 * the protocol. Inserting, removing or reordering a constant shifts every code after it. The
	 * trailing number comments, such as 31 for FACEBOOK_PAGE, mark positions to check against.
	 */
	static public enum MESSAGE {
		NONE,				// 0
		SYNCHRO,
		GIVEUP,
		REMATCH,
		GAMECLEAR,
		GAMEOVER,

		STATUS, // 6
		READY_FOR_START,
		MATCH_CANCEL,
		MAKE_TARGET,
		ATTACK,

		SIGNIN, // 11
		SIGNOUT,
		MULTIPLAY,
		SHOW_ACHIEVEMENT,
		SHOW_LEADERBOARDS,

		SHOW_LEADERBOARD,
		SHOW_INVITE,
		SHOW_INVITE_INBOX,
		RECEIVED_INVITE,
		ACCEPT_INVITE,

		DECLINE_INVITE,
		SHOW_QUEST,
		GAMESTART,
		LEFTGAME,
		ENEMY_LEFT,

		ENEMY_NAME,
		ENEMY_NATIONAL,
		ENEMY_WINCOUNT,
		ENEMY_LOSECOUNT,
		EVENT_MULTI_WIN,

		FACEBOOK_PAGE, // 31
		YOUTUBE_PAGE,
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
		SHOW_ADMOB_BANNER, // 47
		HIDE_ADMOB_BANNER,
		SHOW_MIDDLE_BANNER,
		HIDE_MIDDLE_BANNER,
		SHOW_INTERSTIAL,
		SHOW_ADCOLONY,

		GET_RUBY,
		ANALYTICS_BTN_EVENT,
		ANALYTICS_SCREEN,
		MY_NATIONAL_CODE, // 56
		MY_LANGUAGE_CODE,

		SHOW_SAVEDGAME,
		SAVE_SAVEDGAME,
		LOAD_SAVEDGAME,

		VERSION_NAME,
		TOUCH_RESTORE,
		VIBRATE,
		TOAST_MESSAGE,

		GOOGLE_INAPP_INIT,
		INAPP_RESTORE,
		INAPP_500_RUBY,
		INAPP_500_RUBY_GOOGLE,
		SHARE_FACEBOOK,
		FACEBOOK_SIGNIN,
		FACEBOOK_SIGNOUT,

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
	
		LEADER_CLASSIC,
		LEADER_MULTI,
		LEADER_STAGE,

		PRELOAD_SOUND,

		TEST,

		/**
		 * Works as a count: SBHandler scans ordinals below this one, so it must stay last.
		 */
		END_OF_ENUM
	}

}
