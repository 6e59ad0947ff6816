// Stand-in for Google Mobile Ads' native express view: the ad service is not rebuilt here, so it
// is an empty view on which no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library, here an AdView subclass.
 */
public class NativeExpressAdView extends AdView {
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
