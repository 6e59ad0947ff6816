/*
 * Runs the optimize screen from the main screen's Optimize text and checks its scan, its kill step
 * and the toggles it shows. Installed packages, their running processes and their sizes are set up
 * before start(). The shadow below answers the size query the screen waits on through its own
 * threads, so await() lets real time pass while idling the main looper until the button text and
 * progress bar show that a phase has ended. The shadow's fields are static, so @Before resets them
 * for each test.
 */
package com.bravevan.batterysaver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptimizeScreenTest.ShadowPackageSizes.class)
public class OptimizeScreenTest {

	/**
	 * The binder thread's part: answers the size query, {code, cache, data}, at once or, when
	 * later is set, from another thread 200 ms on. A lookup of the package named broken throws.
	 */
	@Implements(className = "android.app.ApplicationPackageManager")
	public static class ShadowPackageSizes extends ShadowApplicationPackageManager {
		/**
		 * Keyed by package name; a package with no entry answers all zero sizes.
		 */
		static final Map<String, long[]> SIZES = new HashMap<String, long[]>();
		/**
		 * Read on every query, so a test sets it before start().
		 */
		static boolean later;
		static String broken;

		@Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String name, int user,
				@ClassName("android.content.pm.IPackageStatsObserver") final Object observer) {
			// The throw reaches the caller of the size query, which lets a test see one failed
			// lookup among good ones.
			if (name.equals(broken)) throw new UnsupportedOperationException(name);
			final PackageStats stats = new PackageStats(name);
			long[] s = SIZES.containsKey(name) ? SIZES.get(name) : new long[3];
			stats.codeSize = s[0];
			stats.cacheSize = s[1];
			stats.dataSize = s[2];
			// The same runnable answers during the query or after it returns, so the screen must
			// accept answers either way.
			Runnable answer = new Runnable() {
				public void run() {
					try {
						if (later) Thread.sleep(200);
						((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true);
					} catch (Exception e) {
						// run() cannot throw checked exceptions, so the observer's are rethrown
						// unchecked.
						throw new RuntimeException(e);
					}
				}
			};
			// Each late answer gets its own thread, so answers may arrive in any order.
			if (later) new Thread(answer).start();
			else answer.run();
		}
	}

	private final List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();

	private void app(String name, boolean system, long... sizes) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// The system flag marks apps the first test expects the scan to leave out.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		// Gives each package an icon for the grid's cells.
		pm.setApplicationIcon(name, new ColorDrawable());
		// Sizes are recorded only when all three of code, cache and data are given; app(name,
		// false) leaves the package at zero.
		if (sizes.length == 3) ShadowPackageSizes.SIZES.put(name, sizes);
	}

	private void process(String name) {
		// Process ids start at 100 and rise by one, so each process is distinct.
		processes.add(new RunningAppProcessInfo(name, processes.size() + 100, null));
	}

	/** Main screen first, then its Optimize text, as the program starts the screen. */
	private BT_Optimize_screen start() {
		// The running processes must be set before the screen is built.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setProcesses(processes);
		// Plugged 0 gives a discharging reading.
		Phone.battery(45, 100, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.txtoptimize).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BT_Optimize_screen.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BT_Optimize_screen.class, intent).setup().get();
	}

	private static String text(BT_Optimize_screen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Real time passes for the screen's threads and timer while the main looper idles. */
	private static void await(BT_Optimize_screen screen, String label) throws InterruptedException {
		// Gives up after 15 seconds, failing with the button text and progress last seen.
		long end = System.currentTimeMillis() + 15000;
		ProgressBar progress = (ProgressBar) screen.findViewById(R.id.pb_optimize);
		// Both must hold: the button names the phase reached and the bar reads 100.
		while (!(label.equals(text(screen, R.id.btncancel)) && progress.getProgress() == 100)) {
			assertTrue(text(screen, R.id.btncancel) + " " + progress.getProgress(),
					System.currentTimeMillis() < end);
			// Idling runs what the screen's threads posted to the main thread; the sleep gives
			// those threads real time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Before
	public void phoneAnswersSizesAtOnce() {
		// Clears the static state left by the previous test.
		ShadowPackageSizes.SIZES.clear();
		ShadowPackageSizes.later = false;
		ShadowPackageSizes.broken = null;
	}

	@Test
	public void scanListsRunningUserAppsWithSizesAndOptimizeNowKillsThem() throws Exception {
		// a, b and c have a size, sys is a system app and empty has none.
		app("com.example.a", false, 2000000, 0, 0);
		app("com.example.sys", true, 2000000, 0, 0);
		app("com.example.empty", false);
		app("com.example.b", false, 0, 0, 1000000);
		app("com.example.c", false, 2000000, 0, 0);
		for (String p : new String[] {"com.example.a", "com.example.sys", "com.example.empty",
				"com.example.b", "com.example.c:remote", "com.bravevan.batterysaver"}) process(p);
		BT_Optimize_screen screen = start();
		ActivityManager am = screen.getSystemService(ActivityManager.class);

		await(screen, "Optimize now");
		View grid = screen.findViewById(R.id.gridView1);
		Adapter apps = ((GridView) grid).getAdapter();
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Only a and b are listed: sys is a system app, empty has zero size, c runs only as
		// com.example.c:remote, and the screen's own package is left out.
		assertEquals(2, apps.getCount());
		assertEquals("com.example.a", ((AppItem) apps.getItem(0)).getPackageName());
		assertEquals("com.example.b", ((AppItem) apps.getItem(1)).getPackageName());
		assertEquals("com.example.b", ((TextView) apps.getView(1, null, (ViewGroup) grid)
				.findViewById(R.id.txtgridname)).getText().toString());
		// The count in the label matches the grid's two apps.
		assertEquals("2 apps use power and memory", text(screen, R.id.txtpower_consumption));

		// The same button now starts the kill step, after which it reads Finish.
		screen.findViewById(R.id.btncancel).performClick();
		await(screen, "Finish");
		assertEquals(0, ((GridView) grid).getAdapter().getCount());
		assertEquals("2 apps killed", text(screen, R.id.txtpower_consumption));
		// Every process but the screen's own, by the name cut at ':'.
		assertEquals("com.example.c", shadowOf(am).getBackgroundPackage());
	}

	/** Each app is judged by its own size, whenever it comes, and a failed lookup skips one app. */
	@Test(timeout = 60000)
	public void sizesAnsweredLaterAndAFailedLookupStillListTheRightApps() throws Exception {
		// Sizes now come from other threads 200 ms after each query, and old's query throws.
		ShadowPackageSizes.later = true;
		ShadowPackageSizes.broken = "com.example.old";
		app("com.example.old", false, 2000000, 0, 0);
		app("com.example.a", false, 2000000, 0, 0);
		app("com.example.empty", false);
		app("com.example.b", false, 0, 0, 1000000);
		for (String p : new String[] {"com.example.old", "com.example.a", "com.example.empty",
				"com.example.b"}) process(p);
		BT_Optimize_screen screen = start();

		await(screen, "Optimize now");
		Adapter apps = ((GridView) screen.findViewById(R.id.gridView1)).getAdapter();
		// old's code size would qualify it, so its absence shows the failed lookup skipped it,
		// while empty is still left out at zero.
		assertEquals(2, apps.getCount());
		assertEquals("com.example.a", ((AppItem) apps.getItem(0)).getPackageName());
		assertEquals("com.example.b", ((AppItem) apps.getItem(1)).getPackageName());
	}

	@Test
	public void withNoAppsTheRevealedTogglesWorkAndFinishCloses() throws Exception {
		// Only the screen's own process runs, so the scan finds nothing and goes straight to
		// Finish.
		process("com.bravevan.batterysaver");
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Wi-Fi on and Bluetooth off, so each toggle's label shows a flip in a different
		// direction.
		shadowOf(bt).setState(BluetoothAdapter.STATE_OFF);
		BT_Optimize_screen screen = start();
		await(screen, "Finish");
		assertEquals(View.GONE, screen.findViewById(R.id.gridView1).getVisibility());

		assertEquals("ON", text(screen, R.id.btnwifidata));
		screen.findViewById(R.id.btnwifidata).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertEquals("OFF", text(screen, R.id.btnwifidata));

		assertEquals("OFF", text(screen, R.id.btnbluetoothdata));
		screen.findViewById(R.id.btnbluetoothdata).performClick();
		assertTrue(bt.isEnabled());
		assertEquals("ON", text(screen, R.id.btnbluetoothdata));

		screen.findViewById(R.id.imgbtnscreen_brightness).performClick();
		// Item 1 of the brightness dialog writes 63.
		choose(1);
		assertEquals(63, Settings.System.getInt(screen.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1));

		screen.findViewById(R.id.imgbtnscreen_timeout).performClick();
		// Item 4 of the timeout dialog writes 600000 ms.
		choose(4);
		assertEquals(600000, Settings.System.getInt(screen.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, -1));

		AudioManager audio = screen.getSystemService(AudioManager.class);
		// Normal first, so the tap's switch to silent can be seen.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		screen.findViewById(R.id.imgbtnsilent_mode).performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// With no apps the button reads Finish and closes the screen.
		screen.findViewById(R.id.btncancel).performClick();
		assertTrue(screen.isFinishing());
	}

	private static void choose(int item) {
		// The dialog the last tap opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.getListView();
		// The item's position is passed as its id too.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		// Idling lets the dismissal run before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
