/*
 * Runs a battery-optimization screen that fills a progress bar, reveals rows for Wi-Fi, Bluetooth,
 * brightness, screen timeout and sound, and lists running non-system apps whose reported size is
 * above zero. onCreate starts three workers: a thread that fills the progress bar, a staged thread
 * that shows the setting rows and later relabels the main button, and a timer task that scans
 * running processes once on the UI thread. The main button's label decides what a click does. It
 * either finishes, kills the listed apps after a three-second wait, or goes through the
 * interstitial ad before finishing. The brightness and timeout rows turn system setting values
 * into dialog indices and write the chosen values back to the system settings.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.BatteryInfo;

public class BT_Optimize_screen extends Activity{
	/**
	 * Read once from the "devicesize_flag" preference, default 0. At 3 or more, the sound row
	 * works on the music stream volume instead of the ringer mode.
	 */
	private int deviceSizeFlag;
	private ProgressBar progressBar;
	private InterstitialAd interstitialAd;
	private Handler handler;
	private Button cancelButton, wifiButton, bluetoothButton;
	private ImageButton silentButton,brightnessButton,timeoutButton;
	private TextView recommendationsText, batteryText, powerText;
	private LinearLayout wifiLayout, bluetoothLayout, brightnessLayout, silentLayout,timeoutLayout;
	private FrameLayout fillRectLayout; 
	private LinearLayout batteryImageLayout;
	private ImageView fillImage;
	private GridView gridView;
	private Timer timer;
	private Animation fadeAnimation;
	private TimerTask timerTask;
	private ActivityManager activityManager;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private AudioManager audioManager;
	private SharedPreferences prefs;
	private Window window;
	private WindowManager.LayoutParams windowParams;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * The staged thread adds 10 to progressStep and the bar thread adds 1 to progress.
	 * batteryHeight and batteryWidth come from the fill layout's params, so they hold the
	 * MATCH_PARENT or WRAP_CONTENT constants (negative) unless the layout gives a fixed size.
	 */
	private int progressStep = 0, progress = 0, batteryHeight, batteryWidth;
	private AppGridAdapter adapter;
	/**
	 * Apps found by the scan and shown in the grid. killBackgroundApps replaces it with a new
	 * empty list.
	 */
	private ArrayList<AppItem> appList = new ArrayList<AppItem>();
	/**
	 * brightnessLevel is a brightness dialog index from 0 to 4. timeoutLevel briefly holds raw
	 * milliseconds and is then turned into an index from 0 to 5. screenBrightness is the raw
	 * system value, with 25 as the fallback. soundMode holds either a ringer mode or a music
	 * volume, depending on deviceSizeFlag.
	 */
	private int brightnessLevel = 0,timeoutLevel =0,screenBrightness=25,soundMode=0;
	/**
	 * packageSize is summed by the size callback during the scan. cacheSize keeps its initial 0 in
	 * this class and is only logged.
	 */
	private long packageSize=0,cacheSize=0; 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
	}
	/**
	 * Order matters in this method. The ads and preferences must exist before anything reads them,
	 * and batteryHeight must be read before updateBatteryLevel scales the fill by it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bt_optimize);
				
		// Runs before the button listener is attached, because the Finish branches call
		// interstitialAd with no null check.
		setupAds();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		ImageView settingsIcon = (ImageView) findViewById(R.id.imgsettingicon);
		TextView settingtext = (TextView) findViewById(R.id.txtinfoname);
		settingtext.setText(getString(R.string.optimize));
		settingsIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);

		// Created on the main thread, so the runnable that the timer task posts through it runs on
		// the UI thread, where it can touch the grid.
		handler = new Handler();
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.pb_optimize);
		cancelButton = (Button) findViewById(R.id.btncancel);
		recommendationsText = (TextView) findViewById(R.id.txtSaver_Recommendations);
		powerText = (TextView) findViewById(R.id.txtpower_consumption);
		batteryText = (TextView) findViewById(R.id.txtbattery_text);
		wifiLayout = (LinearLayout) findViewById(R.id.llwifi_data);
		bluetoothLayout = (LinearLayout) findViewById(R.id.llbluetooth_data);
		brightnessLayout = (LinearLayout) findViewById(R.id.llscreen_brightness);
		timeoutLayout = (LinearLayout) findViewById(R.id.llscreen_timeout);
		silentLayout = (LinearLayout) findViewById(R.id.llsilent_mode);
		wifiButton = (Button) findViewById(R.id.btnwifidata);
		bluetoothButton = (Button) findViewById(R.id.btnbluetoothdata);
		brightnessButton = (ImageButton) findViewById(R.id.imgbtnscreen_brightness);
		timeoutButton = (ImageButton) findViewById(R.id.imgbtnscreen_timeout);
		silentButton = (ImageButton) findViewById(R.id.imgbtnsilent_mode);
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar2));

		fillImage = (ImageView) findViewById(R.id.imgfill);
		fillRectLayout = (FrameLayout) findViewById(R.id.llfillrect);
		batteryImageLayout = (LinearLayout) findViewById(R.id.llbetteryimage);

		android.view.ViewGroup.LayoutParams params = fillRectLayout.getLayoutParams();
		batteryHeight = params.height;
		batteryWidth = params.width;

		// Both values are checked for zero here, so updateBatteryLevel never divides by a zero
		// scale when called from this point.
		if (BatteryInfo.instance.getScale() != 0 && BatteryInfo.instance.getLevel() != 0) {
			updateBatteryLevel(BatteryInfo.instance.getLevel(),
					BatteryInfo.instance.getScale());
		}

		gridView = (GridView) findViewById(R.id.gridView1);

		// Adds 1 every 45 ms. On the last pass progress goes from 100 to 101, and the guard below
		// skips that value, so the bar ends at 100 after about 4.5 s.
		new Thread(new Runnable() {
			public void run() {
				while (progress <= 100) {
					progress++;

					try {
						Thread.sleep(45);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(progress <= 100)
					progressBar.setProgress(progress);
				}
			}
		}).start();

		// Each pass adds 10 and then sleeps, so progressStep takes the values 10, 20, up to 110
		// before the loop ends. The values 60 and 70 each set up the rows, and 100 and 110 each
		// relabel the button. The other passes post empty runnables or nothing.
		new Thread(new Runnable() {
			public void run() {
				while (progressStep <= 100) {
					progressStep = progressStep + 10;

					// timer is assigned near the end of onCreate. The field is never cleared,
					// because cancel leaves the reference in place, so once set, every later pass
					// sleeps 350 ms instead of 1500 ms.
					if (timer != null) {
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The label depends on what the scan has put into appList by then:
					// optimize_now if any apps were found, Finish if not.
					if(progressStep >= 100) {
						runOnUiThread(new Runnable() {
							public void run() {
								if(appList.size() > 0 )
									cancelButton.setText(getString(R.string.optimize_now));
								else
									cancelButton.setText(getString(R.string.Finish));
							}
						});
					} else if (progressStep >= 80) {
						
						runOnUiThread(new Runnable() {
							public void run() {
								
							}
						});
					} else if (progressStep >= 60) {
						// Runs on both the 60 and 70 passes. Each setup method re-reads the
						// current system state and replaces its click listener, so a second call
						// refreshes the row.
						runOnUiThread(new Runnable() {
							public void run() {

								setupWifi();
								setupBluetooth();
								setupBrightness();
								setupTimeout();
								setupSoundMode();
							}
						});
					} else if (progressStep >= 40) {

						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					} else if (progressStep >= 20) {

						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}
				}
			}
		}).start();

		// Scheduled with a period, but the first run cancels the timer, so the scan happens at
		// most once. The work is posted to the handler because it rebuilds views.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (timer != null) {
					timer.cancel();
				}

				handler.post(new Runnable() {
					public void run() {

						// Looks through the runtime PackageManager class's declared methods for
						// one named freeStorage and calls it with Long.MAX_VALUE and null. Any
						// exception is ignored, and the loop stops at the first match.
						PackageManager pm = getPackageManager();
						Method[] methods = pm.getClass().getDeclaredMethods();
						for (Method m : methods) {
							Log.e("methods", m.getName());
							if (m.getName().equals("freeStorage")) {
								try {
									long desiredFreeStorage = Long.MAX_VALUE;
									m.invoke(pm, desiredFreeStorage, null);
								} catch (Exception e) {
								}
								break;
							}
						}

						List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
								.getRunningAppProcesses();
						Log.e("procInfo.size()", procInfo.size() + "");
						
						// No permit at first. Each size query's callback gives one and the scan
						// takes it, so the scan waits until this app's callback has run.
						final Semaphore semaphore = new Semaphore(0, true);
						
						for (int i = 0; i < procInfo.size(); i++) {
							ActivityManager.RunningAppProcessInfo app_info = procInfo
									.get(i);
							String packageName = app_info.processName;						

							// pkgname drops a ":suffix" from process names, so
							// "com.example:remote" becomes "com.example". packageName keeps the
							// full process name for the lookups below, so a suffixed name fails
							// getPackageInfo and ends in the NameNotFoundException catch.
							String pkgname = app_info.processName.split(":")[0];
							Log.e("packageName", pkgname + "");
							// Excludes this app's own process by exact name match.
							if (!packageName.equals("com.bravevan.batterysaver")) {
								try {
									PackageInfo pkg_info = pm.getPackageInfo(
											packageName, 0);
									boolean isSystemApp = isSystemApp(pkg_info);
									Log.e("pkg_info", isSystemApp + "");
									if (!isSystemApp) {

										try {
											// getPackageSizeInfo(String, IPackageStatsObserver) is
											// reached by reflection. If the lookup or the call
											// throws, the catch below runs and acquire is never
											// reached.
											Method getSizeInfo = pm.getClass()
													.getMethod(
															"getPackageSizeInfo",
															String.class,
															IPackageStatsObserver.class);
											getSizeInfo.invoke(pm, packageName,
													new IPackageStatsObserver.Stub() {
														@Override
														public void onGetStatsCompleted(
																PackageStats pStats,
																boolean succeeded)
																throws RemoteException {

															// Sums code, cache and data sizes. For example, 2000
															// + 500 + 1500 gives packageSize 4000. Any nonzero
															// total makes the app eligible for the list.
															packageSize = pStats.codeSize;
															packageSize = packageSize + pStats.cacheSize;
															Log
															.e(
																	"cacheSize",
																	cacheSize
																			+ "");
														
															Log
																	.e(
																			"codeSize",
																			packageSize
																					+ "");
														
															packageSize = packageSize + pStats.dataSize;
															Log.e("dataSize",
																	pStats.dataSize
																			+ "");
															semaphore.release();
														}
													});
											// Blocks the thread running this posted runnable until
											// the callback above releases its one permit.
											semaphore.acquire();
										} catch (Exception e) {
											Log.e("codeSize", e.toString() + "");
											// Setting zero makes the size check below leave this
											// app out of the list.
											packageSize = 0;
										}

										// packageSize is a shared field. The value read here is
										// what this app's callback or the failure branch above
										// stored.
										if (packageSize > 0) {
											// If the icon can't be loaded, the exception is
											// swallowed and the app is not added.
											try {
												Drawable ico = pm.getApplicationIcon(
														app_info.processName);
												appList.add(new AppItem(ico,
														packageName));
											} catch (Exception e) {
											}
										}
									}
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
							}							
							// Sits inside the process loop, so the grid and its adapter are
							// rebuilt after every process. For example, three apps found shows "3
							// " followed by the power_and_memory string.
							int listSize = appList.size();							
							if (listSize <= 0) {
								gridView.setVisibility(View.GONE);
								powerText.setVisibility(View.GONE);
							} else {
								gridView.setVisibility(View.VISIBLE);
								powerText.setVisibility(View.VISIBLE);
								powerText.setText(listSize + " "+getString(
										R.string.power_and_memory));
								// The list view passes false. The Optimize-now click rebuilds the
								// adapter with true just before killing.
								adapter = new AppGridAdapter(BT_Optimize_screen.this, R.layout.row_grid, appList,false);
								gridView.setAdapter(adapter);
							}							
						}
					}
				});
			}
		};

		timer = new Timer();
		// The first run comes 1.5 s after this call. The 100 ms period has no effect because that
		// run cancels the timer.
		timer.schedule(timerTask, 1500, 100);

		// Picks its action by comparing the current label, ignoring case, with string resources.
		// This class never sets the Cancel label itself, so that branch depends on the text the
		// button starts with.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancelling first stops a scan that has not started yet. It does nothing once the
				// scan has run.
				if (timer != null) {
					timer.cancel();
				}
				String str_cancelButton = cancelButton.getText().toString();
				if (str_cancelButton.equalsIgnoreCase(getResources().getString(R.string.Cancel))) {
					finish();
				} else if (str_cancelButton.equalsIgnoreCase(getResources().getString(R.string.optimize_now))) {

					adapter =new AppGridAdapter(BT_Optimize_screen.this, R.layout.row_grid, appList,true);
					gridView.setAdapter(adapter);

					// Waits on a background thread, then moves to the UI thread because
					// killBackgroundApps updates views. The synchronized block is required: wait
					// needs this Thread object's monitor, and without it wait throws
					// IllegalMonitorStateException.
					new Thread() {
						@Override
						public void run() {
							try {
								synchronized (this) {
									wait(3000);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											killBackgroundApps();
										}
									});
								}
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					}.start();
				} else if (str_cancelButton.equalsIgnoreCase(getResources().getString(R.string.Finish))) {
					// The Finish label and any label matching none of the resources are handled
					// the same way: the ad's b() when a() returns true, otherwise finish().
					if(interstitialAd.a())
						interstitialAd.b();
					else
						finish();	
				} else {
					if(interstitialAd.a())
						interstitialAd.b();
					else
						finish();	
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Loads the interstitial when the screen is created so it can be used when the button is
	 * clicked later.
	 */
	private void setupAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void a() {
				super.a();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("gggl", "in errorCode = "+errorCode);
			}
			
			// This override calls finish after super.b(), so the screen also closes along this
			// listener path.
			@Override
			public void b() {
				super.b();
				finish();
			}
			
		});
	}

	/**
	 * Tests the FLAG_SYSTEM bit. For example, flags of 0x81 masked with 0x1 gives a nonzero
	 * result, so the method returns true.
	 */
	private boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * Repeats the freeStorage call, then walks every running process, not just appList, skipping
	 * only this app's own process.
	 */
	private void killBackgroundApps() {
		PackageManager pm = getPackageManager();
		Method[] methods = pm.getClass().getDeclaredMethods();
		for (Method m : methods) {
			Log.e("methods", m.getName());

			if (m.getName().equals("freeStorage")) {
				try {
					long desiredFreeStorage = Long.MAX_VALUE;
					m.invoke(pm, desiredFreeStorage, null);
				} catch (Exception e) {
				}
				break;
			}
		}

		List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
				.getRunningAppProcesses();
		Log.e("procInfo.size()", procInfo.size() + "");

		for (int i = 0; i < procInfo.size(); i++) {
			ActivityManager.RunningAppProcessInfo app_info = procInfo.get(i);
			String packageName = app_info.processName;
			String pkgname = app_info.processName.split(":")[0];
			Log.e("packageName", pkgname + "");
			if (!packageName.equals("com.bravevan.batterysaver")) {
				try {
					PackageInfo pkg_info = pm.getPackageInfo(packageName, 0);
					// The system-app result is only logged. The kill calls below run for every
					// other process, even when the lookup threw.
					boolean isSystemApp = isSystemApp(pkg_info);
					Log.e("pkg_info", isSystemApp + "");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				// Both calls use the suffix-stripped pkgname, so all processes of one package are
				// targeted by its package name.
				activityManager.killBackgroundProcesses(pkgname);
				activityManager.restartPackage(pkgname);
			}
		}
		// The count must be read before appList is replaced on the next line, or the text would
		// report 0.
		powerText.setText(appList.size() + " "+getString(
				R.string.power_and_memory_killed));
		appList = new ArrayList<AppItem>();
		adapter = new AppGridAdapter(BT_Optimize_screen.this, R.layout.row_grid, appList,false);
		gridView.setAdapter(adapter);
		// After this, the next click takes the Finish branch.
		cancelButton.setText(getString(R.string.Finish));
	}

	/**
	 * The label shows the state at setup time. A click toggles Wi-Fi and sets the label right
	 * away, without waiting for the state change to finish.
	 */
	public void setupWifi(){
		if (wifiManager.isWifiEnabled())
			wifiButton.setText(getString(R.string.ON));
		else
			wifiButton.setText(getString(R.string.OFF));
		
		wifiLayout.setVisibility(View.VISIBLE);
		wifiLayout.setAnimation(fadeAnimation);
		
		wifiButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					wifiButton.setText(getString(R.string.OFF));
				} else {
					wifiManager.setWifiEnabled(true);
					wifiButton.setText(getString(R.string.ON));
				}
			}
		});
	}
	
	/**
	 * The label is set only for ON, OFF and TURNING_OFF. During STATE_TURNING_ON it keeps its
	 * previous text. With no adapter the label is not set here, and a click shows a toast.
	 */
	private void setupBluetooth(){
		bluetoothLayout.setVisibility(View.VISIBLE);
		bluetoothLayout.setAnimation(fadeAnimation);
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
				bluetoothButton.setText(getString(R.string.ON));
			else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
				bluetoothButton.setText(getString(R.string.OFF));
			else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF)
				bluetoothButton.setText(getString(R.string.OFF));
		}
		bluetoothButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Fetches the adapter again on each click, so the toggle acts on the state at
				// click time.
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					Toast.makeText(BT_Optimize_screen.this, 
							getResources().getString(
									R.string.Device_does_not_support_Bluetooth),
									Toast.LENGTH_SHORT).show();
				} else {
					if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						bluetoothAdapter.disable();
						bluetoothButton.setText(getString(R.string.OFF));
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					}
				}
			}
		});		
	}
	
	private void setupBrightness() {
		brightnessLayout.setVisibility(View.VISIBLE);
		brightnessLayout.setAnimation(fadeAnimation);
		
		// Stores window and windowParams in fields so that showBrightnessDialog can change and
		// reapply the same attributes.
		window = getWindow();
		windowParams = window.getAttributes();
		try {
			screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", ""+screenBrightness);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("maco", e1.toString());
			// The fallback of 25 makes the threshold check below choose level 0.
			screenBrightness = 25 ;
			Toast.makeText(BT_Optimize_screen.this, 
					getResources().getString(
					R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}
		// Thresholds match what showBrightnessDialog writes: 25, 63, 127, 191 and 255 give levels
		// 0 to 4, and a value between two of them takes the upper one's level, for example 100
		// gives level 2. A reading of 0, or one above 255, leaves brightnessLevel unchanged.
		if(screenBrightness == 0) {
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (screenBrightness <= 25) {
			brightnessLevel = 0;
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (screenBrightness <= 63) {
			brightnessLevel = 1;
			brightnessButton.setBackgroundResource(R.drawable.brightness_2_36);
		} else if (screenBrightness <= 127) {
			brightnessLevel = 2;
			brightnessButton.setBackgroundResource(R.drawable.brightness_3_36);
		} else if (screenBrightness <= 191) {
			brightnessLevel = 3;
			brightnessButton.setBackgroundResource(R.drawable.brightness_4_36);
		} else if (screenBrightness <= 255) {
			brightnessLevel = 4;
			brightnessButton.setBackgroundResource(R.drawable.brightness_5_36);
		}
		// Re-reads the setting on each click so the dialog preselects the current level, even if
		// the brightness was changed elsewhere.
		brightnessButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				window = getWindow();
				windowParams = window.getAttributes();
				try {
					screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					Log.e("curBrightnessValue", ""+screenBrightness);
				} catch (SettingNotFoundException e1) {
					e1.printStackTrace();
					Log.e("maco", e1.toString());
					screenBrightness = 25 ;
					Toast.makeText(BT_Optimize_screen.this, 
							getResources().getString(
							R.string.Setting_Not_Found),
							Toast.LENGTH_SHORT).show();
				}
			
				// A reading of 0 keeps the previous brightnessLevel as the preselected item.
				if(screenBrightness != 0) {
					if (screenBrightness <= 25) {
						brightnessLevel = 0;
					} else if (screenBrightness <= 63) {
						brightnessLevel = 1;
					} else if (screenBrightness <= 127) {
						brightnessLevel = 2;
					} else if (screenBrightness <= 191) {
						brightnessLevel = 3;
					} else if (screenBrightness <= 255) {
						brightnessLevel = 4;
					}
				}
				showBrightnessDialog(brightnessLevel);
			}
		});	
	}
	
	private void setupTimeout() {
		timeoutLayout.setVisibility(View.VISIBLE);
		timeoutLayout.setAnimation(fadeAnimation);
		
			// A missing setting reads as 0. That value, and any value not in the list such as
			// 300000, falls into the last branch and shows the 15-second icon with index 0.
			timeoutLevel = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, 0);
			Log.e("setTimeout", ""+timeoutLevel);
			
			if(timeoutLevel == 15000) {
				timeoutLevel =0;
				timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);				
			}
			else if(timeoutLevel == 30000) {
				timeoutLevel =1;
				timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);				
			}
			else if(timeoutLevel == 60000) {
				timeoutLevel =2;
				timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);				
			}
			else if(timeoutLevel == 120000) {
				timeoutLevel =3;
				timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);				
			}
			else if(timeoutLevel == 600000) {
				timeoutLevel =4;
				timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);				
			}
			else if(timeoutLevel == 1800000) {
				timeoutLevel =5;
				timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);				
			}
			else  {
				timeoutLevel =0;
				timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);				
			}
		
		// Repeats the millisecond-to-index mapping at click time so the dialog opens on the
		// current timeout.
		timeoutButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				timeoutLevel = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, 0);
				Log.e("setTimeout", ""+timeoutLevel);
				
				if(timeoutLevel == 15000) {
					timeoutLevel =0;
				}
				else if(timeoutLevel == 30000) {
					timeoutLevel =1;
				}
				else if(timeoutLevel == 60000) {
					timeoutLevel =2;
				}
				else if(timeoutLevel == 120000) {
					timeoutLevel =3;
				}
				else if(timeoutLevel == 600000) {
					timeoutLevel =4;
				}
				else if(timeoutLevel == 1800000) {
					timeoutLevel =5;
				}
				else  {
					timeoutLevel =0;
				}
				showTimeoutDialog(timeoutLevel);
			}
		});	
	}

	/**
	 * With deviceSizeFlag of 3 or more, icons follow music volume bands: 0 is silent, 1 to 2 is
	 * low, 3 to 6 is medium and 7 or more is high. Otherwise the icon follows the ringer mode.
	 */
	private void setupSoundMode() {
		/*
		 * For Mode = 0 for Silent mode Mode = 1 for Vibrate mode Mode = 2 for
		 * Sound mode
		 */
		silentLayout.setVisibility(View.VISIBLE);
		silentLayout.setAnimation(fadeAnimation);
		soundMode = audioManager.getRingerMode();
		Log.e("sound_mode", ""+soundMode);
		
		Log.e("stream_volume",""+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Log.e("stream_notify_volume",""+audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		if(deviceSizeFlag >= 3) {
			soundMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(soundMode <= 0) {
				silentButton.setBackgroundResource(R.drawable.silent_32);
			} else if(soundMode <= 2) {
				silentButton.setBackgroundResource(R.drawable.sound_1_32);
			} else if(soundMode >= 7) {
				silentButton.setBackgroundResource(R.drawable.sound_3_32);
			} else {
				silentButton.setBackgroundResource(R.drawable.sound_2_32);
			}
		} else {
			soundMode = audioManager.getRingerMode();
			if (soundMode == AudioManager.RINGER_MODE_SILENT)
				silentButton.setBackgroundResource(R.drawable.silent_32);
			else if (soundMode == AudioManager.RINGER_MODE_VIBRATE)
				silentButton.setBackgroundResource(R.drawable.vibrate_32);
			else if (soundMode == AudioManager.RINGER_MODE_NORMAL)
				silentButton.setBackgroundResource(R.drawable.sound_3_32);
		}
		silentButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(deviceSizeFlag >= 3) {
					soundMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					Log.e("sound_mode", ""+soundMode);
					// Each click steps volume through 0, 2, 4, 7 and back to 0, and sets the music
					// and notification streams to the same value. For example, volume 5 falls to
					// the last branch and becomes 7. A flags value of 0 sets the volume without
					// showing system volume UI.
					if (soundMode >= 7) {
						silentButton.setBackgroundResource(R.drawable.silent_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
						
					} else if (soundMode <= 0) {
						silentButton.setBackgroundResource(R.drawable.sound_1_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
					} else if (soundMode <= 2) {
						silentButton.setBackgroundResource(R.drawable.sound_2_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
					} else {
						silentButton.setBackgroundResource(R.drawable.sound_3_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
					}
				} else {
					// Cycles the ringer through NORMAL, SILENT, VIBRATE and back to NORMAL. Each
					// step stores the new mode in the "sound_mode" preference with a blocking
					// commit.
					soundMode = audioManager.getRingerMode();
					if (soundMode == AudioManager.RINGER_MODE_NORMAL) {
						// Sound Mode
						silentButton.setBackgroundResource(R.drawable.silent_32);						
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_SILENT);
						prefsEditor.commit();
					} else if (soundMode == AudioManager.RINGER_MODE_SILENT) {
						// Silent mode
						silentButton.setBackgroundResource(R.drawable.vibrate_32);						
						prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_VIBRATE);
						prefsEditor.commit();
						audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					} else if (soundMode == AudioManager.RINGER_MODE_VIBRATE) {
						// Vibrate Mode
						silentButton.setBackgroundResource(R.drawable.sound_3_32);						
						prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_NORMAL);
						prefsEditor.commit();
						audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}
				}
			}
		});
	}

	/**
	 * Builds dialogs on the parent activity when there is one, otherwise on this activity.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}
		return context;
	}

	/**
	 * Items 0 to 4 set this window's brightness to 0.10, 0.25, 0.50, 0.75 or 1.00 and also write
	 * the system brightness setting.
	 */
	protected void showBrightnessDialog(int checkedItem) {
		try {

			final CharSequence[] items = {getString(R.string.per_10),getString(R.string.per_25),
					getString(R.string.per_50),getString(R.string.per_75),
					getString(R.string.per_100) };

			AlertDialog.Builder selectDialog = new AlertDialog.Builder(
					getDialogContext());
			selectDialog.setIcon(R.drawable.icon);
			selectDialog.setTitle(getString(R.string.Screen_Brightness));
			selectDialog.setSingleChoiceItems(items, checkedItem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();

							// brightnessLevel is changed here only for logging. The next click
							// re-derives it from the stored setting.
							brightnessLevel = brightnessLevel + 1;
							Log.e("brighnessvalue", ""+brightnessLevel);
							float setWinBrightness = 0;
							if (item == 0) {
								setWinBrightness = (float) 0.1;
								brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
								windowParams.screenBrightness = (float) 0.10;								
							} else if (item == 1) {
								setWinBrightness = (float) 0.25;
								windowParams.screenBrightness = (float) 0.25;
								brightnessButton.setBackgroundResource(R.drawable.brightness_2_36);
							} else if (item == 2) {
								setWinBrightness = (float) 0.5;
								windowParams.screenBrightness = (float) 0.50;
								brightnessButton.setBackgroundResource(R.drawable.brightness_3_36);
							} else if (item == 3) {
								setWinBrightness = (float) 0.75;
								windowParams.screenBrightness = (float) 0.75;
								brightnessButton.setBackgroundResource(R.drawable.brightness_4_36);
							} else if (item == 4) {
								brightnessLevel = 0;
								setWinBrightness = (float) 1.00;
								windowParams.screenBrightness = (float) 1.00;
								brightnessButton.setBackgroundResource(R.drawable.brightness_5_36);
							}
							Log.e("brightness", ""+setWinBrightness);
							// Applies the new brightness to this window before the system setting
							// is written.
							window.setAttributes(windowParams);
							// Scales back to the 0 to 255 range with truncation. For example, 0.1
							// gives 25, 0.25 gives 63, 0.5 gives 127, 0.75 gives 191 and 1.0 gives
							// 255, which are the exact thresholds setupBrightness uses.
							int showValue = (int) (setWinBrightness*255);
							Log.e("SysBackLightValue", ""+showValue);
							Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, showValue);
						}
					});
			AlertDialog alertDialog = selectDialog.create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e("Error playing file:- ", e.toString() + "");
		}
	}

	
	/**
	 * Items 0 to 5 map to 15 s, 30 s, 1 min, 2 min, 10 min and 30 min in milliseconds, the same
	 * values setupTimeout recognizes.
	 */
	protected void showTimeoutDialog(int checkedItem) {
		try {

			final CharSequence[] items = {getString(R.string.seconds_15),getString(R.string.seconds_30),
					getString(R.string.minute_1),getString(R.string.minutes_2),
					getString(R.string.minutes_10),getString(R.string.minutes_30)};

			AlertDialog.Builder selectDialog = new AlertDialog.Builder(
					getDialogContext());
			selectDialog.setIcon(R.drawable.icon);
			selectDialog.setTitle(getString(R.string.Screen_Time_out));
			selectDialog.setSingleChoiceItems(items, checkedItem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();

							// The icon is changed before the write, which is why a failed write
							// below resets it through setupTimeout.
							int timeoutValue = 0;
							if (item == 0) {
								timeoutValue = 15000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
							} else if (item == 1) {
								timeoutValue = 30000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);
							} else if (item == 2) {
								timeoutValue = 60000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);
							} else if (item == 3) {
								timeoutValue = 120000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);
							} else if (item == 4) {
								timeoutValue = 600000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);
							} else if (item == 5) {
								timeoutValue = 1800000;
								timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);
							} 
							// When writing the setting fails, the icon goes back to the stored
							// timeout.
							try {
							Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT,timeoutValue);
							} catch (Exception e) {
								setupTimeout();
							}
						}
					});
			AlertDialog alertDialog = selectDialog.create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e("Error playing file:- ", e.toString() + "");
		}
	}

	/**
	 * Draws the battery fill bitmap in proportion to level over scale and shows the percentage
	 * text.
	 */
	private void updateBatteryLevel(int level, int scale) {
		Log.e("level", "" + level);
		Log.e("scale2", "" + scale);
		Log.e("paramsheightvaleu", "" + batteryHeight);
		
		int percent = level ;


		// Integer math, multiply before divide. For example, height 200, level 45 and scale 100
		// give 9000 / 100 = 90 pixels.
		int batlevel = (batteryHeight * level / scale);
		Log.e("batlevel", "" + batlevel);
		int toplevel = batteryHeight - batlevel ;

		float xdpi = getBaseContext().getResources().getDisplayMetrics().xdpi;

		float dp = getBaseContext().getResources().getDisplayMetrics().density;
		Log.e("dp", "" + dp);
		Log.e("dpi", "" + xdpi);
		// Converts 10 dp to pixels with rounding. For example, density 1.5 gives (int)(15 + 0.5) =
		// 15. The result is only logged.
		int nosePositionPixels = (int) (10 * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
		Log.e("nosePositionPixels", "" + nosePositionPixels);

		Bitmap dst;
		// At density 1 the bitmap height is doubled. For example, batlevel 90 gives a 160 by 180
		// bitmap.
		if(dp == 1) {
			dst = Bitmap.createBitmap(160, batlevel*2, Bitmap.Config.ARGB_8888);
		} else {
			dst = Bitmap.createBitmap(160, batlevel, Bitmap.Config.ARGB_8888);
		}
		dst.eraseColor(getResources().getColor((R.color.optimize_center_color)));
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(getResources().getColor((R.color.optimize_center_color)));

		// A vertical gradient from y = 0 to y = 300, clamped beyond that. It is drawn over a 300
		// by 300 rectangle, which the canvas clips to the bitmap's size.
		LinearGradient growImage = new LinearGradient(0, 0, 0, 300,
				getResources().getColor(
						R.color.optimize_second_color),
				getResources().getColor(
						R.color.optimize_first_color),
				TileMode.CLAMP); // Linear Gradient

		Paint fill = new Paint();

		fill.setStyle(Style.FILL);
		fill.setShader(growImage);

		canvas.drawRect(0, 0, 300, 300, fill);

		if (dst != null)
			fillImage.setImageBitmap(dst);

		if(level == 0 || scale == 0)
		{
			
		}
		else
		{
			// For example, level 45 and scale 100 give 4500 / 100 = 45, shown as "45%".
			percent = (level * 100) / scale;
			batteryText.setText( percent + "%");
		}
	}
}
