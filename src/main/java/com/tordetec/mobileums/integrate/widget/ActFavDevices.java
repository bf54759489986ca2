/*
 * Configuration screen for a single-device home-screen widget. It reads the widget id from the
 * launching intent, lists the favourite devices, and on a tap binds the chosen device's name to
 * that widget. onCreate first sets a cancelled result that carries the id, so leaving before a tap
 * reports failure. onItemClick builds the widget layout with its button broadcast and pushes it to
 * the host. It then stores the name under a per-widget key in shared preferences and replies
 * RESULT_OK. The adapter field is only set when the favourites query returns a list, and
 * onItemClick reads rows from it.
 */
package com.tordetec.mobileums.integrate.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;

public class ActFavDevices extends ActBasis implements AdapterView.OnItemClickListener {

	public final static String TAG = ActFavDevices.class.getSimpleName();
	/**
	 * Name of the shared-preferences file that holds the device name picked for each configured
	 * widget.
	 */
	public final static String PREF_WIDGET_ID = "PREF_WIDGET_ID";
	/**
	 * Prefix of the per-widget preference key: the full key is this, an underscore and the widget
	 * id, so widget 42 stores under "DEVICE_NAME_42".
	 */
	public static final String DEVICE_NAME = "DEVICE_NAME";

	private AdapterFavConfigureDevice mAdatperFavDevices;
	
	private TextView tvFavDeviceEmpty;

	private ListView lvFavDevices;
	private TextView tvDeviceFavTitle;

	private ArrayList<TableDataDevice> mArrFavDevices;

	private Intent mIntent;

	private AppWidgetManager mAppWidgetMgr;
	private RemoteViews mRemoteView;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, which makes onCreate
	 * finish at once.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_fav_configure_devices);
		
		mIntent = this.getIntent();
		Bundle extras = mIntent.getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without the id gives 0
			// rather than the invalid marker.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// Set before anything else so any exit without a tap, such as back or finish below,
		// returns RESULT_CANCELED for this widget id.
		setResult(RESULT_CANCELED, resultIntent);

		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not end onCreate: the views are still looked up and the list is still
			// filled before the activity closes.
			finish();
		}
		PrintLog.i(TAG, "mappwidgetid : " + mAppWidgetId);
		
		tvDeviceFavTitle = (TextView) findViewById(R.id.tvDeviceFavTitle);
		lvFavDevices = (ListView) findViewById(R.id.lvFavDevices);
		tvFavDeviceEmpty = (TextView) findViewById(R.id.tvFavDevices_empty);
		
		lvFavDevices.setOnItemClickListener(this);

		getFavDevices();

	}

	private void getFavDevices() {

		mArrFavDevices = new ArrayList<TableDataDevice>();

		mArrFavDevices = TableDataDevice.favoritDevice(this, mIumsApp.getSQLiteDb());
		// Only a null result shows the empty message; a non-null list, even an empty one, shows
		// the list view.
		if (mArrFavDevices != null) {
			tvFavDeviceEmpty.setVisibility(View.GONE);
			lvFavDevices.setVisibility(View.VISIBLE);
			mAdatperFavDevices = new AdapterFavConfigureDevice(this,  R.layout.adapter_fav_configure_device_row, mArrFavDevices);
			lvFavDevices.setAdapter(mAdatperFavDevices);
		} else {
			tvFavDeviceEmpty.setVisibility(View.VISIBLE);
			lvFavDevices.setVisibility(View.GONE);
		}

	}


	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews views = null;

		Intent button_intent = new Intent(ActFavDevices.this,
				DeviceWidgetSingle.class);
		// The action ends with the widget id, e.g. "..._LIVE_42", so each widget's button gets its
		// own PendingIntent even though all use request code 0.
		button_intent.setAction("com.tordetec.mobileums.integrate.ACTION_LIVE_"
				+ mAppWidgetId);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ActFavDevices.this, 0, button_intent, 0);

		String name = mAdatperFavDevices.getItem(position).device_name;

		// The layout depends on the OEM app name; every layout chosen here must contain
		// btDeviceSingleWidget and tvDeviceSingleWidgetName, or the calls below fail when the host
		// applies them.
		if (IumsApp.mOemAppName.equals("mdviewer")){
			views = new RemoteViews(getPackageName(), R.layout.device_widget_single_md);
		} else if (IumsApp.mOemAppName.equals("specoplayer")) {
			views = new RemoteViews(getPackageName(), R.layout.device_widget_single_speco);
		} else if(IumsApp.mOemAppName.equals("mgate")) {
			views = new RemoteViews(getPackageName(), R.layout.device_widget_single_tnh);
		} else{
			views = new RemoteViews(getPackageName(), R.layout.device_widget_single);
		}
		views.setOnClickPendingIntent(R.id.btDeviceSingleWidget, pendingIntent);
		// Calls TextView.setText with the name by reflection inside the host process.
		views.setCharSequence(R.id.tvDeviceSingleWidgetName, "setText", name);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);

		SharedPreferences singleDeviceConfigureSharedPrefs = getSharedPreferences(PREF_WIDGET_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = singleDeviceConfigureSharedPrefs.edit();
		// apply() writes in the background, so the name may not be on disk yet when the activity
		// finishes.
		prefEditor.putString(DEVICE_NAME + "_" + mAppWidgetId, name);
		prefEditor.apply();

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		// RESULT_OK with the same widget id tells the host that configuration succeeded, replacing
		// the cancelled result set in onCreate.
		setResult(RESULT_OK, resultValue);

		finish();

	}

}
