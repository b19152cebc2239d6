/*
 * Validates a server url by parsing it with java.net.URI.
 */
package com.jalnorex.unblock.utils;

import java.net.URI;
import java.net.URISyntaxException;

public class AddressChecker {
	/** True only for ss://userinfo@host:port. */
	public static boolean isValid(String address) {
		if (address == null) {
			return false;
		}
		try {
			URI uri = new URI(address);
			return "ss".equals(uri.getScheme()) && uri.getUserInfo() != null
					&& uri.getHost() != null && uri.getPort() > 0;
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
