// Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here. The Builder
// keeps both names the app calls, build() and the obfuscated a().
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}

		public AdRequest a() {
			return build();
		}
	}
}
