/*
 * Shows one AdMob smart banner pinned to the top of an activity, created hidden and then shown or
 * hidden on request. The constructor builds the AdView, attaches it, registers a listener and
 * sends the first ad request. The listener sets isLoad once an ad arrives. showBannerAD and
 * hideBannerAD change visibility on the UI thread, and show sends a fresh request while nothing
 * has loaded yet. onResume, onPause and onDestroy forward to the AdView's own lifecycle calls.
 */
package com.evvolia.admob;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobBanner
{
	private final String TAG = "Ads AdmobBanner";

	Activity _activity = null;
	AdView _adview = null;
	String ADMOB_ID = null;
	
	/**
	 * Read only by InitBannerAd; when true, the request also registers this device as a test
	 * device.
	 */
	boolean DEBUG = false;
	
	private LinearLayout layout;
	
	public AdmobBanner(Activity activity, String unit_id)
	{
		isLoad = false;
		_activity = activity;
		ADMOB_ID = unit_id;
		
		_adview = new AdView(activity);
		
		// SMART_BANNER spans the screen width and lets the SDK pick a height that suits the
		// screen.
		_adview.setAdSize(AdSize.SMART_BANNER);
		_adview.setAdUnitId(ADMOB_ID);
		// Banner sits at the top of the screen, horizontally centered
		FrameLayout.LayoutParams initialFrm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER);
		// addContentView layers the banner over the activity's existing content instead of
		// replacing it.
		_activity.addContentView(_adview, initialFrm);
		
		// 광고 상태 리스너 등록

		_adview.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.i(TAG,"load success banner admob -");
				// This is the only place isLoad becomes true, and nothing clears it, so after the
				// first successful load showBannerAD just unhides the view.
				isLoad = true;
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed load is only logged and not retried here; the next attempt comes from
				// showBannerAD while isLoad is still false.
				Log.d(TAG, "fail load ad, " + errorCode);
				
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d(TAG, "closed ad");
			}
		});
		
		// The first request starts right away, and the view ends up GONE, so it takes no space
		// until showBannerAD is called.
		InitBannerAd();
		_adview.setVisibility(View.VISIBLE);
		_adview.setVisibility(View.GONE);
	}
	
	
	public void InitBannerAd()
	{
		// 테스트 기기 셋팅
		String android_id = "";
		String deviceId = "";
		
		// With DEBUG on, the ANDROID_ID is MD5-hashed and upper-cased, giving the same
		// 32-character hex form as the ids listed below.
		if(DEBUG == true) {
			android_id = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
			deviceId = md5(android_id).toUpperCase();
		} else deviceId = "";
		
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
		.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
		.addTestDevice("EC62FC65180A790B5646AAFC3920A8C1")
		.addTestDevice("348524C10FF83A82E72CD5F5839607D0")
		.addTestDevice("73CDDB8CD15B4E851094D8371F003B71")
		.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5")
		.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4")
		.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D")
		.addTestDevice("EBE42D1AE16D393B5DF9E88C328FF02D")
		.addTestDevice("4A6A51B5A29D347B40755D935A0CF075")
		.addTestDevice("B47D65D7DE10EF6FFD2CDD5F4F0A2281")
		.addTestDevice("48760399760CC371D3610CA57AD017AC")
		.addTestDevice("A919516918C61880DAEB475BB63EC4B6")
		.addTestDevice("54AC0218A52ED77D9F2240FC8726987A")
		.addTestDevice("BFBA061429A071409306776013CF1983")
		.addTestDevice("C74F972F44D5867464AF02CF3D4EA9AC")
		.addTestDevice("95BFF63F0F88F1D2B2E282DB2202442F")
		.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
		.addTestDevice("4C0316DF76D76754FECC91485E2CE2D7")
		.addTestDevice("88CF504319A94FF9D1C2237188F40075")
		.addTestDevice("5F5E1196BA9406C419F00A6BC6C7D478")
		.addTestDevice("4C2DD8431C00595D0E4B950A08D18FF9")
		.addTestDevice("1F83B9F03C183368ADA0A594BC2A77DD")
		.addTestDevice(deviceId)
		.build();
		
		// loadAd returns at once; the outcome arrives later through the listener set in the
		// constructor.
		_adview.loadAd(adRequest);
	}
	
    /**
     * Hashes the bytes of s, taken in the platform default charset, with MD5 and hex-encodes the
     * 16-byte digest as 32 lowercase characters. If MD5 is unavailable, it logs and returns an
     * empty string. A null s throws NullPointerException at getBytes.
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
		    	// Masking with 0xFF maps the signed byte to 0 to 255, so a byte of -1 gives ff,
		    	// not ffffffff. A byte of 10 gives a, which the padding turns into 0a.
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
	 
	boolean isLoad = false;
	
	public void showBannerAD()
	{
		// The visibility change is posted to the UI thread, so callers on other threads can use
		// this method.
		_activity.runOnUiThread(new Runnable() {
			
			public void run() {
				if(isLoad) {
					_adview.setVisibility(View.VISIBLE);
					Log.d(TAG,"show banner ad");
				}
				else 		{
					// With no ad loaded yet, a new request goes out and the view is made visible
					// at once, before the ad has arrived.
					InitBannerAd();
					_adview.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}

	public void hideBannerAD()
	{
		// Going GONE also frees the layout space; any exception is printed and swallowed.
		_activity.runOnUiThread(new Runnable() {
			
			public void run() {
				try
				{
					_adview.setVisibility(View.GONE);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});    	
	}
	
	
	
	public void onResume()
	{
		if(_adview != null) {
			_adview.resume();
		}
	}
	
	public void onPause()
	{
		if(_adview != null) {
			_adview.pause();
		}
	}
	
	public void onDestroy()
	{
		if(_adview != null) {
			_adview.destroy();
		}
	}
	
}
