/*
 * Shows the stored devices in a ListView through an AdapterDevice built on the host activity's
 * mArrDevices, and lets the user sort, search, add, edit, delete, favorite and open them. Most
 * state lives on ActDevices (mDevice, mIsEditMode, mIsDeleteMode, mIsSearchMode, mSortType,
 * marrDeleteDevices). The fragment flips those flags and, after any data change, asks the activity
 * to reload or re-sort before calling setAdapterData to rebuild the adapter. Opening a device
 * fills mIumsApp.mDeviceInfo in setDeviceinfo before ActLiveView starts. onAttach must run before
 * onCreateView, which reads the application through mAct, and initialize reruns on every onResume.
 */
package com.tordetec.mobileums.integrate.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.DeviceWidget;

import java.util.Locale;

/**
 * The adapter calls back here for favorite toggles, delete checkboxes and push events, while this
 * class's own onClick handles the three sort headers.
 */
public class FragmentDevices extends Fragment implements InterfaceFra, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
	AdapterDevice.ListBtnFavorites, AdapterDevice.ListDeviceDelete, AdapterDevice.ListPushEvent, InterfaceDevices, View.OnClickListener {

	private static final String TAG = "FragmentDevices";
	private IumsApp mIumsApp;
	private ActDevices mAct;
	private View mView;
	private ListView mListDevices;
	private TextView tvSortDevice;
	private TextView tvSortDeviceSecurity;
	private TextView tvSortDeviceFav;
	/**
	 * Each flag picks the direction of its header's next click: false gives the descending type
	 * (2, 4 or 6), true the ascending type (1, 3 or 5). All start false, so a first click on the
	 * name header sorts with type 2.
	 */
	private boolean deviceSort = false;
	private boolean secSort = false;
	private boolean favSort = false;
	private LayoutInflater mInflater;
	/**
	 * Holds the saved isNetworkConnected setting, read only for the specoplayer build.
	 */
	private boolean mIsCellNetwork;
	private NetworkStatusCheck netStatus;
	private AdapterDevice mAdapterDevice;
	/**
	 * Replaced each time a device is marked favorite; dialogFavListener dismisses whichever
	 * instance is current.
	 */
	private FragmentFavNoticeDialog mFavDialog;

	// device
	private View.OnClickListener listenerMenu;
	/**
	 * Built in setBtListener and handed to the title bar; the search and close handlers refer to
	 * one another through these fields, which are read at click time.
	 */
	private View.OnClickListener listenerSearch;
	private View.OnClickListener listenerAdd;
	private View.OnClickListener listenerEdit;
	private View.OnClickListener listenerDelete;
	private View.OnClickListener listenerClose;
	/**
	 * Kept in a field so the next initialize can remove this watcher before it adds a new one.
	 */
	private TextWatcher mSearchWatcher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ActDevices, or this cast throws ClassCastException.
		mAct = (ActDevices) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root gets no layout parameters from a
		// container.
		mView = inflater.inflate(R.layout.fra_devices, null);
		mInflater = inflater;
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		return mView;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void initialize() {
		// Listeners are set up before the views are looked up; setAdapterData needs mListDevices
		// and setTextDeviceTitleSort needs the three header TextViews, so both run after the
		// lookups.
		mAct.mViewTitleTop.setTitle(R.string.title_device_list);
		setBtListener();
		mListDevices = (ListView)mView.findViewById(R.id.lvDevices);
		tvSortDevice = (TextView)mView.findViewById(R.id.tvsortDevice);
		tvSortDeviceSecurity = (TextView)mView.findViewById(R.id.tvsortDeviceSecurity);
		tvSortDeviceFav = (TextView)mView.findViewById(R.id.tvsortDeviceFav);
		tvSortDevice.setOnClickListener(this);
		tvSortDeviceSecurity.setOnClickListener(this);
		tvSortDeviceFav.setOnClickListener(this);

		// mgate Name
		PrintLog.i(TAG," oemname : " + mIumsApp.mOemAppName);
		// The three OEM builds named here hide the security sort header; other builds keep it.
		if(mIumsApp.mOemAppName.equals("mgate")
			|| mIumsApp.mOemAppName.equals("mdviewer")
			|| mIumsApp.mOemAppName.equals("specoplayer")){
			if(mIumsApp.mOemAppName.equals("mgate"))
				tvSortDeviceSecurity.setVisibility(View.GONE);
			else if(mIumsApp.mOemAppName.equals("mdviewer"))
				tvSortDeviceSecurity.setVisibility(View.GONE);
			else if(mIumsApp.mOemAppName.equals("specoplayer"))
				tvSortDeviceSecurity.setVisibility(View.GONE);
		}

		setAdapterData();
		setTextDeviceTitleSort();
		mListDevices.setOnItemClickListener(this);
		mListDevices.setOnItemLongClickListener(this);

		// initialize runs on every resume: the watcher added before is taken off first.
		mAct.mViewTitleTop.mEtSearch.removeTextChangedListener(mSearchWatcher);
		mSearchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The text is lowercased with the default locale before the adapter filters with
				// it, and nothing is filtered while mArrDevices is null.
				String filterText = mAct.mViewTitleTop.mEtSearch.getText().toString().toLowerCase(Locale.getDefault());
					if(mAct.mArrDevices != null){
						mAdapterDevice.getTextFilter(filterText);
					}
			}
		};
		mAct.mViewTitleTop.mEtSearch.addTextChangedListener(mSearchWatcher);

		keyInputMgr = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		// On Enter key-down the keyboard is hidden; returning false lets the EditText still handle
		// the key.
		mAct.mViewTitleTop.mEtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							mAct.hideKeyboard(keyInputMgr, mAct.mViewTitleTop.mEtSearch);
							break;
					}
				return false;
			}
		});

	}

	/**
	 * Set in initialize and read by the Enter key listener.
	 */
	private InputMethodManager keyInputMgr;

	/**
	 * Each call makes a new AdapterDevice over the activity's current list and drops the previous
	 * one, passing this fragment as the favorite, delete and push listener.
	 */
	private void setAdapterData(){
		//setlayout
		mAdapterDevice = new AdapterDevice(mAct, R.layout.adapter_device_row, mAct.mArrDevices, this, this, this);
		mListDevices.setAdapter(mAdapterDevice);
	}

	@SuppressLint("SetTextI18n")
	private void setTextDeviceTitleSort() {
		//title
		switch(mAct.mSortType){
			case 1:
				tvSortDevice.setText(getString(R.string.device_name_title)+ Contants.SORT_ASC);
				break;
			case 2:
				tvSortDevice.setText(getString(R.string.device_name_title)+ Contants.SORT_DESC);
				break;
			case 3:
				tvSortDeviceSecurity.setText(getString(R.string.device_security)+Contants.SORT_ASC);
				break;
			case 4:
				tvSortDeviceSecurity.setText(getString(R.string.device_security)+Contants.SORT_DESC);
				break;
			case 5:
				tvSortDeviceFav.setText(getString(R.string.device_fav)+ Contants.SORT_ASC);
				break;
			case 6:
				tvSortDeviceFav.setText(getString(R.string.device_fav)+Contants.SORT_DESC);
				break;
			default:
				break;
		}
	}

	/**
	 * Shown on long-click in edit mode. Cancel leaves edit mode; Edit loads the device at this
	 * adapter position into the activity and opens ActDevicesAdd with EDIT_MODE true.
	 */
	private void deleteDeviceAlretDialog(String name, int position){
		new AlertDialog.Builder(getActivity())
			.setMessage(name + " " + getResources().getText(R.string.EDIT_DIALOG_MSG))
				.setNeutralButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mAct.mIsEditMode)
						mAct.mIsEditMode = false;
				}
			}).setNegativeButton(getResources().getString(R.string.EDIT), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mAct.mIsEditMode) {
						mAct.getSelectLoadDevice(mAdapterDevice.getItem(position).device_name, position);
						Intent intent = new Intent(mAct, ActDevicesAdd.class);
						intent.putExtra("EDIT_MODE", true);
						intent.putExtra("EDIT_DEVICE_NAME", mAct.mDevice);
						startActivity(intent);
					}
				}
			}).show();
	}

	/**
	 * Outside edit mode a long-click does nothing, but returning true still consumes it, so no
	 * click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		if(mAct.mIsEditMode){
			deleteDeviceAlretDialog(((TextView)view.findViewById(R.id.deviceName)).getText().toString(), position);
		}
		return true;
	}

	/**
	 * Records the tapped name, applies the specoplayer cellular check, builds "addr:port" and
	 * "id:pw" strings, and fills the device info. It then either edits the device or opens live
	 * view. For example, addr cam1 and port 8000 give "cam1:8000".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		mAct.mDevice = mAdapterDevice.getItem(position).device_name;

		// In the specoplayer build, when the saved setting is false and the phone is on cellular
		// data, only an alert is shown and the method returns before anything is opened.
		if(mIumsApp.mOemAppName.equals("specoplayer")){
			mIsCellNetwork = SharePref.getSharedValue("isNetworkConnected", false);
			if(!mIsCellNetwork )
			{
				//show alert
				if( is3g() )
				{
					alertCheckCellNetwork();
					return;
				}
			}
		}

		if(mAct.mDevice.contains("'")){
			mAct.mDevice.replaceAll("'", "''");
		}else
			mAct.mDevice = mAct.mDevice;

		String address = mAdapterDevice.getItem(position).addr + ":" + mAdapterDevice.getItem(position).port;
		String auth = mAdapterDevice.getItem(position).site_id + ":" + mAdapterDevice.getItem(position).site_pw;

		PrintLog.i(TAG," select data : " + mAdapterDevice.getItem(position).addr + ":" + mAdapterDevice.getItem(position).port + " / " + mAdapterDevice.getItem(position).site_id);
		// Device info is filled before the mode checks, so it is updated even when delete mode
		// returns below.
		setDeviceinfo(address, auth, position);
		if(mAct.mIsEditMode) {
			mAct.getSelectLoadDevice(mAdapterDevice.getItem(position).device_name, position);
			Intent intent = new Intent(mAct, ActDevicesAdd.class);
			intent.putExtra("EDIT_MODE", true);
			intent.putExtra("EDIT_DEVICE_NAME", mAct.mDevice);
			startActivity(intent);
		}else{
			// In delete mode a tap opens nothing; selection goes through the row checkboxes and
			// onListDelete.
			if(mAct.mIsDeleteMode)
				return;
			startActivity(new Intent(mAct, ActLiveView.class));
		}
		// Edit mode is cleared after every tap that gets past the cellular and delete-mode
		// returns.
		mAct.mIsEditMode = false;
	}

	/**
	 * Informational only; OK just closes the dialog.
	 */
	private void alertCheckCellNetwork()
	{
		new AlertDialog.Builder( mAct ).setTitle( getResources().getString(R.string.ABOUT_CELLULAR_DATA) )
				.setMessage( getResources().getString( R.string.CHECK_CELLULAR_NETWORK ) )
				.setNeutralButton( getResources().getString( R.string.OK ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{

					}
				} ).show();
	}

	/**
	 * The NetworkStatusCheck is created once and reused, and checkNetwork runs before each read so
	 * the result reflects the current connection.
	 */
	public boolean is3g() {
		if (netStatus == null) {
			netStatus = new NetworkStatusCheck(mAct);
		}
		netStatus.checkNetwork();
		return netStatus.get3GConnected();
	}


	/**
	 * Builds the title-bar handlers. Search shows only menu and close and opens the keyboard; the
	 * final call shows all six buttons.
	 */
	private void setBtListener() {

		listenerMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAct.mNavigationDrawerFragment.open();
			}
		};
		listenerSearch = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				mAct.mIsSearchMode = true;
				mAct.setSearchLayoutListener(mAct.mViewTitleTop, mAct.mIsSearchMode);
				mAct.setBtListenerVisibleGone(mAct.mViewTitleTop, listenerMenu, null, null, null, listenerClose, null);
				mAct.mViewTitleTop.showHideKeyboard( mAct.mIsSearchMode );
			}
		};

		listenerAdd = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, ActDevicesAdd.class);
				intent.putExtra("EDIT_MODE", false);
				intent.putExtra("EDIT_DEVICE_NAME", mAct.mDevice);
				startActivity(intent);
			}
		};
		listenerEdit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAct.mIsEditMode = true;
				AlertDialog.Builder builder = new AlertDialog.Builder( mAct );
				builder.setMessage( R.string.EDIT_MSG );
				builder.setPositiveButton( R.string.OK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{

					}
				} );
				builder.show();
			}
		};

		// Acts only in search mode. Clearing the text fires the watcher with an empty filter, and
		// then the buttons are restored, the data reloaded and the adapter rebuilt.
		listenerClose = new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				if( mAct.mIsSearchMode )
				{
					mAct.mIsSearchMode = false;
					mAct.mViewTitleTop.mEtSearch.setText( "" );
					mAct.setSearchLayoutListener(mAct.mViewTitleTop, mAct.mIsSearchMode);
					mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch, listenerAdd, listenerEdit, listenerDelete, null);
					mAct.mViewTitleTop.showHideKeyboard( mAct.mIsSearchMode );
					mAct.refreshData();
					setAdapterData();
				}
			}
		};


		// Toggles delete mode. The first press shows checkboxes, hides the favorite header and
		// leaves menu and delete visible. The second press removes each checked device from SQLite
		// by name and address and, if any were checked, reloads and rebuilds the list before
		// leaving delete mode.
		listenerDelete = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAct.mIsDeleteMode) {
					mAct.mIsDeleteMode = true;
					mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, null, null, null, listenerDelete, listenerClose);
					mAdapterDevice.setDeleteMode(true);
					tvSortDeviceFav.setVisibility(View.INVISIBLE);
				} else {
					tvSortDeviceFav.setVisibility(View.VISIBLE);
					//checkbox
					if (mAct.marrDeleteDevices.size() != 0) {
						for (int i = 0; i < mAct.marrDeleteDevices.size(); i++) {
							TableDataDevice.deleteDataDevice(mIumsApp.getSQLiteDb(), mAct.marrDeleteDevices.get(i).device_name, mAct.marrDeleteDevices.get(i).addr);
						}
						mAct.getLoadDevices();
						mAct.refreshData();
						setAdapterData();
					}
					mAct.mIsDeleteMode = false;
					// Applies to the adapter made by the rebuild above when one happened,
					// otherwise to the existing one.
					mAdapterDevice.setDeleteMode(false);
					mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch, listenerAdd, listenerEdit, listenerDelete, listenerClose);

				}
			}
		};

		mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch, listenerAdd, listenerEdit, listenerDelete, listenerClose);
	}

	private View.OnClickListener dialogFavListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFavDialog.dismiss();
		}
	};


	/**
	 * The dialog's display name comes from mOemAppName for two known builds and is empty for every
	 * other build.
	 */
	private void setAlertFavSummury(){
		String oemName = "";
		if(mIumsApp.mOemAppName.equals("iums")) {
			oemName = "iUMS+";
		}else if(mIumsApp.mOemAppName.equals("specoplayer")) {
			oemName = "Speco Player";
		}

		mFavDialog = new FragmentFavNoticeDialog(mAct, oemName, dialogFavListener);
		mFavDialog.show();
	}

	@Override
	public void onListCbFavorite(TableDataDevice device, int position, boolean flag) {
		int val = 0;
		if(!flag){
			val = 1;
			setAlertFavSummury();
		}else{
			val = 0;
		}
		TableDataDevice.updateFavroritesDevice(mIumsApp.getSQLiteDb(), val, device.device_name);
		AppWidgetManager widgets = AppWidgetManager.getInstance(mAct);
		widgets.notifyAppWidgetViewDataChanged(widgets.getAppWidgetIds(new ComponentName(mAct, DeviceWidget.class)), R.id.lvWidgetDevice);
		mAct.refreshData();
		setAdapterData();
	}

	@Override
	public void onListDelete(TableDataDevice device, int position, boolean flag) {
		if(flag){
			mAct.marrDeleteDevices.add(device);
		}else{
			mAct.marrDeleteDevices.remove(device);
		}
	}

	@Override
	public void onListPushEvent(TableDataDevice device, int position, int event) {
		if(mAct.pushXMLManager.getPushDeviceID().length() !=0){
			mAct.mRegistrationID = mAct.pushXMLManager.getPushDeviceID();
		}

		mAct.pushTaskProgress(device, position);

	}

	@Override
	public void onResume() {
		super.onResume();
		PrintLog.m(TAG , "onresume");
		initialize();
	}

	@Override
	public void onClick(View v) {
		textTitleReset();
		if(v.getId() == R.id.tvsortDevice){
			if(deviceSort){
				deviceSort = !deviceSort;
				mAct.refreshSortingData();
				mAct.setSortingDevices(1);
				IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 1).apply();
				tvSortDevice.setText(getString(R.string.device_name_title)+ " \u2191");
			}else{
				deviceSort = !deviceSort;
				mAct.refreshSortingData();
				mAct.setSortingDevices(2);
				IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 2).apply();
				tvSortDevice.setText(getString(R.string.device_name_title)+ " \u2193");
			}
		}else if(v.getId() == R.id.tvsortDeviceSecurity){
				if(secSort){
					secSort = !secSort;
					mAct.refreshSortingData();
					mAct.setSortingDevices(3);
					IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 3).apply();
					tvSortDeviceSecurity.setText(getString(R.string.device_security)+" \u2191");
				}else {
					secSort = !secSort;
					mAct.refreshSortingData();
					mAct.setSortingDevices(4);
					IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 4).apply();
					tvSortDeviceSecurity.setText(getString(R.string.device_security)+ " \u2193");
				}
		}else if(v.getId() == R.id.tvsortDeviceFav){
			if(favSort){
				favSort = !favSort;
				mAct.refreshSortingData();
				mAct.setSortingDevices(5);
				IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 5).apply();
				tvSortDeviceFav.setText(getString(R.string.device_fav) + " \u2191");
			}else{
				favSort = !favSort;
				mAct.refreshSortingData();
				mAct.setSortingDevices(6);
				IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", 6).apply();
				tvSortDeviceFav.setText(getString(R.string.device_fav)+ " \u2193");
			}
		}
		// Runs for any clicked view, rebuilding the adapter so the new order is displayed.
		setAdapterData();
	}

	private void textTitleReset(){
		tvSortDevice.setText(R.string.device_name_title);
		tvSortDeviceSecurity.setText(R.string.device_security);
		tvSortDeviceFav.setText(R.string.device_fav);
	}

	@Override
	public void setRefreshPushEvent() {
		mAct.refreshData();
		setAdapterData();
	}

	@Override
	public void setPushNotificationDevice(String device) {
		PrintLog.m(TAG , "setPushNotificationDevice : " + device);
		initialize();
		mAct.mDevice = device;
		for(int i=0; i < mAct.mArrDevices.size(); i++){
			if(mAct.mDevice.equals(mAct.mArrDevices.get(i).device_name)) {
				if(mAct.mDevice.contains("'")) {
					mAct.mDevice.replaceAll("'", "''");
				}else {
					mAct.mDevice = mAct.mDevice;
				}
				// Index i points into mArrDevices, but setDeviceinfo also uses it as a position in
				// the freshly rebuilt adapter.
				setDeviceinfo( mAct.mArrDevices.get(i).addr+":"+ mAct.mArrDevices.get(i).port, mAct.mArrDevices.get(i).site_id+":"+ mAct.mArrDevices.get(i).site_pw, i);
			}
		}
		startActivity(new Intent(mAct, ActLiveView.class));
		mAct.finish();
	}

	/**
	 * Replaces mIumsApp.mDeviceInfo with a new object each call; postion indexes the current
	 * adapter, which supplies the address check and the P2P mode.
	 */
	private void setDeviceinfo(String address, String auth, int postion){
		if(mIumsApp == null){
			mIumsApp = (IumsApp) mAct.getApplicationContext();
		}

		mIumsApp.mDeviceInfo = new DeviceInfo();
		mIumsApp.mDeviceInfo.deviceName = mAct.mDevice;
		mIumsApp.mDeviceInfo.address = address;
		mIumsApp.mDeviceInfo.auth = auth;

		PrintLog.i(TAG , "device : " + mIumsApp.mDeviceInfo.deviceName);
		PrintLog.i(TAG , "address : " + mIumsApp.mDeviceInfo.address);

		// an address without a dot is treated as a P2P device id
		if ( mAdapterDevice.getItem(postion).addr.indexOf( '.') == -1 ) {
			mIumsApp.mDeviceInfo.protocol = "P2P";
		}else{
			mIumsApp.mDeviceInfo.protocol = "rtsp";
		}

		//p2p
		mIumsApp.mDeviceInfo.p2pConnMode = mAdapterDevice.getItem(postion).mode_type;

		// isVoMerge is 0 when misEnsDisable is set and 1 otherwise.
		if(mIumsApp.misEnsDisable) {
			mIumsApp.mDeviceInfo.isVoMerge = 0;
		}else{
			mIumsApp.mDeviceInfo.isVoMerge = 1;
		}

		// Every device opened through this method is marked for external playback.
		mIumsApp.mDeviceInfo.isExternalPlayback = true;

	}


}
