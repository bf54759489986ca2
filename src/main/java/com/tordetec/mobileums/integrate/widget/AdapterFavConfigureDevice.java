/*
 * Array adapter that draws each favourite device as a row showing its name and address. Rows
 * recycled by the list view are reused through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is inflated. The list passed in goes to ArrayAdapter and is
 * also kept in mListDevices.
 */
package com.tordetec.mobileums.integrate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.List;

public class AdapterFavConfigureDevice extends ArrayAdapter<TableDataDevice>  {
	
	private static final String TAG = AdapterFavConfigureDevice.class.getSimpleName();

	private int mPostion;
	private View mView;

	private Context mContext;
	private LayoutInflater mInflater;
	private int mResId;
	private TableDataDevice mItem;
	private ViewHolder holder = null;
	
	private List<TableDataDevice> mListDevices;
	
	class ViewHolder {
		TextView tvFavDeviceName;
		TextView tvFavIpName;
	}
	
	public AdapterFavConfigureDevice(Context context, int resource,
			List<TableDataDevice> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListDevices = objects;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mView = convertView;
		if (mView == null){
			// Inflated with a null parent, so the layout_ attributes on the row's root are not
			// applied.
			mView = mInflater.inflate(mResId, null);
			holder = new ViewHolder();
			holder.tvFavDeviceName = (TextView) mView.findViewById(R.id.tvFavDeviceName);
			holder.tvFavIpName = (TextView) mView.findViewById(R.id.ipFavName);
			// The tag carries the holder, so a recycled convertView reaches the else branch and
			// reuses its two TextViews.
			mView.setTag(holder);
		} else {
			holder = (ViewHolder)mView.getTag();
		}
		
		// mView, holder and mItem are fields overwritten on every call, so they only describe the
		// row being built by the current call.
		mItem = getItem(position);

		holder.tvFavDeviceName.setText(mItem.device_name);
		holder.tvFavIpName.setText(mItem.addr);
		return mView;
	}
	

}
