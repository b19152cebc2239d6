/*
 * One backend row naming a server: a display name and its url.
 */
package com.jalnorex.unblock.entity;

import cn.bmob.v3.BmobObject;

public class Address extends BmobObject {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
