/*
 * Runs the VPN on a background thread. onStartCommand sets running and starts run, which
 * establishes an interface that routes all IPv4 traffic and reports connected. It then polls
 * running every 100 ms, and once running is false it closes the interface, stops the service and
 * reports disconnected. Clearing running from any thread ends the loop. Address must be set before
 * the start command, because run reads it once. Every report reaches the static listeners on the
 * main thread.
 */
package com.jalnorex.unblock.sscore;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LocalVpnService extends VpnService implements Runnable {

	public interface VpnStateListener {
		void onVpnStateChanged(String state, Boolean isRunning);

		void appendLog(String message);
	}

	public static volatile boolean running;
	/** The server, copied from AppConfig.address when the service starts. */
	public static String address;

	private static final List<VpnStateListener> listeners = new ArrayList<>();

	public static void setStateListener(VpnStateListener listener) {
		listeners.add(listener);
	}

	public static void removeStateListener(VpnStateListener listener) {
		listeners.remove(listener);
	}

	private static void tellListeners(Consumer<VpnStateListener> call) {
		// Iterates over a copy of the list, so a listener may remove itself while it is being
		// told.
		new Handler(Looper.getMainLooper()).post(() -> new ArrayList<>(listeners).forEach(call));
	}

	public static void onStatusChanged(String state, boolean isRunning) {
		tellListeners(listener -> listener.onVpnStateChanged(state, isRunning));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		new Thread(this).start();
		return START_STICKY;
	}

	@Override
	public void run() {
		String session = address == null ? null : Uri.parse(address).getHost();
		try {
			ParcelFileDescriptor vpnInterface = new Builder().setSession(session)
					.addAddress(InetAddress.getByName("10.8.0.2"), 32)
					.addRoute(InetAddress.getByName("0.0.0.0"), 0)
					.establish();
			onStatusChanged("connected", true);
			tellListeners(listener -> listener.appendLog("session " + session));
			while (running) {
				Thread.sleep(100);
			}
			// establish gives null when the app is not prepared for VPN.
			if (vpnInterface != null) {
				vpnInterface.close();
			}
		} catch (Exception e) {
			tellListeners(listener -> listener.appendLog(e.toString()));
		}
		// Reached after both a stop and a failure, so disconnected is always reported.
		running = false;
		stopSelf();
		onStatusChanged("disconnected", false);
	}
}
