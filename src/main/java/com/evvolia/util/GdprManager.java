package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.evvolia.snake.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Asks users in the EEA or the UK once for consent. The answer is kept as the boolean KEY in the
 * SharedPreferences PREFS, and a later start asks no more.
 */
public class GdprManager {

	public static final String PREFS = "gdpr";
	public static final String KEY = "consent";
	private static final List<String> EEA = Arrays.asList(("at be bg hr cy cz dk ee fi fr de gr hu ie it lv lt lu mt nl pl pt ro sk si es se"
			+ " is li no gb").split(" "));

	public void init(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.contains(KEY) || !EEA.contains(country(activity))) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.gdpr_title)
				.setMessage(R.string.gdpr_message)
				.setCancelable(false)
				.setPositiveButton(R.string.gdpr_accept, (dialog, which) -> prefs.edit().putBoolean(KEY, true).apply())
				.setNegativeButton(R.string.gdpr_decline, (dialog, which) -> prefs.edit().putBoolean(KEY, false).apply())
				.show();
	}

	// The network's country, or else the default locale's.
	private static String country(Context context) {
		String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		return (iso.isEmpty() ? Locale.getDefault().getCountry() : iso).toLowerCase(Locale.ROOT);
	}
}
