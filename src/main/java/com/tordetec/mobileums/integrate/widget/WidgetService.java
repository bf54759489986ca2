package com.tordetec.mobileums.integrate.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the rows of the device list widget.
 */
public class WidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new DeviceViewFactory(getApplicationContext(), intent);
	}
}
