/*
 * Shows the About screen: a header set to the About string, a back icon that only finishes the
 * activity, and a version line built from this app's own versionName.
 */
package com.bravevan.batterysaver;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's name and its version.
 */
public class AboutUS extends Activity {

	private ImageView backIcon;
	private TextView headerText;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		backIcon = (ImageView) findViewById(R.id.imgsettingicon);
		headerText = (TextView) findViewById(R.id.txtinfoname);
		headerText.setText(getString(R.string.About));
		backIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		versionText = (TextView) findViewById(R.id.txtversion);
		try {
			// getString fills the Version format with versionName, read from the package manager
			// with flags 0; if the lookup threw, the line would keep its text from the layout.
			versionText.setText(getString(R.string.Version, getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName));
		} catch (NameNotFoundException e) {
			// cannot happen for the app's own package
		}
	}
}
