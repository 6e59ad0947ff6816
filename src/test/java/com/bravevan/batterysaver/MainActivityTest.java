/*
 * Drives the main screen under Robolectric and checks what it shows and what its taps do to the
 * device's services and to the screens it starts. Every test begins with start(), which posts a
 * battery reading before building the activity. Device state such as Wi-Fi, Bluetooth, settings
 * and the ringer is set on Robolectric's services first and read back from them afterwards. The
 * icon and text helpers look a view up by id, so each assertion names a layout id and an expected
 * drawable or string.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the main screen as a phone would: with a battery reading. */
	private static MainActivity start() {
		// The reading must exist before the activity is built, since the screen reads it while
		// starting; 45 of 100 gives the 45% asserted below.
		Phone.battery(45, 100, BatteryManager.BATTERY_PLUGGED_AC);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper runs what the activity posted while starting, so views are
		// settled before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static int icon(Activity activity, int id) {
		// Compares by the resource id the drawable was made from, which is how these tests tell an
		// on icon from an off one.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsAndShowsTheBatteryPercentAndBar() {
		MainActivity activity = start();

		// 45 out of a scale of 100 shows as 45%, and the fill takes the same share of the bar: 200
		// * 45 / 100 = 90.
		assertEquals("45%", text(activity, R.id.txtbattery_text));
		// the bar is 200dp wide at Robolectric's density 1
		assertEquals(90, activity.findViewById(R.id.llfillrect).getLayoutParams().width);
	}

	@Test
	public void modeLabelFollowsTheStoredMode() {
		int[] labels = {R.string.Super_Power_Saving_Mode, R.string.Sleep_Mode, R.string.Advanced_Customized_Mode};
		for (int mode = 1; mode <= 3; mode++) {
			// commit() writes at once, so the fresh activity built next reads the new mode; modes
			// 1 to 3 map to labels[0] to labels[2].
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mode", mode).commit();
			assertEquals(context.getString(labels[mode - 1]), text(start(), R.id.txtmode));
		}
	}

	@Test
	public void wifiBroadcastRedrawsAndTogglesSwitchWifiAndBluetooth() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts on and Wi-Fi off, so the broadcast and each click below flip a known
		// state.
		shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		MainActivity activity = start();
		wifi.setWifiEnabled(true);
		// The screen redraws on the broadcast, and the looper is idled so its receiver runs before
		// the icon is read.
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// wifi_36 is the on icon and wifi36 the off icon, as the two assertions show.
		assertEquals(R.drawable.wifi_36, icon(activity, R.id.imgbtnwifi));

		// A tap both changes the service and redraws the icon, with no broadcast needed.
		activity.findViewById(R.id.llwifi).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi36, icon(activity, R.id.imgbtnwifi));

		activity.findViewById(R.id.llbluetooth).performClick();
		assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
		assertEquals(R.drawable.bluetooh36, icon(activity, R.id.imgbtnbluetooth));

		// Android 35 has no call for mobile data: the click answers false, and must not crash
		activity.findViewById(R.id.llData).performClick();
	}

	@Test
	public void brightnessTimeoutAndSoundStepThroughTheirValues() {
		// Brightness starts at the top of its cycle and timeout at its bottom, so each loop walks
		// a whole cycle and ends after the wrap.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		MainActivity activity = start();

		// Each tap steps to the next value: 255 wraps to 25, then 63, 127, 191 and back to 255.
		for (int value : new int[] {25, 63, 127, 191, 255}) {
			activity.findViewById(R.id.llbrightness).performClick();
			assertEquals(value, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		}
		// From 15000 ms the steps climb to 1800000 and the sixth tap wraps back to 15000.
		for (int value : new int[] {30000, 60000, 120000, 600000, 1800000, 15000}) {
			activity.findViewById(R.id.llTimeout).performClick();
			assertEquals(value, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		}
		// The ringer cycles normal, silent, vibrate, then normal again.
		for (int mode : new int[] {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL}) {
			activity.findViewById(R.id.llSound).performClick();
			assertEquals(mode, audio.getRingerMode());
		}
	}

	@Test
	public void gpsAndFlightModeOpenTheirSettingsAndGpsIconFollowsOnReturn() {
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS starts off, so only the return from the settings screen can turn the icon on.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity activity = start();

		activity.findViewById(R.id.llgps).performClick();
		Intent gps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.getAction());
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The result is cancelled yet the icon follows the provider, so the screen reads GPS state
		// on return rather than relying on the result code.
		shadowOf(activity).receiveResult(gps, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.gps_36, icon(activity, R.id.imgbtngps));

		activity.findViewById(R.id.llFlightmode).performClick();
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void tabsAboutGearOptimizeAndBatteryImageOpenTheirScreens() {
		// Robolectric now refuses intents that no installed activity resolves, so each tap below
		// must name a screen the app declares.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity activity = start();
		// ids[i] must open screens[i]; the two arrays are kept in the same order.
		int[] ids = {R.id.llCharge, R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer,
				R.id.imgbtnaboutus, R.id.imgbtnmodesetting, R.id.txtoptimize};
		Class<?>[] screens = {BT_Charge.class, BT_Mode_Setting_List.class, BT_Details.class,
				BT_Task_Killer.class, AboutUS.class, BT_Setting.class, BT_Optimize_screen.class};
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// a phone without the power usage screen: the tap starts nothing
		activity.findViewById(R.id.llbetteryimage).performClick();
		// Nothing resolves the power usage action yet, and the tap neither crashes nor starts a
		// screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Once a settings screen is registered for the action, the same tap starts it.
		Phone.powerUsageScreen();
		activity.findViewById(R.id.llbetteryimage).performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
