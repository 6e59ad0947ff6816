/*
 * Robolectric tests of BT_Charge, each opened the way the app does it: MainActivity is set up, its
 * Charge tab is clicked, and the intent it started builds the charge screen. After every battery
 * change the main looper is idled, so posted work runs before the asserts.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/** The charge screen as the program opens it: the main screen's Charge tab. */
	private static ActivityController<BT_Charge> startCharge() {
		// Level 45 of scale 100 on AC, which the first test expects to show as 45% with fast
		// charging ongoing.
		Phone.battery(45, 100, BatteryManager.BATTERY_PLUGGED_AC);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llCharge).performClick();
		ActivityController<BT_Charge> charge = Robolectric.buildActivity(BT_Charge.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// Runs whatever both setups posted to the main looper before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return charge;
	}

	private static PopupWindow touch(BT_Charge charge, int stage) {
		// Only a down event at (5, 5) is sent, with no up, so the tip must show on touch alone.
		charge.findViewById(stage).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertStages(Activity activity, int fast, int full, int trickle) {
		assertEquals(activity.getString(fast), text(activity, R.id.txtfastcharge));
		assertEquals(activity.getString(full), text(activity, R.id.txtfullcharge));
		assertEquals(activity.getString(trickle), text(activity, R.id.txttricklecharge));
	}

	@Test
	public void stagesAndPlugFollowTheBatteryBroadcast() {
		BT_Charge charge = startCharge().get();
		assertEquals("45%", text(charge, R.id.txtbattery_text));
		assertEquals("AC", text(charge, R.id.txtimgchargeicon));
		assertStages(charge, R.string.Ongoing, R.string.Waiting, R.string.Waiting);

		Phone.battery(90, 100, BatteryManager.BATTERY_PLUGGED_AC);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Finished, R.string.Ongoing, R.string.Waiting);

		Phone.battery(100, 100, BatteryManager.BATTERY_PLUGGED_AC);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Finished, R.string.Finished, R.string.Ongoing);

		// Plug type 0 means unplugged: every stage goes back to waiting and the charge icon is
		// hidden.
		Phone.battery(100, 100, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Waiting, R.string.Waiting, R.string.Waiting);
		assertEquals(View.GONE, charge.findViewById(R.id.imgchargeicon).getVisibility());
	}

	@Test
	public void touchingAStageShowsItsTipForTwoSecondsAndLeavingClosesIt() throws InterruptedException {
		ActivityController<BT_Charge> controller = startCharge();
		BT_Charge charge = controller.get();
		PopupWindow tip = touch(charge, R.id.imgtricklecharge);
		assertTrue(tip.isShowing());
		assertEquals(charge.getString(R.string.Use_Trickle),
				((TextView) tip.getContentView().findViewById(R.id.custom_toast_message)).getText().toString());

		// The wait uses the wall clock: the loop idles and sleeps in 50 ms steps until the tip
		// closes or 5 seconds pass. A tip that stays open therefore fails the next assert instead
		// of hanging the test, and the 1900 ms bound leaves 100 ms slack on a two-second tip.
		long start = System.currentTimeMillis();
		while (tip.isShowing() && System.currentTimeMillis() - start < 5000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(tip.isShowing());
		assertTrue(System.currentTimeMillis() - start >= 1900);

		tip = touch(charge, R.id.imgfastcharge);
		assertTrue(tip.isShowing());
		// Leaving through a tab and then tearing the screen down must dismiss a tip that is still
		// showing.
		charge.findViewById(R.id.llMode).performClick();
		controller.pause().stop().destroy();
		assertFalse(tip.isShowing());
	}

	@Test
	public void tabsStartTheirScreensAndCloseTheChargeScreen() {
		// With strict checking, startActivity throws for an intent that no declared activity
		// handles, so each tab must start a real screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Charge is left out because it is this screen's own tab.
		int[] tabs = {R.id.llBattery, R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer};
		Class<?>[] screens = {MainActivity.class, BT_Mode_Setting_List.class, BT_Details.class, BT_Task_Killer.class};
		for (int i = 0; i < tabs.length; i++) {
			// A new charge screen is built for every tab, because each click finishes the one it
			// was made on.
			BT_Charge charge = startCharge().get();
			charge.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
			assertTrue(charge.isFinishing());
		}
	}

	@Test
	public void batteryImageOpensThePowerUsageScreenWhereThePhoneHasOne() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BT_Charge charge = startCharge().get();
		charge.findViewById(R.id.llbetteryimage).performClick();
		// No activity answers the power usage action yet, so the click starts nothing.
		assertNull(shadowOf(charge).getNextStartedActivity());

		Phone.powerUsageScreen();
		// A fresh screen is built after Phone.powerUsageScreen, so the click sees the power usage
		// screen that is now available.
		charge = startCharge().get();
		charge.findViewById(R.id.llbetteryimage).performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(charge).getNextStartedActivity().getAction());
	}
}
