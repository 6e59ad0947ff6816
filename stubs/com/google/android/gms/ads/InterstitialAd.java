// Stand-in for Google Mobile Ads' full-screen ad: the ad service is not rebuilt here. No ad
// loads, so a() (is one loaded) answers false and b() (show it) shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * Never throws for a missing ad unit ID, unlike the library.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public boolean a() {
		return false;
	}

	public void b() {
	}
}
