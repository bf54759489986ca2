/*
 * Supplies the rows of a widget's device list. Each row shows a favourite device's name and
 * address and carries a fill-in intent with action ACTION_LIVE and the device's name, address,
 * port, site id and password. The host merges that intent into the PendingIntent template set by
 * DeviceWidget. The favourites are reloaded into mArrDevices when the host calls onDataSetChanged
 * or when onUpdateFavDevice runs, and getCount and getViewAt read that list. Before the first
 * reload the list is null and getCount reports zero rows.
 */
package com.tordetec.mobileums.integrate.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;

public class DeviceViewFactory extends ActBasis implements RemoteViewsService.RemoteViewsFactory, ActDevices.interfaceFavoriteDevice{
	private static final String TAG = DeviceViewFactory.class.getSimpleName();
	
	
	public ArrayList<TableDataDevice> mArrDevices;
	public DBHandler mDbHandler;
	private Context mContext;
	
	private int appWidgetId;
	
	public DeviceViewFactory(Context context, Intent intent){
		mContext = context;
		// Falls back to 0 when the intent has no widget id extra.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		mDbHandler = new DBHandler(mContext);
	}

	@Override
	public void onCreate() {	
	}
	
	public void onUpdateDeviceData() {
		PrintLog.m(TAG, "onUpdateDeviceData");
		SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();
		mArrDevices = new ArrayList<TableDataDevice>();
		// The query may return null; getCount treats null and an empty list alike as zero rows.
		mArrDevices =  TableDataDevice.favoritDevice(mContext, db);
		
		if (mArrDevices == null || mArrDevices.size()==0){
			PrintLog.i(TAG, "list size 0");
		} else {
			PrintLog.i(TAG, "list size : " + mArrDevices.size());			
		}
	}

	@Override
	public void onDataSetChanged() {
		// The host calls this before asking for the count and views again, so this reload decides
		// what the refreshed list shows.
		onUpdateDeviceData();
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
		
	}

	@Override
	public int getCount() {
		if(mArrDevices == null || mArrDevices.size() == 0){
			return 0;
		}else{
			return mArrDevices.size();
		}
		
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews mView = new RemoteViews(mContext.getPackageName(), R.layout.device_widget_item);
		
		// position must be below the last getCount result; it indexes the list from the most
		// recent reload.
		mView.setTextViewText(R.id.tvDeviceName, mArrDevices.get(position).device_name);
		mView.setTextViewText(R.id.tvIpName, mArrDevices.get(position).addr);
		
		Intent fillInIntent = new Intent();
		fillInIntent.setAction(DeviceWidget.ACTION_LIVE);
		
		Bundle extras = new Bundle();
		extras.putString(DeviceWidget.EXTRAS_DEVICE, mArrDevices.get(position).device_name);
		extras.putString(DeviceWidget.EXTRAS_ADDR, mArrDevices.get(position).addr);
		extras.putInt(DeviceWidget.EXTRAS_PORT, mArrDevices.get(position).port);
		extras.putString(DeviceWidget.EXTRAS_ID, mArrDevices.get(position).site_id);
		extras.putString(DeviceWidget.EXTRAS_PW, mArrDevices.get(position).site_pw);
		fillInIntent.putExtras(extras);
		
		// A tap on layout_widget merges this intent into the template, supplying the action and
		// extras; DeviceWidget then looks the device up again by name, address and port.
		mView.setOnClickFillInIntent(R.id.layout_widget, fillInIntent);
		
		return mView;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host show its default loading view while rows are built.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the single device_widget_item layout.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it only identifies a row until the list is reloaded.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are no stable ids: a row's device changes when the favourites do.
		return false;
	}

	@Override
	public void onUpdateFavDevice() {
		onUpdateDeviceData();
	}
}
