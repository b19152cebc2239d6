// Stand-in for the ad network, which is not rebuilt: every ad is ready at once.
package com.jalnorex.unblock.utils;

import android.os.Handler;
import android.os.Looper;

public class AdLoader {
	public static void loadAd(final AdCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(callback::onAdReady);
		}
	}
}
