// Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here. The Builder
// has the one member the app calls, build().
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
