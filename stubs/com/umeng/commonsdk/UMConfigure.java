// Stand-in for the Umeng analytics SDK, which is not rebuilt: init records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
	}
}
