/*
 * Starts the main screen on a USB-charging battery at 72 percent, prints every visible non-empty
 * text on it, and draws the whole window into a PNG under target. Native graphics mode has
 * Robolectric render real pixels, so the image shows what the layout draws.
 */
package com.bravevan.batterysaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app's launcher screen in Robolectric, the host here, as a phone would.
 * It does the host's part only: the phone's battery reading as the sticky battery broadcast.
 * Run with: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		Phone.battery(72, 100, BatteryManager.BATTERY_PLUGGED_USB);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		// The bitmap takes the decor view's size as laid out by setup.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// try-with-resources closes the file even when compressing fails.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	private static void printTexts(View view) {
		// Only shown views with text are printed, so hidden labels stay out of the output.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children are visited in order, depth first, so texts print in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
