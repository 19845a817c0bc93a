package com.galrilio.roverlink.roverlink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.UUID;

/**
 * The device's OS version, model, unique identifiers, and so on.
 *
 */
public class DeviceProperties {
	
	private static DeviceProperties instance = null;
	private Application theApp;
	
	// Unique identifier for this device.
	private String deviceId;
	private static String deviceIdKey = "deviceid"; // Shared preference key
	
	// Screen dimensions and proxy level
	private String deviceInfo;
	
	// User-agent string for HTTP requests
	private String userAgent;

	/**
	 * Both the id and the info are computed once per process, because createInstance builds a
	 * single instance.
	 */
	private DeviceProperties(Application a) {
		theApp = a;
		setupDeviceId();
		makeDeviceInfo();
	}
	
	/**
	 * Later calls, even with another Application, are ignored; the first caller wins.
	 */
	public static synchronized void createInstance(Application a) {
		if (instance == null) {
			instance = new DeviceProperties(a);			
		}
	}
	
	/**
	 * Returns null until createInstance has been called.
	 */
	public static synchronized DeviceProperties getInstance() {
		return instance;
	}
	
	private String getMACAddress() {
		WifiManager wm = (WifiManager)theApp.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		String macAddr = wm.getConnectionInfo().getMacAddress();
		if ("02:00:00:00:00:00".equals(macAddr)) {
			// Current platforms hide the MAC and give every device this same value
			return null;
		}
		if (macAddr != null) {
			// Colons become dashes, so "0a:1b:2c" turns into "0a-1b-2c".
			macAddr = macAddr.replaceAll(":", "-");
		}
		return macAddr;
	}
	
	/**
	 * Sets up the device id from the stored preference, or else creates one, preferring
	 * (in order) the MAC address of the WiFi interface, or the device and SIM serial
	 * numbers, or a random UUID.
	 */
	private void setupDeviceId() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(theApp);
		// A stored id always wins, so the id stays stable across launches even if the hardware
		// sources change.
		deviceId = sp.getString(deviceIdKey, null);
		if (deviceId == null) {
			String idStr = getMACAddress();
			if (idStr == null) {
				try {
					idStr = getPhoneBasedId();
				} catch (SecurityException e) {
					// Current platforms refuse these ids to apps without phone permissions
				}
				if (idStr == null) {
					idStr = UUID.randomUUID().toString();
				}
			}
			// The "and-" prefix is stored as part of the id, so it is added only once, when the id
			// is first created.
			setDeviceId("and-"+idStr);			
		}
	}
	
	public String getDeviceId() {
		return deviceId;		
	}
	
	/**
	 * Also persists the id with apply(), so later launches read it back in setupDeviceId.
	 */
	public void setDeviceId(String newUniqueId) {
		deviceId = newUniqueId;
		SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(theApp);
		SharedPreferences.Editor editor = shpref.edit();
		editor.putString(deviceIdKey, newUniqueId);
		editor.apply();		
	}
	
	private String getPhoneBasedId() {
		String idStr = null;		
		TelephonyManager tm = (TelephonyManager) theApp.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String deviceId = tm.getDeviceId();
			String simId = tm.getSimSerialNumber();
			// With no device id the SIM serial alone is used, and with both they are joined by
			// "-". A device id without a SIM serial gives null, and the caller then falls back to
			// a UUID.
			if (deviceId == null) {
				idStr = simId;
			} else {
				if (simId == null) {
					idStr = null;
				} else {
					idStr = deviceId+"-"+simId;
				}
			}
		}
		return idStr;
	}
	
	/**
	 * Set up a string of information about the device: the pixel dimensions of the
	 * screen and the proxy level.
	 */
	private void makeDeviceInfo() {
		WindowManager mgr = (WindowManager)theApp.getSystemService(Context.WINDOW_SERVICE);
		Display disp = mgr.getDefaultDisplay();
		
		// Produces e.g. "width=720; height=1280; proxy=2"; the proxy level is always 2 here.
		String objStr = 
				"width="+disp.getWidth()+";"+
						" height="+disp.getHeight()+";"+
						" proxy=2";
		deviceInfo = objStr;
	}

	public String getInfo() {
		return deviceInfo;
	}
	
	public String getUserAgent() {
		// Built lazily because it needs RoverLink's user agent name, which startRoverLink sets.
		// Example: "Rover-LinkGeneric/1.2 (CL 5; MODEL RELEASE)".
		if (userAgent == null) {
			userAgent = String.format(
					"%s/%s (CL %s; %s %s)", 
					RoverLink.getInstance().getUserAgentName(), getAppVersion(),
					RoverLink.getCompatibilitylevel(), Build.MODEL, Build.VERSION.RELEASE);
		}
		return userAgent;		
	}
	
	public String getAppVersion() {
	    // Stays "UNKNOWN" when the package lookup fails.
	    String version = "UNKNOWN";
	    try {
	        PackageInfo pInfo = theApp.getPackageManager().getPackageInfo(theApp.getPackageName(), 0);
	        version = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {}
	    return version;
	}
}
