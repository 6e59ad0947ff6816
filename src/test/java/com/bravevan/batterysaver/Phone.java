/*
 * Gives tests the device's battery reading and, on demand, a settings screen for power usage.
 * battery() posts a sticky battery broadcast, so a later registration for it gets the last reading
 * at once; tests call it before building an activity, and a later call replaces the reading.
 */
package com.bravevan.batterysaver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the phone: its battery reading, given as the sticky battery broadcast.
 */
public class Phone {

	/** Health good, status charging when plugged, 30.5 °C, 4100 mV, Li-ion. */
	public static void battery(int level, int scale, int plugged) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
		// Any non-zero plugged value counts as charging.
		battery.putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
				? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING);
		// Temperature is in tenths of a degree, so 305 is 30.5 °C.
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
		battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	/** The phone's settings app with its power usage screen. */
	public static void powerUsageScreen() {
		ComponentName screen = new ComponentName("com.android.settings", "PowerUsageSummary");
		IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY);
		// Implicit activity starts add the default category, so the filter must carry it to match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
		// Registers the activity first, then the filter that lets ACTION_POWER_USAGE_SUMMARY
		// resolve to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
	}
}
