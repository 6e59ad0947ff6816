/*
 * Checks each battery mode end to end: the main screen's switch turns a mode on and off, the
 * customized screen applies and stores its choice, and the mode list records the chosen mode. Each
 * test first fixes the device with device(), which also asserts the state took, then drives
 * screens through helpers that start the next screen from the intent the caller recorded and hand
 * its result back with handBack, as the system would. The chosen mode lives in the default
 * preferences under mode, the switch's state under modeflag, and the customized choice as JSON
 * under adMode_data.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BatteryModeSettings;
import unnamed.JsonMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The modes, through the program's own joins: the main screen's switch, the
 * customized screen with its two pickers, and the mode list. Robolectric's services hold the
 * device's state.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	private Context app;
	private SharedPreferences prefs;
	private WifiManager wifi;
	private AudioManager audio;

	@Before
	public void phone() {
		// Runs before each test; the battery reading is posted here so every main screen built
		// later has one.
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Phone.battery(50, 100, BatteryManager.BATTERY_PLUGGED_AC);
	}

	@Test
	public void superPowerSavingSwitchesOffRadiosDimsAndShortensTimeoutThenPutsThemBack() {
		// These values differ from the mode's targets, so both applying and restoring can be seen.
		device(true, true, 200, 60000);
		MainActivity main = mainScreen(1);

		// Mode 1 turns both radios off, brightness to 25 and timeout to 15000; the second tap puts
		// back the four values it found.
		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(false, false, 25, 15000);
		assertTrue(prefs.getBoolean("modeflag", false));

		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(true, true, 200, 60000);
		assertFalse(prefs.getBoolean("modeflag", true));
	}

	@Test
	public void sleepSwitchesOffRadiosAndSilencesTheRingerThenPutsThemBack() {
		device(true, true, 150, 30000);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		MainActivity main = mainScreen(2);
		// Guards the layout the test assumes: on Robolectric's default screen the main screen
		// stores 2 under devicesize_flag.
		assertEquals("Robolectric's normal screen", 2, prefs.getInt("devicesize_flag", 0));

		// Sleep turns the radios off and silences the ringer but leaves brightness and timeout as
		// they were.
		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(false, false, 150, 30000);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(true, true, 150, 30000);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void customizedOkAppliesAndStoresItsChoiceAndTheMainSwitchAppliesItAgain() {
		device(false, true, 200, 60000);
		Activity custom = customizedScreen();
		custom.findViewById(R.id.imgbtnadvance_wifi).performClick(); // off -> on
		// OK applies at once: Wi-Fi from the toggle, Bluetooth off as the screen held it, and the
		// untouched brightness and standby.
		custom.findViewById(R.id.btnadvancemodeok).performClick();

		// Untouched: brightness 25 % (25 * 255 / 100 = 63), standby index 0 (10 s).
		assertDevice(true, false, 63, 10000);
		// OK answers with flags 1 and Cancel with 0; the result code is RESULT_OK either way, so
		// callers must read the flags.
		assertAnswered(custom, 1);
		// The stored JSON keeps the brightness as a percent and the standby as a list index, not
		// the values written to the settings.
		BatteryModeSettings stored = stored();
		assertTrue(stored.isWifiEnabled());
		assertFalse(stored.isBluetoothEnabled());
		assertEquals(25, stored.getBrightness());
		assertEquals(0, stored.getStandbyIndex());

		// The main screen's switch applies the stored Wi-Fi and Bluetooth choice, not their
		// opposites, and off puts back what it found.
		device(false, true, 200, 60000);
		MainActivity main = mainScreen(3);
		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(true, false, 63, 10000);
		main.findViewById(R.id.imgbtnmodeon).performClick();
		assertDevice(false, true, 200, 60000);
	}

	@Test
	public void customizedCancelStoresAndChangesNothing() {
		device(true, true, 200, 60000);
		Activity custom = customizedScreen();
		custom.findViewById(R.id.imgbtnadvance_wifi).performClick();
		custom.findViewById(R.id.btnadvancemodecancel).performClick();

		assertAnswered(custom, 0);
		// Cancel writes no adMode_data key at all.
		assertFalse(prefs.contains("adMode_data"));
		assertDevice(true, true, 200, 60000);
	}

	@Test
	public void aBrightnessAndAStandbyPickBothSurviveOkInEitherOrder() {
		device(true, false, 200, 60000);
		Activity custom = customizedScreen();
		// Each pick goes through its own picker screen and result before OK, so the screen must
		// keep the first pick after the second returns.
		pickBrightness(custom, 70);
		pickStandby(custom, 6); // 5 minutes
		custom.findViewById(R.id.btnadvancemodeok).performClick();
		// 70 percent becomes 70 * 255 / 100 = 178 in integer math.
		assertEquals(70 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(5 * 60 * 1000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(70, stored().getBrightness());
		assertEquals(6, stored().getStandbyIndex());

		// Reopened, it shows the stored choice; the other order keeps both too.
		custom = customizedScreen();
		// Standby first this time; 40 percent later gives 40 * 255 / 100 = 102.
		pickStandby(custom, 3); // 45 seconds
		pickBrightness(custom, 40);
		custom.findViewById(R.id.btnadvancemodeok).performClick();
		assertEquals(40 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(45 * 1000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(40, stored().getBrightness());
		assertEquals(3, stored().getStandbyIndex());
	}

	@Test
	public void theModeTabStoresTheChoiceAndCustomizedCancelLeavesTheModeAsItWas() {
		device(true, true, 200, 60000);
		MainActivity main = mainScreen(1);
		main.findViewById(R.id.llMode).performClick();
		Intent tab = shadowOf(main).getNextStartedActivity();
		assertEquals(BT_Mode_Setting_List.class.getName(), tab.getComponent().getClassName());
		// Building the list from the intent the tab started runs it as the app would.
		Activity list = Robolectric.buildActivity(BT_Mode_Setting_List.class, tab).setup().get();
		ListView modes = (ListView) list.findViewById(R.id.lvmodes);
		// The checked row is the mode less one, so mode 1 shows row 0.
		assertEquals(0, modes.getCheckedItemPosition());

		// Row 1 is stored at once as mode 2.
		choose(modes, 1);
		assertEquals(2, prefs.getInt("mode", 0));

		// Customized, then Cancel: the mode stays sleep and nothing is stored.
		choose(modes, 2);
		// Row 2 stores no mode itself; it starts the customized screen for a result and acts on
		// its answer.
		Activity custom = answerCustomized(list, R.id.btnadvancemodecancel);
		assertAnswered(custom, 0);
		assertEquals(2, prefs.getInt("mode", 0));
		assertFalse(prefs.contains("adMode_data"));
		// After Cancel the checked row returns to the previous mode's row.
		assertEquals(1, modes.getCheckedItemPosition());

		// Customized, then OK: mode 3.
		choose(modes, 2);
		answerCustomized(list, R.id.btnadvancemodeok);
		assertEquals(3, prefs.getInt("mode", 0));
		assertTrue(prefs.contains("adMode_data"));
		assertEquals(2, modes.getCheckedItemPosition());

		choose(modes, 0);
		assertEquals(1, prefs.getInt("mode", 0));
	}

	// ---- the program's joins ----

	private MainActivity mainScreen(int mode) {
		// commit() writes synchronously, so the activity built next reads this mode.
		prefs.edit().putInt("mode", mode).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** Started as the mode list starts it. */
	private Activity customizedScreen() {
		Intent intent = new Intent(app, BT_Advance_Customized_Mode.class);
		return Robolectric.buildActivity(BT_Advance_Customized_Mode.class, intent).setup().get();
	}

	/** Opens the customized screen the list started, presses a button, hands the answer back. */
	private Activity answerCustomized(Activity list, int button) {
		// Takes the intent the list started for a result, so the customized screen gets exactly
		// what the list sent.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(BT_Advance_Customized_Mode.class.getName(), started.getComponent().getClassName());
		Activity custom = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, started)
				.setup().get();
		custom.findViewById(button).performClick();
		handBack(list, started, custom);
		return custom;
	}

	private void pickBrightness(Activity custom, int percent) {
		// The brightness row starts its picker for a result; the picker answers through handBack.
		custom.findViewById(R.id.llbrighnesssetting).performClick();
		Intent started = shadowOf(custom).getNextStartedActivityForResult().intent;
		// The seek bar's progress is the percent less 10, so 70 percent is progress 60.
		Activity picker = Robolectric.buildActivity(BT_Brightness_Progress.class, started).setup().get();
		((SeekBar) picker.findViewById(R.id.seekbrightness)).setProgress(percent - 10);
		picker.findViewById(R.id.btnbrightnessok).performClick();
		handBack(custom, started, picker);
	}

	private void pickStandby(Activity custom, int index) {
		custom.findViewById(R.id.llstandbytime).performClick();
		Intent started = shadowOf(custom).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(BT_Stand_By_Time.class, started).setup().get();
		// Choosing a row answers and finishes the picker with no OK button.
		choose((ListView) picker.findViewById(R.id.lvstandbytime), index);
		handBack(custom, started, picker);
	}

	private static void handBack(Activity caller, Intent started, Activity answered) {
		ShadowActivity answer = shadowOf(answered);
		// Only a finishing screen has its final result, so that is checked before the result is
		// passed on.
		assertTrue(answered.isFinishing());
		// receiveResult delivers the answered screen's code and intent to the caller's
		// onActivityResult.
		shadowOf(caller).receiveResult(started, answer.getResultCode(), answer.getResultIntent());
	}

	private static void choose(ListView list, int position) {
		// A row view built for the position is passed as the tapped row, so the list's click
		// listener runs as on a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	private static void assertAnswered(Activity custom, int flags) {
		assertTrue(custom.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
		assertEquals(flags, shadowOf(custom).getResultIntent().getFlags());
	}

	private BatteryModeSettings stored() {
		// Reads the choice back through the app's own JsonMapper, so the test checks the format
		// the app writes.
		return new JsonMapper().fromJson(prefs.getString("adMode_data", ""), BatteryModeSettings.class);
	}

	// ---- the device ----

	private void device(boolean wifiOn, boolean bluetoothOn, int brightness, int timeout) {
		wifi.setWifiEnabled(wifiOn);
		// Bluetooth goes through the default adapter, the same one the app reads.
		if (bluetoothOn) {
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		// Asserting here stops a test from starting on a state Robolectric did not take.
		assertDevice(wifiOn, bluetoothOn, brightness, timeout);
	}

	private void assertDevice(boolean wifiOn, boolean bluetoothOn, int brightness, int timeout) {
		assertEquals("Wi-Fi", wifiOn, wifi.isWifiEnabled());
		assertEquals("Bluetooth", bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("brightness", brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("timeout", timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
	}

	private int setting(String name) {
		// -1 marks an absent setting, which no asserted value equals.
		return Settings.System.getInt(app.getContentResolver(), name, -1);
	}
}
