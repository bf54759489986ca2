/*
 * Form screen that adds a device or, with EDIT_MODE, edits the one named by EDIT_DEVICE_NAME.
 * initialize reads the extras and wires the title and the save button, and when editing it fills
 * the fields from the stored row. saveDevice checks the input and then updates or inserts the
 * device through TableDataDevice before finishing. An edit also asks all single-device widgets to
 * refresh.
 */
package com.tordetec.mobileums.integrate.device;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.DeviceWidgetSingle;

/**
 * Adds a device, or with EDIT_MODE edits the one named by EDIT_DEVICE_NAME. An empty name or
 * address, or a name another device has, is refused.
 */
public class ActDevicesAdd extends ActBasis implements InterfaceAct, View.OnClickListener {

	private static final String TAG = "ActDevicesAdd";

	/**
	 * Both mode fields are fixed by the intent; mEditDeviceName is null when the extra is absent.
	 */
	private boolean mIsEditMode;
	private String mEditDeviceName;
	private ViewTitleTopOrigin mViewTitleTop;
	private EditText mEtName;
	private EditText mEtAddress;
	private EditText mEtPort;
	private EditText mEtUserId;
	private EditText mEtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_devices_add);
		initialize();
	}

	@Override
	public void initialize() {
		mIsEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
		mEditDeviceName = getIntent().getStringExtra("EDIT_DEVICE_NAME");

		mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopDeviceAdd);
		mViewTitleTop.setTitle(mIsEditMode ? R.string.title_device_edit : R.string.title_device_add);
		// Every listener is null, so every title button is GONE and the bar shows only the title.
		setBtListenerVisibleGone(mViewTitleTop, null, null, null, null, null, null);

		mEtName = (EditText) findViewById(R.id.etDeviceName);
		mEtAddress = (EditText) findViewById(R.id.etDeviceAddress);
		mEtPort = (EditText) findViewById(R.id.etDevicePort);
		mEtUserId = (EditText) findViewById(R.id.etDeviceUserId);
		mEtPassword = (EditText) findViewById(R.id.etDevicePassword);
		findViewById(R.id.btDeviceSave).setOnClickListener(this);

		if (mIsEditMode) {
			// A null result, meaning no such device, leaves every field empty.
			TableDataDevice device = TableDataDevice.loadDataDeviceSelected(this, mIumsApp.getSQLiteDb(), mEditDeviceName);
			if (device != null) {
				mEtName.setText(device.device_name);
				mEtAddress.setText(device.addr);
				mEtPort.setText(Integer.toString(device.port));
				mEtUserId.setText(device.site_id);
				mEtPassword.setText(device.site_pw);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btDeviceSave) {
			saveDevice();
		}
	}

	private void saveDevice() {
		// Name and address are trimmed, while user id and password are kept as typed, so spaces
		// around a password are saved.
		String name = mEtName.getText().toString().trim();
		String address = mEtAddress.getText().toString().trim();
		String userId = mEtUserId.getText().toString();
		String password = mEtPassword.getText().toString();
		int port = 0;
		try {
			// Anything that is not an int leaves port at 0: "", "80a" and an overflowing
			// "99999999999" all throw here.
			port = Integer.parseInt(mEtPort.getText().toString().trim());
		} catch (NumberFormatException e) {
			// an empty port is saved as 0
		}

		if (name.length() == 0 || address.length() == 0) {
			Toast.makeText(this, R.string.DEVICE_ADD_EMPTY, Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeping the same name when editing skips the lookup, since the only match would be the
		// device itself. Editing "Cam1" and saving it as "Cam1" succeeds. Renaming it to "Cam2" is
		// refused if "Cam2" exists.
		boolean renamed = !mIsEditMode || !name.equals(mEditDeviceName);
		if (renamed && TableDataDevice.loadDataDeviceSelected(this, mIumsApp.getSQLiteDb(), name) != null) {
			Toast.makeText(this, R.string.DEVICE_ADD_DUPLICATE, Toast.LENGTH_SHORT).show();
			return;
		}

		if (mIsEditMode) {
			PrintLog.i(TAG, "update device : " + mEditDeviceName + " -> " + name);
			// The old name selects the row to change, and the new values replace its fields.
			TableDataDevice.updateDataDevice(mIumsApp.getSQLiteDb(), mEditDeviceName, name, address, port, userId, password);
			// Without widget ids DeviceWidgetSingle updates all its widgets: a renamed device's widget follows.
			sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, DeviceWidgetSingle.class));
		} else {
			PrintLog.i(TAG, "insert device : " + name);
			// A new device records the OEM app name that IumsApp read at start.
			TableDataDevice.insertDataDevice(mIumsApp.getSQLiteDb(), name, address, port, userId, password, IumsApp.mOemAppName);
		}
		// Reached only after a save; refused input returns early and keeps the form open.
		finish();
	}
}
