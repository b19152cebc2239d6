// Stand-in for MMKV, whose native library cannot load on the JVM: initialize makes its folder.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
	public static String initialize(Context context) {
		File root = new File(context.getFilesDir(), "mmkv");
		root.mkdirs();
		return root.getAbsolutePath();
	}
}
