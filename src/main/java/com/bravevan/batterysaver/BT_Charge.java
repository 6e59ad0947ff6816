/*
 * Shows battery charging progress as three stages (fast, full, trickle), a fill bar and the
 * charger type, all redrawn from system battery broadcasts. In onResume the screen is drawn from
 * the values cached in the shared BatteryInfo.data, and then a receiver is registered. Each
 * broadcast writes its fields into that shared object and calls updateChargeView, which resizes
 * the bar and picks the active stage. The receiver is registered only between onResume and
 * onPause. Touching a stage icon opens a popup tip that a Timer closes, through the main-thread
 * Handler, after two seconds; the header tabs switch to sibling screens and finish this one.
 */
package com.bravevan.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BatteryInfo;

/**
 * Shows the charging stages and the charger type.
 */
public class BT_Charge extends Activity {

	private NativeExpressAdView adView;
	private int batteryLevel = 0;
	private int scale;
	/**
	 * Declared width of the fill bar, read once in onCreate; updateChargeView always scales from
	 * this value rather than the current width, so repeated updates do not shrink the bar
	 * cumulatively.
	 */
	private int fillWidth;
	private int health;
	private int plugged;
	private boolean present;
	private int voltage;
	private int temperature;
	private int batteryStatus;
	private String technology;
	private ImageView fastChargeCircle;
	private ImageView fullChargeCircle;
	private ImageView trickleChargeCircle;
	private ImageView fastChargeIcon;
	private ImageView fullChargeIcon;
	private ImageView trickleChargeIcon;
	private int iconSmall;
	/**
	 * Written by both the receiver and updateChargeView; updateChargeView recomputes it only when
	 * level and scale are both non-zero, otherwise the previous value still drives the stage
	 * choice.
	 */
	private int chargePercent;
	private LinearLayout fastChargeLine;
	private LinearLayout fullChargeLine;
	private TextView fastChargeTitle;
	private TextView fastChargeText;
	private TextView fullChargeTitle;
	private TextView fullChargeText;
	private TextView trickleChargeTitle;
	private TextView trickleChargeText;
	private TextView batteryText;
	private TextView chargeIconText;
	private LinearLayout chargeLayout;
	private ImageView batteryButton;
	private ImageView detailsButton;
	private ImageView chargeIcon;
	private ImageView modeButton;
	private ImageView taskKillerButton;
	private LinearLayout batteryLayout;
	private LinearLayout detailsLayout;
	private LinearLayout taskKillerLayout;
	private LinearLayout modeLayout;
	private LinearLayout chargeTabLayout;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the tip Timer's
	 * background thread run where views may be touched.
	 */
	private Handler handler;
	private LinearLayout batteryImageLayout;
	/**
	 * At most one countdown is live: showTip cancels any earlier timer before scheduling a new
	 * one.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Holds the single visible tip, or null once it has been dismissed.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private FrameLayout fillRect;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Read from the "devicesize_flag" preference, defaulting to 0; values of 3 or more get the
	 * wider arrow margins in showTip.
	 */
	private int deviceSizeFlag;
	private Animation slideInAnimation;
	private Intent powerUsageIntent;
	private Animation rotateAnimation;
	private Intent serviceIntent;
	private Animation fadeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_charge);
		chargeLayout = (LinearLayout) findViewById(R.id.llbtcharge);
		slideInAnimation = AnimationUtils.loadAnimation(BT_Charge.this,
				R.anim.slide_in_right);
		rotateAnimation = AnimationUtils.loadAnimation(BT_Charge.this,
				R.anim.rotate);
		// The slide-in plays on the root layout each time the activity is created.
		chargeLayout.startAnimation(slideInAnimation);
		handler = new Handler();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
		batteryText = (TextView) findViewById(R.id.txtbattery_text);
		chargeIconText = (TextView) findViewById(R.id.txtimgchargeicon);
		chargeIcon = (ImageView) findViewById(R.id.imgchargeicon);
		batteryButton = (ImageView) findViewById(R.id.imgbtnBattery);
		modeButton = (ImageView) findViewById(R.id.imgbtnMode);
		detailsButton = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
		taskKillerButton = (ImageView) findViewById(R.id.imgbtnTask_Killer);
		chargeTabLayout = (LinearLayout) findViewById(R.id.llCharge);
		batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
		modeLayout = (LinearLayout) findViewById(R.id.llMode);
		detailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
		taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
		// Highlights the charge tab as selected and gives every other tab the plain header
		// background.
		chargeTabLayout
				.setBackgroundResource(R.drawable.gradient_header_tab_click);
		batteryLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		modeLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		detailsLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		taskKillerLayout.setBackgroundResource(R.drawable.gradient_header_tab);
		fastChargeCircle = (ImageView) findViewById(R.id.imgfastcharge_circle);
		fastChargeIcon = (ImageView) findViewById(R.id.imgfastcharge);
		fastChargeLine = (LinearLayout) findViewById(R.id.imgfastcharge_line);
		fullChargeCircle = (ImageView) findViewById(R.id.imgfullcharge_circle);
		fullChargeIcon = (ImageView) findViewById(R.id.imgfullcharge);
		fullChargeLine = (LinearLayout) findViewById(R.id.imgfullcharge_line);
		trickleChargeCircle = (ImageView) findViewById(R.id.imgtricklecharge_circle);
		trickleChargeIcon = (ImageView) findViewById(R.id.imgtricklecharge);
		fastChargeTitle = (TextView) findViewById(R.id.txtfastcharge_title);
		fastChargeText = (TextView) findViewById(R.id.txtfastcharge);
		fullChargeTitle = (TextView) findViewById(R.id.txtfullcharge_title);
		fullChargeText = (TextView) findViewById(R.id.txtfullcharge);
		trickleChargeTitle = (TextView) findViewById(R.id.txttricklecharge_title);
		trickleChargeText = (TextView) findViewById(R.id.txttricklecharge);
		// The tip is anchored below the icon, offset by the top-left corner of the icon drawable's
		// bounds.
		fastChargeIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect imageBounds = fastChargeIcon.getDrawable().getBounds();
				int x = imageBounds.left;
				int y = imageBounds.top;
				showTip(fastChargeIcon, x, y, "fastcharge");
				// Returning false leaves the event unconsumed, and the listener runs for every
				// event of a gesture, so each touch event rebuilds the tip and restarts its
				// countdown.
				return false;
			}
		});
		fullChargeIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect imageBounds = fullChargeIcon.getDrawable().getBounds();
				int x = imageBounds.left;
				int y = imageBounds.top;
				showTip(fullChargeIcon, x, y, "fullcharge");
				return false;
			}
		});
		trickleChargeIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect imageBounds = trickleChargeIcon.getDrawable().getBounds();
				int x = imageBounds.left;
				int y = imageBounds.top;
				showTip(trickleChargeIcon, x, y, "tricklecharge");
				return false;
			}
		});
		// Each tab opens its screen and finishes this one, so only one tab screen stays on the
		// back stack.
		batteryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BT_Charge.this, MainActivity.class);
				startActivity(intent);
				finish();
				// Passing 0 for both animations turns off the transition between tab screens.
				overridePendingTransition(0, 0);
			}
		});
		detailsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Charge.this, BT_Details.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		taskKillerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Charge.this, BT_Task_Killer.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		modeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Charge.this,
						BT_Mode_Setting_List.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		fillRect = (FrameLayout) findViewById(R.id.llfillrect);
		batteryImageLayout = (LinearLayout) findViewById(R.id.llbetteryimage);
		// Captured here, before any update has changed the layout params.
		fillWidth = fillRect.getLayoutParams().width;
		setupAds();
	}

	/**
	 * Sets up the native ad.
	 */
	private void setupAds() {
		adView = (NativeExpressAdView) findViewById(R.id.adView_big);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Both callbacks only defer to the default behaviour; loading happens asynchronously after
		// loadAd.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

		});
		adView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Draws the last known state straight away, before the receiver's first delivery; the
		// guard skips the draw while the shared data still holds zeros, because updateChargeView
		// divides by the scale.
		if (BatteryInfo.data.getLevel() != 0 && BatteryInfo.data.getScale() != 0)
			updateChargeView(BatteryInfo.data.getLevel(), BatteryInfo.data.getScale());
		powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// Checked on every resume, so the battery image opens the system power usage screen only
		// when some activity resolves that intent.
		final boolean powerUsageFound = getPackageManager().resolveActivity(powerUsageIntent, 0) != null;
		batteryImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (powerUsageFound)
					startActivity(powerUsageIntent);
			}
		});
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state to the receiver promptly, without waiting for a change.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		// Balances the registration made in onResume.
		unregisterReceiver(batteryReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A tip still showing goes with the screen, and its countdown with it.
		if (timer != null)
			timer.cancel();
		if (popupWindow != null)
			popupWindow.dismiss();
		// A service is stopped only if serviceIntent was set; any failure is ignored.
		try {
			if (serviceIntent != null)
				stopService(serviceIntent);
		} catch (Exception e) {
		}
		// The receiver was normally already unregistered in onPause, so this call usually throws
		// IllegalArgumentException, which the empty catch absorbs.
		try {
			if (batteryReceiver != null)
				this.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Reads each battery extra, logs it, stores it in the fields and in the shared
	 * BatteryInfo.data, then redraws the screen from the shared values.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			health = intent.getIntExtra("health", 0);
			Log.e("health", "" + health);
			iconSmall = intent.getIntExtra("icon-small", 0);
			Log.e("icon_small", "" + iconSmall);
			plugged = intent.getIntExtra("plugged", 0);
			Log.e("plugged", "" + plugged);
			// "present" and "technology" are read from the extras Bundle directly, while the other
			// values use getIntExtra with a default of 0.
			present = intent.getExtras().getBoolean("present");
			Log.e("present", "" + present);
			technology = intent.getExtras().getString("technology");
			Log.e("technology", "" + technology);
			temperature = intent.getIntExtra("temperature", 0);
			Log.e("temperature", "" + temperature);
			voltage = intent.getIntExtra("voltage", 0);
			Log.e("voltage", "" + voltage);
			batteryLevel = intent.getIntExtra("level", 0);
			Log.e("level", "" + batteryLevel);
			batteryStatus = intent.getIntExtra("status", 0);
			Log.e("status", "" + batteryStatus);
			scale = intent.getIntExtra("scale", 0);
			Log.e("scale", "" + scale);
			// Integer percent, for example level 57 with scale 100 gives 57, and level 57 with
			// scale 60 gives 5700 / 60 = 95.
			chargePercent = (batteryLevel * 100) / scale;
			// Storing into the shared object lets onResume, and any other reader of
			// BatteryInfo.data, start from the latest broadcast.
			BatteryInfo.data.setHealth(health);
			BatteryInfo.data.setLevel(batteryLevel);
			BatteryInfo.data.setPlugged(plugged);
			BatteryInfo.data.setScale(scale);
			BatteryInfo.data.setStatus(batteryStatus);
			BatteryInfo.data.setTechnology(technology);
			BatteryInfo.data.setTemperature(temperature);
			BatteryInfo.data.setVoltage(voltage);
			updateChargeView(BatteryInfo.data.getLevel(), BatteryInfo.data.getScale());
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Sizes the fill bar in proportion to level/scale, updates the percent label, and, when
	 * charging, marks the stage reached according to chargePercent; otherwise it resets all three
	 * stages to waiting.
	 */
	private void updateChargeView(int batteryLevel, int scale) {
		Log.e("level", "" + batteryLevel);
		Log.e("scale2", "" + scale);
		android.view.ViewGroup.LayoutParams params = fillRect
				.getLayoutParams();
		Log.e("params width", "" + fillWidth);
		// Integer arithmetic, multiply first: a fillWidth of 200 with level 45 and scale 100 gives
		// 9000 / 100 = 90.
		params.width = fillWidth * batteryLevel / scale;
		Log.e("params width", "" + params.width);
		fillRect.setLayoutParams(params);
		// The label is refreshed only for non-zero values, so a zero level keeps the old text.
		if (batteryLevel != 0 && scale != 0) {
			chargePercent = (batteryLevel * 100) / scale;
			batteryText.setText(chargePercent + "%");
		}
		// Without the shared data or the plug-name map, only the charger icon and its label are
		// hidden, and the stage views keep their last state.
		if (BatteryInfo.data != null && BatteryInfo.plugTypeNames != null) {
			// Plugged states 0 and 3 are drawn as not charging; any other value shows the charger
			// and the stage progress.
			if (BatteryInfo.data.getPluggedState() != 0
					&& BatteryInfo.data.getPluggedState() != 3) {
				chargeIconText.setVisibility(View.VISIBLE);
				chargeIcon.setVisibility(View.VISIBLE);
				int pluggedState = BatteryInfo.data.getPluggedState();
				// The map is keyed by the state's string form, for example state 1 looks up "1".
				String plugName = BatteryInfo.plugTypeNames.get(pluggedState + "");
				chargeIconText.setText(plugName);
				// The icon is chosen by a case-insensitive name match; a name matching none of the
				// three leaves the previous icon in place.
				if (plugName.equalsIgnoreCase("AC"))
					chargeIcon.setImageResource(R.drawable.plug_32);
				else if (plugName.equalsIgnoreCase("USB"))
					chargeIcon.setImageResource(R.drawable.usb_32);
				else if (plugName.equalsIgnoreCase("Wireless"))
					chargeIcon.setImageResource(R.drawable.wifi36);
				fadeAnimation = AnimationUtils.loadAnimation(BT_Charge.this,
						R.anim.fade_in_fade_out);
				chargeIcon.startAnimation(fadeAnimation);
				// Stage thresholds: 0–80 means fast charge is ongoing, 81–99 means fast is
				// finished and full is ongoing, and 100 or above means trickle is ongoing; for
				// example 85 % selects the middle branch.
				if (chargePercent <= 80) {
					fastChargeText.setText("" + getString(R.string.Ongoing));
					fastChargeCircle.setImageResource(R.drawable.circle_32);
					fastChargeCircle.setAnimation(rotateAnimation);
					fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
				} else if (chargePercent < 100) {
					fastChargeText.setText(getString(R.string.Finished));
					fullChargeText.setText("" + getString(R.string.Ongoing));
					fastChargeCircle.setImageResource(R.drawable.circle_32);
					fullChargeCircle.setImageResource(R.drawable.circle_32);
					fullChargeCircle.setAnimation(rotateAnimation);
					fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
					fullChargeIcon.setImageResource(R.drawable.full_charge_32);
					fastChargeLine.setBackgroundColor(getResources().getColor(
							R.color.charge_line_second_color));
				} else {
					// At 100 % and above, both earlier stages show finished, both connecting lines
					// take the second colour, and only the trickle circle rotates.
					fastChargeText.setText(getString(R.string.Finished));
					fullChargeText.setText(getString(R.string.Finished));
					trickleChargeText.setText(getString(R.string.Ongoing));
					fastChargeCircle.setImageResource(R.drawable.circle_32);
					fullChargeCircle.setImageResource(R.drawable.circle_32);
					trickleChargeCircle.setImageResource(R.drawable.circle_32);
					trickleChargeCircle.setAnimation(rotateAnimation);
					fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
					fullChargeIcon.setImageResource(R.drawable.full_charge_32);
					trickleChargeIcon
							.setImageResource(R.drawable.trickle_32);
					fastChargeLine.setBackgroundColor(getResources().getColor(
							R.color.charge_line_second_color));
					fullChargeLine.setBackgroundColor(getResources().getColor(
							R.color.charge_line_second_color));
				}
			} else {
				// Charger absent or in state 0/3: every stage goes back to waiting and both lines
				// go back to the first colour.
				chargeIconText.setVisibility(View.GONE);
				chargeIcon.setVisibility(View.GONE);
				fastChargeText.setText(getString(R.string.Waiting));
				fullChargeText.setText(getString(R.string.Waiting));
				trickleChargeText.setText(getString(R.string.Waiting));
				fastChargeCircle.setImageResource(R.drawable.circle_32);
				fullChargeCircle.setImageResource(R.drawable.circle_32);
				trickleChargeCircle.setImageResource(R.drawable.circle_32);
				fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
				fullChargeIcon.setImageResource(R.drawable.full_charge_32);
				trickleChargeIcon.setImageResource(R.drawable.trickle_32);
				fastChargeLine.setBackgroundColor(getResources().getColor(
						R.color.charge_line_first_color));
				fullChargeLine.setBackgroundColor(getResources().getColor(
						R.color.charge_line_first_color));

				// Clearing the animations stops whichever circle was rotating while charging.
				fastChargeCircle.setAnimation(null);
				fullChargeCircle.setAnimation(null);
				trickleChargeCircle.setAnimation(null);
			}
		} else {
			// Covers the case where the shared data or the name map is null.
			chargeIconText.setVisibility(View.GONE);
			chargeIcon.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	
	public void showTip(View parent, int x, int y, String headerText) {
		LayoutInflater inflater;
		inflater = (LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// inflate the layout of the popup window
		popupView = inflater.inflate(R.layout.pop_up_text, null);
		LinearLayout toastLayout = (LinearLayout) popupView
				.findViewById(R.id.custom_toast_main_layout);
		TextView toastTextView = (TextView) popupView
				.findViewById(R.id.custom_toast_message);
		ImageView upArrowImageView = (ImageView) popupView
				.findViewById(R.id.imageView_up_arrow);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Header matching ignores case; a header that matches none of the three leaves the default
		// text and a wrap-content arrow.
		if (headerText.equalsIgnoreCase("fastcharge")) {
			toastTextView.setText(getString(R.string.Use_Constant));
			imgParams.gravity = Gravity.LEFT;
			// The arrow sits at the left edge for fast charge, and is inset 55 px when the size
			// flag is 3 or more and 30 px otherwise.
			if (deviceSizeFlag >= 3)
				imgParams.setMargins(55, 0, 0, 0);
			else
				imgParams.setMargins(30, 0, 0, 0);
			
		} else if (headerText.equalsIgnoreCase("fullcharge")) {
			toastTextView.setText(getString(R.string.Reduce_charge));
			imgParams.gravity = Gravity.CENTER;
		} else if (headerText.equalsIgnoreCase("tricklecharge")) {
			toastTextView.setText(getString(R.string.Use_Trickle));
			// The arrow is mirrored to the right edge for trickle charge, with the same 55/30 px
			// inset rule.
			imgParams.gravity = Gravity.RIGHT;
			if (deviceSizeFlag >= 3)
				imgParams.setMargins(0, 0, 55, 0);
			else
				imgParams.setMargins(0, 0, 30, 0);
		}
		upArrowImageView.setLayoutParams(imgParams);
		// Dismissing first keeps a single tip on screen when icons are touched repeatedly.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		if (popupWindow != null) {
			// The tip is shown first, then any countdown left from an earlier tip is cancelled so
			// that it cannot close this one early.
			popupWindow.showAsDropDown(parent, x, y);
			if (timer != null) {
				timer.cancel();
			}
			// dismiss the tip after two seconds
			timerTask = new TimerTask() {
				// Runs on the Timer's own thread, so it only cancels the timer and hands the
				// dismissal to the main-thread handler.
				@Override
				public void run() {
					if (timer != null) {
						timer.cancel();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checks the field at the moment it runs, so whichever tip is current
							// when the countdown ends is the one dismissed and cleared.
							if (popupWindow != null) {
								if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								popupWindow = null;
							}
						}
					});
				}
			};
			timer = new Timer();
			// The first run comes after 2000 ms; the 100 ms period never takes effect, because the
			// task cancels the timer on that first run.
			timer.schedule(timerTask, 2000, 100);
		}
	}
}
