/*
 * Lets the user pick a brightness percent on a seek bar and shows it beside the bar while it
 * moves. On OK it hands the percent back to the caller on the intent that started this screen,
 * then finishes. The bar always opens at 25 percent.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks the brightness percent, 10 to 100. OK answers RESULT_OK on the starting intent (which
 * carries the extra "Brightness") with the percent as its flags.
 */
public class BT_Brightness_Progress extends Activity {

	private SeekBar brightnessBar;
	private TextView percentText;
	private Button okButton;
	private int percent = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_brightness_progress);
		brightnessBar = (SeekBar) findViewById(R.id.seekbrightness);
		percentText = (TextView) findViewById(R.id.txtbrightness_percent);
		okButton = (Button) findViewById(R.id.btnbrightnessok);
		// The bar runs 0..90 and the percent is its progress plus 10 (setMin needs API 26).
		brightnessBar.setMax(90);
		brightnessBar.setProgress(percent - 10);
		percentText.setText(percent + " %");
		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 40 gives 50 %, and the ends 0 and 90 give 10 % and 100 %.
				percent = progress + 10;
				percentText.setText(percent + " %");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The starting intent is reused so its extras travel back with the result;
				// setFlags replaces every flag with the percent, so the caller reads getFlags as a
				// plain number, such as 50.
				intent.setFlags(percent);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
