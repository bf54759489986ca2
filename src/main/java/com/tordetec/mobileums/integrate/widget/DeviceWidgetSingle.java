/*
 * Drives a home-screen widget that shows one saved device's name and opens its live view when
 * tapped. Each widget id maps to a device name in the "PREF_WIDGET_ID" preferences under
 * "DEVICE_NAME_<id>". On an update broadcast, onReceive redraws every widget, renaming entries
 * whose device was renamed, and gives each button a broadcast whose action ends in that widget id.
 * A tap comes back through onReceive, which loads that device from the database, fills the
 * application's shared DeviceInfo and starts ActLiveView, which reads those settings.
 */
package com.tordetec.mobileums.integrate.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class DeviceWidgetSingle extends AppWidgetProvider {
	
	private final static String TAG = DeviceWidgetSingle.class.getSimpleName();

    /**
     * Reused for each widget as it is drawn; every assignment builds a fresh RemoteViews before it
     * is sent.
     */
    private RemoteViews views = null;

    /**
     * Prefix of click actions; onReceive adds "_" and the widget id.
     */
    public static final String ACTION_LIVE_SINGLE = "com.tordetec.mobileums.integrate.ACTION_LIVE";

    private static final int RESULT_OK = -1;

    /**
     * Set lazily from the application context on the first broadcast that needs the database or
     * DeviceInfo.
     */
    public IumsApp mIumsApp;

    @Override
	public void onEnabled(Context context) {
		PrintLog.i(TAG, "onEnabled");

		// The intent carries no action, so onReceive returns at once on each tick; onDisabled
		// rebuilds an equal intent to cancel this alarm.
		Intent intent = new Intent(context, DeviceWidgetSingle.class);
		intent.putExtra("mode", "time");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//alarm action interval every 5sec
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5 * 1000, sender);
		super.onEnabled(context);       
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String mAction = intent.getAction();
        String deviceName;
        // The repeating alarm broadcast carries no action
        if (mAction == null) {
            return;
        }
        // Example: action "com.tordetec.mobileums.integrate.ACTION_LIVE_7" matches, and the
        // substring after the prefix and "_" parses to widget id 7.
        if (mAction.startsWith(ACTION_LIVE_SINGLE + "_")) {
            // The widget id follows the action prefix and its "_"
            int widgetId = Integer.parseInt(mAction.substring(ACTION_LIVE_SINGLE.length() + 1));
            SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE);
            // An id with no stored entry yields an empty name.
            deviceName = sharedPreferences.getString("DEVICE_NAME_" + widgetId, "");
            if(mIumsApp == null) {
                mIumsApp = (IumsApp) context.getApplicationContext();
                // Replaces any DeviceInfo on the application with a fresh one, so ActLiveView sees
                // only the values set below.
                mIumsApp.mDeviceInfo = new DeviceInfo();
            }
            TableDataDevice deviceData = TableDataDevice.loadDataDeviceSelected(context, mIumsApp.getSQLiteDb(), deviceName);

            String address = deviceData.addr + ":" + deviceData.port;
            mIumsApp.mDeviceInfo.deviceName = deviceData.device_name;
            mIumsApp.mDeviceInfo.address = address;
            mIumsApp.mDeviceInfo.auth = deviceData.site_id + ":" + deviceData.site_pw;
            mIumsApp.mDeviceInfo.mode = 0;
            mIumsApp.mDeviceInfo.timestamp = 0;
            mIumsApp.mDeviceInfo.channelMask = 0;
            mIumsApp.mDeviceInfo.temMinute = false;
            mIumsApp.mDeviceInfo.oneChannel = false;
            mIumsApp.mDeviceInfo.p2pConnMode = 0;
            mIumsApp.mDeviceInfo.isPlayback = false;
            mIumsApp.mDeviceInfo.isStreamQuality = false;
            // Merge flag is 0 when misEnsDisable is set, otherwise 1.
            if(mIumsApp.misEnsDisable) {
                mIumsApp.mDeviceInfo.isVoMerge = 0;
            } else {
                mIumsApp.mDeviceInfo.isVoMerge = 1;
            }
            mIumsApp.mDeviceInfo.splitScreenMode = 4;
            mIumsApp.mDeviceInfo.isExternalPlayback = true;

            // An address without a dot is a P2P id
            if(address.indexOf('.') == -1) {
                mIumsApp.mDeviceInfo.protocol = "P2P";
            } else {
                mIumsApp.mDeviceInfo.protocol = "rtsp";
            }

            Intent intent1 = new Intent(context, ActLiveView.class);
            // A broadcast receiver context is not an activity, so the activity must start in a new
            // task.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }  else if(intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
            if (mIumsApp == null) {
                mIumsApp = (IumsApp) context.getApplicationContext();
                mIumsApp.mDeviceInfo = new DeviceInfo();
            }
            // Every widget id registered for this provider is redrawn, not only the ids named in
            // the broadcast.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mIumsApp);
            ComponentName componentName = new ComponentName(context, getClass());
            try {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                for(int widgetId : appWidgetIds) {
                    PrintLog.i(TAG, "appwidget id : " + widgetId);
                    deviceName = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE).getString("DEVICE_NAME_" + widgetId, "");
                    PrintLog.i(TAG, "buttontext1111 : " + deviceName);
                    TableDataDevice loadData = TableDataDevice.loadDataDeviceSingleWidget(context, mIumsApp.getSQLiteDb(), deviceName);
                    // If the stored name is the device's former name, the current name replaces it
                    // and is saved, so the next tap finds the device under its new name.
                    if(deviceName.equals(loadData.device_before_name)) {
                        deviceName = loadData.device_name;
                    }
                    context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE).edit().putString("DEVICE_NAME_" + widgetId, deviceName).apply();

                    // The layout depends on the app build name; any other value uses the default
                    // layout.
                    if(IumsApp.mOemAppName.equals("mdviewer")) {
                        views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_md);
                    } else if (IumsApp.mOemAppName.equals("specoplayer")) {
                        views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_speco);
                    } else if (IumsApp.mOemAppName.equals("mgate")) {
                        views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_tnh);
                    } else {
                        views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single);
                    }
            		// Calls setText on the name view with the current device name.
            		views.setCharSequence(R.id.tvDeviceSingleWidgetName, "setText", deviceName);

            		// Each widget gets its own action, so its tap reports its own id.
            		views.setOnClickPendingIntent(R.id.btDeviceSingleWidget,
            				getPendingSelfIntent(context, ACTION_LIVE_SINGLE + "_" + widgetId));
                    appWidgetManager.updateAppWidget(widgetId, views);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        PrintLog.m(TAG, "onUpdate : " + appWidgetIds.length);

        // Same steps as the update branch of onReceive, but only for the ids given.
        for (int appWidgetId : appWidgetIds) {   		
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE);
			String deviceName = sharedPreferences.getString("DEVICE_NAME_" + appWidgetId, "");
            // Uses mIumsApp without assigning it first, unlike onReceive.
            TableDataDevice loadData = TableDataDevice.loadDataDeviceSingleWidget(context, mIumsApp.getSQLiteDb(), deviceName);
            if(deviceName.equals(loadData.device_before_name)) {
            	deviceName = loadData.device_name;
            }
            
    		SharedPreferences.Editor editor = sharedPreferences.edit();
    		editor.putString("DEVICE_NAME_" + appWidgetId, deviceName);
    		editor.apply();
    						
			if(IumsApp.mOemAppName.equals("mdviewer")) {
				views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_md);
	        } else if (IumsApp.mOemAppName.equals("specoplayer")) {
				views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_speco);
	        } else if (IumsApp.mOemAppName.equals("mgate")) {
				views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_tnh);
	        } else {
				views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single);
	        }
    		

    		views.setTextViewText(R.id.tvDeviceSingleWidgetName, deviceName);

            views.setOnClickPendingIntent(R.id.btDeviceSingleWidget, getPendingSelfIntent(context, ACTION_LIVE_SINGLE + "_" + appWidgetId));

            appWidgetManager.updateAppWidget(appWidgetId, views);
    	}
    }
	  
	/**
	 * Request code and flags are both 0, so PendingIntents differ only by action. Example: "..._3"
	 * and "..._4" give two separate broadcasts, while reusing one action returns the existing
	 * PendingIntent.
	 */
	protected PendingIntent getPendingSelfIntent(Context context, final String action) {
        Intent intent = new Intent(context, DeviceWidgetSingle.class);
        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
	  
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
    	// Sets only the layout; the name text and click action come from the update paths.
    	RemoteViews views = null;
		if(IumsApp.mOemAppName.equals("mdviewer")) {
    		views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_md);
        } else if (IumsApp.mOemAppName.equals("specoplayer")) {
    		views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_speco);
        } else if (IumsApp.mOemAppName.equals("mgate")) {
        	views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single_tnh);
        } else {
        	views = new RemoteViews(context.getPackageName(), R.layout.device_widget_single);
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
    }

    @Override
	public void onDisabled(Context context) {
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    // Equal to the onEnabled intent by component and no action (extras are not compared), so
	    // getBroadcast returns that alarm's PendingIntent.
	    Intent alarmintent = new Intent(context, DeviceWidgetSingle.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmintent, 0);
	    // Stops the repeating alarm, then cancels the PendingIntent itself.
	    alarmManager.cancel(sender);
	    sender.cancel();

	}
	
}
