/*
 * Creating a VpnStarter is its whole action; autoStart is a static flag that the tests switch on.
 */
package com.jalnorex.unblock.sscore;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

public class VpnStarter {

	public static boolean autoStart = false;

	/** Starts LocalVpnService with AppConfig.address once the VPN permission is granted. */
	public VpnStarter(Context context) {
		// prepare gives null once the user has granted permission; otherwise nothing starts here,
		// and the caller must ask for permission first.
		if (VpnService.prepare(context) == null) {
			LocalVpnService.address = AppConfig.address;
			context.startService(new Intent(context, LocalVpnService.class));
		}
	}
}
