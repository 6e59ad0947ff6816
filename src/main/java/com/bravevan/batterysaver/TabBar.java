/*
 * Wires the shared tab bar on a tab screen, which calls setup after setContentView with its own
 * tab id. TAB_IDS and SCREENS are parallel: entry i's view opens entry i's class, so the two
 * arrays must change together. The selected tab gets the pressed background and no listener, so
 * tapping it does nothing.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The five tabs of tab_bar.xml. Highlights the selected tab; each other tab opens its screen in
 * place of the current one, as the charge screen's tabs do.
 */
class TabBar {

	private static final int[] TAB_IDS = { R.id.llBattery, R.id.llCharge,
			R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer };
	private static final Class<?>[] SCREENS = { MainActivity.class,
			BT_Charge.class, BT_Mode_Setting_List.class, BT_Details.class,
			BT_Task_Killer.class };

	static void setup(final Activity activity, int selectedTabId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// All five ids must be in the activity's layout, because the result is used without a
			// null check.
			LinearLayout tab = (LinearLayout) activity.findViewById(TAB_IDS[i]);
			if (TAB_IDS[i] == selectedTabId) {
				tab.setBackgroundResource(R.drawable.gradient_header_tab_click);
				continue;
			}
			tab.setBackgroundResource(R.drawable.gradient_header_tab);
			final Class<?> screen = SCREENS[i];
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, screen));
					// finish() keeps tab screens from stacking; 0, 0 makes the switch instant.
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			});
		}
	}
}
