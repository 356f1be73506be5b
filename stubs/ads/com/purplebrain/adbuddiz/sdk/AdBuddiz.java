/*
 * Stand-in for the AdBuddiz interstitial service, an ad service that isn't rebuilt here: it caches
 * nothing, so no ad is ever ready and none is shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	public static void setPublisherKey(String publisherKey) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return false;
	}

	public static void showAd(Activity activity) {
	}
}
