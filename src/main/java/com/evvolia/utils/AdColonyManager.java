/*
 * Sets up the video ad SDK for one app and zone and relays its events to native code through
 * JNIManager.receiveDataII, tagged with Main.MESSAGE ordinals. The constructor registers a reward
 * listener and an availability listener, viewAdColonyAd plays a rewarded ad for the zone, and
 * onPause and onResume pass the activity lifecycle on to the SDK.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.evvolia.snake.Main;

public class AdColonyManager {

	final String TAG="AdColonyManager";
	static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID"; //your zone ID here
	
	AdColonyV4VCListener _v4vcListener;
	AdColonyAdAvailabilityListener _adAvailabilityListener;
	AdColonyAdListener _adListener;
	
	
	public AdColonyManager(Activity activity){
		
		_v4vcListener = new AdColonyV4VCListener(){
			   @Override
			   public void onAdColonyV4VCReward(AdColonyV4VCReward reward){
				   Log.d(TAG, "onAdColonyV4VCReward : "+reward.amount());
				   // The rewarded amount is sent as the first integer of the GET_RUBY message, and
				   // the second is always 0.
				   JNIManager.receiveDataII( Main.MESSAGE.GET_RUBY.ordinal(), reward.amount(), 0);
			   }
		};
		
		_adAvailabilityListener = new AdColonyAdAvailabilityListener() {
			   @Override
			   public void onAdColonyAdAvailabilityChange(boolean available, String zone_id){
				   Log.d(TAG, "ad : "+available);
				   if( available == true ){
					   // Availability reaches native code as 1 for available and 0 otherwise,
					   // under the SHOW_ADCOLONY message.
					   JNIManager.receiveDataII( Main.MESSAGE.SHOW_ADCOLONY.ordinal(), 1, 0);
				   }else{
					   JNIManager.receiveDataII( Main.MESSAGE.SHOW_ADCOLONY.ordinal(), 0, 0);
				   }
			   }
		};

		_adListener = new AdColonyAdListener(){
		   @Override
		   public void onAdColonyAdStarted(AdColonyAd ad){
		      Log.d(TAG, "onAdColonyAdStarted");
		   }
		   @Override
		   public void onAdColonyAdAttemptFinished(AdColonyAd ad){
		      Log.d(TAG, "onAdColonyAdAttempFinished");
		   }
		};
		
		AdColony.configure(activity, "test", APP_ID, ZONE_ID);
		// Phones are locked to portrait while tablets keep their current orientation.
		if(!AdColony.isTablet())
		   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdColony.addV4VCListener(_v4vcListener);
		AdColony.addAdAvailabilityListener(_adAvailabilityListener);
	}
	
	public void viewAdColonyAd(){
	   // Both SDK dialogs are turned off, so the ad plays without a prompt and the reward comes
	   // only through the V4VC listener.
	   AdColonyV4VCAd ad = new AdColonyV4VCAd(ZONE_ID).withListener(_adListener).withConfirmationDialog(false).withResultsDialog(false);
	   ad.show();
	} 
	
	public void onPause(){
	   AdColony.pause();
	}

	public void onResume(Activity activity){
	   AdColony.resume(activity);
	}

}
