package com.evvolia.plugins;

import android.content.Intent;

public class Share {

	/** A chooser, titled title, of the apps that can send the plain text. */
	public static Intent showShareList(String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		return Intent.createChooser(send, title);
	}
}
