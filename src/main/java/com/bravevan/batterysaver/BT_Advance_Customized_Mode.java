/*
 * Shows a settings screen where the user builds one custom battery mode and applies it to the
 * device. The mode covers on/off toggles for Wi-Fi, Bluetooth, mute, sync, vibrate, mobile data
 * and flight mode, plus a brightness percent and a standby timeout that are picked in two child
 * screens. onCreate loads the saved mode as JSON from default shared preferences under
 * "adMode_data" into a BatteryModeSettings object and into matching boolean fields. Each click
 * handler updates both the field and that object. OK pushes every value to the system services,
 * stores the JSON back and returns flags 1 in the result intent. Cancel returns flags 0 and
 * applies nothing.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.BatteryInfo;
import unnamed.BatteryModeSettings;
import unnamed.JsonMapper;

/**
 * Each toggle is held twice, in a boolean field and in settings, and each click handler flips both
 * together. The toggle handlers decide direction from the field, while OK mostly reads settings,
 * so a change to one copy without the other makes the screen and the applied mode disagree.
 */
public class BT_Advance_Customized_Mode extends Activity{

	private ImageButton muteButton;
	private ImageButton syncButton;
	private ImageButton vibrateButton;
	private ImageButton wifiButton;
	private ImageButton bluetoothButton;

	private Button okButton;
	private Button cancelButton;

	private AudioManager audioManager;

	private android.view.WindowManager.LayoutParams windowParams;
	private Window window;

	private BluetoothAdapter bluetoothAdapter;
	private WifiManager wifiManager;

	/**
	 * The boolean fields start false and are filled from the saved JSON only when a saved mode
	 * exists. Otherwise every toggle opens in the off state.
	 */
	private boolean wifiEnabled;
	private boolean bluetoothEnabled;
	private boolean muteEnabled;
	private boolean syncEnabled;
	private boolean vibrateEnabled;

	private ImageView settingIcon;
	private TextView infoNameText;
	/**
	 * Holds the system brightness read on OK just before it is overwritten. It is set to 0 when
	 * the brightness setting cannot be found.
	 */
	private int originalBrightness;

	private Intent launchIntent;

	/**
	 * Read from SCREEN_OFF_TIMEOUT before the write on OK, then read again after it so the log
	 * shows the stored value.
	 */
	private int previousScreenTimeout;
	/**
	 * Timeout in milliseconds, computed on OK from standbyIndex.
	 */
	private int newScreenTimeout;

	private SharedPreferences preference;
	private SharedPreferences.Editor preferenceEditor;

	private TextView brightnessValueText;
	private TextView standbyValueText;

	private LinearLayout standbyLayout;
	private LinearLayout brightnessLayout;
	private LinearLayout mobileDataLayout ,flightModeLayout;
	/**
	 * The object that OK serializes to JSON and stores. onCreate replaces it with the parsed saved
	 * mode when one exists.
	 */
	private BatteryModeSettings settings;

	/**
	 * JSON of the last stored mode. An empty string means nothing was saved yet.
	 */
	private String savedModeData;
	private ImageButton mobileDataButton;
	private ImageButton flightModeButton;
	private ConnectivityManager connectivityManager;
	private boolean mobileDataEnabled;
	private boolean flightModeEnabled;
	private TextView networkSettingLabel;
	private TextView screenControlSettingLabel;
	private TextView otherSettingLabel;
	private TextView mobileDataLabel;
	private TextView flightModeLabel;
	private ImageView brightnessArrow, standbyArrow;
	/**
	 * Copy of the "devicesize_flag" preference, 0 when absent. The OK handler switches mobile data
	 * only when it is below 3, while the layout choices in onCreate use BatteryInfo.deviceSizeFlag
	 * instead.
	 */
	private int deviceSizeFlag;
	private TextView wifiLabel;
	private TextView bluetoothLabel;
	private TextView standbyLabel;
	private TextView brightnessLabel;
	private TextView muteLabel;
	private TextView vibrateLabel;
	private TextView syncLabel;
	/**
	 * Default brightness percent, used when no saved mode exists.
	 */
	private int brightness=25;
	/**
	 * Index into BatteryInfo.standbyLabels and BatteryInfo.standbyTimeouts. It must stay within
	 * both arrays, because onCreate, onActivityResult and OK index them directly.
	 */
	private int standbyIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_advance_setting_mode);

		launchIntent = getIntent();
		// The editor is created once here and reused by the OK handler to store the mode.
		preference = PreferenceManager.getDefaultSharedPreferences(BT_Advance_Customized_Mode.this);
		preferenceEditor = preference.edit();
		deviceSizeFlag = preference.getInt ( "devicesize_flag", 0 ) ;
		connectivityManager	= ( ConnectivityManager ) getSystemService ( CONNECTIVITY_SERVICE ) ;

		// The empty default is the "no saved mode" signal tested below.
		savedModeData = preference.getString("adMode_data", "");


		// This mapper is only used for parsing here; the OK handler builds its own for writing.
		JsonMapper mapper = new JsonMapper();

		// Used as-is only when nothing is saved; it then carries the default brightness and all
		// toggles off.
		settings = new BatteryModeSettings();




		settingIcon = (ImageView)findViewById(R.id.imgsettingicon); //doing head setup
		infoNameText = (TextView)findViewById(R.id.txtinfoname);
		infoNameText.setText(getResources().getString(R.string.Advanced_Customized_Mode));
		// Closing from the header icon calls finish without setResult, so the caller receives the
		// activity's default RESULT_CANCELED and no flags.
		settingIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {


				finish(); //finish current activity



			}
		}); //head setup done

		okButton = (Button)findViewById(R.id.btnadvancemodeok);
		cancelButton = (Button)findViewById(R.id.btnadvancemodecancel);
		standbyLayout = (LinearLayout)findViewById(R.id.llstandbytime);
		brightnessLayout = (LinearLayout)findViewById(R.id.llbrighnesssetting);
		mobileDataLayout = (LinearLayout)findViewById(R.id.llMobile_data);
		flightModeLayout = (LinearLayout)findViewById(R.id.llFlight_Mode);

		brightnessValueText = (TextView)findViewById(R.id.txtbrighness);
		standbyValueText = (TextView)findViewById(R.id.txtstandby);
		muteButton = (ImageButton)findViewById(R.id.imgbtnadvance_mute);
		syncButton = (ImageButton)findViewById(R.id.imgbtnadvance_sync);
		vibrateButton = (ImageButton)findViewById(R.id.imgbtnadvance_vibrate);
		wifiButton = (ImageButton)findViewById(R.id.imgbtnadvance_wifi);
		bluetoothButton = (ImageButton)findViewById(R.id.imgbtnadvance_bluetooth);
		mobileDataButton = ( ImageButton ) findViewById ( R.id.imgbtnadvance_Mobile_data ) ;
		flightModeButton = ( ImageButton ) findViewById ( R.id.imgbtnadvance_Flight_Mode ) ;

		// For Setting Size
		networkSettingLabel = ( TextView ) findViewById ( R.id.lblnetwrksetting ) ; 
		screenControlSettingLabel = ( TextView ) findViewById ( R.id.lblscreen_controlsetting ) ;
		otherSettingLabel = ( TextView ) findViewById ( R.id.lblothersetting ) ;
		mobileDataLabel = ( TextView ) findViewById ( R.id.lblMobile_data ) ;
		flightModeLabel = ( TextView ) findViewById ( R.id.lblFlight_Mode ) ;
		wifiLabel = ( TextView ) findViewById ( R.id.lblwifi ) ;
		bluetoothLabel = ( TextView ) findViewById ( R.id.lblBluetooth ) ;
		brightnessLabel = ( TextView ) findViewById ( R.id.lblbrighness ) ;
		brightnessValueText = ( TextView ) findViewById ( R.id.txtbrighness ) ;
		brightnessArrow = ( ImageView ) findViewById ( R.id.imgbrighnessarrow ) ;
		standbyLabel = ( TextView ) findViewById ( R.id.lblStandbytime ) ;
		standbyValueText = ( TextView ) findViewById ( R.id.txtstandby ) ;
		standbyArrow = ( ImageView ) findViewById ( R.id.imgStandbytimearrow ) ;
		muteLabel = ( TextView ) findViewById ( R.id.lblmute ) ;
		vibrateLabel = ( TextView ) findViewById ( R.id.lblvibrate ) ;
		syncLabel = ( TextView ) findViewById ( R.id.lblsynch ) ;



		// Size 3 hides the mobile data row. Above 3 it is hidden too and the labels get larger
		// text. Below 3 the two arrow icons are shrunk instead. On API 17 and up the flight mode
		// row is hidden for sizes 3 and above, since the OK handler only writes airplane mode
		// below that level.
		if ( BatteryInfo.deviceSizeFlag == 3 )
		{
			mobileDataLayout.setVisibility(View.GONE); 
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

			{
				flightModeLayout.setVisibility(View.GONE);
			}
		}
		else if(BatteryInfo.deviceSizeFlag > 3)
		{
			mobileDataLayout.setVisibility(View.GONE);
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

			{
				flightModeLayout.setVisibility(View.GONE);
			}

			networkSettingLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			screenControlSettingLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			otherSettingLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			wifiLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			bluetoothLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			brightnessLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			brightnessValueText.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			mobileDataLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			flightModeLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			standbyLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			standbyValueText.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			muteLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			vibrateLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			syncLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
		}
		else
		{
			// Layout parameters here are raw pixels, so the arrows become 30 by 30 px whatever the
			// screen density.
			brightnessArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
			standbyArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
		}



		// A saved mode overrides every default, including brightness and standbyIndex, so the
		// buttons and texts below start from what was stored.
		if(!savedModeData.equalsIgnoreCase(""))
		{
			settings = mapper.fromJson(savedModeData, BatteryModeSettings.class);

			wifiEnabled = settings.isWifiEnabled();
			bluetoothEnabled = settings.isBluetoothEnabled();
			muteEnabled = settings.isMuteEnabled();
			syncEnabled = settings.isSyncEnabled();
			vibrateEnabled = settings.isVibrateEnabled();
			mobileDataEnabled = settings.isMobileDataEnabled ();
			flightModeEnabled = settings.isFlightModeEnabled ();
			brightness = settings.getBrightness();
			standbyIndex = settings.getStandbyIndex();
			Log.e("standbyindex",""+standbyIndex);
			Log.e("brighness",""+brightness);
		}
		else	
		{
			// With no saved mode, settings gets the field default of 25 so that OK stores 25 %
			// unless the user picks another value; standbyIndex stays 0.
			settings.setBrightness(brightness);
		}

		brightnessValueText.setText(brightness+" %");
		// The label comes from the same index that OK later turns into a timeout, so the text and
		// the applied value match.
		standbyValueText.setText(BatteryInfo.standbyLabels[standbyIndex]);		
		window = getWindow();
		// These window attributes are captured once; the OK handler changes screenBrightness on
		// them and re-applies them.
		windowParams = window.getAttributes();
		wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);

		// getDefaultAdapter returns null on a device without Bluetooth, which the OK handler
		// checks before calling enable or disable.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);    

		// Setup Button
		if(muteEnabled)
		{
			// Every toggle shows on_btn when its flag is true and off_btn otherwise. The click
			// handlers below swap between the same two drawables.
			muteButton.setBackgroundResource(R.drawable.on_btn);

		}
		else
		{
			muteButton.setBackgroundResource(R.drawable.off_btn);

		}

		if(wifiEnabled)
		{
			wifiButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			wifiButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(bluetoothEnabled)
		{
			bluetoothButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			bluetoothButton.setBackgroundResource(R.drawable.off_btn);

		}

		if(syncEnabled)
		{
			syncButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			syncButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(vibrateEnabled)
		{
			vibrateButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			vibrateButton.setBackgroundResource(R.drawable.off_btn);

		}

		if ( mobileDataEnabled )
		{
			mobileDataButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			mobileDataButton.setBackgroundResource(R.drawable.off_btn);
		}

		if ( flightModeEnabled )
		{
			flightModeButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			flightModeButton.setBackgroundResource(R.drawable.off_btn);
		}


		// A toggle click only records the choice; nothing reaches the device until OK. For
		// example, with flight mode off, one click sets the field and settings to true and shows
		// on_btn, and a second click reverses all three.
		flightModeButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(flightModeEnabled)
				{
					flightModeButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setFlightModeEnabled( false );
					flightModeEnabled = false;
				}
				else
				{
					flightModeEnabled = true;
					settings.setFlightModeEnabled( true );
					flightModeButton.setBackgroundResource(R.drawable.on_btn); 
				}
			}
		});

		// OK turns mobile data on or off through BatteryInfo from this choice, but only when
		// deviceSizeFlag is below 3.
		mobileDataButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(mobileDataEnabled)
				{
					mobileDataButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setMobileDataEnabled( false );
					mobileDataEnabled = false;
				}
				else
				{
					mobileDataEnabled = true;
					settings.setMobileDataEnabled( true );
					mobileDataButton.setBackgroundResource(R.drawable.on_btn); 
				}
			}
		});

		// OK turns this choice into BluetoothAdapter.enable or disable.
		bluetoothButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(bluetoothEnabled)
				{
					bluetoothButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setBluetoothEnabled(false);
					bluetoothEnabled = false;
				}
				else
				{
					bluetoothEnabled = true;
					settings.setBluetoothEnabled(true);
					bluetoothButton.setBackgroundResource(R.drawable.on_btn); 

				}
			}
		});

		// OK passes this choice straight to WifiManager.setWifiEnabled.
		wifiButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(wifiEnabled)
				{
					wifiButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setWifiEnabled(false);
					wifiEnabled = false;
				}
				else
				{
					wifiEnabled = true;
					settings.setWifiEnabled(true);
					wifiButton.setBackgroundResource(R.drawable.on_btn); 

				}
			}
		});

		// OK sets the ringer to vibrate only when this is true; when false, the ringer mode is
		// left as it is.
		vibrateButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(vibrateEnabled)
				{
					vibrateButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setVibrateEnabled(false);
					vibrateEnabled = false;
				}
				else
				{
					vibrateEnabled = true;
					settings.setVibrateEnabled(true);
					vibrateButton.setBackgroundResource(R.drawable.on_btn); 

				}
			}
		});

		// OK reads the syncEnabled field, not settings, to choose between enableAutoSync and
		// disableAutoSync, so both must stay equal.
		syncButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(syncEnabled)
				{
					syncButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setSyncEnabled(false);
					syncEnabled = false;
				}
				else
				{
					syncEnabled = true;
					settings.setSyncEnabled(true);
					syncButton.setBackgroundResource(R.drawable.on_btn); 

				}
			}
		});

		// Mute and vibrate can both be on. OK sets silent first and vibrate after it, so vibrate
		// is the mode that remains.
		muteButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				if(muteEnabled)
				{
					muteButton.setBackgroundResource(R.drawable.off_btn); 
					settings.setMuteEnabled(false);
					muteEnabled = false;
				}
				else
				{
					muteEnabled = true;
					settings.setMuteEnabled(true);
					muteButton.setBackgroundResource(R.drawable.on_btn); 

				}
			}
		});

		
		
		// Both child screens are started with request code 0. onActivityResult tells their replies
		// apart by a string extra named Brightness or Stand_by_time in the returned intent.
		brightnessLayout.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{   

				Intent brightnessIntent = new Intent(BT_Advance_Customized_Mode.this, BT_Brightness_Progress.class);	
				brightnessIntent.putExtra("Brightness", "Brightness");
				startActivityForResult(brightnessIntent, 0);

			}
		});

		standbyLayout.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				Intent standbyIntent = new Intent(BT_Advance_Customized_Mode.this, BT_Stand_By_Time.class);
				standbyIntent.putExtra("Stand_by_time", "Stand_by_time");
				startActivityForResult(standbyIntent, 0);

			}
		});

		// Applies the chosen settings to the device, stores them and closes the screen
		okButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  
				// Mobile data is switched only when deviceSizeFlag is below 3 and the current
				// state differs from the wanted one. Exceptions from BatteryInfo are logged, and
				// the rest of the OK steps still run.
				if ( !settings.isMobileDataEnabled () )
				{
					if ( deviceSizeFlag < 3 )
					{
						try
						{
							if ( BatteryInfo.isMobileDataEnabled ( BT_Advance_Customized_Mode.this ) )
							{
								BatteryInfo.setMobileDataEnabled ( false, BT_Advance_Customized_Mode.this ) ;
							}
						}
						catch ( Exception e )
						{
							Log.e ( "mobiledata", e.toString () ) ;
						}
					}
				}
				else
				{
					if ( deviceSizeFlag < 3 )
					{
						try
						{
							if( !BatteryInfo.isMobileDataEnabled ( BT_Advance_Customized_Mode.this ) )
							{
								BatteryInfo.setMobileDataEnabled ( true, BT_Advance_Customized_Mode.this ) ;
							}
						}
						catch ( Exception e )
						{
							Log.e ( "mobiledata", e.toString () ) ;
						}
					}
				}

				// Airplane mode is written only below API 17. On API 17 and up each branch does
				// nothing, and the two deviceSizeFlag branches for "wanted on" run the same code.
				if( settings.isFlightModeEnabled () )
				{
					if ( deviceSizeFlag < 3 )
					{
						if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
						{
							try
							{
								boolean airplaneModeOn = Settings.System.getInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, 0 ) == 1 ;
								if ( !airplaneModeOn && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
								{
									// Inside this check airplaneModeOn is false, so the write
									// stores 1. For example, a stored 0 is read as off, 1 is
									// written, and the broadcast carries state true so listeners
									// learn of the change.
									Settings.System.putInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1 ) ;
									Log.e ( "true state flightmode_enable", "" + airplaneModeOn ) ;
									Intent intent = new Intent ( Intent.ACTION_AIRPLANE_MODE_CHANGED ) ;
									intent.putExtra ( "state", !airplaneModeOn ) ;
									sendBroadcast ( intent ) ;
								}
							}
							catch ( Exception e )
							{
								Log.e ( "flightmode_enable", e.toString () ) ;
							}
						}
						
					}
					else 
					{
						if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
						{
							try
							{
								boolean airplaneModeOn = Settings.System.getInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, 0 ) == 1 ;
								if ( !airplaneModeOn && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
								{
									Settings.System.putInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1 ) ;
									Log.e ( "true state flightmode_enable", "" + airplaneModeOn ) ;
									Intent intent = new Intent ( Intent.ACTION_AIRPLANE_MODE_CHANGED ) ;
									intent.putExtra ( "state", !airplaneModeOn ) ;
									sendBroadcast ( intent ) ;
								}
							}
							catch ( Exception e )
							{
								Log.e ( "flightmode_enable", e.toString () ) ;
							}
						}
					}
				}
				else if ( deviceSizeFlag < 3 )
				{
					// Flight mode not wanted: if it is currently on (1), 0 is written and the
					// broadcast carries state false. The size-3-and-above branch below does
					// exactly the same.
					if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
					{
						try
						{
							boolean airplaneModeOn = Settings.System.getInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, 0 ) == 1 ;
							if ( airplaneModeOn && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
							{
								Settings.System.putInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1 ) ;
								Log.e ( "true state flightmode_enable", "" + airplaneModeOn ) ;
								Intent intent = new Intent ( Intent.ACTION_AIRPLANE_MODE_CHANGED ) ;
								intent.putExtra ( "state", !airplaneModeOn ) ;
								sendBroadcast ( intent ) ;
							}
						}
						catch ( Exception e )
						{
							Log.e ( "flightmode_enable", e.toString () ) ;
						}

					}
				}
				else if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
				{
					try
					{
						boolean airplaneModeOn = Settings.System.getInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, 0 ) == 1 ;
						if ( airplaneModeOn && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
						{
							Settings.System.putInt ( getContentResolver (), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1 ) ;
							Log.e ( "true state flightmode_enable", "" + airplaneModeOn ) ;
							Intent intent = new Intent ( Intent.ACTION_AIRPLANE_MODE_CHANGED ) ;
							intent.putExtra ( "state", !airplaneModeOn ) ;
							sendBroadcast ( intent ) ;
						}
					}
					catch ( Exception e )
					{
						Log.e ( "flightmode_enable", e.toString () ) ;
					}

				}

				// Wi-Fi is set on every OK, even when it already matches.
				if(settings.isWifiEnabled ())
				{
					wifiManager.setWifiEnabled(true);
				}
				else
				{
					wifiManager.setWifiEnabled(false);
				}

				try
				{
					// A null adapter means the device has no Bluetooth, so only a toast is shown.
					// Exceptions from enable or disable are swallowed so the later steps still
					// run.
					if(bluetoothAdapter == null)
					{
						Toast.makeText(BT_Advance_Customized_Mode.this, getResources().getString(R.string.Device_does_not_support_Bluetooth) , Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(settings.isBluetoothEnabled())
						{
							bluetoothAdapter.enable();
						}
						else
						{
							bluetoothAdapter.disable();
						}
					}
				}
				catch(Exception e)
				{}

				try
				{
					// Only a true value changes the ringer; false leaves the current mode alone.
					if(settings.isMuteEnabled ())
					{
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}
				}
				catch(Exception e)
				{}

				try
				{

					// Runs after the mute step, so when both are on the final ringer mode is
					// vibrate.
					if(settings.isVibrateEnabled ())
					{
						audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}

				}
				catch(Exception e)
				{
				}


				try
				{


					// If the brightness setting is missing, SettingNotFoundException is thrown
					// here, before either write. Neither the window nor the system brightness
					// changes in that case.
					originalBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
					int brightnessPercent = settings.getBrightness();

					// The window takes a fraction from 0 to 1, so 25 % becomes 0.25f and affects
					// this window at once.
					windowParams.screenBrightness = brightnessPercent/100f;
					window.setAttributes(windowParams);

					// System brightness uses a 0 to 255 scale with integer math. For example, 25 %
					// gives 25*255/100 = 6375/100, which truncates to 63.
					int sysBackLightvalue = brightnessPercent*255/100;
					Log.e("SysBackLightValue", ""+ sysBackLightvalue);
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, sysBackLightvalue);
				}

				catch (SettingNotFoundException exception){

					exception.printStackTrace();
					Log.e("SettingNotFoundException", exception.toString());
					originalBrightness = 0;
					Toast.makeText(BT_Advance_Customized_Mode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();

				} 


				try
				{
					// Reads the field rather than settings; the sync toggle keeps the two equal.
					if(syncEnabled)
					{
						enableAutoSync();
					}
					else
					{
						disableAutoSync();
					}
				}
				catch(Exception e)
				{


				}

				// the first five standby entries are seconds, the rest minutes
				if (standbyIndex < 5) {
					// For example, if the entry at index 2 is 30, the timeout becomes 30000 ms; if
					// the entry at index 6 is 2, it becomes 2*1000*60 = 120000 ms.
					newScreenTimeout = (BatteryInfo.standbyTimeouts[standbyIndex]) * 1000;
			    }
				else {
					newScreenTimeout = (BatteryInfo.standbyTimeouts[standbyIndex]) * 1000 * 60;
			    }
				try
				{
					previousScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);

					Log.e("newTimeoutTime",""+newScreenTimeout);
					Log.e("screenTimeoutMillis",""+previousScreenTimeout);
					// SCREEN_OFF_TIMEOUT is stored in milliseconds, the unit computed above.
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, newScreenTimeout);

					previousScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("screenTimeoutMillis",""+previousScreenTimeout);
				}
				catch(SettingNotFoundException snfe)
				{
					snfe.printStackTrace();

					Log.e("screenTimeoutMillis SettingNotFoundException ", snfe.toString());
				}


				// Marks the stored mode as applied and clears BatteryInfo.modeChanged before
				// saving. commit writes synchronously, so the new JSON is already in preferences
				// when the caller resumes.
				settings.setModeApplied(true);
				BatteryInfo.modeChanged = false;
				JsonMapper mapper = new JsonMapper();
				String settingJsonData = mapper.toJson(settings);
				preferenceEditor.putString("adMode_data", settingJsonData);
				preferenceEditor.commit();
				// The caller gets RESULT_OK from both OK and Cancel and must read the flags: 1
				// here means the mode was applied, while Cancel sends 0. The launch intent is
				// reused, so its original extras go back as well.
				launchIntent.setFlags(1);
				setResult(Activity.RESULT_OK, launchIntent);
				finish();

			}
		});

		cancelButton.setOnClickListener(new OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{  

				// Flags 0 with RESULT_OK marks a cancel; settings are not stored, so the previous
				// saved JSON stays in place.
				launchIntent.setFlags(0);
				setResult(Activity.RESULT_OK, launchIntent);
				finish();

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only RESULT_OK replies are read; any other result code leaves the screen and settings
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{

			// Both child screens use request code 0, so the returned string extra shows which one
			// answered. The chosen value travels in the intent flags: a standby index here, a
			// brightness percent below. The value the other screen answered earlier is kept.
			String name = data.getStringExtra("Stand_by_time");

			if(name != null)
			{  
				int flagdata = data.getFlags();

				Log.e("Mode", ""+name);
				// flagdata must be a valid index into standbyLabels. It is also stored as
				// standbyIndex, which OK uses to index standbyTimeouts.
				standbyValueText.setText(BatteryInfo.standbyLabels[flagdata]);
				standbyIndex = flagdata;
				Log.e("flagdata",""+flagdata);
				settings.setStandbyIndex(flagdata);

			}

			String brightName = data.getStringExtra("Brightness");

			if(brightName != null)
			{  
				// Here the flags carry the brightness percent itself, for example 40 for 40 %.
				int flagdata = data.getFlags();

				Log.e("Mode", ""+brightName);
				brightnessValueText.setText(flagdata+" %");
				Log.e("flagdata",""+flagdata);

				// Only settings and the label are updated, not the brightness field. OK reads
				// settings.getBrightness, so the new value is still the one applied.
				settings.setBrightness(flagdata);


			}

		}
	}

	/**
	 * Turns off the device-wide master auto-sync switch, which covers every account and is not
	 * tied to this activity.
	 */
	private void disableAutoSync()
	{
		ContentResolver.setMasterSyncAutomatically(false);
	}

	/**
	 * Turns the device-wide master auto-sync switch back on.
	 */
	private void enableAutoSync()
	{
		ContentResolver.setMasterSyncAutomatically(true);
	}


/**
 * Requests garbage collection, lets the activity finish destroying, then detaches drawables and
 * child views from the root layout. A failure while releasing the views is logged and does not
 * stop the teardown.
 */
@Override
protected void onDestroy() 
{

	System.gc ();
	Runtime.getRuntime ().gc () ;
	super.onDestroy ();   
	try 
	{
		// If the root layout is not found, the null view throws inside releaseViewTree and the
		// error is logged here.
		releaseViewTree(findViewById ( R.id.llbat_advaance_setting ));
	} 
	catch(Exception e)
	{
		Log.e("llbat_advaance_setting scren Error in onDestroy",e.toString());	
	}
}
/**
 * Walks the view tree depth first. Each background drawable's callback is cleared so the drawable
 * stops pointing back at its view, and each group is emptied after its children are handled.
 */
private void releaseViewTree(View view) 
{
	if(view.getBackground () != null)
	{
		view.getBackground ().setCallback(null); //to unbind the drawable with calling activity's view
	}
	if(view instanceof ViewGroup)
	{
		// getChildCount is checked on every pass, and children are removed only after the loop
		// ends, so the indices stay valid while the recursion runs.
		for (int i = 0; i < ((ViewGroup)view).getChildCount (); i++)
		{
			releaseViewTree(((ViewGroup)view).getChildAt(i));
		}
		((ViewGroup)view).removeAllViews();
	}
}

}
