/*
 * Shows a medium-rectangle AdMob ad at the top center of an activity, kept hidden until asked for.
 * The constructor wraps the AdView in a full-screen RelativeLayout added over the activity
 * content, hides it, registers a listener and sends the first request through InitAd. The listener
 * sets _isLoad once an ad arrives. showMiddleAD and hideMiddleAD change visibility on the UI
 * thread, and show sends a new request while nothing has loaded. onResume, onPause and onDestroy
 * forward to the AdView.
 */
package com.evvolia.admob;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobMiddle
{
	final String TAG = "Ads AdmobMiddle";
	final boolean DEBUG = false;
	
	
	//어드몹 제어
	Activity _activity = null;
	AdView _adview = null;
	final String ADMOB_ID;
	
	/**
	 * Container that holds only the AdView; it stays attached while the ad is hidden.
	 */
	private RelativeLayout layout;
	
	/**
	 * Set true by the listener on the first load and never cleared, so it decides whether
	 * showMiddleAD must send a request first.
	 */
	boolean _isLoad = false;
	
	public AdmobMiddle(Activity activity, String unit_id)
	{
		_activity = activity;
		ADMOB_ID = unit_id;
		
		_adview = new AdView(activity);

		// MEDIUM_RECTANGLE is the fixed 300 by 250 dp ad size.
		_adview.setAdSize(AdSize.MEDIUM_RECTANGLE);

		_adview.setAdUnitId(ADMOB_ID);
		
		// Full-screen container; the ad is centered horizontally at the top
		layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The container fills the content area, so the top and center-horizontal rules place the
		// ad relative to the whole content, not to other views.
		activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(_adview, adViewParams);
		// Hidden before the first request so it takes no space until showMiddleAD is called.
		_adview.setVisibility(View.GONE);
		
		// 광고 상태 리스너 등록
		_adview.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.i(TAG,"load success banner admob");
				_isLoad = true;
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Failures are only logged; the next try happens when showMiddleAD is called while
				// _isLoad is still false.
				Log.d(TAG, "fail load ad, " + errorCode);
				
			}
		});
		
		InitAd();
	}
	
	public void InitAd()
	{
		// 테스트 기기 셋팅
		String admob1 = "9E082A42C3142D3E6F49A715866244C3";
		String admob2 = "9E082A42C3142D3E6F49A715866244C3";
		String admob3 = "ECD95ADCC5288128B541B7CDA1D386E4";
		String admob4 = "34A293B43537C78B270E5C6FDD391E2C";
		String admob5 = "737C450A1739699850411A1482F64D7E";
		String admob6 = "25468F895F3A353FA640F9E9E4EC5673";
		String admob7 = "BBCE031B46AC27CF99D7A7173413409A";
		String admob8 = "B5BB4E0FAADAF867631C3E6153F80C5D";
		String admob9 = "EB4627EB1A643BD57494569E5CE0CDAD";
		String admob10 = "4AA24C9DD4EB26A0D3D78B5454E20064";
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
		String admob23 = "4C3908FEEB7CBA87FBE110B25F762BF7";
		String deviceId = "";
		
		// Registers each listed id, plus deviceId, as a test device for this request. loadAd then
		// fetches in the background and reports the result through the listener.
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
				.addTestDevice(admob23)
				.addTestDevice(deviceId)
				.build();

		
		_adview.loadAd(adRequest);
	}

	/**
	 * Hashes the bytes of s in the default charset with MD5. Each digest byte is masked to 0 to
	 * 255 and padded to two hex digits, so 16 bytes give 32 lowercase characters. If MD5 is
	 * unavailable, it logs and returns an empty string.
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
	
    public void showMiddleAD()
    {
		// Visibility changes are posted to the UI thread, so this method can be called from any
		// thread.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				
				try
				{
					if(_isLoad)
					{
						_adview.setVisibility(View.VISIBLE);
					}
					else {
						// Without a loaded ad, a new request goes out and the view is made visible
						// right away, before the ad arrives.
						InitAd();
						_adview.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

	public void hideMiddleAD()
	{
		_activity.runOnUiThread(new Runnable() {
			
			public void run() {
				try 
				{
					_adview.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
	/**
	 * onResume, onPause and onDestroy forward the activity lifecycle to the AdView's resume, pause
	 * and destroy.
	 */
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
