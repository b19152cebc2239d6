/*
 * A row saying whether to show a web page, and that page's url.
 */
package com.jalnorex.unblock.entity;

import cn.bmob.v3.BmobObject;

public class WebSpread extends BmobObject {

	private boolean show;
	private String url;

	public boolean isShow() {
		return show;
	}

	public String getUrl() {
		return url;
	}
}
