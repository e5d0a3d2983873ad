/*
 * Keeps one AdMob interstitial loaded so it can be shown on demand. The constructor creates the
 * ad, installs a listener and starts the first load. The listener retries failed loads a limited
 * number of times and requests the next ad when one is closed. loadInterstitial sends a request
 * only when no ad is already loaded. showInterstitial shows the ad on the UI thread only if one is
 * ready and does nothing otherwise.
 */
package com.evvolia.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobIntestitial
{
	private final String TAG = "AdmobIntestitial";
	private Activity _activity = null;
	private final String ADMOB_ID;
	
	private InterstitialAd mInterstitial = null;
	
	/**
	 * Counts retries within a streak of failed loads; a success resets it to 0, so each new streak
	 * gets its own retries.
	 */
	private int _tryLoadCount = 0;
	
	public AdmobIntestitial(Activity activity, String unit_id)
	{
		_activity = activity;
		this.ADMOB_ID = unit_id;
		
		_tryLoadCount = 0;
		
		mInterstitial = new InterstitialAd(_activity);
		mInterstitial.setAdUnitId(ADMOB_ID);
		
		// 광고 상태 리스너 등록
		mInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.i(TAG, "load success");
				_tryLoadCount = 0;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.i(TAG, "load fail");
				
				// Retries while the count is below 3. Starting from 0, successive failures raise
				// it to 1, 2 and 3, so one streak makes at most three extra requests. After that,
				// loading stops until loadInterstitial is called again.
				if(_tryLoadCount < 3)
				{
					// The count is raised after the request is sent; this works because loadAd
					// returns before the listener reports the outcome.
					loadInterstitial();
					_tryLoadCount++;
				}
			}
			
			// Closing a shown ad starts loading the next one, so a later showInterstitial can find
			// a ready ad.
			public void onAdClosed() {
				super.onAdClosed();
				Log.i(TAG, "ad closed and load");
				loadInterstitial();
			}
		});
		
		loadInterstitial();
	}

	
	public void showInterstitial()
	{
		Log.i(TAG, "call showInterstitial");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// If no ad is ready, the call does nothing and does not start a load.
				if(mInterstitial.isLoaded()) {
					
					Log.i(TAG, "call show");
					mInterstitial.show();
				}
			}
		});
	}
	
	public void loadInterstitial()
	{
		// Skips the request when an ad is already loaded, so repeated calls don't replace a ready
		// ad.
		if(!mInterstitial.isLoaded()) {
			Log.i(TAG, "call load");
			String admob1 = "9E082A42C3142D3E6F49A715866244C3";
			String admob2 = "9E082A42C3142D3E6F49A715866244C3";
			String admob3 = "ECD95ADCC5288128B541B7CDA1D386E4";
			String admob4 = "34A293B43537C78B270E5C6FDD391E2C";
			String admob5 = "737C450A1739699850411A1482F64D7E";
			String admob6 = "25468F895F3A353FA640F9E9E4EC5673";
			String admob7 = "BBCE031B46AC27CF99D7A7173413409A";
			String admob8 = "B5BB4E0FAADAF867631C3E6153F80C5D";
			String admob9 = "EB4627EB1A643BD57494569E5CE0CDAD";
			String admob10= "4AA24C9DD4EB26A0D3D78B5454E20064";
			String admob11 = "B4FD91777053D452EB46DCF0815DCEB0";
			String admob12 = "4877D5B1B04826F5E5B3CF6A7BC58C86";
			String admob13 = "A933695FB20AC042F2336C0D82A3E275";
			String admob14 = "543A1BCCB127D7C583F047321FD56E12";
			String admob15 = "BFBA061429A071409306776013CF1983";
			String admob16 = "C76804E127B93A5D820D55E60CA8A6A0";
			String admob17 = "95D71F63B1DED981FD2EA7FC3D17EC6F";
			String admob18 = "9E082A42C3142D3E6F49A715866244C3";
			String admob19 = "4C06D7999CC78B4141A9501FC68B16B8";
			String admob20 = "88E065514C87AD05438B6B173EEB8001";
			String admob21 = "5F521D88A8CBA63953ADB5FD2BA9C623";
			String admob22 = "1F58C7692B377F1469C1B9C602DF0E42";
			String deviceId = "";
			
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(admob1)
			.addTestDevice(admob2)
			.addTestDevice(admob3)
			.addTestDevice(admob4)
			.addTestDevice(admob5 )
			.addTestDevice(admob6)
			.addTestDevice(admob7)
			.addTestDevice(admob8)
			.addTestDevice(admob9)
			.addTestDevice(admob10)
			.addTestDevice(admob11)
			.addTestDevice(admob12)
			.addTestDevice(admob13)
			.addTestDevice(admob14)
			.addTestDevice(admob15)
			.addTestDevice(admob16)
			.addTestDevice(admob17)
			.addTestDevice(admob18)
			.addTestDevice(admob19)
			.addTestDevice(admob20)
			.addTestDevice(admob21)
			
			.addTestDevice(admob22)
			.addTestDevice(deviceId)
			.build();

			mInterstitial.loadAd(adRequest);
		}
	}
	
	private final boolean DEBUG = false;
    /**
     * Hex-encodes the MD5 digest of s the same way as the other ad classes. Each byte becomes two
     * lowercase hex digits, 32 characters in all, or the result is an empty string if MD5 is
     * unavailable.
     */
    public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			
			// Create Hex String
		    StringBuffer hexString = new StringBuffer();
		    for(int i=0; i<messageDigest.length; i++) {
		    	String h = Integer.toHexString(0xFF & messageDigest[i]);
		    	while(h.length() < 2) h = "0" + h;
		        hexString.append(h);
		    }
		    return hexString.toString();
		    
		} catch(NoSuchAlgorithmException e) {
			Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
		}
		return "";
    }	
}
