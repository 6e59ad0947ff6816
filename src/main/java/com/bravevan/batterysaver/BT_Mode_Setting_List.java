/*
 * Shows the three modes as a single-choice list whose check follows the int stored under "mode" in
 * the default shared preferences. Tapping row 0 or 1 stores mode 1 or 2 at once. Tapping row 2
 * opens BT_Advance_Customized_Mode, and only that screen's answer decides whether mode 3 is
 * stored. Once it returns, the check is redrawn from the stored value, and BT_Setting reuses all
 * of this unchanged.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The Mode tab: the three modes with the stored one checked. Modes 1 and 2 are stored at once;
 * mode 3 is stored only when the customized screen answers OK (flags 1).
 */
public class BT_Mode_Setting_List extends Activity {

	private ListView modeList;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_mode_setting_list);
		TabBar.setup(this, R.id.llMode);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor, made once and reused by every storeMode call.
		preferencesEditor = preferences.edit();
		String[] modes = { getString(R.string.Super_Power_Saving_Mode),
				getString(R.string.Sleep_Mode),
				getString(R.string.Advanced_Customized_Mode) };
		modeList = (ListView) findViewById(R.id.lvmodes);
		modeList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, modes));
		modeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		checkStoredMode();
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0, 1, 2 are modes 1, 2, 3.
				if (position == 2) {
					Intent intent = new Intent(BT_Mode_Setting_List.this,
							BT_Advance_Customized_Mode.class);
					startActivityForResult(intent, 0);
				} else {
					storeMode(position + 1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK and Cancel both answer RESULT_OK; flags 1 is OK, 0 is Cancel. The back icon answers
		// no intent at all.
		if (resultCode == RESULT_OK && data != null && data.getFlags() == 1) {
			storeMode(3);
		}
		// On Cancel the check goes back to the stored mode.
		checkStoredMode();
	}

	private void storeMode(int mode) {
		preferencesEditor.putInt("mode", mode);
		// commit writes before it returns, so the new mode is already stored when checkStoredMode
		// reads it back.
		preferencesEditor.commit();
	}

	private void checkStoredMode() {
		// When nothing is stored, the value reads as mode 1 and checks row 0; mode 3 checks row 2.
		modeList.setItemChecked(preferences.getInt("mode", 1) - 1, true);
	}
}
