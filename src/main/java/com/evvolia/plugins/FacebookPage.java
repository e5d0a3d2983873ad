package com.evvolia.plugins;

import android.content.Intent;
import android.net.Uri;

public class FacebookPage {

	static final String PAGE = "evvolia";

	/** The developer's Facebook page, on the mobile site when mobile is true. */
	public static Intent openFacebookPage(boolean mobile) {
		String site = mobile ? "https://m.facebook.com/" : "https://www.facebook.com/";
		return new Intent(Intent.ACTION_VIEW, Uri.parse(site + PAGE));
	}
}
