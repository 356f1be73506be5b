/*
 * Stand-in for Google Mobile Ads' banner view, an ad service that isn't rebuilt here: an empty
 * view that Settings adds to its banner frame; loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
