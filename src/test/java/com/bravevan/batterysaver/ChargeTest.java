package com.bravevan.batterysaver;

import android.app.Activity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/** The charge screen as the program opens it: the main screen's Charge tab. */
	private static BT_Charge startCharge() {
		Phone.battery(45, 100, BatteryManager.BATTERY_PLUGGED_AC);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llCharge).performClick();
		BT_Charge charge = Robolectric.buildActivity(BT_Charge.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return charge;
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
		BT_Charge charge = startCharge();
		assertEquals("45%", text(charge, R.id.txtbattery_text));
		assertEquals("AC", text(charge, R.id.txtimgchargeicon));
		assertStages(charge, R.string.Ongoing, R.string.Waiting, R.string.Waiting);

		Phone.battery(90, 100, BatteryManager.BATTERY_PLUGGED_AC);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Finished, R.string.Ongoing, R.string.Waiting);

		Phone.battery(100, 100, BatteryManager.BATTERY_PLUGGED_AC);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Finished, R.string.Finished, R.string.Ongoing);

		Phone.battery(100, 100, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertStages(charge, R.string.Waiting, R.string.Waiting, R.string.Waiting);
		assertEquals(View.GONE, charge.findViewById(R.id.imgchargeicon).getVisibility());
	}

	@Test
	public void touchingAStageShowsItsTipForTwoSeconds() throws InterruptedException {
		BT_Charge charge = startCharge();
		charge.findViewById(R.id.imgtricklecharge).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		assertEquals(charge.getString(R.string.Use_Trickle),
				((TextView) tip.getContentView().findViewById(R.id.custom_toast_message)).getText().toString());

		long start = System.currentTimeMillis();
		while (tip.isShowing() && System.currentTimeMillis() - start < 5000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(tip.isShowing());
		assertTrue(System.currentTimeMillis() - start >= 1900);
	}

	@Test
	public void tabsStartTheirScreensAndCloseTheChargeScreen() {
		int[] tabs = {R.id.llBattery, R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer};
		Class<?>[] screens = {MainActivity.class, BT_Mode_Setting_List.class, BT_Details.class, BT_Task_Killer.class};
		for (int i = 0; i < tabs.length; i++) {
			BT_Charge charge = startCharge();
			charge.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
			assertTrue(charge.isFinishing());
		}
	}
}
