package com.tordetec.mobileums.integrate.device;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.common.PushXMLManager;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Launcher: the saved devices, listed by FragmentDevices. Started with EXTRA_PUSH_DEVICE it opens
 * that device's live view once the list is up. With the password lock on it asks for the password
 * first.
 */
public class ActDevices extends ActBasis implements InterfaceAct, FraNavigationDrawer.NavigationDrawerCallbacksClick {

	private static final String TAG = "ActDevices";
	/** Name of the device whose push started the app. */
	public static final String EXTRA_PUSH_DEVICE = "PUSH_DEVICE_NAME";
	private static final String STATE_UNLOCKED = "UNLOCKED";

	public interface interfaceFavoriteDevice {
		void onUpdateFavDevice();
	}

	public ViewTitleTopOrigin mViewTitleTop;
	public FraNavigationDrawer mNavigationDrawerFragment;
	public ArrayList<TableDataDevice> mArrDevices = new ArrayList<TableDataDevice>();
	public ArrayList<TableDataDevice> marrDeleteDevices = new ArrayList<TableDataDevice>();
	/** 1/2 name, 3/4 security (push flag), 5/6 favourite, ascending/descending; pref SORT_DEVICE_TYPE. */
	public int mSortType;
	public boolean mIsEditMode = false;
	public boolean mIsDeleteMode = false;
	public boolean mIsSearchMode = false;
	/** Name of the device last tapped or chosen. */
	public String mDevice = "";
	public PushXMLManager pushXMLManager;
	public String mRegistrationID = "";

	private FragmentDevices mFragmentDevices;
	private boolean mIsUnlocked = false;
	private AlertDialog mPasswordDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_option);
		// A screen recreated (e.g. turned) after the password was given does not ask again.
		mIsUnlocked = savedInstanceState != null && savedInstanceState.getBoolean(STATE_UNLOCKED, false);
		initialize();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_UNLOCKED, mIsUnlocked);
	}

	@Override
	public void initialize() {
		mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
		mNavigationDrawerFragment.close();
		mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);

		pushXMLManager = new PushXMLManager(this);
		mRegistrationID = pushXMLManager.getPushDeviceID();
		mSortType = IumsApp.mPref.getInt("SORT_DEVICE_TYPE", 1);

		mFragmentDevices = new FragmentDevices();
		addFragment(R.id.container, mFragmentDevices, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the fragment's onResume, which rebinds the list: a device added or edited
		// meanwhile shows.
		refreshData();
		if (mIsUnlocked || !SharePref.getSharedValue("isPasswordLock", false)) {
			mIsUnlocked = true;
			startPushDevice();
		} else if (mPasswordDialog == null || !mPasswordDialog.isShowing()) {
			showPasswordLock();
		}
		// The devices stay hidden until the lock password is given.
		findViewById(R.id.container).setVisibility(mIsUnlocked ? View.VISIBLE : View.INVISIBLE);
	}

	/** Opens the live view of the device named by EXTRA_PUSH_DEVICE, once. */
	private void startPushDevice() {
		String device = getIntent().getStringExtra(EXTRA_PUSH_DEVICE);
		if (device == null) {
			return;
		}
		getIntent().removeExtra(EXTRA_PUSH_DEVICE);
		mFragmentDevices.setPushNotificationDevice(device);
	}

	/** Asks for the saved lock password; a wrong one is refused and asked again, cancel leaves. */
	private void showPasswordLock() {
		final View view = getLayoutInflater().inflate(R.layout.dialog_password_lock, null);
		mPasswordDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.PW_LOCK_ENTER)
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.OK, null)
				.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
		// Set after show() so that a wrong password leaves the dialog open.
		mPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etPassword = (EditText) view.findViewById(R.id.etPasswordLock);
				String saved = IumsApp.mPref.getString("savePasswordLock", "");
				if (etPassword.getText().toString().equals(saved)) {
					mIsUnlocked = true;
					findViewById(R.id.container).setVisibility(View.VISIBLE);
					mPasswordDialog.dismiss();
					startPushDevice();
				} else {
					etPassword.setText("");
					Toast.makeText(ActDevices.this, R.string.PW_LOCK_WRONG, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Reloads the devices from the database, unsorted; the delete selection is dropped. */
	public void getLoadDevices() {
		mArrDevices = TableDataDevice.loadDataDevice(this, mIumsApp.getSQLiteDb());
		marrDeleteDevices.clear();
	}

	/** Reloads the devices in the current sort. */
	public void refreshData() {
		getLoadDevices();
		setSortingDevices(mSortType);
	}

	/** Reloads the devices before setSortingDevices sorts them anew. */
	public void refreshSortingData() {
		getLoadDevices();
	}

	/** Sorts mArrDevices: 1/2 name, 3/4 security (push flag), 5/6 favourite, ascending/descending. */
	public void setSortingDevices(final int type) {
		mSortType = type;
		Comparator<TableDataDevice> comparator;
		switch (type) {
			case 1:
			case 2:
				comparator = new Comparator<TableDataDevice>() {
					@Override
					public int compare(TableDataDevice a, TableDataDevice b) {
						return String.valueOf(a.device_name).compareToIgnoreCase(String.valueOf(b.device_name));
					}
				};
				break;
			case 3:
			case 4:
				comparator = new Comparator<TableDataDevice>() {
					@Override
					public int compare(TableDataDevice a, TableDataDevice b) {
						return Integer.compare(a.push, b.push);
					}
				};
				break;
			case 5:
			case 6:
				comparator = new Comparator<TableDataDevice>() {
					@Override
					public int compare(TableDataDevice a, TableDataDevice b) {
						return Integer.compare(a.device_fav, b.device_fav);
					}
				};
				break;
			default:
				return;
		}
		if (type % 2 == 0) {
			comparator = Collections.reverseOrder(comparator);
		}
		Collections.sort(mArrDevices, comparator);
	}

	public void getSelectLoadDevice(String name, int position) {
		PrintLog.i(TAG, "select device : " + name + " / " + position);
		mDevice = name;
	}

	/** Turns the device's push (security) flag over under a progress dialog, then refreshes the list. */
	public void pushTaskProgress(final TableDataDevice device, int position) {
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.PUSH_PROGRESS));
		progress.setCancelable(false);
		progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				TableDataDevice.updatePushDevice(mIumsApp.getSQLiteDb(), device.push == 1 ? 0 : 1, device.device_name);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						mFragmentDevices.setRefreshPushEvent();
					}
				});
			}
		}).start();
	}

	@Override
	public void onNavigationItem(int resId) {
		if (resId == R.id.layoutOption) {
			startActivity(new Intent(this, ActOptions.class));
		} else if (resId == R.id.layoutDeviceMgr) {
			startActivity(new Intent(this, ActDeviceBackup.class));
		} else if (resId == R.id.layoutEvent) {
			startActivity(new Intent(this, ActPushEvent.class));
		} else if (resId == R.id.layoutCapture) {
			startActivity(new Intent(this, ActCaptureScreen.class));
		} else if (resId == R.id.layoutPrivacyPolicy) {
			startActivity(new Intent(this, ActPrivacyPolicy.class));
		} else if (resId == R.id.layoutPush) {
			startActivity(new Intent(this, ActPushSetting.class));
		} else if (resId == R.id.layoutPasswordLock) {
			startActivity(new Intent(this, ActPasswordLock.class));
		}
		// layoutHelp starts nothing.
	}
}
