// Stand-in for the okhttputils library: keeps the client that later requests use.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient client;

	/**
	 * Returns nothing here; the library's initClient returns its OkHttpUtils instance.
	 */
	public static void initClient(OkHttpClient okHttpClient) {
		client = okHttpClient;
	}
}
