/*
 * Puts a server name into the address_format string resource for display.
 */
package com.jalnorex.unblock.utils;

import android.content.Context;

import com.jalnorex.unblock.jalnorex2019.R;

public class AddressFormatter {
	public static String format(Context context, String name) {
		return context.getString(R.string.address_format, name);
	}
}
