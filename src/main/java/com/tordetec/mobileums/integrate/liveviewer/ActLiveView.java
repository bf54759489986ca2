/*
 * Shows live or recorded video from one device through a control object shared on the app
 * (mIumsApp.mUmscController). onCreate reads a DNS address, and initialize adds three fragments:
 * the video grid, the time and fps bar, and the button bar. It wires them to the listener fields,
 * creates or reuses the controller, and starts a one-second timer that pushes status text, fps and
 * device time to the fragments. onResume connects in playback (0) or live (1) mode, and device
 * events arrive in onEvent, which updates status, channel count, split masks, calendar days and
 * timelines. Home key, back key, screen off and the ten-minute alert all end in destroyActivity,
 * which stops audio and recording and closes the control on a background task.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopLiveView;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.util.ByteUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ActLiveView extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback,UMSCEventHandler,InterfaceSelectDate {
	public static final String 		TAG 				= "ActLiveView";

	private static final String		EXTRAS_DEVICE_INFO	= "device_info";
	private static final String		HARD_WAKE_ALWAYS	= "hard_WakeAlways";
	private long mSelectDayStartTime;
	private long mSelectDayEndTime;
	/**
	 * Split mask for every channel, taken from getSplitMask when the master channel starts;
	 * onEvent compares it with mConnectedChannelMask to tell when all channels are up.
	 */
	private long mAllChannelMask = 0;
	private long mConnectedChannelMask = 0;
	/**
	 * 1 while live and 0 while in playback, as set by onResume and the two change-mode methods; it
	 * is passed to deviceConnect on login retries.
	 */
	public int mViewMode = 1;
	public int mSplitIndex;
	/**
	 * One bit per channel, set while that channel is on the main stream and cleared otherwise,
	 * kept by mOnStreamListener.
	 */
	public int mChannelStreamMask = 0;
	public long mTodayMillisec;
	/**
	 * Last device time read by getCaptureFileNameforDvrTime, moved forward one hour inside the
	 * daylight-saving window.
	 */
	public long mPlaybackTime = 0;
	/**
	 * Start time handed to controlStreams by continuePlay, and compared with the DLS end when
	 * formatting playback time.
	 */
	private long mPlaybackTimestamp = 0;
	public long mPlaybackTimeCalSelectBefore = 0;
	public int mKeyParam = 0;
	public int mPtzKeyParam = -1;
	public int mSelectPosition = -1;
	public boolean mIsEnableDlsEndTime = false;
	public boolean mIsDlsTimeRange = false;


    public FrameLayout layoutMain;
    public FrameLayout midLayout;
    public FrameLayout bottomLayout;
	public ViewTitleTopLiveView 		mViewTitleTop;

	private DBHandler					mDbHandler;

	/**
	 * GetVoMerge result from channel 0; at 1 every timeline from event 12 is stored as channel 0.
	 */
	private	int isEnsDevice;
	public int mNetStatusValue;
	public int mSplitCount;
	public int mSelectedIndex;
	public int mSelected1SplitIndex;
	/**
	 * Per-channel 0/1 timelines gathered by setConvertTimelineMask until there is one per channel,
	 * then merged by setTimeLine.
	 */
	public ArrayList<DataChannelInfo> mArrDataChInfo;
	public long dls_begin_time;
	public long dls_end_time;


	// Fragment
	public FragmentController mFragmentLiveController;
	public FragmentDvrTimeAndFrame mFragmentDvrTimeAndFrame;
	public FragmentLiveview mFragmentLiveview;
	public FragmentCalendar mDialogFragmentCalendar;


    private NetworkStatusCheck 			netStatus;
	public Handler 					mHandler;
	private CountDownTimer mStatusTimer;

	public boolean mIsGetVomerge = false;
	public boolean mIsResolution = false;
	private boolean mIsAspectRatio= false;
	private boolean mIsCellNetwork = false;
	private boolean mIsStreamAllSubType = false;

	/**
	 * Static so that the static closeAsyncTask can reach the control that destroyActivity detached
	 * from the controller.
	 */
	private static UMSCControl __control = null;
	private closeAsyncTask mCloseTask;

	// interface
	public InterfaceLivePlaybackMode mListenerLivePlaybackMode;
	public InterfaceChannelCount mListenerChannelCount ;
	public InterfaceFpsDvrName mListenerFpsDvrName;
	public InterfaceScreenController mListenerController;
	public InterfacePlaybackDay mListenerPlaybackDay;
	public InterfacePlaybackTimeline mListenerPlaybackTimeLine;

	/**
	 * 1000 * 60 * 10 = 600000 ms.
	 */
	private final long TEN_MINUTE_MILLIS = 1000*60*10;
	private boolean mIsMainStream = false;
	private boolean mIsTenMinute = false;
	private long mTenMinuteTimestamp = 0;
	/**
	 * True until the ten-minute alert has been raised once, so the timer raises it only once.
	 */
	private boolean mIs10MinuteOver = true;
	public int mLayoutMainWidth = 0;
	public int mLayoutMainHeight = 0;
	public boolean misHomeKey = true;
	/**
	 * Caps getRelayControl at two calls across repeated all-channels-connected events.
	 */
	private int iotCallCnt = 0;

	/**
	 * Last DNS server found in onCreate, passed to every deviceConnect; if none is found it keeps
	 * its initial value.
	 */
	private String mDNSIp = "";

	public Locale mLocale;

	public boolean mIsPopCalender = false;

	/**
	 * Lets the cellular-network dialog appear once per activity.
	 */
	private boolean mIsCellNetworkPopup = true;
	/**
	 * Login failures in a row; event 4 resets it and event 6 gives up at the third.
	 */
	private int mRetryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG, "oncreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_liveview);

		// Take the DNS server address from the active networks
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(Build.VERSION.SDK_INT >= 23)	{
			// Both loops overwrite mDNSIp, so the last DNS server of the last network listed is
			// the one kept.
			for (Network network : connectivityManager.getAllNetworks()) {
				for (InetAddress dns : connectivityManager.getLinkProperties(network).getDnsServers()) {
					mDNSIp = dns.getHostAddress();
				}
			}
		}


		initialize();
		getLocale();


		// Unregistered in onDestroy; a screen-off broadcast ends the activity through
		// destroyActivity.
		IntentFilter OnOff_Filter = new IntentFilter();
		OnOff_Filter.addAction(Intent.ACTION_SCREEN_OFF);
		OnOff_Filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOnOff, OnOff_Filter);
	}

	/**
	 * Takes the first locale of the app configuration, or the single legacy locale below Android
	 * N; getCaptureFileNameforDvrTime picks its date order from the country.
	 */
	private void getLocale(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mLocale =  mIumsApp.getResources().getConfiguration().getLocales().get(0);
		}else{
			mLocale =  mIumsApp.getResources().getConfiguration().locale;
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	private void getLayoutDimension(final int mode) {
		// The listener stays registered and runs on every layout pass. Each call replaces the one
		// before.
		layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLayoutMainWidth = layoutMain.getWidth();
				mLayoutMainHeight = layoutMain.getHeight();
				// Mode 1 comes from orientation changes and lays the grid out again with the new
				// size: by split count, or through the fragment's layoutHandler when the count is
				// still 0. Mode 0, from initialize, only records the size.
				if (mode == 1) {
					if (mSplitCount != 0) {
						mFragmentLiveview.performLayout(mSplitCount);
					} else {
						mFragmentLiveview.layoutHandler.sendEmptyMessage(0);
					}
				}
			}
		};
		layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
	}

	/**
	 * Landscape leaves only the video and its PTZ layout visible; portrait brings back the title,
	 * time bar and button bar and hides PTZ. onResume calls it so the panels match the orientation
	 * the activity resumes in.
	 */
	private void getLayoutLandScapeAndPortrait(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mViewTitleTop.setVisibility(View.GONE);
			midLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mFragmentLiveview.mLayoutPtz.setVisibility(View.VISIBLE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mViewTitleTop.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			mFragmentLiveview.mLayoutPtz.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same panel visibility as getLayoutLandScapeAndPortrait, but the layout listener is first
		// replaced with mode 1 so the split grid is rebuilt at the new size.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: PrintLog.d(TAG , "landscape");
				getLayoutDimension(1);
				mViewTitleTop.setVisibility(View.GONE);
				midLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				mFragmentLiveview.mLayoutPtz.setVisibility(View.VISIBLE);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				getLayoutDimension(1);
				mViewTitleTop.setVisibility(View.VISIBLE);
				midLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				mFragmentLiveview.mLayoutPtz.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void initialize() {
		PrintLog.m(TAG , "initialize");
		// The handler uses this activity as its callback; the same handler is given to the
		// calendar dialog.
		mHandler = new Handler(this);

		mDbHandler = DBHandler.open(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mIsResolution =  IumsApp.mPref.getBoolean("setup_osd_visible", false);

		mViewTitleTop = (ViewTitleTopLiveView) findViewById(R.id.viewTitleTopLiveMain);
		// If the layout has no title view, an unattached one is created so later calls on
		// mViewTitleTop still have an object.
		if(mViewTitleTop == null){
			mViewTitleTop = new ViewTitleTopLiveView(this);
		}

        layoutMain = (FrameLayout)findViewById(R.id.container);
        midLayout = (FrameLayout)findViewById(R.id.midcontainer);
        bottomLayout = (FrameLayout)findViewById(R.id.bottomcontainer);
		mIsAspectRatio = IumsApp.mPref.getBoolean("setup_aspectratio", true);
        mFragmentLiveview = new FragmentLiveview();
		mFragmentLiveController = new FragmentController();
		mFragmentDvrTimeAndFrame = new FragmentDvrTimeAndFrame();

		// The three fragments must exist before the listener fields below are pointed at them.
		addFragment(layoutMain.getId(),mFragmentLiveview,false);

		addFragment(midLayout.getId(),mFragmentDvrTimeAndFrame,false);
		addFragment(bottomLayout.getId(),mFragmentLiveController,false);
		getLayoutDimension(0);
		mListenerController = mFragmentLiveview;
		mListenerLivePlaybackMode = mFragmentLiveController;
		mListenerFpsDvrName = mFragmentDvrTimeAndFrame;
		mListenerChannelCount = mFragmentLiveController;

		if(mIumsApp==null)
			PrintLog.i(TAG, "iumsapp is null");
		if(mIumsApp.mDeviceInfo ==null)
			PrintLog.i(TAG, "iumsapp device info is null");
		mViewTitleTop.setTitle(mIumsApp.mDeviceInfo.deviceName);

		mIsMainStream = IumsApp.mPref.getBoolean("setup_hightquality", false);
		mIsTenMinute = IumsApp.mPref.getBoolean("setup_tenminute", false);

		netStatus = new NetworkStatusCheck( this );
        mArrDataChInfo = new ArrayList<DataChannelInfo>();
		// Live mode and external playback build a new controller; playback without the external
		// flag reuses the controller already on the app and only registers this activity for its
		// events.
		if ( !mIumsApp.mDeviceInfo.isPlayback ) {
			setUmscController();
		} else if ( mIumsApp.mDeviceInfo.isPlayback && mIumsApp.mDeviceInfo.isExternalPlayback ){
			setUmscController();
		}else{
			mIumsApp.mUmscController.mControl.addHandler(this);
		}

		// Refreshes the connection status, fps and device time every second
		mStatusTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
			boolean isAlert = false;

			public void onTick(long millisUntilFinished) {
				int status = mIumsApp.mUmscController.mNetworkStatus;
				//10 Minute Operation Implementation
				if( mIsTenMinute && mTenMinuteTimestamp != 0 ){
					long timeGap = (System.currentTimeMillis() - mTenMinuteTimestamp);
					if( timeGap > TEN_MINUTE_MILLIS && mIs10MinuteOver && is3gNetWork() ){
						status = 100;
						mIs10MinuteOver = false;
					}
				}

				// Each known status code picks a message; 300 and 302 show the same one. Status 0
				// and unknown codes clear the message with a single space.
				switch (status) {
					case 1:
						mListenerController.setStatusMessage(1,
								getResources().getString(R.string.CONNECT_STATUS_MSG_1));
						break;
					case 300:
						mListenerController.setStatusMessage(302,
								getResources().getString(R.string.CONNECT_STATUS_MSG_2));
						break;
					case 302:
						mListenerController.setStatusMessage(302,
								getResources().getString(R.string.CONNECT_STATUS_MSG_2));
						break;
					case 303:
						mListenerController.setStatusMessage(303,
								getResources().getString(R.string.CONNECT_STATUS_MSG_3));
						break;
					case 305:
						mListenerController.setStatusMessage(305,
								getResources().getString(R.string.CONNECT_STATUS_MSG_4));
						break;
					case 306:
						mListenerController.setStatusMessage(306,
								getResources().getString(R.string.CONNECT_STATUS_MSG_5));
						break;
					case 307:
						mListenerController.setStatusMessage(307,
								getResources().getString(R.string.CONNECT_STATUS_MSG_6));
						break;
					case 308:
						mListenerController.setStatusMessage(308,
								getResources().getString(R.string.CONNECT_STATUS_MSG_7));
						break;
					case 309:
						mListenerController.setStatusMessage(309,
								getResources().getString(R.string.CONNECT_STATUS_MSG_8));
						break;
					case 310:
						mListenerController.setStatusMessage(310,
								getResources().getString(R.string.CONNECT_STATUS_MSG_9));
						break;
					case 600:
						mListenerController.setStatusMessage(600,
								getResources().getString(R.string.CONNECT_STATUS_MSG_11));
						break;
					case 102:
						mListenerController.setStatusMessage(102,
								getResources().getString(R.string.CONNECT_STATUS_MSG_12));
						break;
					case 100:
						PrintLog.m(TAG, "Ten minute over");
						setAlert10MinuteOver();
						break;
					case 101:
						// Status 101 comes from onEvent event 8; for one OEM app name the dialog
						// is shown once and later ticks do nothing.
						if (IumsApp.mOemAppName.equals("specoplayer") && mIsCellNetworkPopup) {
							alertCheckCellNetwork();
							mIsCellNetworkPopup = false;
						}
						break;
					case 320:
						mListenerController.setStatusMessage(320, getResources().getString(R.string.CONNECT_STATUS_PUNCHTORELAY));
						break;
					default:
						mListenerController.setStatusMessage(0, " ");
						break;


				}


				String fileName  = "";
				// The device time is only read at status 0; otherwise an empty string goes to the
				// time display.
				if (status == 0) {
					fileName = getCaptureFileNameforDvrTime();
					mIumsApp.mUmscController.mControl.getDeviceModelName();
				}
				int fps = 0;
				// Sums frame rates over all channels when the connection check on channel 0
				// returns non-zero; a NullPointerException mid-loop is ignored and whatever was
				// summed is shown.
				if(status == 0 && mIumsApp.mUmscController.mControl.isConnected(0)!= 0) {
					try{
						for(int i=0; i<mIumsApp.mUmscController.mChannelCount; i++){
							fps += mIumsApp.mUmscController.mControl.getFrameRate(i);
						}
					}catch(NullPointerException e){

					}
				}
				// Runs on every tick, so the bar shows "0" and an empty time while not connected.
				mListenerFpsDvrName.setFpsAndTime(Integer.toString(fps), fileName);


			}

			public void onFinish() {
			}
		};
		mStatusTimer.start();


	}// END initialize

	/**
	 * Replaces the controller on the app with a new one for this device. Only when the device info
	 * holds no control does it fetch the shared control, close and reopen it, register this
	 * activity for events and apply the channel mask. Any failure shows a toast and finishes the
	 * activity.
	 */
	private void setUmscController(){
		PrintLog.m( TAG, "setUmscController" );
		mIumsApp.mUmscController = new UmscController(mIumsApp.mDeviceInfo.deviceName, mIumsApp.mDeviceInfo, this);
		if ( mIumsApp.mDeviceInfo.mControl == null ) {
			// Create UMSC control object
			try {
				mIumsApp.mUmscController.mControl = IUMSContext.getInstance().getControl();
				mIumsApp.mUmscController.mControl.close();
				mIumsApp.mUmscController.mControl.open( "" );
				mIumsApp.mUmscController.mControl.addHandler( this );
				mIumsApp.mUmscController.mControl.setEnabledChannelMask( mIumsApp.mUmscController.mChannelMask );
			} catch ( Throwable e ) {
				Toast.makeText( mIumsApp, "Internal component error!", Toast.LENGTH_SHORT ).show();
				Log.i( TAG, "Cannot create UMSC control: " + e.getMessage() );
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


		getLayoutLandScapeAndPortrait();
		// External playback switches the controls and the time bar to playback. It hides the
		// playback and relay buttons and gives the capture and live buttons weight 6 each to share
		// the row. The live button is hidden for playback opened from a push event.
		if(mIumsApp.mDeviceInfo.isPlayback && mIumsApp.mDeviceInfo.isExternalPlayback){
			mIumsApp.mUmscController.initControlPlayback();
			mListenerLivePlaybackMode.setLivePlaybackMode(true);
			mListenerFpsDvrName.setIsPlaybackMode(true);

			if(mIumsApp.mDeviceInfo.isPushEventPlayback)
				mViewTitleTop.mBtModeLive.setVisibility(View.INVISIBLE);
			else
				mViewTitleTop.mBtModeLive.setVisibility(View.VISIBLE);

			mViewTitleTop.mBtModePlayback.setVisibility(View.GONE);
			mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);

			LinearLayout.LayoutParams pramsCap =
					(LinearLayout.LayoutParams)mViewTitleTop.mBtCapture.getLayoutParams();
			LinearLayout.LayoutParams pramsPastLive =
					(LinearLayout.LayoutParams) mViewTitleTop.mBtModeLive.getLayoutParams();

			pramsCap.weight = 6;
			pramsPastLive.weight =6;
			mViewTitleTop.mBtCapture.setLayoutParams(pramsCap);
			mViewTitleTop.mBtModeLive.setLayoutParams(pramsPastLive);
		}

		// Connection retry is turned off before each connect.
		mIumsApp.mUmscController.mConnectionRetry = false;
		if( mIumsApp.mDeviceInfo.isPlayback ) {
			PrintLog.i(TAG, "mode playback");
			// Playback connects in mode 0 and starts streams at the device info timestamp right
			// away.
			mIumsApp.mUmscController.deviceConnect(0,mDNSIp);
			PrintLog.m(TAG, "timestamp : " + mIumsApp.mDeviceInfo.timestamp);

			continuePlay(mIumsApp.mUmscController.mControl, mIumsApp.mDeviceInfo.timestamp);

			// Inside this branch isPlayback is true, so this fires only for playback without the
			// external flag and lays out the grid at once.
			if(mIumsApp.mDeviceInfo.isPlayback && !mIumsApp.mDeviceInfo.isExternalPlayback)
				mFragmentLiveview.layoutHandler.sendEmptyMessage(0);

			mViewMode = 0;
		}else {
			// Live mode connects in mode 1; streams start later in onEvent, after every channel is
			// connected.
			mIumsApp.mUmscController.initControl();
			mIumsApp.mUmscController.deviceConnect(1,mDNSIp);
			mViewMode = 1;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onUserLeaveHint() {
		// With misHomeKey true the activity is closed fully. Otherwise audio is stopped and the
		// device disconnected, with the control kept for onResume. The flag is then set back to
		// true, so the next leave closes the activity.
		super.onUserLeaveHint();

		if((mIumsApp.mUmscController.mControl!= null) && (misHomeKey == true)) {
			destroyActivity();
		}else if(( mIumsApp.mUmscController.mControl!= null)){
			destoryAudio();
		}
		if(misHomeKey != true) {
			misHomeKey = true;
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back always goes through destroyActivity; false is returned for every key and the
		 // superclass is not called.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 destroyActivity();
		 }
		 return false;
    }

  /**
   * Stops audio and disconnects but keeps the control and the activity, so onResume can reconnect.
   */
  private void destoryAudio(){
		if(mIumsApp.mUmscController != null) {
			mIumsApp.mUmscController.mStreamAudio.stop();

			mIumsApp.mUmscController.mControl.disconnect();


		}
  	}
  	/**
  	 * The order matters. The timer is cancelled so it stops reading the control. Audio is stopped
  	 * and the device disconnected. Then the control is moved to the static __control and cleared
  	 * on the controller, so the fetch handler and the change-mode methods skip it. The control is
  	 * closed on closeAsyncTask, which logs the time it took. Recording is stopped last, then the
  	 * activity finishes.
  	 */
  	private void destroyActivity() {
  		mIumsApp.mDeviceInfo.p2pConnMode = 0;
		if (mStatusTimer != null)
			mStatusTimer.cancel();
		if(mIumsApp.mUmscController != null) {
			mIumsApp.mUmscController.mStreamAudio.stop();

			if(mIumsApp.mUmscController.mControl != null)
				mIumsApp.mUmscController.mControl.disconnect();
		}

		if(mIumsApp.mUmscController.mControl != null) {
			__control = mIumsApp.mUmscController.mControl;
			mIumsApp.mUmscController.mControl = null;
			mCloseTask = new closeAsyncTask();
			mCloseTask.execute();
		}

		if(mIumsApp.mUmscController.mMicRecoder != null) {
			if(Recorder.mIsRecording) {
				mIumsApp.mUmscController.mMicRecoder.stopRecording();
			}
		}

		this.finish();
	}

  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  // The timer may already be cancelled by destroyActivity; cancelling again is allowed.
	  if (mStatusTimer != null)
		  mStatusTimer.cancel();
	  unregisterReceiver(this.screenOnOff);

  }

  /**
   * Drawer item ids open the matching screen; the help item and unknown ids do nothing.
   */
  @Override
  public void onNavigationItem(int resid ) {
	  if(  resid ==R.id.layoutOption  ) {
		  Intent intent = new Intent( this, ActOptions.class );
		  startActivity( intent );
	  }else if( resid ==R.id.layoutDeviceMgr ) {
		  Intent intent = new Intent( this, ActDeviceBackup.class );
		  startActivity( intent );
	  }else if( resid ==R.id.layoutEvent ) {
		  Intent intent = new Intent( this, ActPushEvent.class );
		  startActivity( intent );
	  }else if( resid ==R.id.layoutCapture ) {
		  Intent intent = new Intent( this, ActCaptureScreen.class );
		  startActivity( intent )  ;
	  }else if( resid ==R.id.layoutPrivacyPolicy ) {
		  Intent intent = new Intent( this, ActPrivacyPolicy.class );
		  startActivity( intent )  ;
	  }else if( resid ==R.id.layoutPush) {
		  Intent intent = new Intent( this, ActPushSetting.class );
		  startActivity( intent );
	  }else if( resid ==R.id.layoutHelp) {
		  // no action for help
	  }else if( resid ==R.id.layoutPasswordLock) {
		  Intent intent = new Intent( this, ActPasswordLock.class );
		  startActivity( intent );
	  }//LayoutPasswordLock

  }

	/**
	 * The split position is mapped to its decoder channel, and that channel's flags are read once.
	 * If bit 0x10 is clear, stream type 0x00010000 is turned on for that channel only and off for
	 * all others; if set, it is turned off everywhere. For example, position 2 mapped to decoder 5
	 * with flags 0 enables channel 5 alone. The audio buffer is cleared afterwards.
	 */
	public void setSelectedIndex(int selectedIndex ) {
		int decodeId = mIumsApp.mUmscController.mControl.getChannelOfDecoder(selectedIndex);
		int flag = mIumsApp.mUmscController.mControl.getChannelFlags( decodeId );
		mSelectedIndex = selectedIndex;

		for( int i =0; i < mIumsApp.mUmscController.mControl.getChannelCount(); i++ )
		{
			if( ( flag& 0x10) == 0   )
			{
				if( i== decodeId   )
				{
					mIumsApp.mUmscController.mControl.liveStream( i, 0x00010000, true  );
				}else{
					mIumsApp.mUmscController.mControl.liveStream( i, 0x00010000, false  );
				}
			}else{
				mIumsApp.mUmscController.mControl.liveStream( i, 0x00010000, false  );
			}

		}
		mIumsApp.mUmscController.mStreamAudio.clear();

	}

	public void continuePlay(final UMSCControl control, long timestamp)
	{
		// Channel names are fetched 1.5 s later by mFetchChannelHandler.
		mFetchChannelHandler.sendEmptyMessageDelayed(0,1500);
		// Push-event playback always starts at the device info timestamp, ignoring the timestamp
		// argument.
		if(mIumsApp.mDeviceInfo.isPushEventPlayback)
			mPlaybackTimestamp = mIumsApp.mDeviceInfo.timestamp;
		else
			mPlaybackTimestamp = timestamp;
		runOnUiThread(new Runnable() {
            public void run() {
				mFragmentLiveController.tvFF.setText("");
				mFragmentLiveController.tvRew.setText("");
				mFragmentLiveController.tvPausePlay.setText(getString(R.string.play));
            }
        });
		// Starts streams for all channels from mPlaybackTimestamp, then selects the current split
		// so only its stream is enabled.
		control.controlStreams( mIumsApp.mUmscController.mChannelCount, 0, mPlaybackTimestamp, 0, 1 );
		setSelectedIndex( mSplitIndex );		// default 1st channel
		// Status 0 makes the timer show device time and fps again.
		mIumsApp.mUmscController.mNetworkStatus = 0;

		if( mIsTenMinute )
			mTenMinuteTimestamp = System.currentTimeMillis();

	}
		@SuppressLint("HandlerLeak")
	Handler mFetchChannelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for( int i=0; i< mIumsApp.mUmscController.mChannelCount; i++ )
			{
				if( mIumsApp.mUmscController.mControl != null )
					mIumsApp.mUmscController.mControl.fetchChannelName(i );
			}

		}
	};

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Picks the time to show. With vomerge it reads time 0; with one split, the selected split's
	 * decoder; otherwise the last channel whose flags have none of bits 0x10, 0x20 and 0x40, since
	 * the loop overwrites. The result is also kept in mPlaybackTime.
	 */
	private String getCaptureFileNameforDvrTime() {
		long playtime = 0;
		if ( mIsGetVomerge ) {
			playtime = mIumsApp.mUmscController.mControl.getCurrentTime(0);
		} else {
			if ( mSplitCount == 1 ) {
				int decodid = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mSplitIndex);
				playtime = mIumsApp.mUmscController.mControl.getCurrentTime(decodid);
			} else {
				for( int i=0; i< mIumsApp.mUmscController.mChannelCount; i++ )
				{
					int flag = mIumsApp.mUmscController.mControl.getChannelFlags( i );
					if( ( flag & 0x40  ) == 0  &&
							( flag & 0x20  ) == 0   &&
							( flag & 0x10  ) == 0   )
					{
						playtime = mIumsApp.mUmscController.mControl.getCurrentTime(mIumsApp.mUmscController.mControl.getChannelOfDecoder(i));
					}
				}
			}
		}


		mPlaybackTime = playtime;

		long dlsBeginTime = mIumsApp.mUmscController.mControl.getDLSBeginTime();
		long dlsEndTime = mIumsApp.mUmscController.mControl.getDLSEndTime();

		// Inside the DLS window, from its begin up to one hour before its end, 3600000 ms is
		// added. For example, begin 1000, end 10000000 and time 5000000 give 8600000.
		if ((dlsBeginTime > 0 && dlsEndTime > 0) && (mPlaybackTime >= dlsBeginTime) && (mPlaybackTime < (dlsEndTime - Long.valueOf(1000 * 60 * 60)) ) ) {
				mPlaybackTime += Long.valueOf(1000*60*60);
		}

		if( mViewMode == 0) {
			String getTime = FormatUtil.toSlashDateSec(new Date(mPlaybackTime));
			long gapTodayPlaytime = mPlaybackTime - dlsEndTime;

			// In playback, a time before the DLS end with a start time no more than an hour before
			// that end gets an apostrophe at index 13. The first five characters are then dropped,
			// as in the plain case.
			if ((gapTodayPlaytime < 0) && ((mPlaybackTimestamp - dlsEndTime) >= (Long.valueOf((1000 * 60 * 60)) *-1) )) {
				StringBuffer sbf = new StringBuffer(getTime);
				sbf.insert(13, "\'");
				sbf.delete(0, 5);

				return sbf.toString();
			}
			return getTime.substring(5);
		}else{
			String getTime = null;
			// In live mode the country picks a year-first, month-first or day-first format. The
			// year is cut at 0–4 or 6–10 to match, and years up to 1970 or from 2038 give an empty
			// string instead of a time.
			if( mLocale.getCountry().equals("KR") || mLocale.getCountry().equals("JP") || mLocale.getCountry().equals("CH") ) {
				getTime = FormatUtil.formyyyyMMddHHmmss(new Date(mPlaybackTime));
				if (Integer.parseInt(getTime.substring(0,4)) <= 1970 || Integer.parseInt(getTime.substring(0,4)) >= 2038) {
					//wrong year
					Log.i(TAG, "getCaptureFileNameforDvrTime() Error Year : "+getTime.substring(0,4));
					return "";
				}
				return getTime;
			}else if( mLocale.getCountry().equals("US") || mLocale.getCountry().equals("CA") ) {
				getTime = FormatUtil.forMMddyyyyHHmmss(new Date(mPlaybackTime));
				if (Integer.parseInt(getTime.substring(6,10)) <= 1970 || Integer.parseInt(getTime.substring(6,10)) >= 2038) {
					//wrong year
					Log.i(TAG, "getCaptureFileNameforDvrTime() Error Year : "+getTime.substring(6,10));
					return "";
				}
				return getTime;
			}else if( mLocale.getCountry().equals("IT") || mLocale.getCountry().equals("RU") || mLocale.getCountry().equals("GB") ||  mLocale.getCountry().equals("PH")  || mLocale.getCountry().equals("DE") ) {
				getTime = FormatUtil.forddMMyyyyHHmmss(new Date(mPlaybackTime));
				if (Integer.parseInt(getTime.substring(6,10)) <= 1970 || Integer.parseInt(getTime.substring(6,10)) >= 2038) {
					//wrong year
					Log.i(TAG, "getCaptureFileNameforDvrTime() Error Year : "+getTime.substring(6,10));
					return "";
				}
				return getTime;
			}else{
				getTime = FormatUtil.formyyyyMMddHHmmss(new Date(mPlaybackTime));
				if (Integer.parseInt(getTime.substring(0,4)) <= 1970 || Integer.parseInt(getTime.substring(0,4)) >= 2038) {
					//wrong year
					Log.i(TAG, "getCaptureFileNameforDvrTime() Error Year : "+getTime.substring(0,4));
					return "";
				}
				return getTime;
			}
		}

	}



	/**
	 * Does nothing without a control. Otherwise audio is stopped and cleared, and the device is
	 * reconnected in playback mode; streams start when event 4 calls continuePlay.
	 */
	public void changePlaybackMode()
	{
		if (mIumsApp.mUmscController.mControl != null) {
			mListenerFpsDvrName.setIsPlaybackMode(true);
			mIumsApp.mUmscController.mStreamAudio.stop();
			mIumsApp.mUmscController.mStreamAudio.clear();
			mIumsApp.mUmscController.mControl.disconnect();
			mIumsApp.mUmscController.deviceConnect(0,mDNSIp);
			mViewMode = 0;
		}
	}
	/**
	 * Same as changePlaybackMode in live mode, and it also resets the calendar flag.
	 */
	public void changePlayLiveMode()
	{
		if (mIumsApp.mUmscController.mControl != null) {
			mListenerFpsDvrName.setIsPlaybackMode(false);
			mIumsApp.mUmscController.mStreamAudio.stop();
			mIumsApp.mUmscController.mStreamAudio.clear();
			mIumsApp.mUmscController.mControl.disconnect();
			mIumsApp.mUmscController.deviceConnect(1,mDNSIp);
			mViewMode = 1;
			mIsPopCalender = false;
		}
	}

	public void popCalendar()
	{
		// A new calendar dialog is built on every call, with this activity and mHandler.
		mDialogFragmentCalendar = new FragmentCalendar(ActLiveView.this, mHandler);
		mDialogFragmentCalendar.show(getSupportFragmentManager(), "SHOW_POP_DIALOG_CALENDAR");

	}

	@Override
	public void onEvent( UMSCEvent event ) {
		// Events still coming in while the activity finishes are dropped.
		if( isFinishing() ) {		// ignore the event if app is exiting
			return;
		}
		switch( event.what ) {
			case 3:		// network status
				this.mIumsApp.mUmscController.mNetworkStatus = event.param;

				break;
			case 4: {		// service started
				// A successful service start clears the login retry count.
				if ( mRetryCount > 0 ) {
					mRetryCount = 0;
				}
				if ( event.channel < this.mIumsApp.mUmscController.mControl.getChannelCount() ) {
					// The channel count reaches the fragment through a post on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									mListenerChannelCount.setChannelCount(mIumsApp.mUmscController.mControl.getChannelCount());
								}});
						}});

					// In playback the month calendar for mTodayMillisec is requested and the
					// channel count copied to the device info. The control is kept on the device
					// info only for protocol versions above 7; otherwise it is cleared, so
					// setUmscController fetches a fresh one.
					if(mViewMode == 0 ) {
						this.mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, 0, mTodayMillisec);
						this.mIumsApp.mDeviceInfo.playbackChannelCount = this.mIumsApp.mUmscController.mChannelCount;

						if( this.mIumsApp.mUmscController.mControl.getProtocolVersion()<= 7) {
							this.mIumsApp.mDeviceInfo.mControl = null;
						} else {
							this.mIumsApp.mDeviceInfo.mControl = this.mIumsApp.mUmscController.mControl;
						}
					}

					// Only the master channel refreshes channel count and model. Channel 0 also
					// reads vomerge and lays out the grid. Then the all-channel mask is taken, the
					// connected mask reset, and setSplit applied with the channel count.
					if ( event.channel == this.mIumsApp.mUmscController.mControl.getMasterChannel() ) {
						this.mIumsApp.mUmscController.mChannelCount = this.mIumsApp.mUmscController.mControl.getChannelCount();
						String model = this.mIumsApp.mUmscController.mControl.getDeviceModelName();
						mListenerFpsDvrName.setDvrModel( model );
						if ( event.channel == 0 ) {
							isEnsDevice =  this.mIumsApp.mUmscController.mControl.GetVoMerge();
							mIsGetVomerge = (isEnsDevice==0)?false:true;
							mFragmentLiveview.layoutHandler.sendEmptyMessage(0);
							if( isEnsDevice == 0 ) {
								mListenerFpsDvrName.setIsVomerge( false );
							} else {
								mListenerFpsDvrName.setIsVomerge( true );
							}
						}
						mAllChannelMask = this.mIumsApp.mUmscController.mControl.getSplitMask( this.mIumsApp.mUmscController.mChannelCount, 0);		// all channel mask
						mConnectedChannelMask = 0;
						this.mIumsApp.mUmscController.mControl.setSplit( this.mIumsApp.mUmscController.mChannelCount, 0, 0 );
					}

					for( int i=0; i <this.mIumsApp.mUmscController.mChannelCount; i++ ) {
						// Property 0x1010 is set to 0 on each channel when the aspect-ratio
						// preference is on, and to 1 otherwise.
						if( mIsAspectRatio == true )
							this.mIumsApp.mUmscController.mControl.setProperty(i,0x1010,0);
						else
							this.mIumsApp.mUmscController.mControl.setProperty(i, 0x1010, 1);
					}

					mConnectedChannelMask  = this.mIumsApp.mUmscController.mControl.getConnectedMask( 2 );
					// All channels are up when ANDing with the all-channel mask gives that mask
					// back. For example, all 0b1111 and connected 0b0111 give 0b0111, so it waits;
					// at 0b1111 it goes on. In live mode with the high-quality preference, each
					// channel then gets liveStream type 4.
					if ( ( mConnectedChannelMask & mAllChannelMask) == mAllChannelMask ) {
						Log.i( TAG, "OnEvent: All channels have been established!" );
						if(mViewMode == 1 && mIsMainStream )
							for( int i=0; i< this.mIumsApp.mUmscController.mChannelCount; i++ ) {
								this.mIumsApp.mUmscController.mControl.liveStream(i,4, true);
							}
						continuePlay(this.mIumsApp.mUmscController.mControl, 0);
            // The third and later calls leave the switch without asking for relay control.
            if(iotCallCnt < 2){
							mFragmentDvrTimeAndFrame.getRelayControl();
							iotCallCnt++;
						}else{
							break;
						}

					}

				}
				break;
			}
			case 6:		// login failed
				// The failure code is kept as status so the timer shows its message. After a 3 s
				// sleep on the calling thread, failures 1 and 2 reconnect in the current mode; the
				// third disconnects and resets the count. An interrupt skips the retry.
				this.mIumsApp.mUmscController.mNetworkStatus = event.param;
				Log.w( TAG, "Login failed: " + this.mIumsApp.mUmscController.mNetworkStatus );
				try {
					Thread.sleep	( 3000);
					mRetryCount++;
					if(mRetryCount < 3) {
						if (this.mIumsApp.mUmscController.mControl != null) {
							this.mIumsApp.mUmscController.mControl.disconnect();
							this.mIumsApp.mUmscController.deviceConnect(mViewMode,mDNSIp);
						}


					} else {
						this.mIumsApp.mUmscController.mControl.disconnect();
						mRetryCount = 0;
					}
				} catch( InterruptedException e ) {
				}
				break;
			case 11:		// search calendar
				// Only channel 0's day mask is used, and push-event playback ignores it.
				if( event.channel == 0 ) {
					long maskCalendar = this.mIumsApp.mUmscController.mControl.getSearchDayMask();
					if (!this.mIumsApp.mDeviceInfo.isPushEventPlayback)
						setConvertDayMask(maskCalendar);
				}
				break;
			case 23:		// relay control data
				mFragmentDvrTimeAndFrame.getRelayControlData();
				break;
			case 8:		// channel property changed
				// For one OEM app name, a 3G connection with no stored consent sets status 101 and
				// ends handling here; the timer then shows the dialog.
				if (IumsApp.mOemAppName.equals("specoplayer")) {
					mIsCellNetwork = SharePref.getSharedValue("isNetworkConnected", false);
					if (!mIsCellNetwork && is3gNetWork()) {
						mIumsApp.mUmscController.mNetworkStatus = 101;
						break;
					}
				}
				mIumsApp.mUmscController.mControl.getChannelOfDecoder(event.channel);
				int property[] = (int[]) event.data;
				// Without a property array nothing changes; property code 4 with param 0 or 1
				// clears or sets the channel's main-stream bit.
				if (event.data == null)
					break;
				if (property[0] == 4) {

					if (event.param == 0) {		// normal 상태로 변경
						mOnStreamListener.setStream(event.channel,0);

					} else if (event.param == 1) {		// high quality 상태로 변경
						mOnStreamListener.setStream(event.channel,1);
					}
				}

				break;
			case 12:{		// search timeline
				// Up to 750 timeline bytes are read for the channel; mode 2 skips them. A vomerge
				// device stores them under channel 0, others under the event channel.
				byte bytes[] = new byte[750];
				int count = this.mIumsApp.mUmscController.mControl.getSearchTimeline(event.channel, bytes);
				if( mViewMode != 2 ) {
					if (isEnsDevice == 1) {
						setConvertTimelineMask(0, count, bytes);
					} else if ((isEnsDevice == 0)) {
						setConvertTimelineMask(event.channel, count, bytes);
					}
				}
				break;
			}
			default:
				break;



		}

	}

	@Override
	public boolean handleMessage( Message msg ) {
		// Returns false for every message, so each one goes on to the Handler's own handleMessage.
		return false;
	}


	@Override
	public void onSelectDate(int position, long mSelectDayStartTime, long mSelectDayEndTime) {

		PrintLog.m(TAG, "onselectdate");

        // The day range is kept for the DLS checks and for the start time sent with the merged
        // timeline. Search type 1 is requested from the day start for every channel, and answers
        // come back through onEvent.
        mSelectPosition = position;
		this.mSelectDayStartTime = mSelectDayStartTime;
		this.mSelectDayEndTime = mSelectDayEndTime;
		PrintLog.i(TAG, "network stage : "+mIumsApp.mUmscController.mNetworkStatus);

		for (int i = 0; i < mIumsApp.mUmscController.mChannelCount; i++) {
			mIumsApp.mUmscController.mControl.fetchSearchCalendar(i, 1, mSelectDayStartTime);
		}
	}

	@Override
	public void onToday(long millisec) {
		// Also reused by event 4, which asks again for this month's calendar after connecting in
		// playback.
		mTodayMillisec = millisec;
		mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, 0, mTodayMillisec);
	}

 	/**
 	 * Refreshes the DLS flags, turns the first count bytes into 1 for non-zero and 0 for zero, and
 	 * adds them as one channel entry. For example, bytes {0,3,0} become [0,1,0]. Merging starts
 	 * once there is one entry per channel.
 	 */
 	private void setConvertTimelineMask(int ch, int count, byte[] bytes){
        ArrayList<Integer> converBits = new ArrayList<Integer>();

        //getSearchTimeline 값 검사해서 1,0 리스트 작성
        getCurrentTimeDlsTime();
      for (int i=0; i < count; i++) {
            if ( bytes[i] != 0) {
                converBits.add(1);
            }else {
                converBits.add(0);
            }
        }

        DataChannelInfo dataChannelInfo = new DataChannelInfo(ch,converBits);
		mArrDataChInfo.add(dataChannelInfo);
		if(mArrDataChInfo.size() == mIumsApp.mUmscController.mChannelCount) {
			setTimeLine();
		}

    }

	/**
	 * Starts from channel 0's list itself, so that list is changed in place. Each channel's
	 * entries are then folded in by keeping the larger value at every slot, which for 0/1 values
	 * is an OR. For example, [0,1,0] and [1,0,0] give [1,1,0], sent with the selected day's start.
	 */
	private void setTimeLine(){
		ArrayList<Integer> timelineOr = new ArrayList<Integer>();
		for(int i=0; i <mArrDataChInfo.size(); i++) {
			if (mArrDataChInfo.get(i).ch == 0) {
				timelineOr = mArrDataChInfo.get(i).timeLine;
			}
		}
		int k =0;

		while(mArrDataChInfo.size() == mIumsApp.mUmscController.mChannelCount) {
			for (int j = 0; j < mArrDataChInfo.get(k).timeLine.size(); j++) {
				if (timelineOr.get(j) == mArrDataChInfo.get(k).timeLine.get(j)) {
					timelineOr.set(j, mArrDataChInfo.get(k).timeLine.get(j));
				} else if (timelineOr.get(j) > mArrDataChInfo.get(k).timeLine.get(j)) {
					timelineOr.set(j, timelineOr.get(j));
				} else if (timelineOr.get(j) < mArrDataChInfo.get(k).timeLine.get(j)) {
					timelineOr.set(j, mArrDataChInfo.get(k).timeLine.get(j));
				}
			}
			// Stops after the entry at index channel count minus one, so each entry is merged
			// once.
			if (k == mIumsApp.mUmscController.mChannelCount - 1) {
				break;
			} else {
				k++;
			}
		}
		mListenerPlaybackTimeLine.sendToPlaybackTimeLine(timelineOr, mSelectDayStartTime);
	}

	private void setConvertDayMask(long convertDayMask){
		ArrayList<String> arrCalendarIndex = new ArrayList<String>();
		ByteUtil.toHexString(ByteUtil.longToBytes(convertDayMask));

		// Bits 0 to 30 mean days 1 to 31; for example, mask 0b101 gives ["1","3"].
		for (int i = 0; i <= 30; i++) {
			if (((convertDayMask >> i) & 0x01) == 1) {
				arrCalendarIndex.add(Integer.toString(i + 1));
			}
		}
		mListenerPlaybackDay.sendToPlaybackDay(arrCalendarIndex);

	}

    private void getCurrentTimeDlsTime(){
		mIumsApp.mUmscController.mControl.getCurrentTime(mIumsApp.mUmscController.mControl.getChannelOfDecoder(0));
        dls_begin_time = mIumsApp.mUmscController.mControl.getDLSBeginTime();
        dls_end_time = mIumsApp.mUmscController.mControl.getDLSEndTime();

        // With both DLS bounds 0, the two flags keep their old values.
        if(dls_begin_time == 0 && dls_end_time == 0){
            return;
        }
        // mIsDlsTimeRange is true when the DLS period overlaps the selected day, and
        // mIsEnableDlsEndTime when the DLS end falls inside it. For example, day [100,200] with
        // DLS [50,150] sets both.
        mIsDlsTimeRange = (mSelectDayStartTime <= dls_end_time && dls_begin_time <= mSelectDayEndTime) ? true : false;
        mIsEnableDlsEndTime = (mSelectDayStartTime <= dls_end_time && dls_end_time <= mSelectDayEndTime ) ? true : false;
    }

	private void alertCheckCellNetwork() {
		PrintLog.m(TAG, "alertCheckCellNetwork");
		// Cannot be dismissed; OK opens the device list with a negative request code, so no result
		// comes back.
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.ABOUT_CELLULAR_DATA))
				.setMessage(getResources().getString(R.string.CHECK_CELLULAR_NETWORK)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent( ActLiveView.this, ActDevices.class );
						startActivityForResult( intent, -154 );
					}
				}).show();
	}

	public boolean is3gNetWork(){
		// The checker is created on first use, then refreshed on each call before its 3G flag is
		// read; the timer and event 8 both call this.
		if(netStatus == null)
			netStatus = new NetworkStatusCheck(this);

		netStatus.checkNetwork();
		return netStatus.get3GConnected();
	}

	private void setAlert10MinuteOver(){
		PrintLog.m(TAG, "setAlert10MinuteOver");
		// Cannot be dismissed; OK closes everything through destroyActivity.
		new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.CONNECT_STATUS_MSG_3)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						destroyActivity();
					}
				}).show();
	}

	MySurfaceView.OnStreamListener mOnStreamListener = new MySurfaceView.OnStreamListener() {
		@Override
		public int getStream() {
			// With the flag set, the mask is read from the first database row, taking the number
			// before "=".
			if( mIsStreamAllSubType ) {
				Cursor streamValues = mDbHandler.getChannelStream(mIumsApp.mDeviceInfo.deviceName);
				if (streamValues.getCount() > 0) {
					String streamValue = streamValues.getString(0);
					String value[] = streamValue.split("=");
					mChannelStreamMask = Integer.parseInt( value[0]);
				}
				streamValues.close();
			}
			PrintLog.d(TAG, "OnStreamListener getStream() mChannelStreamMask: " + mChannelStreamMask);
			return mChannelStreamMask;
		}

		@Override
		public void setStream(int ch, int mask) {
			PrintLog.d( TAG, "before ChannelMask : " +  mChannelStreamMask + " / "+mask );
			// A main-stream report sets the channel bit; any other report clears it, and XOR is
			// applied only when the bit is set. For example, mask 0b0101 with channel 2 cleared
			// gives 0b0001, and channel 1 set gives 0b0111.
			if( mask == 1 ){		//main
				mChannelStreamMask =  ( 1<<ch) | mChannelStreamMask;

			}else {	//normal, sub
				if( ( mChannelStreamMask & (1 << ch) ) <= 0 ? false: true  ) {
					mChannelStreamMask = mChannelStreamMask ^ (1 << ch);
				}
			}
			PrintLog.d(TAG, "OnStreamListener setStream() " + ch + " " + mask + " mChannelStreamMask: " + mChannelStreamMask);
		}

	};

	BroadcastReceiver screenOnOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off closes the activity fully; screen on is only logged.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				PrintLog.i( TAG, "Screen Off" );
          destroyActivity();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				PrintLog.i( TAG, "Screen On" );
			}
		}
	};

	/**
	 * Static, so it keeps no reference to the activity; it closes whatever __control holds off the
	 * UI thread and logs the elapsed milliseconds.
	 */
	static class closeAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void _Void) {
			super.onPostExecute(_Void);
		}

		@Override
		protected Void doInBackground(Void... params) {
			long time;
			long time2;
			time = System.currentTimeMillis();
			Log.i( TAG, "Closing control ..." );
			__control.close();
			time2 = System.currentTimeMillis();
			Log.i( TAG, "Control closed (" + (time2-time) + " ms elapsed)." );
			return null;
		}
	}

}
