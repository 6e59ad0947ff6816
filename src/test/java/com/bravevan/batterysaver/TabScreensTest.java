/*
 * Robolectric tests that reach each screen by clicking a view on a set-up MainActivity, building
 * the activity that click started, and then reading its TextViews. The details test sets battery
 * readings through Phone.battery. The task-killer test feeds processes and installed packages to
 * the shadow ActivityManager and PackageManager. The tab-bar test checks which screen each tab
 * starts.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views can be found and clicked.
	 */
	private static Activity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the view and opens the screen the click started. */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// Pops the intent the click queued; if the click started nothing this is null and the next
		// line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The intent is passed on so the new screen's getIntent() returns it, extras included.
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(
				next.getComponent().getClassName()), next).setup().get();
		// Runs tasks the screens posted to the main looper before the caller reads any view.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheReadingFromTheBroadcastWithNames() throws Exception {
		Phone.battery(45, 100, 0);
		Activity details = open(main(), R.id.llbatttery_Details);
		// Sent after the screen opened, so the assertions pass only if the screen also updates on
		// later broadcasts.
		Phone.battery(80, 100, BatteryManager.BATTERY_PLUGGED_USB);
		shadowOf(Looper.getMainLooper()).idle();

		// Level 80 of scale 100 shows as 80%.
		assertEquals("80%", text(details, R.id.txtlevel));
		assertEquals("Charging", text(details, R.id.txtstatus));
		assertEquals("Good", text(details, R.id.txthealth));
		assertEquals("USB", text(details, R.id.txtplugtype));
		// Temperature, voltage and technology are not passed to Phone.battery in this test, so
		// these expect whatever it sets on its own.
		assertEquals("30.5 °C", text(details, R.id.txttemperature));
		assertEquals("4100 mV", text(details, R.id.txtvoltage));
		assertEquals("Li-ion", text(details, R.id.txttechnology));
	}

	/**
	 * A negative flags value skips installing a package, giving a running process with no
	 * installed app behind it.
	 */
	private static RunningAppProcessInfo process(String name, int flags) {
		if (flags >= 0) {
			PackageInfo p = new PackageInfo();
			p.packageName = name;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = name;
			p.applicationInfo.flags = flags;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		}
		return new RunningAppProcessInfo(name, 0, null);
	}

	@Test
	public void taskKillerListsRunningUserAppsAndKillsThem() throws Exception {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		processes.add(process("com.example.mail", 0));
		// a second process of the same app counts once
		processes.add(new RunningAppProcessInfo("com.example.mail:sync", 0, null));
		processes.add(process("com.android.phone", ApplicationInfo.FLAG_SYSTEM));
		processes.add(new RunningAppProcessInfo("com.bravevan.batterysaver", 0, null));
		// not installed: left out
		processes.add(process("com.example.gone", -1));
		processes.add(process("com.example.music", 0));
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Activity.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);

		Activity killer = open(main(), R.id.llTask_Killer);
		ListAdapter grid = ((GridView) killer.findViewById(R.id.gvapps)).getAdapter();
		// Of the six processes, the mail sync process, the system phone app, this app's own
		// package and the uninstalled one are expected to drop out, leaving mail and music in the
		// order they were added.
		assertEquals(2, grid.getCount());
		assertEquals("com.example.mail", ((AppItem) grid.getItem(0)).getPackageName());
		assertEquals("com.example.music", ((AppItem) grid.getItem(1)).getPackageName());
		assertEquals("com.example.music", ((TextView) grid.getView(1, null,
				(GridView) killer.findViewById(R.id.gvapps)).findViewById(R.id.txtgridname))
				.getText().toString());
		assertEquals("2 apps use power and memory", text(killer, R.id.txtappcount));
		// Opening the screen alone kills nothing.
		assertNull(shadowOf(am).getBackgroundPackage());

		killer.findViewById(R.id.btnkillall).performClick();
		// the shadow keeps the last package killed
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		assertEquals(0, ((GridView) killer.findViewById(R.id.gvapps)).getAdapter().getCount());
		assertEquals("2 apps killed", text(killer, R.id.txtappcount));
	}

	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		Activity about = open(main(), R.id.imgbtnaboutus);
		assertEquals("Version 1.0", text(about, R.id.txtversion));
	}

	@Test
	public void tabBarOnAnAddedScreenSwitchesScreens() throws Exception {
		Activity main = main();
		// ids[i] pairs with screens[i]; the Battery tab leads back to MainActivity.
		int[] ids = { R.id.llBattery, R.id.llCharge, R.id.llMode, R.id.llTask_Killer };
		Class<?>[] screens = { MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class,
				BT_Task_Killer.class };
		for (int i = 0; i < ids.length; i++) {
			// A fresh details screen each pass, since a tab click finishes the one it was made on.
			Activity details = open(main, R.id.llbatttery_Details);
			// its own tab does nothing
			details.findViewById(R.id.llbatttery_Details).performClick();
			assertNull(shadowOf(details).getNextStartedActivity());
			details.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(details).getNextStartedActivity().getComponent().getClassName());
			assertTrue(details.isFinishing());
		}
	}
}
