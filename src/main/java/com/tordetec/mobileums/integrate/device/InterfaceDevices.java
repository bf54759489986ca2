/*
 * Callbacks to refresh push events and to set the push-notification device.
 */
package com.tordetec.mobileums.integrate.device;

public interface InterfaceDevices {
	void setRefreshPushEvent();

	void setPushNotificationDevice(String device);
}
