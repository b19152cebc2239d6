/*
 * Wraps AlertDialog.Builder with the connect_failed message fixed, exposing only a positive button
 * and create.
 */
package com.jalnorex.unblock.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnorex.unblock.jalnorex2019.R;

/** The dialog telling that the connection failed. */
public class DialogHelper {

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			// The message is set here, so every dialog built shows it; create does not show the
			// dialog.
			builder = new AlertDialog.Builder(context).setMessage(R.string.connect_failed);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
