/*
 * A base for the app's screens: a loading dialog field shared by subclasses, and a helper that
 * opens another activity.
 */
package com.jalnorex.unblock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class BaseActivity extends Activity {

	protected ZLoadingDialog loading;

	/** Builds a new loading dialog into loading without showing it. */
	protected void showLoading(Context context, Z_TYPE type, String hint) {
		loading = new ZLoadingDialog(context).setLoadingBuilder(type).setHintText(hint);
	}

	protected void openActivity(Bundle bundle, Class<?> cls, boolean finish) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Finishing drops this screen from the back stack, so back does not return to it.
		if (finish) {
			finish();
		}
	}
}
