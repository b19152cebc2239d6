package com.jalnorex.unblock.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketHelper {
	public static void openMarket(Context context, String appId) {
		// The app id is concatenated as is; startActivity throws ActivityNotFoundException when no
		// installed app handles market links.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
	}
}
