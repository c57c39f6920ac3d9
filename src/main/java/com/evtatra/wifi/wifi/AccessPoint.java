/*
 * Describes one Wi-Fi network built from either a saved WifiConfiguration or a ScanResult, filling
 * ssid, bssid, security, network id and signal strength. Static helpers classify security from
 * configuration key-management bits or from the scan capabilities string, map RSSI to coarse bars,
 * and add or strip SSID quotes. update folds a later scan of the same network into the object,
 * keeping the strongest signal and its BSSID.
 */
package com.evtatra.wifi.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class AccessPoint
implements Comparable<AccessPoint> {

	public static final String CHINANET_SSID = "ChinaNet";
	public static final String CMCC_WEB_SSID = "CMCC-WEB";
	/**
	 * Bucket boundaries on a 0..100 scale used by calculateSignalLevel; the array is public and
	 * mutable, which is why it is null-checked there.
	 */
	public static int[] SIGNAL_LEVEL_THRESHOLDS = new int[] {
		0,
		30,
		50,
		70,
		100
	};
	/**
	 * Asking for 101 levels makes WifiManager return 0..100, which matches the threshold scale.
	 */
	public static int RSSI_LEVEL_COUNT = 101;
	public static final int SECURITY_EAP = 3;
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_WEP = 1;
	public static final String TAG = "Settings.AccessPoint";
	public String bssid;
	public WifiConfiguration configuration;
	public int networkId;
	public int rssi;
	public ScanResult scanResult;
	public int security;
	public SecurityType securityType;
	public String ssid;
	public boolean wpsSupported;

	
	public AccessPoint(Context context, WifiConfiguration configuration) {
		this.securityType = SecurityType.UNKNOWN;
		this.wpsSupported = false;
		this.updateFromConfiguration(configuration);
	}

	public AccessPoint(Context context, ScanResult scanResult) {
		this.securityType = SecurityType.UNKNOWN;
		this.wpsSupported = false;
		this.updateFromScanResult(scanResult);
	}

	public AccessPoint(ScanResult scanResult) {
		this.securityType = SecurityType.UNKNOWN;
		this.wpsSupported = false;
		this.updateFromScanResult(scanResult);
	}

	public AccessPoint(WifiConfiguration wifiConfiguration) {
		this.securityType = SecurityType.UNKNOWN;
		this.wpsSupported = false;
		this.updateFromConfiguration(wifiConfiguration);
	}

	/**
	 * Returns the index just below the first threshold above the 0..100 level. For example, 45
	 * stops at 50 (index 2) and returns 1, 0 returns 0, and 75 returns 3. A level of 100 exceeds
	 * no threshold and falls through to 3.
	 */
	public static int calculateSignalLevel(int rssi) {
		int numLevels = WifiManager.calculateSignalLevel(rssi, RSSI_LEVEL_COUNT);
		if (SIGNAL_LEVEL_THRESHOLDS != null) {
			int i = 0;
			while (i < SIGNAL_LEVEL_THRESHOLDS.length) {
				if (SIGNAL_LEVEL_THRESHOLDS[i] > numLevels) {
					return i - 1;
				}
				++i;
			}
			return 3;
		}
		return 1;
	}

	/**
	 * Wraps the string in quotes with no escaping, the inverse of removeDoubleQuotes.
	 */
	public static String convertToQuotedString(String string) {
		return '\"' + string + '\"';
	}

	/**
	 * Bit indices follow WifiConfiguration.KeyMgmt: 1 is WPA_PSK, 2 is WPA_EAP and 3 is IEEE8021X.
	 * With none of these set, a non-null first WEP key means WEP.
	 */
	public static int getSecurityFromConfiguration(WifiConfiguration wifiConfiguration) {
		if (wifiConfiguration.allowedKeyManagement.get(1)) {
			return SECURITY_PSK;
		}
		if (wifiConfiguration.allowedKeyManagement.get(2) || wifiConfiguration.allowedKeyManagement.get(3)) {
			return SECURITY_EAP;
		}
		return wifiConfiguration.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
	}

	/**
	 * Checks run in order, so any WEP mention wins, and a string naming both PSK and EAP reports
	 * PSK.
	 */
	public static int getSecurityFromScan(ScanResult scanResult) {
		if (scanResult.capabilities.contains("WEP")) {
			return SECURITY_WEP;
		}
		if (scanResult.capabilities.contains("PSK")) {
			return SECURITY_PSK;
		}
		if (scanResult.capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

	/**
	 * "WPA2-PSK" does not contain "WPA-PSK", so the two flags are independent; a string with
	 * neither yields UNKNOWN.
	 */
	public static SecurityType getWpaSecurityType(ScanResult scanResult) {
		boolean wpaPresent = scanResult.capabilities.contains((CharSequence)"WPA-PSK");
		boolean wpa2Present = scanResult.capabilities.contains((CharSequence)"WPA2-PSK");
		if (wpa2Present && wpaPresent) {
			return SecurityType.WPA_WPA2;
		}
		if (wpa2Present) {
			return SecurityType.WPA2;
		}
		if (wpaPresent) {
			return SecurityType.WPA;
		}
		String message = "Received abnormal flag string: " + scanResult.capabilities;
		return SecurityType.UNKNOWN;
	}

	public static boolean isCarrierAp(String string) {
		boolean bl = false;
		if (TextUtils.isEmpty(string)) {
			return bl;
		}
		if (CHINANET_SSID.equals(string) || CMCC_WEB_SSID.equals(string)) {
			bl= true;
		}
		return bl;
	}

	/**
	 * Strips one surrounding pair only, e.g. "\"Home\"" becomes Home. A lone quote or unbalanced
	 * quotes come back unchanged, and null or empty gives "".
	 */
	public static String removeDoubleQuotes(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		int n2 = string.length();
		if (n2 > 1 && string.charAt(0) == '\"' && string.charAt(n2 - 1) == '\"') {
			return string.substring(1, n2 - 1);
		}
		return string;
	}

	private void updateFromConfiguration(WifiConfiguration wifiConfiguration) {
		// Configuration SSIDs are normally quoted, so the quotes are stripped; a null SSID becomes
		// "".
		this.ssid = wifiConfiguration.SSID == null ? "" : AccessPoint.removeDoubleQuotes(wifiConfiguration.SSID);
		this.bssid = wifiConfiguration.BSSID;
		this.security = AccessPoint.getSecurityFromConfiguration(wifiConfiguration);
		this.networkId = wifiConfiguration.networkId;
		// Integer.MAX_VALUE marks that there is no signal reading; getSignalLevel reports -1 for
		// it.
		this.rssi = Integer.MAX_VALUE;
		this.configuration = wifiConfiguration;
	}

	private void updateFromScanResult(ScanResult scanResult) {
		this.ssid = scanResult.SSID;
		this.bssid = scanResult.BSSID;
		this.security = AccessPoint.getSecurityFromScan(scanResult);
		// WPS is recorded only for non-EAP networks whose capabilities mention it.
		this.wpsSupported = this.security != SECURITY_EAP && scanResult.capabilities.contains("WPS");
		// securityType is refined only for PSK networks and otherwise keeps the UNKNOWN set by the
		// constructor.
		if (this.security == SECURITY_PSK) {
			this.securityType = AccessPoint.getWpaSecurityType(scanResult);
		}
		// Entries built from a scan carry -1 as their network id.
		this.networkId = -1;
		this.rssi = scanResult.level;
		this.scanResult = scanResult;
	}

	public String getBssid() {
		return this.bssid;
	}

	public int getNetworkId() {
		return this.networkId;
	}

	public int getSecurity() {
		return this.security;
	}

	/**
	 * Uses four bars (0..3) from WifiManager rather than the custom thresholds of
	 * calculateSignalLevel.
	 */
	public int getSignalLevel() {
		if (this.rssi == Integer.MAX_VALUE) {
			return -1;
		}
		return WifiManager.calculateSignalLevel(this.rssi, 4);
	}

	public String getSsid() {
		return this.ssid;
	}

	@Override
	public int compareTo(AccessPoint another) {
		return 0;
	}

	public int getmRssi() {
		return this.rssi;
	}

	public void setBssid(String string) {
		this.bssid = string;
	}

	public void setNetworkId(int n2) {
		this.networkId = n2;
	}

	public void setSecurity(int n2) {
		this.security = n2;
	}

	public void setSsid(String string) {
		this.ssid = string;
	}

	public void setmRssi(int n2) {
		this.rssi = n2;
	}

	/**
	 * A scan matches when both the SSID and the scan-derived security agree. A match returns true
	 * even when its signal is weaker, and only a stronger reading (positive compareSignalLevel)
	 * replaces rssi and bssid.
	 */
	public boolean update(ScanResult scanResult) {
		if (this.ssid.equals(scanResult.SSID) && this.security == AccessPoint.getSecurityFromScan(scanResult)) {
			if (WifiManager.compareSignalLevel(scanResult.level, this.rssi) > 0) {
				this.getSignalLevel();
				this.rssi = scanResult.level;
				this.bssid = scanResult.BSSID;
			}
			return true;
		}
		return false;
	}

	public static enum SecurityType {
		UNKNOWN,
		WPA,
		WPA2,
		WPA_WPA2;

		private SecurityType() {
		}
	}

}
