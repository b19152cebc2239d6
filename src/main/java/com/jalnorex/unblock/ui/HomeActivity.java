/*
 * Home screen that drives a local VPN service from a switch, shows the connection state and lets
 * the user pick a server address. Control runs from the switch or onResume into startVpn, which
 * asks for system VPN permission if needed (request 1985) and then starts LocalVpnService. The
 * service reports back through onVpnStateChanged, which updates the switch, the status image and
 * the text. A chosen address comes back from AddressSelectionActivity as request 10001 and is
 * applied after a three-second loading delay. State is shared through static fields on AppConfig,
 * LocalVpnService and VpnStarter.
 */
package com.jalnorex.unblock.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.jalnorex.unblock.utils.AddressChecker;
import com.jalnorex.unblock.utils.AddressFormatter;
import com.jalnorex.unblock.utils.AdCallback;
import com.jalnorex.unblock.utils.AdLoader;
import com.jalnorex.unblock.utils.MarketHelper;
import com.jalnorex.unblock.utils.VpnController;
import com.jalnorex.unblock.widget.DialogHelper;
import com.jalnorex.unblock.widget.SpreadAdHelper;
import com.jalnorex.unblock.jalnorex2019.R;
import com.jalnorex.unblock.sscore.AppConfig;
import com.jalnorex.unblock.sscore.LocalVpnService;
import com.jalnorex.unblock.sscore.VpnStarter;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.Calendar;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, LocalVpnService.VpnStateListener {

	private Switch vpnSwitch;
	private ImageView connectionStatus;
	private ImageView praiseButton;
	private TextView dialogText;
	private TextView addressName;
	private Dialog connectDialog;
	private View selectAddressView;
	private Calendar calendar;

	/**
	 * Back-key timing for onKeyDown: lastPressTime starts at 0, so the first press always gives an
	 * interval far above 2000 ms.
	 */
	private long pressInterval;
	private long currentPressTime;
	private long lastPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initViews();
		createConnectDialog();
		// The VpnStarter is created only when the static autoStart flag is set, and the instance
		// is not kept.
		if (VpnStarter.autoStart) {
			new VpnStarter(this);
		}
		// The loading indicator must exist before onResume, which runs next and may call
		// loading.show() on it.
		showLoading(this, Z_TYPE.STAR_LOADING, getResources().getString(R.string.get_ad_address));
	}

	@Override
	protected void onDestroy() {
		// Detaches from the service's static listener so state changes no longer reach this
		// destroyed screen's views.
		LocalVpnService.removeStateListener(this);
		super.onDestroy();
	}

	private void initViews() {
		selectAddressView = this.findViewById(R.id.select_address);
		vpnSwitch = this.findViewById(R.id.button_switch_001);
		dialogText = this.findViewById(R.id.dialog_text);
		addressName = this.findViewById(R.id.address_name);
		connectionStatus = this.findViewById(R.id.connection_status);
		praiseButton = this.findViewById(R.id.to_praise);
		vpnSwitch.setOnCheckedChangeListener(this);
		calendar = Calendar.getInstance();
		// Registered here so onVpnStateChanged receives service state; onDestroy removes it.
		LocalVpnService.setStateListener(this);
		praiseButton.setOnClickListener(this);
		selectAddressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddressSelection();
			}
		});
		// The spread ad is shown here and again on each connect whenever the remote config enables
		// it.
		if (AppConfig.appMessage.getWebSpreadID().isShow()){
			SpreadAdHelper.showSpreadAd(this);
		}
	}

	/**
	 * 使用所选地址进行连接
	 * @param name 地址别名
	 * @param address 地址url
	 */
	private void connectToAddress(final String name, final String address) {
		// The address is not applied at once: the loading dialog stays up for 3000 ms, then the
		// Handler dismisses it and calls applyAddress on the main thread.
		showLoading(this, Z_TYPE.SNAKE_CIRCLE, getResources().getString(R.string.text0006));
		loading.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loading.dismiss();
				applyAddress(name, address);
			}
		}, 3000);
	}

	private void showConnectDialog() {
		// Keeps repeated failures from showing the same dialog twice.
		if (!connectDialog.isShowing()) {
			connectDialog.show();
		}
	}

	private void applyAddress(String name, String address) {
		// Clearing LocalVpnService.running is the same signal onCheckedChanged uses to switch off;
		// the new address is used by the next startVpnService call.
		AppConfig.connectFailed = false;
		AppConfig.address = address;
		LocalVpnService.running = false;
		addressName.setText(AddressFormatter.format(this, name));
		Toast.makeText(this, getResources().getString(R.string.chengeAddress), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建用户选择地址对话框
	 */
	private void createConnectDialog() {
		DialogHelper.Builder builder = new DialogHelper.Builder(this);
		// The dialog's button closes it and sends the user to address selection.
		builder.setPositiveButton(getResources().getString(R.string.text0005), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openAddressSelection();
			}
		});
		connectDialog = builder.create();
	}

	private void openAddressSelection() {
		Intent intent = new Intent();
		intent.setClass(this, AddressSelectionActivity.class);
		// 10001 is the request code onActivityResult matches to read the chosen name and URL.
		startActivityForResult(intent, 10001);
	}

	private void onConnectFailed() {
		// Reached when the service reports running but AppConfig.connectFailed is set; if the
		// switch was on, setChecked(false) re-enters onCheckedChanged, which clears
		// LocalVpnService.running.
		VpnController.reset();
		showConnectDialog();
		vpnSwitch.setChecked(false);
	}

	private void onConnected() {
		if (AppConfig.appMessage.isGood()){
			praiseButton.setVisibility(View.VISIBLE);
		}
		// When LocalVpnService.running already matches, the re-entered onCheckedChanged does
		// nothing.
		vpnSwitch.setChecked(true);
		connectionStatus.setImageResource(R.mipmap.ss_open);
		dialogText.setText(getResources().getString(R.string.dialog_connection));
		if (AppConfig.appMessage.getWebSpreadID().isShow()){
			SpreadAdHelper.showSpreadAd(this);
		}
	}

	private void onDisconnected() {
		praiseButton.setVisibility(View.GONE);
		vpnSwitch.setChecked(false);
		connectionStatus.setImageResource(R.mipmap.ss_close);
		dialogText.setText(getResources().getString(R.string.dialog_disconnect));
	}

	private void startVpn() {
		// prepare returns null when VPN permission is already granted; otherwise the intent opens
		// the system consent screen, answered in onActivityResult under 1985.
		Intent vpnService = LocalVpnService.prepare(this);
		if (vpnService == null) {
			startVpnService();
		} else {
			startActivityForResult(vpnService, 1985);
		}
	}

	private void startVpnService() {
		appendLog("starting...");
		// The service reads its address from this static field, so it must be set before
		// startService.
		LocalVpnService.address = AppConfig.address;
		startService(new Intent(HomeActivity.this, LocalVpnService.class));
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void appendLog(String message) {
		// Reuses the single Calendar field and zero-pads each field, giving for example
		// "[09:05:03] starting..." in both stdout and logcat.
		calendar.setTimeInMillis(System.currentTimeMillis());
		String logTip = String.format("[%1$02d:%2$02d:%3$02d] %4$s\n",
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				message);
		System.out.println(logTip);
		Log.i("Bmob", logTip);
	}

	@Override
	public void onVpnStateChanged(String state, Boolean isRunning) {
		// Every state report re-enables the switch that onCheckedChanged disabled while a change
		// was pending, and the loading dialog is dismissed at the end.
		vpnSwitch.setEnabled(true);
		appendLog(state);
		if (isRunning) {
			if (AppConfig.connectFailed) {
				onConnectFailed();
			} else {
				onConnected();
			}
		} else {
			onDisconnected();
		}
		loading.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After consent is granted, startVpn runs again and prepare should now return null; on
		// cancel the switch is turned off and re-enabled.
		if (requestCode == 1985) {
			if (resultCode == RESULT_OK) {
				startVpn();
			} else {
				vpnSwitch.setChecked(false);
				vpnSwitch.setEnabled(true);
				appendLog("canceled.");
			}
		} else {
			if (requestCode == 10001 && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String name = extras.getString("ADDRESS_NAME");
					String url = extras.getString("ADDRESS_URL");
					connectToAddress(name, url);
				}
			}
			// Only requests other than 1985 are passed on to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes that already match the service state are ignored, which keeps programmatic
		// setChecked calls from the state callbacks from looping; switching off only clears
		// LocalVpnService.running.
		if (LocalVpnService.running != isChecked) {
			vpnSwitch.setEnabled(false);
			if (isChecked) {
				// After a failed attempt the loading text and VpnController.begin are skipped and
				// the existing loading dialog is shown again.
				if (!AppConfig.connectFailed) {
					showLoading(this, Z_TYPE.STAR_LOADING, getResources().getString(R.string.connecting));
					VpnController.begin();
				}
				loading.show();
				startVpn();
			} else {
				LocalVpnService.running = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the praise button has an action: it opens the market page for the configured
		// application id.
		switch (v.getId()) {
			case R.id.to_praise:
				MarketHelper.openMarket(this, AppConfig.appMessage.getApplicationId());
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than 2000 ms after the previous one shows a hint and returns false; a
		// second press within 2000 ms moves the task to the back rather than finishing it. Presses
		// at 10000 and 11500 ms give an interval of 1500, so the app goes to the background.
		// Repeats of a held key are consumed with no effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				currentPressTime = System.currentTimeMillis();
				pressInterval = currentPressTime - lastPressTime;
				lastPressTime = currentPressTime;
				if (pressInterval > 2000) {
					Toast.makeText(
							HomeActivity.this,
							getResources().getString(R.string.text0016),
							Toast.LENGTH_LONG).show();
					return false;
				}
				this.moveTaskToBack(false);
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A running service re-arms VpnController on each return to this screen.
		if (LocalVpnService.running) {
			VpnController.begin();
		}
		// The failure dialog appears only while the flag says the service is still running.
		if (AppConfig.connectFailed && LocalVpnService.running) {
			showConnectDialog();
		}
		// Forcing the switch off here is a no-op in onCheckedChanged because running is already
		// false; the service is then restarted when possible.
		if (!LocalVpnService.running) {
			vpnSwitch.setChecked(false);
			// With a valid address, the VPN starts once the ad is ready or has failed.
			if (AddressChecker.isValid(AppConfig.address)) {
				loading.show();
				AdLoader.loadAd(new AdCallback() {
					@Override
					public void onAdReady() {
						startVpn();
					}

					@Override
					public void onAdFailed(BmobException e) {
						startVpn();
					}
				});
			} else if (AppConfig.connectFailed) {
				// Without a valid address, a start is still tried after a failed attempt.
				loading.show();
				startVpn();
			}
		}
	}

}
