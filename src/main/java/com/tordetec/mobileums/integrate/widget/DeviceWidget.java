/*
 * App widget provider for the device-list widget. onUpdate binds each widget's list to
 * WidgetService and installs one broadcast template aimed back at this provider with ACTION_LIVE.
 * A tapped row sends that broadcast with its fill-in extras. onReceive re-reads the favourites,
 * finds the device by name, address and port, fills the application's shared DeviceInfo from the
 * stored record, and starts ActLiveView. Site id and password come from the database record, not
 * from the broadcast. Every path ends by passing the intent to AppWidgetProvider's own dispatch.
 */
package com.tordetec.mobileums.integrate.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.ArrayList;

public class DeviceWidget extends AppWidgetProvider {

	private final static String TAG = DeviceWidget.class.getSimpleName();
	/**
	 * Compared with equals in onReceive; it is set on both the template intent and the rows'
	 * fill-in intents.
	 */
	public final static String ACTION_LIVE = "ACTION_LIVE";

	public final static String EXTRAS_DEVICE = "device";
	public final static String EXTRAS_ADDR = "addr";
	public final static String EXTRAS_PORT = "port";
	public final static String EXTRAS_ID = "id";
	public final static String EXTRAS_PW = "pw";
	private Context mContext;

	public IumsApp mIumsApp;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		TableDataDevice stored = null;
		// The lookup runs only for ACTION_LIVE with extras; a missing port extra reads as 0 and
		// then matches only a stored port of 0.
		if (action != null && action.equals(ACTION_LIVE) && intent.getExtras() != null) {
			stored = findFavoriteDevice(context,
					intent.getExtras().getString(EXTRAS_DEVICE),
					intent.getExtras().getString(EXTRAS_ADDR),
					intent.getExtras().getInt(EXTRAS_PORT));
		}
		
		if(action == null){
			
		} else if(action.equals(ACTION_LIVE)){
			// With no matching favourite, nothing is launched; the intent goes to super and the
			// method returns, so super still runs exactly once.
			if (stored == null) {
				super.onReceive(context, intent);
				return;
			}
			String device = stored.device_name;
			String addr = stored.addr;
			int port = stored.port;
			String id = stored.site_id;
			String pw = stored.site_pw;
			
			// The field starts null on a fresh provider object; in that case a new DeviceInfo
			// replaces the application's current one before it is filled.
			if(mIumsApp == null){
				mIumsApp = (IumsApp)context.getApplicationContext();
				mIumsApp.mDeviceInfo = new DeviceInfo();
			}
			// For addr "abc" and port 8000 this gives "abc:8000"; the dot test below then sees no
			// dot and picks P2P.
			String ip = addr + ":" + Integer.toString(port);
			
			mIumsApp.mDeviceInfo.deviceName = device;
			mIumsApp.mDeviceInfo.address = ip;
			// Credentials are joined as "id:pw" from the stored record.
			mIumsApp.mDeviceInfo.auth = id + ":" + pw;
			mIumsApp.mDeviceInfo.mode = 0;
			mIumsApp.mDeviceInfo.timestamp = 0;
			mIumsApp.mDeviceInfo.channelMask = 0;
			mIumsApp.mDeviceInfo.temMinute = false;
			mIumsApp.mDeviceInfo.oneChannel = false;
			mIumsApp.mDeviceInfo.p2pConnMode = 0;
			mIumsApp.mDeviceInfo.isPlayback = false;
			mIumsApp.mDeviceInfo.isStreamQuality = false;
			
			if (mIumsApp.misEnsDisable)
				mIumsApp.mDeviceInfo.isVoMerge = 0;
			else
				mIumsApp.mDeviceInfo.isVoMerge = 1;
			
			mIumsApp.mDeviceInfo.splitScreenMode = 4;

			mIumsApp.mDeviceInfo.isExternalPlayback = true;
					
			// an address without a dot is treated as a P2P id
			if (ip.indexOf('.') == -1)
				mIumsApp.mDeviceInfo.protocol = "P2P";
			else
				mIumsApp.mDeviceInfo.protocol = "rtsp";
						
			Intent it = new Intent(context, ActLiveView.class);
			
			// NEW_TASK is required because the receiver's context is not an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
			
		} else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)){
			
		} else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
			
		}
		
		
		// Reached by every action except an unmatched ACTION_LIVE, which already called super;
		// this lets the base class dispatch update and options broadcasts to onUpdate and related
		// callbacks.
		super.onReceive(context, intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Each widget gets its own RemoteViews, bound to WidgetService with that widget's id.
			RemoteViews mView = initViews(context, appWidgetIds[i]);
			
			Intent intent = new Intent(context, DeviceWidget.class);
			
			intent.setAction(DeviceWidget.ACTION_LIVE);
			
			// The intent holds no widget id, so every widget shares this template; the device
			// comes only from the row's fill-in intent.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, 
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			
			mView.setPendingIntentTemplate(R.id.lvWidgetDevice, pendingIntent);
			
			appWidgetManager.updateAppWidget(appWidgetIds[i], mView);
		}
		
		// Called after all widgets are updated.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private TableDataDevice findFavoriteDevice(Context context, String device, String addr, int port) {
		// A null name or address cannot match, so the tap is ignored.
		if (device == null || addr == null) {
			return null;
		}
		ArrayList<TableDataDevice> devices = TableDataDevice.favoritDevice(context,
				DbQuery.getInstance(context).getDb());
		if (devices == null) {
			return null;
		}
		for (TableDataDevice item : devices) {
			// All three of name, address and port must match; if several favourites match, the
			// first in query order is used.
			if (device.equals(item.device_name) && addr.equals(item.addr) && port == item.port) {
				return item;
			}
		}
		return null;
	}

	private RemoteViews initViews(Context context, int appWidgetId) {
		RemoteViews mView = new RemoteViews(context.getPackageName(),
				R.layout.device_widget);
		
		Intent svcIntent = new Intent(context, WidgetService.class);
		
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		
		// Extras are ignored when intents are compared, so writing the intent, widget id included,
		// into its data makes each widget's service intent distinct and stops one widget's adapter
		// from being reused for another.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		
		mView.setRemoteAdapter(appWidgetId, R.id.lvWidgetDevice, svcIntent);
		
		return mView;
	}

}
