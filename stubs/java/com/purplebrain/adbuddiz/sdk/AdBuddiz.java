/*
 * Stand-in for the AdBuddiz interstitial SDK, an ad service that is not rebuilt here. An ad is
 * shown only once ads were cached; it counts the ads shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	private static AdBuddiz sInstance = new AdBuddiz();

	private boolean mCached = false;
	private int mAdsShown = 0;

	public static AdBuddiz getInstance() {
		return sInstance;
	}

	public void cacheAds(Activity activity) {
		mCached = true;
	}

	public void onStart(Activity activity) {
	}

	public void showAd() {
		if (mCached) {
			mAdsShown++;
		}
	}
}
