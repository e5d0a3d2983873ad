/*
 * Builds ACTION_VIEW intents that open a product, search or developer page in an app store. Some
 * are plain links that any handler may open; others are pinned to a store app's package. The
 * pinned ones go through app, which first asks the PackageManager for that package, so a missing
 * store throws NameNotFoundException before any intent exists. Only shopDeveloperSiteGoogle
 * catches that and falls back to a web page. Search queries pass through Uri.encode, while product
 * ids are appended as given.
 */
package com.evvolia.moregames;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

/**
 * View intents for each store's product, search and developer pages. A store that opens only in
 * its own app is looked up first: a missing app throws NameNotFoundException to the caller.
 */
public class callShop {

	static final String DEVELOPER = "Evvolia";
	static final String PLAY = "com.android.vending";
	static final String ONESTORE = "com.skt.skaf.OA00018282";
	static final String UPLUS = "com.lguplus.appstore";
	static final String NAVER = "com.nhn.android.appstore";

	public static Intent shopDeveloperSiteGoogle(Activity activity) {
		// Without the Play Store app the web page is opened.
		try {
			// With the store app installed, the intent is pinned to it, so no other handler is
			// offered.
			return app(activity, PLAY, "market://search?q=pub:" + DEVELOPER);
		} catch (NameNotFoundException e) {
			return view("https://play.google.com/store/apps/developer?id=" + DEVELOPER);
		}
	}

	public static Intent shopProductGoogle(String pid) {
		return view("market://details?id=" + pid);
	}

	public static Intent shopSearchGoogle(String query) {
		// Uri.encode escapes spaces and reserved characters, e.g. "snake game" becomes
		// snake%20game in the query.
		return view("market://search?q=" + Uri.encode(query));
	}

	public static Intent shopProductSK(Activity activity, String pid) throws NameNotFoundException {
		// Throws when ONESTORE is not installed, and the caller must catch it; there is no web
		// fallback here.
		return app(activity, ONESTORE, "onestore://common/product/" + pid);
	}

	public static Intent shopSearchSK(String query) {
		return view("https://m.onestore.co.kr/mobilepoc/search/apps.omp?keyword=" + Uri.encode(query));
	}

	public static Intent shopProductKT(String pid) {
		return view("https://market.olleh.com/product/" + pid);
	}

	public static Intent shopSearchKT(String query) {
		return view("https://market.olleh.com/search?q=" + Uri.encode(query));
	}

	public static Intent shopProductLG(Activity activity, String pid) throws NameNotFoundException {
		return app(activity, UPLUS, "ozstore://product/" + pid);
	}

	public static Intent shopSearchLG(Activity activity, String query) throws NameNotFoundException {
		return app(activity, UPLUS, "ozstore://search?q=" + Uri.encode(query));
	}

	public static Intent shopProductNaver(Activity activity, String pid) throws NameNotFoundException {
		return app(activity, NAVER, "naverappstore://detail?packageName=" + pid);
	}

	public static Intent shopSearchNaver(String query) {
		return view("https://m.search.naver.com/search.naver?query=" + Uri.encode(query));
	}

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/**
	 * getPackageInfo is called only so that it throws when pkg is absent. setPackage then keeps
	 * the view from resolving to any other app.
	 */
	private static Intent app(Activity activity, String pkg, String uri) throws NameNotFoundException {
		activity.getPackageManager().getPackageInfo(pkg, 0);
		return view(uri).setPackage(pkg);
	}
}
