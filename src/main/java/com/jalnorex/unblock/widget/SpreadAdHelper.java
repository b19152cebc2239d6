/*
 * Shows a WebView as the whole content of a new dialog, loading the url held in
 * AppConfig.appMessage.
 */
package com.jalnorex.unblock.widget;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.jalnorex.unblock.sscore.AppConfig;

public class SpreadAdHelper {
	/** Shows the page of the app message's WebSpread in a dialog. */
	public static void showSpreadAd(Activity activity) {
		WebView webView = new WebView(activity);
		// Reads whatever appMessage holds at the time of the call.
		webView.loadUrl(AppConfig.appMessage.getWebSpreadID().getUrl());
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(webView);
		dialog.show();
	}
}
