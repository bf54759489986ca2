/*
 * Shows a plain untitled dialog whose message includes the given OEM name, and passes the OK
 * button's tap to the caller's listener.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;

/**
 * Notice shown when a device becomes a favourite: favourites show in the oemName widget.
 */
public class FragmentFavNoticeDialog extends Dialog {

	private final String mOemName;
	private final View.OnClickListener mOkListener;

	public FragmentFavNoticeDialog(Context context, String oemName, View.OnClickListener okListener) {
		super(context);
		mOemName = oemName;
		mOkListener = okListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fav_notice);
		((TextView) findViewById(R.id.tvFavNotice)).setText(getContext().getString(R.string.FAV_NOTICE_MSG, mOemName));
		// Only the listener handles OK; the dialog does not dismiss itself here, so the listener
		// has to.
		findViewById(R.id.btFavNoticeOk).setOnClickListener(mOkListener);
	}
}
