/*
 * Drives the app end to end under Robolectric. The launcher loads the app message from the tables
 * in stubs/bmob and opens HomeActivity. The tests then pick an address, press back, switch the VPN
 * on and off against a local socket, and start it automatically. Static state in AppConfig,
 * LocalVpnService, VpnStarter and AdLoader outlives each test, so reset clears it after every
 * test. Background threads post to the main looper, which the tests drain with idleMainLooper or
 * waitFor.
 */
package com.jalnorex.unblock.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.jalnorex.unblock.entity.AppMessage;
import com.jalnorex.unblock.jalnorex2019.R;
import com.jalnorex.unblock.sscore.*;
import com.jalnorex.unblock.utils.*;

import java.net.ServerSocket;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	/**
	 * The port is appended per test; the userinfo part is used as it stands.
	 */
	private static final String SERVER = "ss://YWVzLTI1Ni1nY206c2VjcmV0@127.0.0.1:";

	@After
	public void reset() {
		LocalVpnService.running = false;
		AppConfig.appMessage = new AppMessage();
		AppConfig.connectFailed = false;
		AppConfig.address = null;
		VpnStarter.autoStart = false;
		AdLoader.error = null;
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), running the main looper each time so that
	 * results posted by background threads are delivered; it fails if the condition is still false
	 * at the end.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Collects the text of every TextView under view, depth first, each followed by "; ".
	 */
	private static String texts(View view) {
		String texts = view instanceof TextView ? ((TextView) view).getText() + "; " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	/**
	 * setup runs create, start and resume; idling afterwards delivers the callbacks posted
	 * meanwhile, such as the query's answer.
	 */
	private static <A extends Activity> A start(Intent intent) throws Exception {
		A activity = (A) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		idleMainLooper();
		return activity;
	}

	/** Starts the manifest's launcher activity, then the screen it opens, and prints that screen. */
	private static HomeActivity launch() throws Exception {
		Activity launcher = start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalnorex.unblock.jalnorex2019"));
		// The launcher must finish itself after opening the next screen.
		assertTrue(launcher.isFinishing());
		HomeActivity home = start(shadowOf(launcher).getNextStartedActivity());
		System.out.println(home.getLocalClassName() + ": " + texts(home.findViewById(android.R.id.content)));
		return home;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchLoadsAppMessageAndOpensHome() throws Exception {
		launch();
		assertTrue(AppConfig.appMessage.isGood());
		assertEquals("com.jalnorex.unblock.jalnorex2019", AppConfig.appMessage.getApplicationId());
		assertTrue(AppConfig.appMessage.getWebSpreadID().isShow());
	}

	@Test
	public void launchWithoutRowOpensHomeWithDefaultMessage() throws Exception {
		// Moving the table aside makes the query fail; finally puts it back even if launch throws.
		Path row = Paths.get("stubs/bmob/AppMessage.json"), aside = Paths.get("target/AppMessage.json");
		Files.move(row, aside);
		try {
			launch();
		} finally {
			Files.move(aside, row);
		}
		// appMessage keeps its default, whose good flag is false.
		assertFalse(AppConfig.appMessage.isGood());
	}

	@Test
	public void spreadPageShown() throws Exception {
		launch();
		// SpreadAdHelper made the WebView the dialog's only content, so it is the first child.
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:8080/spread.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void chosenAddressAppliedAfterThreeSeconds() throws Exception {
		HomeActivity home = launch();
		home.findViewById(R.id.select_address).performClick();
		// HomeActivity must have asked the selection screen for a result.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		ListActivity list = start(request);
		ListView rows = list.getListView();
		// Row 0 of the Address table, whose icon must be the jp mipmap.
		TextView first = (TextView) rows.getAdapter().getView(0, null, rows);
		assertEquals(R.mipmap.jp, shadowOf(first.getCompoundDrawables()[0]).getCreatedFromResId());
		rows.performItemClick(first, 0, 0);
		// Robolectric does not pass results back between activities, so the list's result is
		// handed to home here.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// Advances the main looper by three seconds, after which home must have applied the chosen
		// address and shown the change toast.
		idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(SERVER + "8381", AppConfig.address);
		assertEquals("Address: Japan Tokyo", text(home, R.id.address_name));
		assertEquals(home.getString(R.string.chengeAddress), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressRule() {
		// Only an ss url with userinfo, host and port passes; a wrong scheme, a missing port or
		// null fail.
		assertTrue(AddressChecker.isValid(SERVER + "8388"));
		assertFalse(AddressChecker.isValid("http://a@127.0.0.1:8388"));
		assertFalse(AddressChecker.isValid("ss://a@127.0.0.1"));
		assertFalse(AddressChecker.isValid(null));
	}

	@Test
	public void secondBackWithinTwoSecondsMovesTaskBack() throws Exception {
		HomeActivity home = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back returns false and shows the hint toast; a second back within two seconds
		// returns true with no new toast.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(home.getString(R.string.text0016), ShadowToast.getTextOfLatestToast());
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** Switches on, grants the VPN permission and does the host's part of starting the service. */
	private static HomeActivity switchOn(int port) throws Exception {
		HomeActivity home = launch();
		AppConfig.address = SERVER + port;
		((Switch) home.findViewById(R.id.button_switch_001)).setChecked(true);
		ShadowActivity.IntentForResult permission = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1985, permission.requestCode);
		// From here on, prepare reports the permission as granted, so VpnStarter goes on to start
		// the service.
		ShadowVpnService.setPrepareResult(null);
		shadowOf(home).receiveResult(permission.intent, Activity.RESULT_OK, null);
		// Robolectric does not run started services, so the test builds the one that home started
		// and calls startCommand, which launches the real run thread.
		Robolectric.buildService(LocalVpnService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		return home;
	}

	private static int status(Activity home) {
		// Gives the resource id the connection_status image was made from, such as ss_open or
		// ss_close.
		return shadowOf(((ImageView) home.findViewById(R.id.connection_status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void connectShowsConnectedAndPraiseOpensMarket() throws Exception {
		// Port 0 picks a free port, and the listening socket completes connects without accept, so
		// the connection check succeeds.
		try (ServerSocket server = new ServerSocket(0)) {
			HomeActivity home = switchOn(server.getLocalPort());
			View praise = home.findViewById(R.id.to_praise);
			waitFor(() -> praise.getVisibility() == View.VISIBLE);
			assertEquals(R.mipmap.ss_open, status(home));
			assertEquals(home.getString(R.string.dialog_connection), text(home, R.id.dialog_text));
			praise.performClick();
			assertEquals("market://details?id=com.jalnorex.unblock.jalnorex2019", shadowOf(home).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void switchOffDisconnects() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			HomeActivity home = switchOn(server.getLocalPort());
			// Waits for connected first, so that switching off stops a running service.
			waitFor(() -> status(home) == R.mipmap.ss_open);
			((Switch) home.findViewById(R.id.button_switch_001)).setChecked(false);
			waitFor(() -> status(home) == R.mipmap.ss_close);
			assertEquals(View.GONE, home.findViewById(R.id.to_praise).getVisibility());
			assertEquals(home.getString(R.string.dialog_disconnect), text(home, R.id.dialog_text));
		}
	}

	@Test
	public void unreachableServerShowsFailureDialog() throws Exception {
		// Opening and then closing a server socket leaves a port with nothing listening, so the
		// connection check fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		HomeActivity home = switchOn(closed.getLocalPort());
		// Waits until the failure dialog is up and the service has stopped.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !LocalVpnService.running);
		assertFalse(((Switch) home.findViewById(R.id.button_switch_001)).isChecked());
		// The dialog's positive button must reopen the address list for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertEquals(AddressSelectionActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void autoStartStartsService() {
		// With autoStart on and permission granted, creating home alone must start the service
		// with AppConfig.address.
		VpnStarter.autoStart = true;
		AppConfig.address = SERVER + "8381";
		ShadowVpnService.setPrepareResult(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		assertEquals(LocalVpnService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertEquals(AppConfig.address, LocalVpnService.address);
	}

	@Test
	public void resumeStartsServiceWhenAdFails() throws Exception {
		// The ad fails, yet the service must still start after resume.
		AdLoader.error = new cn.bmob.v3.exception.BmobException("no ad");
		AppConfig.address = SERVER + "8381";
		ShadowVpnService.setPrepareResult(null);
		assertEquals(LocalVpnService.class.getName(), shadowOf(launch()).getNextStartedService().getComponent().getClassName());
	}
}
