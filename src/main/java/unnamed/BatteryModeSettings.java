/*
 * A plain bean of the customized mode's choices, stored as JSON. Gson uses the field names as JSON
 * keys, so renaming a field makes values already stored under the old name read back as false or
 * 0.
 */
package unnamed;

/**
 * What the customized mode screen stores, as JSON, under "adMode_data".
 */
public class BatteryModeSettings {

	private boolean wifiEnabled;
	private boolean bluetoothEnabled;
	private boolean muteEnabled;
	private boolean syncEnabled;
	private boolean vibrateEnabled;
	private boolean mobileDataEnabled;
	private boolean flightModeEnabled;
	/** Brightness in percent. */
	private int brightness;
	/** Index into BatteryInfo.standbyTimeouts. */
	private int standbyIndex;
	/**
	 * Gson reads and writes this through the field itself, so it is kept in the JSON even though
	 * only a setter is declared.
	 */
	private boolean modeApplied;

	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public void setWifiEnabled(boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	public boolean isBluetoothEnabled() {
		return bluetoothEnabled;
	}

	public void setBluetoothEnabled(boolean bluetoothEnabled) {
		this.bluetoothEnabled = bluetoothEnabled;
	}

	public boolean isMuteEnabled() {
		return muteEnabled;
	}

	public void setMuteEnabled(boolean muteEnabled) {
		this.muteEnabled = muteEnabled;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	public boolean isMobileDataEnabled() {
		return mobileDataEnabled;
	}

	public void setMobileDataEnabled(boolean mobileDataEnabled) {
		this.mobileDataEnabled = mobileDataEnabled;
	}

	public boolean isFlightModeEnabled() {
		return flightModeEnabled;
	}

	public void setFlightModeEnabled(boolean flightModeEnabled) {
		this.flightModeEnabled = flightModeEnabled;
	}

	public int getBrightness() {
		return brightness;
	}

	/**
	 * Read as a percent of full brightness; scaled as enableCustomizedMode does it, percent * 255
	 * / 100, 40 becomes 102.
	 */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getStandbyIndex() {
		return standbyIndex;
	}

	/**
	 * As an index into standbyTimeouts it must lie in 0 to 8; 0 to 4 are seconds and 5 to 8 are
	 * minutes, so 5 stands for 2 minutes.
	 */
	public void setStandbyIndex(int standbyIndex) {
		this.standbyIndex = standbyIndex;
	}

	public void setModeApplied(boolean modeApplied) {
		this.modeApplied = modeApplied;
	}
}
