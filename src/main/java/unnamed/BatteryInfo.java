/*
 * Holds the one shared battery reading and app-wide static state, and applies or undoes the power
 * saving modes. refreshState copies the sticky battery broadcast into instance, and the screens
 * read it back through the getters. Each enable method first calls remember to snapshot radios,
 * brightness, timeout and sound, then changes them through setRadios and the system settings;
 * disableMode writes that snapshot back. Mobile data is reached only by reflection on non-public
 * framework members, and any failure there reads as false.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The last battery reading, held by one object that the screens reach as instance,
 * batteryDetails and data; beside it the screen size, the name maps, the standby table, mobile
 * data and the power saving modes.
 */
public class BatteryInfo {

	/**
	 * instance, batteryDetails and data are one object under three names, so a change made through
	 * any of them is seen through the others; refreshState writes only through instance.
	 */
	public static final BatteryInfo instance = new BatteryInfo();
	public static final BatteryInfo batteryDetails = instance;
	public static final BatteryInfo data = instance;

	/**
	 * These are static and writable from any screen; nothing in this class reads screenWidth,
	 * screenHeight or the static deviceSizeFlag, because the mode methods take the size as a
	 * parameter.
	 */
	public static int screenWidth, screenHeight, deviceSizeFlag;
	public static boolean modeChanged;
	/** Keyed by the string form of the BatteryManager constants. MainActivity fills them. */
	public static HashMap<String, String> healthNames = new HashMap<String, String>();
	/**
	 * The maps stay empty until they are filled, so a lookup made before then returns null.
	 */
	public static HashMap<String, String> statusNames = new HashMap<String, String>();
	public static HashMap<String, String> plugTypeNames = new HashMap<String, String>();

	/** The first five are seconds, the rest minutes. */
	public static final int[] standbyTimeouts = {10, 15, 30, 45, 60, 2, 5, 10, 30};
	/**
	 * This array runs parallel to standbyTimeouts, with label i naming timeout i across nine
	 * entries. An entry added to one array must be added to the other at the same index, and the
	 * seconds/minutes split at index 5 must move with it.
	 */
	public static final String[] standbyLabels = {"10 seconds", "15 seconds", "30 seconds",
			"45 seconds", "60 seconds", "2 minutes", "5 minutes", "10 minutes", "30 minutes"};

	// What the last enable call found, for disableMode to put back. A brightness or timeout of
	// -1 means the setting was not there.
	private static boolean remembered;
	private static boolean savedWifi, savedBluetooth, savedMobileData;
	private static int savedBrightness, savedTimeout;
	private static int savedRingerMode, savedMusicVolume, savedNotificationVolume;

	/**
	 * health, status and plugged hold BatteryManager constants. All eight fields stay 0 or null
	 * until a broadcast is read, and a missing int extra is also stored as 0.
	 */
	private int health;
	private int level;
	private int plugged;
	private int scale;
	private int status;
	private String technology;
	/** In tenths of a degree Celsius, as the broadcast gives it. */
	private int temperature;
	/** In millivolts. */
	private int voltage;

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPluggedState() {
		return plugged;
	}

	public void setPlugged(int plugged) {
		this.plugged = plugged;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	/**
	 * Reads the sticky battery broadcast into the reading. With no broadcast the reading stays as
	 * it is.
	 */
	public static void refreshState(Context context) {
		// A null receiver registers nothing: the call only returns the current sticky battery
		// intent, or null when none has been sent.
		Intent intent = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			// Because a missing extra becomes 0, a scale of 0 marks a reading without a scale,
			// which BT_Details checks before it divides.
			instance.setHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
			instance.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
			instance.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
			instance.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
			instance.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
			instance.setTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
			instance.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
			instance.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
		}
	}

	/**
	 * Wi-Fi, Bluetooth and mobile data off (mobile data only below size 3), brightness 10 % (the
	 * system value 25) and a 15 s screen timeout.
	 */
	public static void enableSuperPowerSavingMode(Context context, int deviceSizeFlag) {
		// remember runs before any change so that disableMode restores the earlier state; a second
		// enable call without disableMode in between replaces that snapshot with the settings
		// already changed.
		remember(context);
		setRadios(context, false, false, false, deviceSizeFlag);
		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 25);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
	}

	/**
	 * Wi-Fi, Bluetooth and mobile data off (mobile data only below size 3), and the sound
	 * silenced as the main screen's sound toggle does it: the ringer below size 3, the music and
	 * notification volume from size 3 on.
	 */
	public static void enableSleepMode(Context context, int deviceSizeFlag) {
		remember(context);
		setRadios(context, false, false, false, deviceSizeFlag);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Below size 3 the ringer goes silent. From size 3 on, the ringer mode is left alone and
		// only the music and notification volumes drop to 0, with flags 0 so no volume panel
		// appears.
		if (deviceSizeFlag < 3) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
		}
	}

	/**
	 * Wi-Fi and Bluetooth as given, the brightness percent on the system's 0 to 255 scale, and
	 * the screen timeout from the standby table. Mobile data is left as it is.
	 */
	public static void enableCustomizedMode(Context context, boolean wifi, boolean bluetooth,
			int brightnessPercent, int standbyIndex, int deviceSizeFlag) {
		remember(context);
		// remember has just read savedMobileData, so the mobile data target equals the current
		// state and setRadios leaves mobile data as it is.
		setRadios(context, wifi, bluetooth, savedMobileData, deviceSizeFlag);
		int timeout;
		// the first five standby entries are seconds, the rest minutes
		if (standbyIndex < 5) {
			// Index 1 gives 15 * 1000 = 15000 ms; index 6 gives 5 * 1000 * 60 = 300000 ms. An
			// index outside 0 to 8 throws before any screen setting is written, but remember and
			// setRadios have already run by then.
			timeout = standbyTimeouts[standbyIndex] * 1000;
		} else {
			timeout = standbyTimeouts[standbyIndex] * 1000 * 60;
		}
		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
				brightnessPercent * 255 / 100);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	/**
	 * Puts back what the last enable call found. Before any enable call there is nothing to put
	 * back, and nothing changes.
	 */
	public static void disableMode(Context context, int deviceSizeFlag) {
		// remembered is never reset, so a later call writes the same snapshot back again.
		if (!remembered) {
			return;
		}
		// The deviceSizeFlag passed here, not the one given at enable time, decides whether mobile
		// data is restored.
		setRadios(context, savedWifi, savedBluetooth, savedMobileData, deviceSizeFlag);
		ContentResolver resolver = context.getContentResolver();
		// -1 marks a setting that could not be read; writing it back would store -1, so it is
		// skipped.
		if (savedBrightness != -1) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
		}
		if (savedTimeout != -1) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
		}
		// The volumes first: on some devices a volume change also moves the ringer mode, so the
		// ringer mode is put back last.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
		audioManager.setRingerMode(savedRingerMode);
	}

	private static void remember(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ContentResolver resolver = context.getContentResolver();
		savedWifi = wifiManager.isWifiEnabled();
		// A device without a Bluetooth adapter is remembered as Bluetooth off, and setRadios skips
		// Bluetooth there anyway.
		savedBluetooth = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
		// This reads false when the reflective call fails, and false is then what disableMode
		// restores.
		savedMobileData = isMobileDataEnabled(context);
		savedBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
		savedTimeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1);
		savedRingerMode = audioManager.getRingerMode();
		savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		remembered = true;
	}

	/**
	 * Sets Wi-Fi and Bluetooth, and mobile data as the customized screen's OK does: only below
	 * size 3 and only when it differs. A device without Bluetooth skips that part.
	 */
	private static void setRadios(Context context, boolean wifi, boolean bluetooth,
			boolean mobileData, int deviceSizeFlag) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(wifi);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			// enable and disable only start the change; they return before the adapter is actually
			// on or off.
			if (bluetooth) {
				bluetoothAdapter.enable();
			} else {
				bluetoothAdapter.disable();
			}
		}
		// Comparing first avoids a reflective call when the state already matches; since a failed
		// read counts as off, a request for off then skips the call.
		if (deviceSizeFlag < 3 && isMobileDataEnabled(context) != mobileData) {
			setMobileDataEnabled(mobileData, context);
		}
	}

	/**
	 * Toggles mobile data through non-public methods found by reflection. On API 8 it goes through
	 * the telephony interface; otherwise through ConnectivityManager's "mService" field. Returns
	 * false if any lookup or call throws, true otherwise.
	 */
	public static boolean setMobileDataEnabled(boolean enabled, Context context) {
		  try {
		   // Only API 8 exactly takes the telephony route; every other level, older ones included,
		   // takes the ConnectivityManager route.
		   if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
		    final TelephonyManager telephonyService = (TelephonyManager) context
		      .getSystemService(Context.TELEPHONY_SERVICE);

		    // Class.forName on the object's own class name yields its runtime class, and
		    // getDeclaredMethod finds only methods declared on that class itself, not inherited
		    // ones.
		    final Method getITelephony = Class.forName(
		      telephonyService.getClass().getName())
		      .getDeclaredMethod("getITelephony");

		    getITelephony.setAccessible(true);

		    final Object ITelephony = getITelephony
		      .invoke(telephonyService);

		    final Class<?> ITelephonyClass = Class
		      .forName(ITelephony.getClass().getName());

		    final Method setDataEnabling = enabled ? ITelephonyClass
		      .getDeclaredMethod("enableDataConnectivity")
		      : ITelephonyClass
		      .getDeclaredMethod("disableDataConnectivity");

		    setDataEnabling.setAccessible(true);

		    setDataEnabling.invoke(ITelephony);

		   } else {
		    final ConnectivityManager cm = (ConnectivityManager) context
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		    final Field iConnectivityManagerField = Class
		      .forName(cm.getClass().getName())
		      .getDeclaredField("mService");
		    iConnectivityManagerField.setAccessible(true);
		    // mService is read from this ConnectivityManager instance. The setter is then looked
		    // up on the runtime class of that value, with one primitive boolean parameter.
		    final Object iConnectivityManager = iConnectivityManagerField
		      .get(cm);
		    final Class<?> iConnectivityManagerClass = Class
		      .forName(iConnectivityManager.getClass().getName());
		    final Method setMobileDataEnabledMethod = iConnectivityManagerClass
		      .getDeclaredMethod("setMobileDataEnabled",
		        Boolean.TYPE);
		    setMobileDataEnabledMethod.setAccessible(true);
		    setMobileDataEnabledMethod.invoke(iConnectivityManager,
		      enabled);
		   }
		   // true means every reflective call returned without throwing, not that mobile data
		   // actually changed state.
		   return true;
		  } catch (Exception e) {
		   Log.e("error turning on/off data",
		     "error turning on/off data");
		  }
		  return false;
		 }

	/**
	 * Reads the state through a non-public ConnectivityManager method. Any reflective failure is
	 * reported as disabled.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mobileDataEnabled = false;

		try {
			Class<?> c = Class.forName(cm.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			// invoke returns the boolean boxed; a null result would throw on unboxing, land in the
			// catch and leave false.
			mobileDataEnabled = (Boolean) m.invoke(cm);
			Log.e("mobileDataEnabled", "" + mobileDataEnabled);
		} catch (Exception e) {
			// do nothing
		}
		return mobileDataEnabled;
	}
}
