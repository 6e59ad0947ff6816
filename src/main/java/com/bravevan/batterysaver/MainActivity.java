/*
 * Runs the main screen of a battery-saving app: a charge bar with a percentage, a panel of toggles
 * for Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound, screen timeout and brightness, and
 * an on/off switch that applies one of three stored saving modes through BatteryInfo. onCreate
 * binds the views, writes start-up preference flags and fills BatteryInfo's label maps. onResume
 * re-reads the stored mode, rebinds the switch and registers five broadcast receivers, each time
 * dropping the ones it made before. Every receiver callback ends in updateBatteryLevel and
 * showOptions, and showOptions re-inflates the toggle panel so initOptionViews can re-read each
 * system setting and pick its icon. State shared with other screens lives in BatteryInfo's static
 * fields and in the default SharedPreferences.
 */
package com.bravevan.batterysaver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import unnamed.JsonMapper;
import unnamed.BatteryModeSettings;
import unnamed.BatteryInfo;

public class MainActivity extends FragmentActivity {

	/**
	 * These fields hold the raw extras of the latest battery broadcast; they are copied into
	 * BatteryInfo.batteryDetails, which is what the receivers and onResume read back.
	 */
	private int batteryHealth;
	private int batteryIconSmall;
	private int plugType;
	private boolean batteryPresent;
	private String batteryTechnology;
	private int batteryTemperature;
	private int batteryVoltage;
	private int batteryLevel = 0;
	private int batteryStatus;
	private int batteryScale;
	private ImageView chargeIcon;
	private ImageView modeIcon;
	private ImageView batteryDetailsIcon;
	private ImageView taskKillerIcon;
	public NotificationManager notificationManager;
	private LinearLayout optionView;
	private ImageButton modeOnButton;
	private ImageButton aboutUsButton;
	private ImageButton modeSettingButton;
	private SharedPreferences.Editor preferencesEditor;
	private SharedPreferences preferences;
	/**
	 * Selected saving mode from the "mode" preference: 1 super power saving, 2 sleep, 3 advanced
	 * customized; 1 when nothing is stored.
	 */
	private int mode;
	/**
	 * Stored on/off state of the mode switch ("modeflag"), false when nothing is stored.
	 */
	private boolean modeFlag;
	private LruCache<String, Bitmap> imageCache;
	private int imageCacheSize;
	private int screenHeight;
	private int screenWidth;
	private int memoryClass;
	private Animation slideInAnimation;
	private LinearLayout mainLayout;
	private FrameLayout batteryFillRect;
	private LinearLayout batteryImageLayout;
	/**
	 * Width of the fill rectangle as declared in the layout, read once in onCreate. Every fill
	 * width is a fraction of this value, and it has to be kept apart because updateBatteryLevel
	 * overwrites the live layout width.
	 */
	private int batteryBarFullWidth;
	/**
	 * Built in onResume; the click listeners read the field at click time, so they see the intent
	 * even though they are attached before it is created.
	 */
	private Intent batteryUsageIntent;
	/**
	 * In-memory copy of the switch state, set from modeFlag in onResume and flipped on each click;
	 * it decides whether a click turns the mode off or on.
	 */
	private boolean modeRunning;
	private boolean gpsEnabled = false;
	/**
	 * Position 0 to 5 in the brightness cycle. initOptionViews sets it from the system brightness,
	 * each click on the brightness row moves it one step, and step 5 wraps back to 0 after
	 * applying full brightness.
	 */
	private int brightnessStep = 0;
	/**
	 * Last system brightness read on the 0 to 255 scale; 25 is used when the setting cannot be
	 * read.
	 */
	private int screenBrightness = 25;

	private ImageView soundIcon;
	private ImageView wifiIcon;
	private ImageView dataIcon;
	private ImageView timeoutIcon;
	private ImageView bluetoothIcon;

	private ImageView gpsIcon;

	private ImageView flightModeIcon;

	private ImageView brightnessIcon;
	private int standbyLimit = 143;
	/**
	 * Holds two kinds of value in turn: the system timeout in milliseconds right after it is read,
	 * then an index 0 to 5 that setScreenTimeout turns back into milliseconds.
	 */
	private int timeoutIndex = 0;
	private int standbyIndex = 0;

	private WindowManager.LayoutParams windowLayoutParams;
	private boolean mobileDataEnabled = false;
	private String adModeData;
	private BatteryModeSettings modeConfig;
	private boolean wifiSavingEnabled;
	private boolean bluetoothSavingEnabled;
	/**
	 * Default of 255 >> 2 = 63, a quarter of full brightness; the customized mode replaces it with
	 * its stored brightness.
	 */
	private int brightnessLevel = 255 >> 2;
	private AudioManager audioManager;
	private int volume;
	private Window window;
	private LinearLayout wifiLayout;
	private LinearLayout bluetoothLayout;
	private LinearLayout flightModeLayout;
	private LinearLayout gpsLayout;
	private LinearLayout dataLayout;
	private LinearLayout soundLayout;
	private LinearLayout timeoutLayout;
	private LinearLayout brightnessLayout;

	/**
	 * Launch count kept under "ad_counter" and raised by one in each onCreate.
	 */
	private int adCounter = 1;
	private AdView adView;
	private TextView modeText;
	private TextView batteryText;
	private TextView optimizeText;
	/**
	 * Screen size level 1 to 4 from getScreenSizeLevel. It is passed to every BatteryInfo mode
	 * call, and at 3 or more the sound row works on stream volume instead of ringer mode.
	 */
	private int deviceSizeFlag;
	
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private LocationManager locationManager;
	/**
	 * Public and static, so it is reachable without an activity instance; it is fetched again in
	 * every onCreate and onResume.
	 */
	public static ConnectivityManager connectivityManager;
	//TextViews
	private TextView wifiOptionText;
	private TextView bluetoothOptionText;
	private TextView brightnessOptionText;
	private TextView gpsOptionText;
	private TextView flightModeOptionText;
	private TextView dataText;
	private TextView soundText;
	private TextView timeoutText;
	
	private LinearLayout chargeLayout;
	private LinearLayout modeLayout;
	private LinearLayout batteryDetailsLayout;
	private LinearLayout taskKillerLayout;
	private boolean airplaneModeEnabled;
	private LinearLayout batteryLayout;
	/**
	 * The five receivers are registered in onResume and unregistered only before the next
	 * registration and in onDestroy, not in onPause, so they keep refreshing the screen while it
	 * is paused.
	 */
	private BroadcastReceiver batteryInfoReceiver;
	private BatteryWIFIReceiver wifiReceiver;
	private BatteryBluetoothReceiver bluetoothReceiver;
	private BatteryFlightModeReceiver flightModeReceiver;
	private BatteryGPSModeReceiver gpsModeReceiver;

	/**
	 * Fires when location providers change. It redraws the bar from the cached battery details,
	 * not from the intent, and rebuilds the panel so the GPS icon matches the new state.
	 */
	public class BatteryGPSModeReceiver extends BroadcastReceiver {
		 @Override
		 public void onReceive(Context context, Intent intent) {
		  Log.d("GPSMode", "GPSMode state changed");
		  
		  updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
		  showOptions();
		 }
		}
	
	/**
	 * Fires on airplane-mode changes and runs the same refresh as the GPS receiver.
	 */
	public class BatteryFlightModeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		 Log.d("AirplaneMode", "Service state changed");
		 
		 updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
		 showOptions();
		}
	   }
	
	/**
	 * Logs the adapter state only for the Bluetooth state action; the refresh at the end runs
	 * whatever the state value is.
	 */
	public class BatteryBluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
		 if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")){
		  // A missing extra yields BluetoothAdapter.ERROR, which matches no case, so nothing is
		  // logged.
		  int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);

		  switch(state){
		  case BluetoothAdapter.STATE_OFF:
		   Log.e("Bluetooth state: ", "STATE_OFF");
		   break;
		  case BluetoothAdapter.STATE_TURNING_OFF:
		   Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
		   break;
		  case BluetoothAdapter.STATE_ON:
		   Log.e("Bluetooth state: ", "STATE_ON");
		   break;
		  case BluetoothAdapter.STATE_TURNING_ON:
		   Log.e("Bluetooth state: ", "STATE_TURNING_ON");
		   break;
		  }
		 }
		 
		 updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
		 showOptions();
		}
	   } 
	
	/**
	 * Logs the Wi-Fi state and then refreshes the bar and the panel so the Wi-Fi icon follows the
	 * change.
	 */
	public class BatteryWIFIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
		 
		  try {

		   // A missing extra falls back to WIFI_STATE_UNKNOWN and takes the last case.
		   switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
		     WifiManager.WIFI_STATE_UNKNOWN)) {
		   case WifiManager.WIFI_STATE_DISABLED:
		    Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
		    break;
		   case WifiManager.WIFI_STATE_DISABLING:
		    Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
		    break;
		   case WifiManager.WIFI_STATE_ENABLING:
		    Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLING");
		    break;
		   case WifiManager.WIFI_STATE_ENABLED:
		    Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLED");
		    break;
		   case WifiManager.WIFI_STATE_UNKNOWN:
		    Log.e("WIFI STATE state: ", "WIFI_STATE_UNKNOWN");
		    break;
		   }

		  } catch (Exception e) {
		  }
		  
		  updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
		  showOptions();
		}
	   }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupAds looks up ad_view in the inflated layout, so it has to run after setContentView.
		setContentView(R.layout.activity_main);
		setupAds();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		// "connecting_plug" stays true while this activity exists; onDestroy writes false.
		preferencesEditor.putBoolean("connecting_plug", true);
		preferencesEditor.commit();
		
		mainLayout = (LinearLayout) findViewById(R.id.llmain);
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_left);

		mainLayout.startAnimation(slideInAnimation);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		memoryClass = am.getMemoryClass();
		// Cache budget is a tenth of the app's memory class, in bytes. With a memory class of 64
		// MB: 1024 * 1024 * 64 = 67,108,864, divided by 10 gives 6,710,886 bytes.
		imageCacheSize = 1024 * 1024 * memoryClass / 10;
		imageCache = new LruCache<String, Bitmap>(imageCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Returning bytes makes the limit above a byte budget; without this override
				// LruCache would count entries instead.
				return sizeOfBitmap(key, value);
			}

			// Bytes held by a bitmap are its height times its row stride, for example 100 rows of
			// 400 bytes each = 40,000.
			protected int sizeOfBitmap(String key, Bitmap value) {
				// measured in bytes
				return (value.getHeight() * value.getRowBytes());
			}
		};
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth(); // deprecated
		screenHeight = display.getHeight(); // deprecated

		// Screen size is published to BatteryInfo statics; initOptionViews reads
		// BatteryInfo.screenWidth to hide the option labels at 480 pixels or less.
		BatteryInfo.screenWidth = screenWidth;
		BatteryInfo.screenHeight = screenHeight;
		Log.e("MainActivity width", "" + screenWidth);
		Log.e("MainActivity height", "" + screenHeight);
		Log.e("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
		deviceSizeFlag = getScreenSizeLevel(this);
		BatteryInfo.deviceSizeFlag = deviceSizeFlag;

		preferencesEditor.putInt("devicesize_flag", deviceSizeFlag);
		preferencesEditor.commit();
		// Read, add one, write, read again: a first launch stores 1, and a stored 5 becomes 6.
		adCounter = preferences.getInt("ad_counter", 0);
		deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
		adCounter++;
		preferencesEditor.putInt("ad_counter", adCounter);
		preferencesEditor.commit();
		adCounter = preferences.getInt("ad_counter", 0);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		modeText = (TextView) findViewById(R.id.txtmode);
		batteryText = (TextView) findViewById(R.id.txtbattery_text);
		optimizeText = (TextView) findViewById(R.id.txtoptimize);
		// Only a flag of 4, an extra-large screen, gets the larger mode label.
		if (BatteryInfo.deviceSizeFlag > 3) {
			modeText.setTextSize(getResources().getDimension(
					R.dimen.textextralargesize));
		}
		batteryFillRect = (FrameLayout) findViewById(R.id.llfillrect);
		batteryImageLayout = (LinearLayout) findViewById(R.id.llbetteryimage);
		// Read before any updateBatteryLevel call, so this is the layout's original width and not
		// a shrunk fill width.
		batteryBarFullWidth = batteryFillRect.getLayoutParams().width;
		
		optimizeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,	BT_Optimize_screen.class);
				startActivity(intent);
			}
		});
		batteryImageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// resolveActivity returns null when no app handles the power-usage screen;
				// starting the intent without this check would throw ActivityNotFoundException.
				if (getPackageManager().resolveActivity(batteryUsageIntent, 0) != null)
					startActivity(batteryUsageIntent);
			}
		});
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		optionView = (LinearLayout) findViewById(R.id.ll_optionview);
		// "startflag" is false while the activity exists; onDestroy writes true.
		preferencesEditor.putBoolean("startflag", false);
		preferencesEditor.commit();
		// Any stored mode other than 1, 2 or 3 leaves the label as the layout defines it.
		mode = preferences.getInt("mode", 1);
		modeFlag = preferences.getBoolean("modeflag", false);
		if (mode == 1) {
			modeText.setText(R.string.Super_Power_Saving_Mode);
		}
		if (mode == 2) {
			modeText.setText(R.string.Sleep_Mode);
		}
		if (mode == 3) {
			modeText.setText(R.string.Advanced_Customized_Mode);
		}

		modeOnButton = (ImageButton) findViewById(R.id.imgbtnmodeon);
		modeSettingButton = (ImageButton) findViewById(R.id.imgbtnmodesetting);
		aboutUsButton = (ImageButton) findViewById(R.id.imgbtnaboutus);

		aboutUsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						AboutUS.class);

				startActivity(intent);
			}
		});

		modeSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Setting.class);
				
				startActivity(intent);
			}
		});

		// The image follows the stored flag, but modeRunning is not set here; onResume, which
		// always runs before the user can press, sets it and replaces this listener.
		if (modeFlag) {
			modeOnButton.setImageResource(R.drawable.on_btn);
		} else {
			modeOnButton.setImageResource(R.drawable.off_btn);
		}

		modeOnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The size flag is read back from preferences at click time before it is passed to
				// BatteryInfo.
				deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
				// Turning off stores false, shows the off image and disables the mode. Turning on
				// stores true first, then enables whichever mode `mode` selects.
				if (modeRunning) {
					modeOnButton.setImageResource(R.drawable.off_btn);
					modeRunning = false;
					preferencesEditor.putBoolean("modeflag", false);
					preferencesEditor.commit();
					BatteryInfo.disableMode(MainActivity.this, deviceSizeFlag);

				} else {
					preferencesEditor.putBoolean("modeflag", true);
					preferencesEditor.commit();
					modeOnButton.setImageResource(R.drawable.on_btn);
					modeRunning = true;
					if (mode == 1) {
						
						BatteryInfo.enableSuperPowerSavingMode(MainActivity.this,deviceSizeFlag);
					}
					if (mode == 2) {
						BatteryInfo.enableSleepMode(MainActivity.this, deviceSizeFlag);
					}
					if (mode == 3) {
						// Mode 3 settings come from JSON stored under "adMode_data" and mapped
						// into BatteryModeSettings. With an empty string nothing is applied,
						// although the flag is stored as true and the button shows on.
						adModeData = preferences.getString("adMode_data", "");
						JsonMapper jsonMapper = new JsonMapper();
						modeConfig = new BatteryModeSettings();
						if (!adModeData.equalsIgnoreCase("")) {
							modeConfig = jsonMapper.fromJson(adModeData,
									BatteryModeSettings.class);
							brightnessLevel = modeConfig.getBrightness();
							standbyIndex = modeConfig.getStandbyIndex();
							wifiSavingEnabled = modeConfig.isWifiEnabled();
							bluetoothSavingEnabled = modeConfig.isBluetoothEnabled();
							Log.e("standbyindex", "" + standbyIndex);
							Log.e("brighness", "" + brightnessLevel);
							BatteryInfo.enableCustomizedMode(MainActivity.this, wifiSavingEnabled,
									bluetoothSavingEnabled, brightnessLevel,
									standbyIndex, deviceSizeFlag);

						}

					}

				}
				// After either branch the panel is rebuilt and BatteryInfo refreshes its state, so
				// the toggle icons show what the mode changed.
				showOptions();
				BatteryInfo.refreshState(MainActivity.this);
			}
		});
		// Keys are the decimal codes of BatteryManager's health constants as strings, for example
		// "2" for BATTERY_HEALTH_GOOD and "7" for BATTERY_HEALTH_COLD; "0" and "1" both read
		// Unknown.
		BatteryInfo.healthNames.put("0", "Unknown");
		BatteryInfo.healthNames.put("1", "Unknown");
		BatteryInfo.healthNames.put("2", "Good");
		BatteryInfo.healthNames.put("3", "Over Heat");
		BatteryInfo.healthNames.put("4", "Dead");
		BatteryInfo.healthNames.put("5", "Over Voltage");
		BatteryInfo.healthNames.put("6", "Unspecified Failure");
		BatteryInfo.healthNames.put("7", "Cold");

		// Status codes follow BatteryManager's BATTERY_STATUS values: 2 charging, 3 discharging, 4
		// not charging, 5 full.
		BatteryInfo.statusNames.put("0", "Unknown");
		BatteryInfo.statusNames.put("1", "Unknown");
		BatteryInfo.statusNames.put("2", "Charging");
		BatteryInfo.statusNames.put("3", "Discharging");
		BatteryInfo.statusNames.put("4", "Not Charging");
		BatteryInfo.statusNames.put("5", "Full");

		// Plug codes follow BatteryManager's BATTERY_PLUGGED values: 1 AC, 2 USB, 4 wireless; 0
		// and 3 read Unknown.
		BatteryInfo.plugTypeNames.put("0", "Unknown");
		BatteryInfo.plugTypeNames.put("1", "AC");
		BatteryInfo.plugTypeNames.put("2", "USB");
		BatteryInfo.plugTypeNames.put("3", "Unknown");
		BatteryInfo.plugTypeNames.put("4", "Wireless");

		chargeIcon = (ImageView) findViewById(R.id.imgbtnCharge);
		modeIcon = (ImageView) findViewById(R.id.imgbtnMode);
		batteryDetailsIcon = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
		taskKillerIcon = (ImageView) findViewById(R.id.imgbtnTask_Killer);
		batteryLayout = (LinearLayout)findViewById(R.id.llBattery);
		chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
		modeLayout = (LinearLayout) findViewById(R.id.llMode);
		batteryDetailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
		taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
		// The battery tab is drawn as selected and the other four as plain; each of those opens
		// its own screen.
		batteryLayout.setBackgroundResource(R.drawable.gradient_header_tab_click);
		taskKillerLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		modeLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		batteryDetailsLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		chargeLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		chargeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Charge.class);
				startActivity(intent);
				// A zero transition makes the tab switch show no animation.
				overridePendingTransition(0, 0);
			}
		});
		
		batteryDetailsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Details.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		taskKillerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Task_Killer.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		modeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Mode_Setting_List.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

	}

	/**
	 * Loads a banner into ad_view with a default request.
	 */
	private void setupAds() {
		adView = (AdView)this.findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The failure callback only delegates to the base class, so a failed load changes
				// nothing on this screen.
				super.onAdFailedToLoad(errorCode);
			}

		});

		adView.loadAd(adRequest);
	
	}

	/**
	 * Rebuilds the switch, the tab buttons and every receiver on each resume, so state changed on
	 * other screens (mode, flag) is picked up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
		// Preferences and a new editor are fetched again; later writes on this screen go through
		// this editor.
		optionView = (LinearLayout) findViewById(R.id.ll_optionview);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Attaches the same guarded power-usage listener as onCreate does.
		batteryImageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getPackageManager().resolveActivity(batteryUsageIntent, 0) != null)
					startActivity(batteryUsageIntent);
			}
		});
		// Draws the bar from the cached details only when level and scale are both nonzero; the
		// sticky battery broadcast registered below updates it in any case.
		if (BatteryInfo.batteryDetails.getLevel() != 0 && BatteryInfo.batteryDetails.getScale() != 0) {
			updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
		}
		batteryUsageIntent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
		if(getPackageManager().resolveActivity(batteryUsageIntent, 0) == null)
		{
			// The toast shows on every resume while no app handles the power-usage screen.
			Toast.makeText(this, "Not Support!", Toast.LENGTH_LONG).show();
		}

		mode = preferences.getInt("mode", 1);
		modeFlag = preferences.getBoolean("modeflag", false);
		// keep the toggle state in line with the stored flag shown on the button
		modeRunning = modeFlag;
		if (mode == 1) {
			modeText.setText(R.string.Super_Power_Saving_Mode);
		}
		if (mode == 2) {
			modeText.setText(R.string.Sleep_Mode);
		}
		if (mode == 3) {
			modeText.setText(R.string.Advanced_Customized_Mode);
		}

		modeOnButton = (ImageButton) findViewById(R.id.imgbtnmodeon);
		modeSettingButton = (ImageButton) findViewById(R.id.imgbtnmodesetting);
		aboutUsButton = (ImageButton) findViewById(R.id.imgbtnaboutus);

		aboutUsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						AboutUS.class);

				startActivity(intent);
			}
		});

		modeSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						BT_Setting.class);
				startActivity(intent);
			}
		});

		if (modeFlag) {
			modeOnButton.setImageResource(R.drawable.on_btn);
		} else {
			modeOnButton.setImageResource(R.drawable.off_btn);
		}

		// Same toggle logic as in onCreate, except that it passes the deviceSizeFlag field, which
		// holds the value onCreate stored and read back, instead of reading the preference again.
		modeOnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (modeRunning) {
					modeOnButton.setImageResource(R.drawable.off_btn);
					modeRunning = false;
					preferencesEditor.putBoolean("modeflag", false);
					preferencesEditor.commit();
					BatteryInfo.disableMode(MainActivity.this,
							deviceSizeFlag);

				} else {
					preferencesEditor.putBoolean("modeflag", true);
					preferencesEditor.commit();
					modeOnButton.setImageResource(R.drawable.on_btn);
					modeRunning = true;
					if (mode == 1) {
						BatteryInfo.enableSuperPowerSavingMode(MainActivity.this,
								deviceSizeFlag);
					}
					if (mode == 2) {
						BatteryInfo.enableSleepMode(MainActivity.this, deviceSizeFlag);
					}
					if (mode == 3) {
						adModeData = preferences.getString("adMode_data", "");
						JsonMapper jsonMapper = new JsonMapper();
						modeConfig = new BatteryModeSettings();
						if (!adModeData.equalsIgnoreCase("")) {
							modeConfig = jsonMapper.fromJson(adModeData,
									BatteryModeSettings.class);
							brightnessLevel = modeConfig.getBrightness();
							standbyIndex = modeConfig.getStandbyIndex();
							wifiSavingEnabled = modeConfig.isWifiEnabled();
							bluetoothSavingEnabled = modeConfig.isBluetoothEnabled();
							Log.e("standbyindex", "" + standbyIndex);
							Log.e("brighness", "" + brightnessLevel);
							BatteryInfo.enableCustomizedMode(MainActivity.this, wifiSavingEnabled,
									bluetoothSavingEnabled, brightnessLevel,
									standbyIndex, deviceSizeFlag);

						}

					}
				}
				showOptions();
				BatteryInfo.refreshState(MainActivity.this);
			}
		});

		// The previous receiver is removed before a new one is made, so a repeated onResume does
		// not leave the old one registered next to the new one; an exception, such as for a
		// receiver that is not registered, is only logged.
		try {
			if (batteryInfoReceiver != null) {
				this.unregisterReceiver(batteryInfoReceiver);
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
		}
		
		// Copies every battery extra into fields and into BatteryInfo.batteryDetails, then
		// redraws. With level 45 and scale 100, batteryPercent is 45 * 100 / 100 = 45.
		batteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Wi-Fi connection info is read here only to log the supplicant state.
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				Log.e("supplicant state: ", wifiInfo.getSupplicantState() + "");
				batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
						0);
				Log.e("health", "" + batteryHealth);
				batteryIconSmall = intent.getIntExtra(
						BatteryManager.EXTRA_ICON_SMALL, 0);
				Log.e("icon_small", "" + batteryIconSmall);
				plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				Log.e("plugged", "" + plugType);
				// Bundle.getBoolean returns false when the extra is absent.
				batteryPresent = intent
						.getExtras()
						.getBoolean(BatteryManager.EXTRA_PRESENT);
				Log.e("present", "" + batteryPresent);
				batteryTechnology = intent.getExtras().getString(
						BatteryManager.EXTRA_TECHNOLOGY);
				Log.e("technology", "" + batteryTechnology);
				batteryTemperature = intent.getIntExtra(
						BatteryManager.EXTRA_TEMPERATURE, 0);
				Log.e("temperature", "" + batteryTemperature);
				batteryVoltage = intent.getIntExtra(
						BatteryManager.EXTRA_VOLTAGE, 0);
				Log.e("voltage", "" + batteryVoltage);
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				Log.e("level", "" + batteryLevel);

				batteryStatus = intent
						.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				Log.e("status", "" + batteryStatus);
				batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				Log.e("scale", "" + batteryScale);
				batteryPercent = batteryLevel * 100 / batteryScale;

				// The cached details are what the other four receivers and onResume draw from.
				BatteryInfo.batteryDetails.setHealth(batteryHealth);
				BatteryInfo.batteryDetails.setLevel(batteryLevel);
				BatteryInfo.batteryDetails.setPlugged(plugType);
				BatteryInfo.batteryDetails.setScale(batteryScale);
				BatteryInfo.batteryDetails.setStatus(batteryStatus);
				BatteryInfo.batteryDetails.setTechnology(batteryTechnology);
				BatteryInfo.batteryDetails.setTemperature(batteryTemperature);
				BatteryInfo.batteryDetails.setVoltage(batteryVoltage);

				updateBatteryLevel(BatteryInfo.batteryDetails.getLevel(), BatteryInfo.batteryDetails.getScale());
				showOptions();
			}
		};

		// BatteryInfo refreshes its state with the base context before the receivers are
		// registered.
		BatteryInfo.refreshState(getBaseContext());

		// removing listener
		
		try {
			if (wifiReceiver != null) {
				this.unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {
			Log.e("wifireceiver unregisterReceiver Exception", e.toString());
		}
		try {
			if (bluetoothReceiver != null) {
				this.unregisterReceiver(bluetoothReceiver);
			}
		} catch (Exception e) {
			Log.e("bluetoothreceiver unregisterReceiver Exception", e.toString());
		}
		try {
			if (flightModeReceiver != null) {
				this.unregisterReceiver(flightModeReceiver);
			}
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}
		
		try {
			if (gpsModeReceiver != null) {
				this.unregisterReceiver(gpsModeReceiver);
			}
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once and the bar fills right after resume.
		registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		wifiReceiver = new BatteryWIFIReceiver();
		// Each receiver listens for one action string and ends in the same bar and panel refresh.
		registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
		
		bluetoothReceiver = new BatteryBluetoothReceiver();
		registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
		
		flightModeReceiver = new BatteryFlightModeReceiver();
		// This string is the value of Intent.ACTION_AIRPLANE_MODE_CHANGED.
		registerReceiver(flightModeReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
		
		gpsModeReceiver = new BatteryGPSModeReceiver();
		// This string is the value of LocationManager.PROVIDERS_CHANGED_ACTION.
		registerReceiver(gpsModeReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
	}

	/**
	 * Clears the panel, inflates a fresh wifi_options layout and attaches it before calling
	 * initOptionViews. The order matters: initOptionViews uses the activity's findViewById, which
	 * only finds views already attached. It runs on every receiver event and every mode-switch
	 * click, so each call rebinds every icon and listener.
	 */
	public void showOptions() {
		optionView.removeAllViews();

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = li.inflate(R.layout.wifi_options, null);
		optionView.addView(view);
		initOptionViews();

	}

	/**
	 * Maps the configuration's screen size bucket to a level: extra large 4, large 3, normal 2,
	 * small 1, and 2 for an undefined size.
	 */
	public int getScreenSizeLevel(Context context) {

		Log.e("screenLayout",
				""
						+ context.getResources().getConfiguration().screenLayout);
		Log.e("SCREENLAYOUT_SIZE_MASK", ""
				+ Configuration.SCREENLAYOUT_SIZE_MASK);
		// The mask keeps only the size bits of screenLayout, so at most one of the four
		// comparisons is true.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		Log.e("xlarge", "" + xlarge);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log.e("large", "" + large);
		boolean normal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		Log.e("nrml", "" + normal);
		boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
		Log.e("small", "" + small);

		int sizeFlag = 0;

		if (xlarge) {
			sizeFlag = 4;
		} else if (large) {
			sizeFlag = 3;
		} else if (normal) {
			sizeFlag = 2;
		} else if (small) {
			sizeFlag = 1;
		} else {
			sizeFlag = 2;
		}

		return sizeFlag;
	}

	/**
	 * Request and result codes are ignored; every return from a settings screen started here, GPS
	 * with code 0 or 1 or airplane mode with code 1, re-reads the GPS provider and updates its
	 * icon. gpsIcon is bound by initOptionViews before any of those screens can be started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e("resultCode", ""+resultCode);
		  Log.e("RESULT_OK", "-1");
		  
		  gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		  Log.e("on activity result", ""+gpsEnabled);
		  if (gpsEnabled) {
		   gpsIcon.setImageResource(R.drawable.gps_36);
		  } else {
		   gpsIcon.setImageResource(R.drawable.gps36);
		  }
	
	}

	/**
	 * Binds the views of the freshly inflated panel, sets each icon from the current system state,
	 * then attaches the click listener of each of the eight rows. Fields written here, such as
	 * brightnessStep, window and windowLayoutParams, are what the listeners read later.
	 */
	@SuppressLint("NewApi")
	private void initOptionViews() {
		wifiOptionText = (TextView) findViewById(R.id.txtwifioption);
		bluetoothOptionText = (TextView) findViewById(R.id.txtbluetoothoption);
		brightnessOptionText = (TextView) findViewById(R.id.txtbrightnessoption);
		gpsOptionText = (TextView) findViewById(R.id.txtgpsoption);
		flightModeOptionText = (TextView) findViewById(R.id.txtFlightmodeoption);
		
		dataText = (TextView) findViewById(R.id.txtData);
		soundText = (TextView) findViewById(R.id.txtSound);
		timeoutText = (TextView) findViewById(R.id.txtTimeout);
		
		
		wifiIcon = (ImageView) findViewById(R.id.imgbtnwifi);
		bluetoothIcon = (ImageView) findViewById(R.id.imgbtnbluetooth);
		gpsIcon = (ImageView) findViewById(R.id.imgbtngps);
		flightModeIcon = (ImageView) findViewById(R.id.imgbtnFlightmode);
		brightnessIcon = (ImageView) findViewById(R.id.imgbtnbrightness);
		dataIcon = (ImageView) findViewById(R.id.imgbtnData);
		soundIcon = (ImageView) findViewById(R.id.imgbtnSound);
		timeoutIcon = (ImageView) findViewById(R.id.imgbtnTimeout);

		wifiLayout = (LinearLayout) findViewById(R.id.llwifi);
		bluetoothLayout = (LinearLayout) findViewById(R.id.llbluetooth);
		gpsLayout = (LinearLayout) findViewById(R.id.llgps);
		flightModeLayout = (LinearLayout) findViewById(R.id.llFlightmode);
		dataLayout = (LinearLayout) findViewById(R.id.llData);
		soundLayout = (LinearLayout) findViewById(R.id.llSound);
		timeoutLayout = (LinearLayout) findViewById(R.id.llTimeout);
		brightnessLayout = (LinearLayout) findViewById(R.id.llbrightness);

		// Extra-large screens get larger labels; otherwise screens 480 pixels wide or less hide
		// the labels and show only icons; all other screens keep the layout's sizes.
		if (BatteryInfo.deviceSizeFlag > 3) {

			wifiOptionText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			bluetoothOptionText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			brightnessOptionText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			gpsOptionText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			flightModeOptionText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			dataText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			soundText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
			timeoutText.setTextSize(getResources().getDimension(
					R.dimen.textlargesize));
		} else if (BatteryInfo.screenWidth <= 480) {
			wifiOptionText.setVisibility(View.GONE);
			bluetoothOptionText.setVisibility(View.GONE);
			gpsOptionText.setVisibility(View.GONE);
			flightModeOptionText.setVisibility(View.GONE);
			brightnessOptionText.setVisibility(View.GONE);
			dataText.setVisibility(View.GONE);
			soundText.setVisibility(View.GONE);
			timeoutText.setVisibility(View.GONE);
		}
		
		if (deviceSizeFlag >= 3) {

		}
		// SCREEN_OFF_TIMEOUT is in milliseconds, 0 when unreadable. Six values get their own icon,
		// and anything else, 0 included, shows the 15-second icon.
		timeoutIndex = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
		Log.e("getTimeout", "" + timeoutIndex);

		if (timeoutIndex == 15000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_15s36);
		} else if (timeoutIndex == 30000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_30s_36);
		} else if (timeoutIndex == 60000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_1m_36);
		} else if (timeoutIndex == 120000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_2m_36);
		} else if (timeoutIndex == 600000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_10m_36);
		} else if (timeoutIndex == 1800000) {
			timeoutIcon
					.setImageResource(R.drawable.timeout_30m_36);
		} else {
			timeoutIcon
					.setImageResource(R.drawable.timeout_15s36);
		}

		// On large screens the icon follows the music stream volume: 0 or less silent, 1 to 2 low,
		// 3 to 6 middle, 7 or more high.
		if (deviceSizeFlag >= 3) {
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume <= 0) {

				soundIcon.setImageResource( R.drawable.silent_32);

			} else if (volume <= 2) {
				soundIcon
						.setImageResource(R.drawable.sound_1_32);
			} else if (volume > 4 && volume >= 7) {
				if (volume >= 7) {
					soundIcon
							.setImageResource(R.drawable.sound_3_32);
				}
			}

			else {
				soundIcon
						.setImageResource(R.drawable.sound_2_32);
			}

		} else {
			// On smaller screens the icon follows the ringer mode instead: silent, vibrate or
			// normal.
			volume = audioManager.getRingerMode();
			if (volume == AudioManager.RINGER_MODE_SILENT) {

				soundIcon
						.setImageResource(R.drawable.silent_32);

			} else if (volume == AudioManager.RINGER_MODE_VIBRATE) {

				soundIcon
						.setImageResource(R.drawable.vibrate_32);
			} else if (volume == AudioManager.RINGER_MODE_NORMAL) {
				soundIcon
						.setImageResource(R.drawable.sound_3_32);
			}
		}

		// The window's attribute object is kept so the brightness listener can change it and apply
		// it with setAttributes.
		window = getWindow();
		windowLayoutParams = window.getAttributes();

		try {
			// Without a default value, getInt throws SettingNotFoundException when the setting is
			// missing, which falls back to 25 with a toast.
			screenBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + screenBrightness);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());
			screenBrightness = 25;
			Toast.makeText(
					MainActivity.this,		
					getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// Brightness to step: 1 to 25 is step 1, 26 to 63 step 2, exactly 127 step 3, 64 to 191
		// otherwise step 4, 192 to 255 step 0 with the full icon. For 100, step 4 is chosen, so
		// the next click goes to step 5, full brightness. A value of 0 leaves the step and the
		// icon as they were.
		if (screenBrightness != 0) {
			if (screenBrightness <= 25) {
				brightnessStep = 1;
				brightnessIcon
						.setImageResource(R.drawable.brightness_1_36);
			} else if (screenBrightness <= (255 >> 2)) {
				brightnessStep = 2;
				brightnessIcon
						.setImageResource(R.drawable.brightness_2_36);
			} else if (screenBrightness == (255 >> 1)) {
				brightnessStep = 3;
				brightnessIcon
						.setImageResource(R.drawable.brightness_3_36);
			} else if (screenBrightness <= 191) {
				brightnessStep = 4;
				brightnessIcon
						.setImageResource(R.drawable.brightness_4_36);
			} else if (screenBrightness <= 255) {
				brightnessStep = 0;
				brightnessIcon
						.setImageResource(R.drawable.brightness_5_36);
			}

		}

		// Only STATE_ON and STATE_OFF change the icon; a turning-on or turning-off state keeps
		// whatever the layout shows.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(MainActivity.this,
					"Device does not support Bluetooth", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				bluetoothIcon
						.setImageResource(R.drawable.bluetooh_36);
			} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

				bluetoothIcon
						.setImageResource(R.drawable.bluetooh36);
			}
		}

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		if (wifiManager.isWifiEnabled()) {
			wifiIcon.setImageResource(R.drawable.wifi_36);
		} else {
			wifiIcon.setImageResource(R.drawable.wifi36);
		}

		// The location manager is fetched again before the GPS provider is read.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("gps_enabled", ""+gpsEnabled);
		if (gpsEnabled) {
			gpsIcon.setImageResource(R.drawable.gps_36);
		} else {
			gpsIcon.setImageResource(R.drawable.gps36);
		}

		try {

			// Airplane mode is read from Settings.System before API 17 and from Settings.Global
			// from API 17 on; a missing value counts as off.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				airplaneModeEnabled = Settings.System.getInt(getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				airplaneModeEnabled = Settings.Global.getInt(getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}

			if (airplaneModeEnabled) {
				flightModeIcon
						.setImageResource(R.drawable.flight_36);
			} else {
				flightModeIcon
						.setImageResource(R.drawable.flight36);
			}
			Log.e("flightmode_enable", "" + airplaneModeEnabled);

		} catch (Exception e) {

			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		
		
		mobileDataEnabled = BatteryInfo.isMobileDataEnabled(MainActivity.this);

		if (mobileDataEnabled) {
			dataIcon.setImageResource( R.drawable.data_36);
		} else {
			dataIcon.setImageResource( R.drawable.data36);
		}

		dataLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The data state is read again at click time, not taken from when the panel was
				// built.
				mobileDataEnabled = BatteryInfo.isMobileDataEnabled(MainActivity.this);
				// The icon changes only when the switch succeeded.
				if (mobileDataEnabled) {
					if (BatteryInfo.setMobileDataEnabled(false, MainActivity.this))
						dataIcon.setImageResource( R.drawable.data36);
				} else {
					if (BatteryInfo.setMobileDataEnabled(true, MainActivity.this))
						dataIcon.setImageResource(R.drawable.data_36);
				}

			}
		});

		 timeoutLayout.setOnClickListener(new OnClickListener() {
		
		
		  @Override
		  public void onClick(View v) {
			  // The current timeout picks the next index and the icon of the next step: 15s to
			  // 30s, 1m, 2m, 10m, 30m and back to 15s. For 60000 ms the index becomes 3, the
			  // 2-minute icon shows, and setScreenTimeout writes 120000. Any value outside the six
			  // goes to index 0, 15 seconds.
			  timeoutIndex = Settings.System.getInt(getContentResolver(),
			                                        Settings.System.SCREEN_OFF_TIMEOUT,                                          0);
			                   Log.e("setTimeout", "" + timeoutIndex);
			                   if (timeoutIndex == 15000) {
			                    timeoutIndex = 1;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_30s_36);
			                   } else if (timeoutIndex == 30000) {
			                    timeoutIndex = 2;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_1m_36);
			                   } else if (timeoutIndex == 60000) {
			                    timeoutIndex = 3;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_2m_36);
			                   } else if (timeoutIndex == 120000) {
			                    timeoutIndex = 4;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_10m_36);
			                   } else if (timeoutIndex == 600000) {
			                    timeoutIndex = 5;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_30m_36);
			                   } else if (timeoutIndex == 1800000) {
			                    timeoutIndex = 0;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_15s36);
			                   } else {
			                    timeoutIndex = 0;
			                    timeoutIcon
			                      .setImageResource(R.drawable.timeout_15s36);
			                   }
			                   setScreenTimeout(timeoutIndex);

		  }

		 
		 });

		soundLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Large screens cycle the music and notification volumes together through 0, 2, 4
				// and 7, then back to 0: 7 or more goes to 0, 0 or less to 2, 1 to 2 to 4, and 3
				// to 6 to 7; a volume of 5, for example, becomes 7.
				if (deviceSizeFlag >= 3) {
					volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					 Log.e("sound_mode", "" + volume);
					if (volume >= 7) {

						soundIcon
								.setImageResource(R.drawable.silent_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
								0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
								0, 0);

					} else if (volume <= 0) {
						soundIcon
								.setImageResource(R.drawable.sound_1_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2,
								0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
								2, 0);

					} else if (volume <= 2) {
						soundIcon
								.setImageResource(R.drawable.sound_2_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4,
								0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
								4, 0);

					} else if (volume <= 4 || volume < 7) {
						soundIcon
								.setImageResource(R.drawable.sound_3_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7,
								0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
								7, 0);
					}

				} else {
					// Smaller screens cycle the ringer normal, silent, vibrate and back to normal,
					// storing the new mode under "sound_mode" each time.
					volume = audioManager.getRingerMode();

					if (volume == AudioManager.RINGER_MODE_NORMAL) {
						soundIcon.setImageResource( R.drawable.silent_32);
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						preferencesEditor.putInt("sound_mode",
								AudioManager.RINGER_MODE_SILENT);
						preferencesEditor.commit();

					} else if (volume == AudioManager.RINGER_MODE_SILENT) {
						soundIcon.setImageResource( R.drawable.vibrate_32);
						preferencesEditor.putInt("sound_mode",
								AudioManager.RINGER_MODE_VIBRATE);
						preferencesEditor.commit();
						audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

					} else if (volume == AudioManager.RINGER_MODE_VIBRATE) {
						soundIcon.setImageResource( R.drawable.sound_3_32);
						preferencesEditor.putInt("sound_mode",
								AudioManager.RINGER_MODE_NORMAL);
						preferencesEditor.commit();
						audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

					}
				}
			}
		});

		

		wifiLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The icon is switched right away; the Wi-Fi state broadcast later rebuilds the
				// panel from the real state.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					wifiIcon.setImageResource(R.drawable.wifi36);

				} else {
					wifiManager.setWifiEnabled(true);
					wifiIcon.setImageResource(R.drawable.wifi_36);
				}

			}
		});

		bluetoothLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (bluetoothAdapter == null) {
						Toast.makeText(
								MainActivity.this,
								getResources()
										.getString(
												R.string.Device_does_not_support_Bluetooth),
								Toast.LENGTH_SHORT).show();
					} else {

						// On turns off and off turns on; turning-off is switched back on, and
						// turning-on leaves things unchanged.
						if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
							bluetoothAdapter.disable();
							bluetoothIcon
									.setImageResource(R.drawable.bluetooh36);
						} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
							bluetoothAdapter.enable();
							bluetoothIcon
									.setImageResource(R.drawable.bluetooh_36);

						} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
							bluetoothAdapter.enable();
							bluetoothIcon
									.setImageResource(R.drawable.bluetooh_36);

						}

					}

				} catch (Exception e) {

				}

			}
		});
		gpsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.e("setOnClickListener gps_enabled", ""+gpsEnabled);
				// Both branches open the location settings screen and differ only in request code,
				// 1 when GPS is off and 0 when it is on; the icon is refreshed in onActivityResult
				// when the user comes back.
				if (!gpsEnabled) {

					Intent gpsIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					MainActivity.this.startActivityForResult(gpsIntent, 1);

				} else {
					Intent gpsIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					MainActivity.this.startActivityForResult(gpsIntent, 0);
				}
			}
		});

		flightModeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					airplaneModeEnabled = Settings.System.getInt(getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0) == 1;
				} else {
					airplaneModeEnabled = Settings.Global.getInt(getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
				}

				// Before API 17 the setting is written and the change is broadcast with a "state"
				// extra. In this branch airplaneModeEnabled is true, so 0 is written and state is
				// false. From API 17 on, the airplane settings screen is opened instead.
				if (airplaneModeEnabled) {
					// already flight mode on
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,
								airplaneModeEnabled ? 0 : 1);

						flightModeIcon
								.setImageResource(R.drawable.flight36);
						Log.e("true state flightmode_enable", ""
								+ airplaneModeEnabled);
						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeEnabled);
						sendBroadcast(intent);

					} else {
						Intent IntentEnableFlightModeSettings = new Intent(
								Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						MainActivity.this.startActivityForResult(IntentEnableFlightModeSettings,
								1);

					}
				} else {
					// already flight mode off
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						// Here airplaneModeEnabled is false, so 1 is written and the broadcast
						// state is true.
						Settings.System.putInt(getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON,
								airplaneModeEnabled ? 0 : 1);
						flightModeIcon
								.setImageResource(R.drawable.flight_36);
						Log.e("false state flightmode_enable", ""
								+ airplaneModeEnabled);
						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeEnabled);
						sendBroadcast(intent);

					} else {
						try {
							Intent IntentEnableFlightModeSettings = new Intent(
									Settings.ACTION_AIRPLANE_MODE_SETTINGS);
							MainActivity.this.startActivityForResult(
									IntentEnableFlightModeSettings, 1);
						} catch (Exception e) {

							// If the airplane settings screen cannot be started, the general
							// settings screen is tried instead.
							try {
								Intent IntentEnableSettings = new Intent(
										Settings.ACTION_SETTINGS);
								MainActivity.this.startActivityForResult(
										IntentEnableSettings, 1);
							} catch (Exception e2) {

							}
						}
					}
				}
			}
		});

		brightnessLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each click moves one step: 1 gives 0.1, 2 gives 0.25, 3 gives 0.5, 4 gives 0.75,
				// and 5 gives 1.0 and resets the step to 0, so the next click starts again at 0.1.
				float brightness = 0.1f;
				brightnessStep++;
				Log.e("brighnessvalue", ""+brightnessStep);

				if (brightnessStep == 1) {
					brightnessIcon.setImageResource(R.drawable.brightness_1_36);
					windowLayoutParams.screenBrightness = 0.1f;
					brightness = 0.1f;
				} else if (brightnessStep == 2) {
					windowLayoutParams.screenBrightness = 0.25f;
					brightnessIcon.setImageResource(R.drawable.brightness_2_36);
					brightness = 0.25f;

				} else if (brightnessStep == 3) {
					windowLayoutParams.screenBrightness = 0.5f;
					brightnessIcon.setImageResource(R.drawable.brightness_3_36);
					brightness = 0.5f;
				} else if (brightnessStep == 4) {
					windowLayoutParams.screenBrightness = 0.75f;
					brightnessIcon.setImageResource(R.drawable.brightness_4_36);
					brightness = 0.75f;
				} else if (brightnessStep == 5) {
					brightnessStep = 0;
					windowLayoutParams.screenBrightness = 1.0f;
					brightnessIcon.setImageResource(R.drawable.brightness_5_36);
					brightness = 1.0f;
				}
				Log.e("brightness", ""+brightness);
				// The window brightness changes this screen at once; the system value is 255 times
				// the fraction, truncated: 0.1 gives 25, 0.25 gives 63, 0.5 gives 127, 0.75 gives
				// 191, 1.0 gives 255. These match the thresholds in initOptionViews, so a rebuilt
				// panel lands on the same step.
				window.setAttributes(windowLayoutParams);

				int backLightValue = (int) (255 * brightness);
				Log.e("SysBackLightValue", ""+backLightValue);
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, backLightValue);

			}
		});

	}

	/**
	 * Written by the battery receiver and by updateBatteryLevel; only updateBatteryLevel puts it
	 * into the label.
	 */
	private int batteryPercent = 0;

	/**
	 * Sets the fill width to the full width times level over scale, then the percentage label.
	 * With a full width of 200 px, level 45 and scale 100, the fill is 200 * 45 / 100 = 90 px and
	 * the label reads 45%.
	 */
	private void updateBatteryLevel(int level, int scale) {
		Log.e("level", ""+level);
		Log.e("scale2", ""+scale);
		ViewGroup.LayoutParams params = batteryFillRect.getLayoutParams();
		Log.e("params width", ""+batteryBarFullWidth);
		int batlevel = batteryBarFullWidth * level / scale;
		Log.e("batlevel", ""+batlevel);
		params.width = batlevel;
		Log.e("params width", ""+params.width);
		batteryFillRect.setLayoutParams(params);
		// The label changes only when level and scale are both nonzero, so a level of 0 keeps the
		// previous text.
		if (level != 0 && scale != 0) {
			batteryPercent = level * 100 / scale;
			batteryText.setText(batteryPercent + "%");
		}
	}

	/**
	 * Maps index 0 to 5 to 15 s, 30 s, 1 min, 2 min, 10 min and 30 min in milliseconds; any other
	 * index stays -1 and nothing is written.
	 */
	private void setScreenTimeout(int selectedindex) {
		int scrntime = -1;
		switch (selectedindex) {
		case 0:
			scrntime = 15000;
			break;
		case 1:
			scrntime = 30000;
			break;
		case 2:
			scrntime = 60000;
			break;
		case 3:
			scrntime = 120000;
			break;
		case 4:
			scrntime = 600000;
			break;
		case 5:
			scrntime = 1800000;
			break;
		default:

			break;
		}

		if (scrntime != -1) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, scrntime);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The start and plug flags are flipped back from the values onCreate wrote.
		preferencesEditor.putBoolean("startflag", true);
		preferencesEditor.commit();

		preferencesEditor.putBoolean("connecting_plug", false);
		preferencesEditor.commit();
		// Each receiver is unregistered in its own try block, so one failure does not keep the
		// others registered.
		try {
			if (batteryInfoReceiver != null) {
				this.unregisterReceiver(batteryInfoReceiver);
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
		}
		
		try {
			if (wifiReceiver != null) {
				this.unregisterReceiver(wifiReceiver);
			}	
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}
		
		try {
			if (bluetoothReceiver != null) {
				this.unregisterReceiver(bluetoothReceiver);
			}
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}

		try {
			if (flightModeReceiver != null) {
				this.unregisterReceiver(flightModeReceiver);
			}
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}
		
		try {
			if (gpsModeReceiver != null) {
				this.unregisterReceiver(gpsModeReceiver);
			}
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}


		// Both calls only request a collection; the runtime may ignore them.
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		// Views are released after super.onDestroy; any exception is only logged.
		try {
			View v = findViewById(R.id.llBatterymain);
			releaseViews(v);
		} catch (Exception e) {
			Log.e("maco", e.toString());
		}

	}

	/**
	 * Clears the drawable callbacks of the whole tree, depth first. Children are visited before
	 * removeAllViews because the child count is zero once they are removed.
	 */
	private void releaseViews(View v) {
		if (v.getBackground() != null)
			v.getBackground().setCallback(null);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				releaseViews(((ViewGroup) v).getChildAt(i));
			((ViewGroup) v).removeAllViews();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
