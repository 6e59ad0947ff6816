/*
 * Lists the running third-party apps in a grid with their count and kills them on a button press.
 * appList is built once, in onCreate. The kill button asks the activity manager to kill each
 * listed package's background processes, then swaps in an empty list and redraws with the number
 * killed. The list is not rebuilt later, so a second press kills nothing until the screen is
 * created again.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppGridAdapter;
import unnamed.AppItem;

/**
 * The Task Killer tab: the running apps that are neither system apps nor this app, and a button
 * that kills them.
 */
public class BT_Task_Killer extends Activity {

	private GridView gridView;
	private TextView countText;
	private Button killButton;
	private ActivityManager activityManager;
	private ArrayList<AppItem> appList = new ArrayList<AppItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_task_killer);
		TabBar.setup(this, R.id.llTask_Killer);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		gridView = (GridView) findViewById(R.id.gvapps);
		countText = (TextView) findViewById(R.id.txtappcount);
		killButton = (Button) findViewById(R.id.btnkillall);
		listRunningApps();
		showApps(appList.size(), R.string.power_and_memory);
		killButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (AppItem app : appList)
					activityManager.killBackgroundProcesses(app.getPackageName());
				int killed = appList.size();
				// The count is read before the list is replaced, because the message shows how
				// many apps were killed.
				appList = new ArrayList<AppItem>();
				showApps(killed, R.string.power_and_memory_killed);
			}
		});
	}

	/**
	 * Fills appList with one item per package. A process name is cut at ':', so
	 * "com.example.app:remote" counts as "com.example.app".
	 */
	private void listRunningApps() {
		PackageManager pm = getPackageManager();
		HashSet<String> listed = new HashSet<String>();
		for (ActivityManager.RunningAppProcessInfo process : activityManager
				.getRunningAppProcesses()) {
			String packageName = process.processName.split(":")[0];
			// Set.add returns false for a package seen before, so an app with several processes
			// yields one item; this app's own package is dropped before it reaches the set.
			if (packageName.equals(getPackageName()) || !listed.add(packageName))
				continue;
			try {
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					appList.add(new AppItem(pm.getApplicationIcon(info), packageName));
			} catch (NameNotFoundException e) {
				// not an installed package: nothing to show or kill
			}
		}
	}

	private void showApps(int count, int countStringId) {
		// A new adapter is made each time, always with closing false, so the cells never fade;
		// after a kill it is built on the empty list.
		gridView.setAdapter(new AppGridAdapter(this, R.layout.row_grid, appList, false));
		countText.setText(count + " " + getString(countStringId));
	}
}
