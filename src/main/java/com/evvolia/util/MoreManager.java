package com.evvolia.util;

import android.app.Activity;

import com.evvolia.utils.CrossManager;

/**
 * CrossManager under the current version's name. The country is not handed on: native code asks
 * for it through cross_getCountry.
 */
public class MoreManager extends CrossManager {

	public void init(Activity activity, String osName, String imgExt, int size, String country) {
		init(activity, osName, imgExt, String.valueOf(size));
	}
}
