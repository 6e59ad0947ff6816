// Stand-in for Google Mobile Ads' AdListener: the ad service is not rebuilt here. It keeps the
// member names the app calls, obfuscated ones included (a() opened, b() closed).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void a() {
	}

	public void b() {
	}
}
