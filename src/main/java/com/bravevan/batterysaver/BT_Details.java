/*
 * Shows the Details tab from the shared BatteryInfo reading. On resume, showDetails draws the last
 * known values at once; after that, each battery broadcast makes the receiver refresh the shared
 * reading through BatteryInfo.refreshState and draw again. The receiver is registered in onResume
 * and unregistered in onPause, so updates arrive only while the screen is in front.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.BatteryInfo;

/**
 * The Details tab: the last battery reading, redrawn from the battery broadcast.
 */
public class BT_Details extends Activity {

	private TextView levelText;
	private TextView statusText;
	private TextView healthText;
	private TextView plugTypeText;
	private TextView temperatureText;
	private TextView voltageText;
	private TextView technologyText;

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The values come from refreshState, which rereads the sticky broadcast into
			// BatteryInfo.instance; the extras of intent itself are not read here.
			BatteryInfo.refreshState(context);
			showDetails();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_details);
		// Highlights the Details tab and makes the other four tabs replace this screen.
		TabBar.setup(this, R.id.llbatttery_Details);
		levelText = (TextView) findViewById(R.id.txtlevel);
		statusText = (TextView) findViewById(R.id.txtstatus);
		healthText = (TextView) findViewById(R.id.txthealth);
		plugTypeText = (TextView) findViewById(R.id.txtplugtype);
		temperatureText = (TextView) findViewById(R.id.txttemperature);
		voltageText = (TextView) findViewById(R.id.txtvoltage);
		technologyText = (TextView) findViewById(R.id.txttechnology);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDetails();
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(batteryReceiver);
		super.onPause();
	}

	/**
	 * Shows BatteryInfo.instance. The names are keyed by the int's decimal string, as MainActivity
	 * fills them.
	 */
	private void showDetails() {
		// The level uses integer math: level 45 of scale 100 shows 45%, and level 1 of scale 3
		// shows 33%, with the fraction dropped.
		BatteryInfo info = BatteryInfo.instance;
		// No level is shown before a reading with a scale arrives.
		if (info.getScale() != 0)
			levelText.setText(info.getLevel() * 100 / info.getScale() + "%");
		// A value missing from a map gives null, which leaves that field empty.
		statusText.setText(BatteryInfo.statusNames.get(info.getStatus() + ""));
		healthText.setText(BatteryInfo.healthNames.get(info.getHealth() + ""));
		plugTypeText.setText(BatteryInfo.plugTypeNames.get(info.getPluggedState() + ""));
		// The broadcast gives tenths of a degree: 305 is 30.5 °C.
		temperatureText.setText(info.getTemperature() / 10f + " °C");
		voltageText.setText(info.getVoltage() + " mV");
		technologyText.setText(info.getTechnology());
	}
}
