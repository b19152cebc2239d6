// Stand-in for the ad network, which is not rebuilt: every ad is ready at once, unless a test sets an error.
package com.jalnorex.unblock.utils;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

public class AdLoader {
	public static BmobException error;

	public static void loadAd(final AdCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(error == null ? callback::onAdReady : () -> callback.onAdFailed(error));
		}
	}
}
