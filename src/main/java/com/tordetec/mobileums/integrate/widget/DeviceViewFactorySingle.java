/*
 * Feeds a widget's collection view with the favourite devices held in the database. Each row shows
 * a device name and address. Its fill-in intent carries ACTION_LIVE and the device's name,
 * address, port, site id and password, which DeviceWidget matches against the stored favourites
 * when a row is tapped. onDataSetChanged and onUpdateFavDevice both reload the list into
 * mArrDevices, and getCount and getViewAt read from it. Until the first reload the list is null,
 * so the widget shows no rows.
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

public class DeviceViewFactorySingle extends ActBasis implements
		RemoteViewsService.RemoteViewsFactory, ActDevices.interfaceFavoriteDevice {
	private static final String TAG = DeviceViewFactorySingle.class
			.getSimpleName();

	public ArrayList<TableDataDevice> mArrDevices;
	public DBHandler mDbHandler;
	private Context mContext;

	private int appWidgetId;

	public DeviceViewFactorySingle(Context context, Intent intent) {
		mContext = context;
		// Defaults to 0 when the launching intent carries no widget id extra.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		mDbHandler = new DBHandler(mContext);
	}

	@Override
	public void onCreate() {
		
	}

	public void onUpdateDeviceData() {
		PrintLog.m(TAG, "onupdatedevicedata");
		SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();
		mArrDevices = new ArrayList<TableDataDevice>();
		// A null result is kept as is; getCount turns both null and an empty list into zero rows.
		mArrDevices = TableDataDevice.favoritDevice(mContext, db);
		
		if (mArrDevices == null || mArrDevices.size() == 0) {
			PrintLog.i(TAG, "list size 0");
		} else {
			PrintLog.i(TAG, "list size : " + mArrDevices.size());
		}
		
	}

	@Override
	public void onDataSetChanged() {
		PrintLog.m(TAG, "onDataSetchanged single");
		// Runs when the host asks for fresh data, before it requests the count and row views
		// again.
		onUpdateDeviceData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public int getCount() {
		// The null check guards calls made before any reload has happened.
		if (mArrDevices == null || mArrDevices.size() == 0) {
			return 0;
		} else {
			return mArrDevices.size();
		}

	}

	@Override
	public RemoteViews getViewAt(int position) {
		PrintLog.m(TAG, "getViewAt");
		RemoteViews mView = new RemoteViews(mContext.getPackageName(),
				R.layout.device_widget_item);

		// Reads the list from the last reload; a position at or beyond its size throws.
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

		// Attached to the row's root layout, so a tap anywhere on the row fires the host's
		// template with this action and these extras merged in.
		mView.setOnClickFillInIntent(R.id.layout_widget, fillInIntent);

		return mView;
	}

	@Override
	public RemoteViews getLoadingView() {
		// A null view makes the host fall back to its own default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Row positions double as ids; after a reload the same id may point to another device.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are no stable ids: a row's device changes when the favourites do.
		return false;
	}

	@Override
	public void onUpdateFavDevice() {
		PrintLog.m(TAG, "onUpdateFavDevice");
		onUpdateDeviceData();

	}
}
