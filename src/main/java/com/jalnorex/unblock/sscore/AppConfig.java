/*
 * Static state shared by the screens, the VPN service and the connection check.
 */
package com.jalnorex.unblock.sscore;

import com.jalnorex.unblock.entity.AppMessage;

public class AppConfig {
	public static AppMessage appMessage = new AppMessage();
	public static boolean connectFailed;
	/** The chosen server, ss://userinfo@host:port. */
	public static String address;
}
