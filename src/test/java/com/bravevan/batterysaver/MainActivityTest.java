package com.bravevan.batterysaver;

import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsAndShowsTheBatteryPercent() {
		Phone.battery(45, 100, BatteryManager.BATTERY_PLUGGED_AC);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity.getMainLooper()).idle();

		assertEquals("45%", ((TextView) activity.findViewById(R.id.txtbattery_text)).getText().toString());
	}
}
