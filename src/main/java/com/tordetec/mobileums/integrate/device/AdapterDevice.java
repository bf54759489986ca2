/*
 * Backs the device list: the superclass holds a copy of the given list, getTextFilter rebuilds
 * that copy from the original, and getView binds each row and sends its taps to the three
 * callbacks given at construction. The adapter changes no device field itself. Each callback gets
 * the row's device, its position in the shown list and a state, so the listener decides what to
 * change and how to redraw. The delete set is cleared whenever delete mode is switched.
 */
package com.tordetec.mobileums.integrate.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the device list: name and address, push (security) box, favourite star and, in delete
 * mode, a delete box. It shows a copy of the given list, so filtering leaves that list as it is.
 */
public class AdapterDevice extends ArrayAdapter<TableDataDevice> {

	public interface ListBtnFavorites {
		/** isFavourite is the row's state before the tap. */
		void onListCbFavorite(TableDataDevice device, int position, boolean isFavourite);
	}

	public interface ListDeviceDelete {
		/**
		 * checked is the box's state after the tap, which the adapter's delete set already
		 * reflects.
		 */
		void onListDelete(TableDataDevice device, int position, boolean checked);
	}

	public interface ListPushEvent {
		/** push is the row's push flag before the tap. */
		void onListPushEvent(TableDataDevice device, int position, int push);
	}

	private final int mRowLayout;
	/**
	 * The caller's own list, held by reference, so changes the caller makes to it show up at the
	 * next getTextFilter call.
	 */
	private final List<TableDataDevice> mAllDevices;
	private final ListBtnFavorites mListFavorites;
	private final ListDeviceDelete mListDelete;
	private final ListPushEvent mListPush;
	/**
	 * Devices ticked for deletion, kept apart from the views because rows are recycled; getView
	 * restores each box from this set.
	 */
	private final HashSet<TableDataDevice> mCheckedDelete = new HashSet<TableDataDevice>();
	private boolean mIsDeleteMode = false;

	public AdapterDevice(Context context, int rowLayout, List<TableDataDevice> devices, ListBtnFavorites listFavorites,
			ListDeviceDelete listDelete, ListPushEvent listPush) {
		// The superclass gets its own copy, so clear() and add() in getTextFilter never touch the
		// caller's list.
		super(context, rowLayout, new ArrayList<TableDataDevice>(devices));
		mRowLayout = rowLayout;
		mAllDevices = devices;
		mListFavorites = listFavorites;
		mListDelete = listDelete;
		mListPush = listPush;
	}

	/** Shows the devices whose name contains text (ignoring case); "" shows all. */
	public void getTextFilter(String text) {
		String filter = text.toLowerCase(Locale.getDefault());
		// Stops clear and add from redrawing on each call, so the list redraws once at
		// notifyDataSetChanged, which turns automatic notifying back on.
		setNotifyOnChange(false);
		clear();
		for (TableDataDevice device : mAllDevices) {
			// String.valueOf turns a null name into "null" rather than failing; for example, the
			// filter "cam" matches "Front Camera".
			if (filter.length() == 0 || String.valueOf(device.device_name).toLowerCase(Locale.getDefault()).contains(filter)) {
				add(device);
			}
		}
		notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode) {
		mIsDeleteMode = deleteMode;
		// Clears the ticks on every switch, so leaving and re-entering delete mode starts with
		// none ticked.
		mCheckedDelete.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses a recycled row when one is given; every field below is set again, so nothing from
		// the earlier device remains.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(mRowLayout, parent, false);
		}
		final TableDataDevice device = getItem(position);

		((TextView) row.findViewById(R.id.deviceName)).setText(device.device_name);
		((TextView) row.findViewById(R.id.deviceAddr)).setText(device.addr + ":" + device.port);

		CheckBox cbPush = (CheckBox) row.findViewById(R.id.cbDevicePush);
		cbPush.setChecked(device.push == 1);
		// These OEM builds have no security (push) column.
		if (IumsApp.mOemAppName.equals("mgate") || IumsApp.mOemAppName.equals("mdviewer")
				|| IumsApp.mOemAppName.equals("specoplayer")) {
			cbPush.setVisibility(View.GONE);
		} else {
			cbPush.setVisibility(View.VISIBLE);
		}
		cbPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// device.push is read at tap time rather than bind time, so the callback gets the
				// current value from the shared device object.
				mListPush.onListPushEvent(device, position, device.push);
			}
		});

		CheckBox cbFav = (CheckBox) row.findViewById(R.id.cbDeviceFav);
		cbFav.setChecked(device.device_fav == 1);
		cbFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListFavorites.onListCbFavorite(device, position, device.device_fav == 1);
			}
		});

		final CheckBox cbDelete = (CheckBox) row.findViewById(R.id.cbDeviceDelete);
		cbDelete.setVisibility(mIsDeleteMode ? View.VISIBLE : View.GONE);
		// Restores the tick from the set, since a recycled box may still show another device's
		// state.
		cbDelete.setChecked(mCheckedDelete.contains(device));
		cbDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled itself when onClick runs, so isChecked gives the new
				// state.
				if (cbDelete.isChecked()) {
					mCheckedDelete.add(device);
				} else {
					mCheckedDelete.remove(device);
				}
				mListDelete.onListDelete(device, position, cbDelete.isChecked());
			}
		});
		return row;
	}
}
