// Stand-in for Umeng's analytics agent: the analytics service is not rebuilt here and nothing is
// sent. b(Context) is called from onResume, a(Context) from onPause.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void b(Context context) {
	}

	public static void a(Context context) {
	}
}
