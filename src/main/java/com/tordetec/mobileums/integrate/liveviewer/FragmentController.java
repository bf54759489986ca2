/*
 * Gets its activity in onAttach and wires every button in initialize. Split buttons go to the
 * activity's controller listener and the calendar button goes to the activity. The three playback
 * buttons send a key through the controller's control, record it in the activity's mKeyParam, then
 * set the labels so only the pressed button's label shows. The activity drives the fragment back
 * through setLivePlaybackMode and setChannelCount, which use views found in initialize, so
 * onCreateView must have run first.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;

/**
 * Bottom bar of live view: split buttons 1/4/9/16 (those the channel count fills) and, in
 * playback, calendar (not in push-event playback), rewind, pause/play and fast-forward. tvRew,
 * tvPausePlay and tvFF show the playback state under their buttons.
 */
public class FragmentController extends Fragment implements InterfaceFra, InterfaceLivePlaybackMode, InterfaceChannelCount,
	View.OnClickListener {

	/** controlStreams keys: play, pause, fast-forward, rewind. */
	private static final int KEY_PLAY = 1;
	/**
	 * The pause/play button compares mKeyParam with this to choose the next key.
	 */
	private static final int KEY_PAUSE = 2;
	private static final int KEY_FF = 3;
	private static final int KEY_REW = 4;

	/**
	 * Set in onAttach; the cast means this fragment works only inside ActLiveView.
	 */
	private ActLiveView mAct;
	private IumsApp mIumsApp;
	private View mView;
	private LinearLayout mLayoutPlayback;
	private View mBtSplit1;
	private View mBtSplit4;
	private View mBtSplit9;
	private View mBtSplit16;

	public TextView tvFF;
	public TextView tvRew;
	public TextView tvPausePlay;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (ActLiveView) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_controller, container, false);
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		initialize();
		return mView;
	}

	@Override
	public void initialize() {
		mLayoutPlayback = (LinearLayout) mView.findViewById(R.id.layoutPlaybackControl);
		mBtSplit1 = mView.findViewById(R.id.btSplit1);
		mBtSplit4 = mView.findViewById(R.id.btSplit4);
		mBtSplit9 = mView.findViewById(R.id.btSplit9);
		mBtSplit16 = mView.findViewById(R.id.btSplit16);
		tvFF = (TextView) mView.findViewById(R.id.tvFF);
		tvRew = (TextView) mView.findViewById(R.id.tvRew);
		tvPausePlay = (TextView) mView.findViewById(R.id.tvPausePlay);

		mBtSplit1.setOnClickListener(this);
		mBtSplit4.setOnClickListener(this);
		mBtSplit9.setOnClickListener(this);
		mBtSplit16.setOnClickListener(this);
		mView.findViewById(R.id.btCalendar).setOnClickListener(this);
		mView.findViewById(R.id.btRew).setOnClickListener(this);
		mView.findViewById(R.id.btPausePlay).setOnClickListener(this);
		mView.findViewById(R.id.btFF).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btSplit1) {
			mAct.mListenerController.setSplitMode(1);
		} else if (id == R.id.btSplit4) {
			mAct.mListenerController.setSplitMode(4);
		} else if (id == R.id.btSplit9) {
			mAct.mListenerController.setSplitMode(9);
		} else if (id == R.id.btSplit16) {
			mAct.mListenerController.setSplitMode(16);
		} else if (id == R.id.btCalendar) {
			mAct.popCalendar();
		} else if (id == R.id.btRew) {
			sendKey(KEY_REW);
			tvRew.setText(R.string.playback_rew);
			// Clears the other labels so only the active speed shows.
			tvFF.setText("");
			tvPausePlay.setText("");
		} else if (id == R.id.btFF) {
			sendKey(KEY_FF);
			tvFF.setText(R.string.playback_ff);
			tvRew.setText("");
			tvPausePlay.setText("");
		} else if (id == R.id.btPausePlay) {
			// Toggles on the last key sent: after pause it sends play, and after any other key it
			// sends pause.
			if (mAct.mKeyParam == KEY_PAUSE) {
				sendKey(KEY_PLAY);
				tvPausePlay.setText(R.string.play);
			} else {
				sendKey(KEY_PAUSE);
				tvPausePlay.setText(R.string.pause);
			}
			tvFF.setText("");
			tvRew.setText("");
		}
	}

	/** Sends a playback key for the current split and page, from the current position. */
	private void sendKey(int key) {
		// With no control, the key is neither sent nor recorded in mKeyParam.
		if (mIumsApp.mUmscController.mControl == null) {
			return;
		}
		// Recorded before sending, so the next pause/play tap sees it.
		mAct.mKeyParam = key;
		// Applies to the activity's current split count and page index.
		mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);
	}

	@Override
	public void setLivePlaybackMode(boolean isPlayback) {
		mLayoutPlayback.setVisibility(isPlayback ? View.VISIBLE : View.GONE);
		// push-event playback plays the event's own time: no calendar there
		mView.findViewById(R.id.btCalendar).setVisibility(mIumsApp.mDeviceInfo.isPushEventPlayback ? View.GONE : View.VISIBLE);
		// Every switch of mode resets the labels, with pause/play showing play.
		resetPlaybackController();
	}

	@Override
	public void resetPlaybackController() {
		tvFF.setText("");
		tvRew.setText("");
		tvPausePlay.setText(R.string.play);
	}

	/** Shows the split buttons that the channel count fills (an 8 channel device uses the 9 split). */
	@Override
	public void setChannelCount(int channelCount) {
		// For example, 8 channels gives 9 cells, so 1, 4 and 9 show and 16 hides; 0 channels hides
		// all four.
		int cells = channelCount == 8 ? 9 : channelCount;
		mBtSplit1.setVisibility(cells >= 1 ? View.VISIBLE : View.GONE);
		mBtSplit4.setVisibility(cells >= 4 ? View.VISIBLE : View.GONE);
		mBtSplit9.setVisibility(cells >= 9 ? View.VISIBLE : View.GONE);
		mBtSplit16.setVisibility(cells >= 16 ? View.VISIBLE : View.GONE);
	}
}
