/*
 * The settings row read at launch: a good flag, an application id and the WebSpread it points to.
 */
package com.jalnorex.unblock.entity;

import cn.bmob.v3.BmobObject;

public class AppMessage extends BmobObject {

	private boolean good;
	private String applicationId;
	/**
	 * Has a non-null default, so callers can read it before any row is loaded.
	 */
	private WebSpread webSpreadID = new WebSpread();

	public boolean isGood() {
		return good;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public WebSpread getWebSpreadID() {
		return webSpreadID;
	}
}
