/*
 * The result of an ad load: ready, or failed with the error.
 */
package com.jalnorex.unblock.utils;

import cn.bmob.v3.exception.BmobException;

public interface AdCallback {
	void onAdReady();

	void onAdFailed(BmobException e);
}
