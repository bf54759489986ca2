package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Middle bar of live view: device model, frame rate, device time and mode; also asks the device
 * for its alarm relay. Calls from the control's event thread post their view changes to the UI
 * thread.
 */
public class FragmentDvrTimeAndFrame extends Fragment implements InterfaceFra, InterfaceFpsDvrName {

	private static final String TAG = "FragmentDvrTimeAndFrame";

	private ActLiveView mAct;
	private IumsApp mIumsApp;
	private View mView;
	private TextView mTvModel;
	private TextView mTvFps;
	private TextView mTvTime;
	private TextView mTvMode;
	private TextView mTvVomerge;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (ActLiveView) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_dvr_time_frame, container, false);
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		initialize();
		return mView;
	}

	@Override
	public void initialize() {
		mTvModel = (TextView) mView.findViewById(R.id.tvDvrModel);
		mTvFps = (TextView) mView.findViewById(R.id.tvDvrFps);
		mTvTime = (TextView) mView.findViewById(R.id.tvDvrTime);
		mTvMode = (TextView) mView.findViewById(R.id.tvDvrMode);
		mTvVomerge = (TextView) mView.findViewById(R.id.tvDvrVomerge);
		mTvMode.setText(R.string.live_mode_live);
	}

	@Override
	public void setFpsAndTime(final String fps, final String time) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				mTvFps.setText(fps + " fps");
				mTvTime.setText(time);
			}
		});
	}

	@Override
	public void setIsPlaybackMode(final boolean isPlayback) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				mTvMode.setText(isPlayback ? R.string.live_mode_playback : R.string.live_mode_live);
			}
		});
	}

	@Override
	public void setDvrModel(final String model) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				mTvModel.setText(model);
			}
		});
	}

	/** Whether the device merges its channels into one picture: the mark beside the model. */
	@Override
	public void setIsVomerge(final boolean isVomerge) {
		PrintLog.i(TAG, "vomerge : " + isVomerge);
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				mTvVomerge.setVisibility(isVomerge ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Asks the device for its relay state; it answers with event 23. */
	public void getRelayControl() {
		if (mIumsApp.mUmscController.mControl != null) {
			mIumsApp.mUmscController.mControl.requestRelayControl();
		}
	}

	/** Event 23: shows the device's relay state on the title's relay button. */
	public void getRelayControlData() {
		if (mIumsApp.mUmscController.mControl == null) {
			return;
		}
		final boolean isOn = mIumsApp.mUmscController.mControl.getRelayControlData() == 1;
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAct.mViewTitleTop.mBtAlarmRelay.setChecked(isOn);
			}
		});
	}

	public void setRelayControl(boolean isOn) {
		if (mIumsApp.mUmscController.mControl != null) {
			mIumsApp.mUmscController.mControl.setRelayControl(isOn);
		}
	}
}
