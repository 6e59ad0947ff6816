/*
 * An immutable pair of an icon and a package name; the package name is what BT_Task_Killer passes
 * to killBackgroundProcesses.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One running app shown in a grid: its icon and its package name.
 */
public class AppItem {

	private final Drawable icon;
	private final String packageName;

	public AppItem(Drawable icon, String packageName) {
		this.icon = icon;
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}
}
