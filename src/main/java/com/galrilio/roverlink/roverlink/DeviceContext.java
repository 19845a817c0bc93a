/*
 * Lazily builds one shared DeviceContext on the first call by copying the id, info string and user
 * agent from the DeviceProperties singleton, then returns that same snapshot to every later
 * caller; DeviceProperties.createInstance must have run before the first call.
 */
package com.galrilio.roverlink.roverlink;

public class DeviceContext {
	
	private static DeviceContext deviceContext = null;
	
	public String deviceId = null;
	public String deviceInfo = null;
	public String userAgent = null;
	
	public static DeviceContext fromDeviceProperties() {
		if (deviceContext == null) {
			DeviceProperties prop = DeviceProperties.getInstance();
			deviceContext = new DeviceContext();
			deviceContext.deviceId = prop.getDeviceId();
			deviceContext.deviceInfo = prop.getInfo();
			deviceContext.userAgent = prop.getUserAgent();
		}
		return deviceContext;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getUserAgent() {
		return userAgent;
	}

}
