package com.evvolia.utils;

import android.app.Activity;
import android.util.Log;

import com.evvolia.admob.AdmobBanner;
import com.evvolia.admob.AdmobIntestitial;
import com.evvolia.admob.AdmobMiddle;
import com.google.android.gms.ads.AdSize;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.cocos2dx.cpp.AppActivity;

/**
 * Holds the banner, middle and interstitial ads, and runs the UMP consent gathering that must end
 * before AppActivity may start its ads.
 */
public class Admob {
	private final String TAG = "Admob";

	private final Activity _activity;
	private final ConsentInformation _consentInformation;
	private AdmobBanner _banner = null;
	private AdmobMiddle _middle = null;
	private AdmobIntestitial _full = null;
	// Written on the UI thread, read by native code through JNIManager.
	private volatile boolean _consentProcessEnd = false;

	public Admob(Activity activity) {
		_activity = activity;
		_consentInformation = UserMessagingPlatform.getConsentInformation(activity);
	}

	// AdmobBanner and AdmobMiddle fix their own size and place, so only the unit id is passed on.
	public void createBannerAd(AdSize size, int gravity, String unitId, int height, int width) {
		_banner = new AdmobBanner(_activity, unitId);
	}

	public void createMiddleAd(AdSize size, int gravity, String unitId, Object option) {
		_middle = new AdmobMiddle(_activity, unitId);
	}

	public void createFullAd(String unitId) {
		_full = new AdmobIntestitial(_activity, unitId);
	}

	public void bannerOnlyView(boolean show) {
		if (_banner == null)
			return;
		if (show)
			_banner.showBannerAD();
		else
			_banner.hideBannerAD();
	}

	public void middleOnlyView(boolean show) {
		if (_middle == null)
			return;
		if (show)
			_middle.showMiddleAD();
		else
			_middle.hideMiddleAD();
	}

	public void fullOnlyView() {
		if (_full != null)
			_full.showInterstitial();
	}

	public void pause() {
		if (_banner != null)
			_banner.onPause();
		if (_middle != null)
			_middle.onPause();
	}

	public void resume() {
		if (_banner != null)
			_banner.onResume();
		if (_middle != null)
			_middle.onResume();
	}

	public void destroy() {
		if (_banner != null)
			_banner.onDestroy();
		if (_middle != null)
			_middle.onDestroy();
	}

	// Updates the consent information, then shows the consent form if this user still has to answer.
	public void consentRequest() {
		_activity.runOnUiThread(() -> {
			_consentInformation.requestConsentInfoUpdate(_activity, new ConsentRequestParameters.Builder().build(),
					() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(_activity, this::consentGathered),
					this::consentGathered);
			// An answer from an earlier session lets the ads start without waiting.
			startAdsIfAllowed();
		});
	}

	private void consentGathered(FormError error) {
		logError(error);
		_consentProcessEnd = true;
		startAdsIfAllowed();
	}

	private void startAdsIfAllowed() {
		if (_consentInformation.canRequestAds() && _activity instanceof AppActivity)
			((AppActivity) _activity).init_admob();
	}

	public boolean getConsentProcessEnd() {
		return _consentProcessEnd;
	}

	public boolean getConsentOn() {
		return _consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	public void showPrivacyOptions() {
		_activity.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(_activity, this::logError));
	}

	private void logError(FormError error) {
		if (error != null)
			Log.w(TAG, error.getMessage());
	}
}
