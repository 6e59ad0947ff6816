/*
 * Lists the standby labels from BatteryInfo. A tap answers the caller on its own starting intent,
 * with the tapped row as the flags, and then finishes; nothing is stored here.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.BatteryInfo;

/**
 * Picks a standby time. Choosing one answers RESULT_OK on the starting intent (which carries the
 * extra "Stand_by_time") with the chosen index into BatteryInfo.standbyLabels as its flags.
 */
public class BT_Stand_By_Time extends Activity {

	private ListView standbyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_stand_by_time);
		standbyList = (ListView) findViewById(R.id.lvstandbytime);
		standbyList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, BatteryInfo.standbyLabels));
		standbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = getIntent();
				// The row is also the index into BatteryInfo.standbyTimeouts, so tapping "5
				// minutes" (row 6) answers 6, which enableCustomizedMode turns into 300000 ms.
				intent.setFlags(position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
