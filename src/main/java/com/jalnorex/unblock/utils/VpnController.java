/*
 * Each begin call makes one connection attempt on its own thread and reports only failure, back on
 * the main thread. Success changes nothing. reset invalidates attempts already started, because
 * each attempt remembers the counter value it began with.
 */
package com.jalnorex.unblock.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnorex.unblock.sscore.AppConfig;
import com.jalnorex.unblock.sscore.LocalVpnService;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/** Checks that the server of AppConfig.address accepts connections. */
public class VpnController {

	private static int checks;

	/** On failure, sets connectFailed and has a running service report again. */
	public static void begin() {
		// For example, begin captures 0, reset raises checks to 1, and a late failure is then
		// dropped.
		final int check = checks;
		final String address = AppConfig.address;
		new Thread(() -> {
			try (Socket socket = new Socket()) {
				URI uri = new URI(address);
				// A null address, a missing host or port -1 also throw, so they count as failure;
				// the timeout is 5000 ms.
				socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 5000);
			} catch (Exception e) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (check == checks) {
						AppConfig.connectFailed = true;
						if (LocalVpnService.running) {
							LocalVpnService.onStatusChanged("unreachable", true);
						}
					}
				});
			}
		}).start();
	}

	/** Checks still in flight are ignored. */
	public static void reset() {
		checks++;
	}
}
