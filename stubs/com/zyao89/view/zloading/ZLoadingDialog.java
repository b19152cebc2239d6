// Stand-in for the ZLoading library's dialog: a plain Dialog showing the hint text; its
// animation is drawing and is not rebuilt.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class ZLoadingDialog extends Dialog {
	public ZLoadingDialog(Context context) {
		super(context);
	}

	/**
	 * Ignores type here; the library uses it to pick the animation.
	 */
	public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
		return this;
	}

	public ZLoadingDialog setHintText(String text) {
		TextView hint = new TextView(getContext());
		hint.setText(text);
		setContentView(hint);
		return this;
	}
}
