package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvolia.snake.R;

/**
 * Asks every user once to agree to the terms. The agreement is kept as the boolean KEY in the
 * SharedPreferences PREFS, and a later start asks no more.
 */
public class AgreeManager {

	public static final String PREFS = "agree";
	public static final String KEY = "agreed";

	public void init(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY, false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.terms_title)
				.setMessage(R.string.terms_message)
				.setCancelable(false)
				.setPositiveButton(R.string.terms_agree, (dialog, which) -> prefs.edit().putBoolean(KEY, true).apply())
				.show();
	}
}
