/*
 * Shows a device's live video as a grid of 1, 4, 9 or 16 video cells and turns taps, swipes and
 * title-bar buttons into split, page, PTZ and capture requests to the shared stream controller.
 * The grid is first built when layoutHandler handles a message. It picks the TableLayout that
 * matches the channel count, makes one MySurfaceView per cell and places them in that grid's
 * cells. Later split changes go through setSplitMode. It rebuilds views through
 * setOnSplitCreateSurfaceView and setlayoutSplit, sizes them in performLayout and asks the
 * controller for the new streams through changeSplitCount or changeSplitIndex. The split count,
 * page index and selected cell live on the hosting activity, so these methods read and write that
 * shared state rather than their own.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Must be attached to an ActLiveView, since onAttach casts the host and the handlers reach the
 * activity's split, selection and title-bar state through mAct.
 */
public class FragmentLiveview extends Fragment implements InterfaceFra, InterfaceScreenController,
        View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "FragmentLiveview";

    /**
     * Root of the inflated layout; the grid cells, PTZ controls and status views are all looked up
     * from it.
     */
    private View mView;
    /**
     * Host activity set in onAttach; it holds mSplitCount, mSplitIndex, the selected cell and the
     * title bar that this fragment changes.
     */
    private ActLiveView mAct;
    private LayoutInflater mInflater;
    private IumsApp mIumsApp;

    /**
     * Number of video cells to build. It starts from the controller's channel count and is raised
     * to 9 for 8-channel devices in layoutHandler. A value of 32 sends the grid to the 16-cell
     * layout and marks it for paging.
     */
    private int mDvrChannelCount = 0;

    private View.OnClickListener listenerCapture;
    private View.OnClickListener listenerPlayback;
    private View.OnClickListener listenerLive;
    private View.OnClickListener listenerAlarmRelay;

    private ImageButton mPtzUp;
    private ImageButton mPtzDown;
    private ImageButton mPtzLeft;
    private ImageButton mPtzRight;
    private ImageButton mPtzZoomIn;
    private ImageButton mPtzZoomOut;
    private ImageButton mPtzFocusIn;
    private ImageButton mPtzFocusOut;
    private ImageButton mPtzOnOff;
    public RelativeLayout mLayoutPtz;
    /**
     * Whether the PTZ direction, zoom and focus controls are shown; the on/off button flips it and
     * setPtzlayoutView applies it.
     */
    public boolean mIsPtzOnOff;
    private ImageView mImgZoom;
    private ImageView mImgZoom2;
    private ImageView mImgFocus;
    private ImageView mImgFocus2;

    /**
     * Cells of the grid now on screen. After setlayoutSplit or setOnSplitCreateSurfaceView it is
     * one of the linear arrays, and its length decides how many views are placed and removed.
     */
    private LinearLayout[] seletedLayout;
    private Display mDisplay;
    /**
     * Size of one cell as computed by performLayout; mFullDimension holds the whole video area it
     * is divided from.
     */
    private Point mDimension = new Point();
    private Point mFullDimension = new Point();

    /**
     * Cell containers for the 1, 4, 9 and 16 split grids, filled from the layout ids in
     * layoutHandler.
     */
    private LinearLayout[] linear1 = new LinearLayout[1];
    private LinearLayout[] linear4 = new LinearLayout[4];
    private LinearLayout[] linear9 = new LinearLayout[9];
    private LinearLayout[] linear16 = new LinearLayout[16];

    private TableLayout surfaceParent1;
    private TableLayout surfaceParent4;
    private TableLayout surfaceParent9;
    private TableLayout surfaceParent16;
    private TableRow mTableRow1_1;
    private TableRow mTableRow4_1;
    private TableRow mTableRow4_2;
    private TableRow mTableRow9_1;
    private TableRow mTableRow9_2;
    private TableRow mTableRow9_3;
    private TableRow mTableRow16_1;
    private TableRow mTableRow16_2;
    private TableRow mTableRow16_3;
    private TableRow mTableRow16_4;
    private TextView tv_statusMessage;
    private ProgressBar mConnectProgress;

    /**
     * Video views indexed by screen cell. layoutHandler fixes the array length to the cell count,
     * so later rebuilds only replace entries and must stay within that length.
     */
    public MySurfaceView[] myView = null;

    /**
     * Cursor into myView while views are placed into cells. It wraps back to 0 on reaching
     * SPLIT_MAX, so a 32-entry array still fills the 16-cell grid from index 0.
     */
    public int support_channel_size_pos = 0;

    /**
     * Multi-view split count that a double tap in single view returns to. layoutHandler sets it,
     * and so does setSplitMode for 4, 9 and, on devices other than 32 channel, 16.
     */
    private int mOriginDoubleTapSplitCount;

    private final int SPLIT_MAX = 16;
    /**
     * One flag per split count, set once setSplitMode has applied that count. A second press of
     * the same count then pages forward instead of rebuilding; removeAllViews clears all four.
     */
    private boolean mIsClick1Split = false;
    private boolean mIsClick4Split = false;
    private boolean mIsClick9Split = false;
    private boolean mIsClick16Split = false;
    /**
     * Time of the last accepted PTZ press, shared by all eight PTZ buttons, so a press on any of
     * them within 500 ms of it is dropped.
     */
    long mLastClickTime = 0;

    /**
     * Receives the touches that reach the end of onTouch, so SimpleGestureListener can see swipes
     * and double taps on the views.
     */
    private GestureDetector mGestureDetector;

    public ProgressDialog statusDialog;

    private WindowManager mWM;

    /**
     * Builds the initial grid when a message arrives; the message contents are not read. It must
     * run before setSplitMode or a page change, because it sets mDisplay, sizes myView and fills
     * the cells those methods rely on.
     */
    @SuppressLint("HandlerLeak")
    Handler layoutHandler = new Handler() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void handleMessage(Message msg) {
            mDvrChannelCount = mIumsApp.mUmscController.mChannelCount;
            mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point displaySize = getDisplaySize();
            // Each view is created with the activity's main layout size rather than the full
            // display size returned just above.
            displaySize.x = mAct.mLayoutMainWidth;
            displaySize.y = mAct.mLayoutMainHeight;

            int[] surface1Ids = {R.id.sur1_1};
            int[] surface4Ids = {R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4};
            int[] surface9Ids = {R.id.sur9_1, R.id.sur9_2, R.id.sur9_3, R.id.sur9_4, R.id.sur9_5, R.id.sur9_6,
                    R.id.sur9_7, R.id.sur9_8, R.id.sur9_9};
            int[] surface16Ids = {R.id.sur16_1, R.id.sur16_2, R.id.sur16_3, R.id.sur16_4, R.id.sur16_5,
                    R.id.sur16_6, R.id.sur16_7, R.id.sur16_8, R.id.sur16_9, R.id.sur16_10, R.id.sur16_11,
                    R.id.sur16_12, R.id.sur16_13, R.id.sur16_14, R.id.sur16_15, R.id.sur16_16};

            linear1[0] = (LinearLayout) mView.findViewById(surface1Ids[0]);
            for (int i = 0; i < surface4Ids.length; i++) {
                linear4[i] = (LinearLayout) mView.findViewById(surface4Ids[i]);
            }
            for (int i = 0; i < surface9Ids.length; i++) {
                linear9[i] = (LinearLayout) mView.findViewById(surface9Ids[i]);
            }
            for (int i = 0; i < surface16Ids.length; i++) {
                linear16[i] = (LinearLayout) mView.findViewById(surface16Ids[i]);
            }

            // 8 channel devices are shown in the 9 split layout
            if (mIumsApp.mUmscController.mControl.getChannelCount() == 8) {
                mDvrChannelCount = 9;
            }
            // Whatever array is made here is replaced by setlayoutSplit, which always assigns one
            // of the linear grids, and the 16-cell grid for counts it does not list.
            if (seletedLayout == null) {
                seletedLayout = new LinearLayout[mDvrChannelCount];
            }
            setlayoutSplit(mDvrChannelCount);
            if (support_channel_size_pos != 0) {
                support_channel_size_pos = 0;
            }

            // One view per cell; for 32 channels this makes 32 views, though only the first 16 are
            // placed below.
            myView = new MySurfaceView[mDvrChannelCount];
            for (int i = 0; i < mDvrChannelCount; i++) {
                myView[i] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, displaySize, i, false,
                        mAct.mViewMode, IumsApp.mOemAppName, false, mAct.mIsResolution);
                myView[i].setScreenIndex(i);
                myView[i].setId(i);
                myView[i].mIsMainSteam = false;
            }

            if (seletedLayout == null) {
                seletedLayout = new LinearLayout[mDvrChannelCount];
            }
            if (support_channel_size_pos != 0) {
                support_channel_size_pos = 0;
            }
            // Fills each cell of the chosen grid in order with the view of the same index; myView
            // needs at least as many entries as the grid has cells. Only the views placed here get
            // the fragment's click and touch listeners.
            for (int i = 0; i < seletedLayout.length; i++) {
                seletedLayout[i].addView(myView[support_channel_size_pos]);
                support_channel_size_pos++;
                if (SPLIT_MAX <= support_channel_size_pos) {
                    support_channel_size_pos = 0;
                }
                myView[i].setOnClickListener(FragmentLiveview.this);
                myView[i].setOnTouchListener(FragmentLiveview.this);
            }

            // The starting layout becomes the one that a double tap in single view returns to, and
            // then performLayout sizes the views for it.
            mOriginDoubleTapSplitCount = mDvrChannelCount;
            performLayout(mDvrChannelCount);
        }
    };

    /**
     * Keeps the host as ActLiveView. The cast throws ClassCastException for any other activity,
     * and onCreateView relies on mAct being set here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (ActLiveView) activity;
    }

    /**
     * Inflates the live layout and takes the application as IumsApp before setBtListener and
     * initialize use it. No video views exist yet; they appear when layoutHandler handles a
     * message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PrintLog.m(TAG, "oncreateview");
        mView = inflater.inflate(R.layout.fra_liveview, null);
        mInflater = inflater;
        mIumsApp = (IumsApp) mAct.getApplicationContext();
        setBtListener();
        initialize();
        return mView;
    }

    /**
     * Looks up the grid containers and PTZ controls, and starts with the PTZ panel gone and its
     * buttons hidden.
     */
    @Override
    public void initialize() {
        surfaceParent1 = (TableLayout) mView.findViewById(R.id.surface1);
        surfaceParent4 = (TableLayout) mView.findViewById(R.id.surface4);
        surfaceParent9 = (TableLayout) mView.findViewById(R.id.surface9);
        surfaceParent16 = (TableLayout) mView.findViewById(R.id.surface16);
        mTableRow1_1 = (TableRow) mView.findViewById(R.id.tablerow1_1);
        mTableRow4_1 = (TableRow) mView.findViewById(R.id.tablerow4_1);
        mTableRow4_2 = (TableRow) mView.findViewById(R.id.tablerow4_2);
        mTableRow9_1 = (TableRow) mView.findViewById(R.id.tablerow9_1);
        mTableRow9_2 = (TableRow) mView.findViewById(R.id.tablerow9_2);
        mTableRow9_3 = (TableRow) mView.findViewById(R.id.tablerow9_3);
        mTableRow16_1 = (TableRow) mView.findViewById(R.id.tablerow16_1);
        mTableRow16_2 = (TableRow) mView.findViewById(R.id.tablerow16_2);
        mTableRow16_3 = (TableRow) mView.findViewById(R.id.tablerow16_3);
        mTableRow16_4 = (TableRow) mView.findViewById(R.id.tablerow16_4);
        tv_statusMessage = (TextView) mView.findViewById(R.id.status_message);
        mConnectProgress = (ProgressBar) mView.findViewById(R.id.connectProgress);
        
        mPtzUp = (ImageButton)mView.findViewById(R.id.live_view_ptz_up);
        mPtzDown = (ImageButton)mView.findViewById(R.id.live_view_ptz_down);
        mPtzLeft = (ImageButton)mView.findViewById(R.id.live_view_ptz_left);
        mPtzRight = (ImageButton)mView.findViewById(R.id.live_view_ptz_right);
        mPtzZoomIn = (ImageButton)mView.findViewById(R.id.live_view_ptz_zoom_in);
        mPtzZoomOut = (ImageButton)mView.findViewById(R.id.live_view_ptz_zoom_out);
        mPtzFocusIn = (ImageButton)mView.findViewById(R.id.live_view_ptz_focus_in);
        mPtzFocusOut = (ImageButton)mView.findViewById(R.id.live_view_ptz_focus_out);
        mPtzOnOff = (ImageButton)mView.findViewById(R.id.live_view_ptz_on_off);
        mLayoutPtz = (RelativeLayout)mView.findViewById(R.id.layout_live_ptz);

        mImgZoom = (ImageView)mView.findViewById(R.id.imgZoom);
        mImgZoom2 = (ImageView)mView.findViewById(R.id.imgZoom2);
        mImgFocus = (ImageView)mView.findViewById(R.id.imgFocus);
        mImgFocus2 = (ImageView)mView.findViewById(R.id.imgFocus2);


        mLayoutPtz.setVisibility(View.GONE);
        // Direction, zoom and focus buttons use touch rather than click, so onTouch can send a
        // move on press and a stop on release; only the on/off button goes through onClick.
        mPtzUp.setOnTouchListener(this);
        mPtzDown.setOnTouchListener(this);
        mPtzLeft.setOnTouchListener(this);
        mPtzRight.setOnTouchListener(this);
        mPtzZoomIn.setOnTouchListener(this);
        mPtzZoomOut.setOnTouchListener(this);
        mPtzFocusIn.setOnTouchListener(this);
        mPtzFocusOut.setOnTouchListener(this);
        mPtzOnOff.setOnClickListener(this);

        mGestureDetector =  new GestureDetector(mAct, new SimpleGestureListener());

        mIsPtzOnOff = false;

        // For these three OEM codes the alarm relay block is hidden, and the capture and playback
        // buttons are widened to weight 6 each; listenerLive repeats the same check.
        if(mIumsApp.mOEM_Code.equals("0x002a") ||
                mIumsApp.mOEM_Code.equals("0x000c") ||
                mIumsApp.mOEM_Code.equals("0x0010")) {
            mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
            LinearLayout.LayoutParams paramCapture = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtCapture.getLayoutParams();
            LinearLayout.LayoutParams paramLive = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtModePlayback.getLayoutParams();
            paramCapture.weight = 6.0f;
            paramLive.weight = 6.0f;
            mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramCapture);
            mAct.mViewTitleTop.mBtModePlayback.setLayoutParams(paramLive);
        }

        setPtzlayoutView();

    }

    /**
     * Shows or hides the eight PTZ buttons and their four zoom and focus images together from
     * mIsPtzOnOff, and swaps the on/off icon to match. The panel's own visibility is left as it
     * is.
     */
    private void setPtzlayoutView() {
        if(mIsPtzOnOff) {
            mPtzUp.setVisibility(View.VISIBLE);
            mPtzDown.setVisibility(View.VISIBLE);
            mPtzLeft.setVisibility(View.VISIBLE);
            mPtzRight.setVisibility(View.VISIBLE);
            mPtzZoomIn.setVisibility(View.VISIBLE);
            mPtzZoomOut.setVisibility(View.VISIBLE);
            mPtzFocusIn.setVisibility(View.VISIBLE);
            mPtzFocusOut.setVisibility(View.VISIBLE);
            mImgZoom.setVisibility(View.VISIBLE);
            mImgZoom2.setVisibility(View.VISIBLE);
            mImgFocus.setVisibility(View.VISIBLE);
            mImgFocus2.setVisibility(View.VISIBLE);
            mPtzOnOff.setImageResource(R.drawable.btn_live_ptz_off);
        }
        else {
            mPtzUp.setVisibility(View.GONE);
            mPtzDown.setVisibility(View.GONE);
            mPtzLeft.setVisibility(View.GONE);
            mPtzRight.setVisibility(View.GONE);
            mPtzZoomIn.setVisibility(View.GONE);
            mPtzZoomOut.setVisibility(View.GONE);
            mPtzFocusIn.setVisibility(View.GONE);
            mPtzFocusOut.setVisibility(View.GONE);
            mImgZoom.setVisibility(View.GONE);
            mImgZoom2.setVisibility(View.GONE);
            mImgFocus.setVisibility(View.GONE);
            mImgFocus2.setVisibility(View.GONE);
            mPtzOnOff.setImageResource(R.drawable.btn_live_ptz_on);
        }
    }

    /**
     * Builds the four title-bar listeners and hands them to the activity. When the device has no
     * external playback, null is passed in the playback slot.
     */
    private void setBtListener() {
        listenerCapture = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // captureScreen returns -1 when storage is shared and -2 when no view could be
                // captured, and both show the same unmounted message; 1 shows the completion
                // toast.
                int ret = captureScreen();
                if (ret == -1) {
                    Toast.makeText(mAct, getResources().getString(R.string.SDCARD_UNMOUNT), Toast.LENGTH_SHORT).show();
                }
                else if (ret == -2) {
                    Toast.makeText(mAct, getResources().getString(R.string.SDCARD_UNMOUNT), Toast.LENGTH_SHORT).show();
                }
                else if (ret == 1) {
                    Toast.makeText(mAct, getResources().getString(R.string.LIVE_CAPTURE_COMPLETE), Toast.LENGTH_LONG).show();
                }
            }
        };
        // Switching to playback first detaches the placed views and clears the split-press flags
        // through removeAllViews. It then hides the relay block and gives capture and live weight
        // 6 each.
        listenerPlayback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(support_channel_size_pos != 0){
                    support_channel_size_pos=0;
                }
                removeAllViews();
                mAct.mListenerLivePlaybackMode.setLivePlaybackMode(true);
                mAct.mViewTitleTop.mBtModeLive.setVisibility(View.VISIBLE);
                mAct.mViewTitleTop.mBtModePlayback.setVisibility(View.GONE);
                mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
                LinearLayout.LayoutParams paramCapture = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtCapture.getLayoutParams();
                LinearLayout.LayoutParams paramLive = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtModeLive.getLayoutParams();
                paramCapture.weight = 6.0f;
                paramLive.weight = 6.0f;
                mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramCapture);
                mAct.mViewTitleTop.mBtModeLive.setLayoutParams(paramLive);

                mAct.changePlaybackMode();

                // The calendar opens only in view mode 0, with a network status of 0 and
                // mIsPopCalender unset. Setting that flag keeps it from opening again while the
                // flag stays set.
                if (mAct.mViewMode == 0 &&
                        mAct.mIsPopCalender == false &&
                        mAct.mNetStatusValue == 0) {
                    mAct.mIsPopCalender = true;
                    mAct.popCalendar();
                }
            }
        };
        // Going back to live also removes the placed views first. The title bar then uses weight 6
        // with the relay hidden for the three OEM codes, or weight 4 with the relay shown for any
        // other code.
        listenerLive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(support_channel_size_pos != 0){
                    support_channel_size_pos=0;
                }
                removeAllViews();
                mAct.mListenerLivePlaybackMode.setLivePlaybackMode(false);
                mAct.mViewTitleTop.mBtModeLive.setVisibility(View.GONE);
                mAct.mViewTitleTop.mBtModePlayback.setVisibility(View.VISIBLE);

                if (mIumsApp.mOEM_Code.equals("0x002a") ||
                        mIumsApp.mOEM_Code.equals("0x000c") ||
                        mIumsApp.mOEM_Code.equals("0x0010")) {
                    mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
                    LinearLayout.LayoutParams paramCapture = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtCapture.getLayoutParams();
                    LinearLayout.LayoutParams paramLive = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtModePlayback.getLayoutParams();
                    paramCapture.weight = 6.0f;
                    paramLive.weight = 6.0f;
                    mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramCapture);
                    mAct.mViewTitleTop.mBtModePlayback.setLayoutParams(paramLive);
                }
                else {
                    mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams paramCapture = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtCapture.getLayoutParams();
                    LinearLayout.LayoutParams paramLive = (LinearLayout.LayoutParams)mAct.mViewTitleTop.mBtModePlayback.getLayoutParams();
                    paramCapture.weight = 4.0f;
                    paramLive.weight = 4.0f;
                    mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramCapture);
                    mAct.mViewTitleTop.mBtModePlayback.setLayoutParams(paramLive);
                }

                mAct.changePlayLiveMode();
            }
        };
        // Relay control follows the toggle's checked state at the moment of the click.
        listenerAlarmRelay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAct.mViewTitleTop.mBtAlarmRelay.isChecked()) {
                    mAct.mFragmentDvrTimeAndFrame.setRelayControl(true);
                }
                else {
                    mAct.mFragmentDvrTimeAndFrame.setRelayControl(false);
                }
            }
        };

        if (mIumsApp.mDeviceInfo.isExternalPlayback) {
            mAct.setBtListenerLiveViewVisibleGone(mAct.mViewTitleTop, listenerCapture, listenerPlayback, listenerLive, listenerAlarmRelay);
        }
        else {
            mAct.setBtListenerLiveViewVisibleGone(mAct.mViewTitleTop, listenerCapture, null, listenerLive,
                    listenerAlarmRelay);
        }
    }



    /**
     * Detaches myView[i] from cell i of the current grid and clears all four split flags, so the
     * next setSplitMode call for any count rebuilds instead of paging.
     */
    private void removeAllViews() {

        if(seletedLayout != null) {
            for(int i=0; i<seletedLayout.length; i++) {
                seletedLayout[i].removeView(myView[i]);

            }
        }
        mIsClick1Split = false;
        mIsClick4Split = false;
        mIsClick9Split = false;
        mIsClick16Split = false;
    }

    /**
     * Reads the display size into a new Point; mDisplay must already be set, and layoutHandler
     * sets it.
     */
    public Point getDisplaySize() {
        Point rtn = new Point();
        mDisplay.getSize(rtn);
        return rtn;
    }
    /**
     * Divides the main layout area into equal cells for the split count, stores the count on the
     * activity and gives each view that size. 32 is treated as 16, and 0 falls back to 4 through
     * setSplitMode(4). The grid is x columns by y rows, with x = floor(sqrt(count)) and y = count
     * / x, swapped when needed so the larger factor runs along the longer side. For example, 9
     * gives 3 by 3, while 8 gives 2 by 4, which on a wider-than-tall area becomes 4 across and 2
     * down.
     */
    public void performLayout(int mSplitCount) {

        if (mSplitCount == 32) {
            mAct.mSplitCount = 16;
        }
        else {
            mAct.mSplitCount = mSplitCount;
        }

        if (mAct.mSplitCount == 0) {
            mAct.mSplitCount = 4;
            setSplitMode(mAct.mSplitCount);
        }

        int x = (int) Math.sqrt(mAct.mSplitCount);
        int y = mAct.mSplitCount / x;

        mFullDimension.x = mAct.mLayoutMainWidth;
        mFullDimension.y = mAct.mLayoutMainHeight;


        // Keeps both factors at least 1 before they divide the area.
        x = (x < 1) ? 1 : x;
        y = (y < 1) ? 1 : y;

        if((x > y) != (mFullDimension.x > mFullDimension.y)) {
            int a = x;
            x = y;
            y = a;
        }

        mDimension.x = mFullDimension.x / x;
        mDimension.y = mFullDimension.y / y;

        // With a single cell the view keeps the size it was created with. Otherwise the first
        // mSplitCount views are resized and renumbered, and for an 8-channel controller the ninth
        // view is hidden again each time.
        if (mAct.mSplitCount > 1) {

            for (int i=0; i<mAct.mSplitCount; i++) {

                if(myView[i] == null) {
                    PrintLog.m(TAG, "mySurfaceViews is null");
                } else {
                    myView[i].setSurfaceSize(mDimension);
                    myView[i].setScreenIndex(i);
                    myView[i].setId(i);
                    if(mIumsApp.mUmscController.mChannelCount == 8) {
                        myView[8].setVisibility(View.GONE);
                    }
                }
            }
        }



        if(myView[0] == null) {
            PrintLog.m(TAG, "performlayout myview[0] is null");
        }
    }


    /**
     * Shows only the TableLayout whose cell count matches, points seletedLayout at its cells and
     * stores the count on the activity. Any other count uses the 16-cell grid, and with 32
     * channels that also marks 16 as already pressed, so the next 16 press pages.
     */
    private void setlayoutSplit(int mSplitCount) {


        switch(mSplitCount) {
            case 1:
                seletedLayout = linear1;
                surfaceParent1.setVisibility(View.VISIBLE);
                surfaceParent4.setVisibility(View.GONE);
                surfaceParent9.setVisibility(View.GONE);
                surfaceParent16.setVisibility(View.GONE);
                mAct.mSplitCount = 1;
                break;
            case 4:
                seletedLayout = linear4;
                surfaceParent1.setVisibility(View.GONE);
                surfaceParent4.setVisibility(View.VISIBLE);
                surfaceParent9.setVisibility(View.GONE);
                surfaceParent16.setVisibility(View.GONE);
                mAct.mSplitCount = 4;
                break;
            case 9:
                seletedLayout = linear9;
                surfaceParent1.setVisibility(View.GONE);
                surfaceParent4.setVisibility(View.GONE);
                surfaceParent9.setVisibility(View.VISIBLE);
                surfaceParent16.setVisibility(View.GONE);
                mAct.mSplitCount = 9;
                break;
            case 16:
                seletedLayout = linear16;
                surfaceParent1.setVisibility(View.GONE);
                surfaceParent4.setVisibility(View.GONE);
                surfaceParent9.setVisibility(View.GONE);
                surfaceParent16.setVisibility(View.VISIBLE);
                mAct.mSplitCount = 16;
                break;
            default :
                seletedLayout = linear16;
                surfaceParent1.setVisibility(View.GONE);
                surfaceParent4.setVisibility(View.GONE);
                surfaceParent9.setVisibility(View.GONE);
                surfaceParent16.setVisibility(View.VISIBLE);
                mAct.mSplitCount = 16;
                if (mDvrChannelCount == 32) {
                    mIsClick16Split = true;
                }
                break;
        }
    }

    /**
     * Applies a split button press. The first press of 1, 4, 9 or 16 rebuilds the views and grid,
     * resizes them and asks for the new streams. A repeat press of the same count adds one to
     * mSplitIndex, which changeSplitIndex wraps. Counts outside these four only update mSplitCount
     * and mIsGetVomerge.
     */
    @Override
    public void setSplitMode(int mSplitCount) {
        PrintLog.m(TAG, "change split setsplitmode : " + mSplitCount);
        mAct.mSplitCount = mSplitCount;

        if (mIumsApp.mUmscController.mControl.GetVoMergeUI() == 1) {
            mAct.mIsGetVomerge = true;
        }
        else {
            mAct.mIsGetVomerge = false;
        }

        if (mAct.mSplitCount == 1) {
            if (mIsClick1Split == false) {
                // Single view starts at mSelected1SplitIndex, which onTouch and changeSplitIndex
                // keep up to date, so the switch opens on the last chosen channel or page.
                mAct.mSplitIndex = mAct.mSelected1SplitIndex;
                setOnSplitCreateSurfaceView(mSplitCount);
                setlayoutSplit(mSplitCount);
                performLayout(mSplitCount);
                changeSplitCount(mSplitCount);
            }
            else {
                mAct.mSplitIndex = mAct.mSplitIndex + 1;
                changeSplitIndex(mAct.mSplitIndex);
            }
            mIsClick1Split = true;
            mIsClick4Split = false;
            mIsClick9Split = false;
            mIsClick16Split = false;
        }
        else if (mAct.mSplitCount == 4) {
            // 4, 9 and, below, 16 on non-32-channel devices become the count that a double tap
            // from single view returns to; 1 never does.
            mOriginDoubleTapSplitCount = 4;
            if (mIsClick4Split == false) {
                mAct.mSplitIndex = 0;
                setOnSplitCreateSurfaceView(mSplitCount);
                setlayoutSplit(mSplitCount);
                performLayout(mSplitCount);
                changeSplitCount(mSplitCount);
            }
            else {
                mAct.mSplitIndex = mAct.mSplitIndex + 1;
                changeSplitIndex(mAct.mSplitIndex);
            }
            mIsClick1Split = false;
            mIsClick4Split = true;
            mIsClick9Split = false;
            mIsClick16Split = false;
        }
        else if (mAct.mSplitCount == 9) {
            mOriginDoubleTapSplitCount = 9;
            if (mIsClick9Split == false) {
                mAct.mSplitIndex = 0;
                setOnSplitCreateSurfaceView(mSplitCount);
                setlayoutSplit(mSplitCount);
                performLayout(mSplitCount);
                changeSplitCount(mSplitCount);
                // Only the 9 split also calls changeSplitIndex after the count change, which
                // applies the hidden-cell rules for 8, 16 and 32 channel devices to page 0.
                changeSplitIndex(mAct.mSplitIndex);
            }
            else {
                mAct.mSplitIndex = mAct.mSplitIndex + 1;
                changeSplitIndex(mAct.mSplitIndex);
            }
            mIsClick1Split = false;
            mIsClick4Split = false;
            mIsClick9Split = true;
            mIsClick16Split = false;
        }
        else if (mAct.mSplitCount == 16) {
            // A 32-channel device pages through 16-cell screens like the other counts, while any
            // other device rebuilds and shows page 0 on every 16 press.
            if (mDvrChannelCount == 32) {
                if (mIsClick16Split == false) {
                    mAct.mSplitIndex = 0;
                    setOnSplitCreateSurfaceView(mSplitCount);
                    setlayoutSplit(mSplitCount);
                    performLayout(mSplitCount);
                    changeSplitCount(mSplitCount);
                } else {
                    mAct.mSplitIndex = mAct.mSplitIndex + 1;
                    changeSplitIndex(mAct.mSplitIndex);
                }
                mIsClick1Split = false;
                mIsClick4Split = false;
                mIsClick9Split = false;
                mIsClick16Split = true;
            }
            else {
                mOriginDoubleTapSplitCount = 16;
                mAct.mSplitIndex = 0;
                mIsClick1Split = false;
                mIsClick4Split = false;
                mIsClick9Split = false;
                mIsClick16Split = false;
                setOnSplitCreateSurfaceView(mSplitCount);
                setlayoutSplit(mSplitCount);
                performLayout(mSplitCount);
                changeSplitIndex(mAct.mSplitIndex);
            }
        }
    }

    /**
     * Empties every cell of the grid on screen, switches seletedLayout to the new count's grid,
     * resets the controller to page 0 of that split and makes fresh views. For 1, only myView[0]
     * is replaced and marked single-channel. Otherwise views 0 to splitCount-1 are replaced, and
     * they must fit in the array built by layoutHandler. Only a touch listener is attached to the
     * new views.
     */
    private void setOnSplitCreateSurfaceView(int splitCount) {

        if(seletedLayout  != null) {
            for(int i=0; i<seletedLayout.length; i++) {
                seletedLayout[i].removeAllViews();
            }
        }

        switch (splitCount) {
            case 1 :
                seletedLayout = linear1;
                break;
            case 4:
                seletedLayout = linear4;
                break;
            case 9:
                seletedLayout = linear9;
                break;
            case 16:
                seletedLayout = linear16;
                break;
            // Other counts keep the old grid, whose cells were emptied above and are refilled
            // below.
            default:
                break;
        }

        mIumsApp.mUmscController.mControl.setSplit(splitCount, 0, 0);
        mAct.mKeyParam = 1;
        mIumsApp.mUmscController.mControl.controlStreams(splitCount, 0, 0, 0, mAct.mKeyParam);
        Point displaySize = getDisplaySize();

        PrintLog.i(TAG, "displaysize x : " + displaySize.x + " / y : " + displaySize.y);

        if(splitCount == 1) {
            myView[0] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, displaySize, 0, false, mAct.mViewMode,
                    mIumsApp.getOemName(), false, mAct.mIsResolution);
            myView[0].setScreenIndex(0);
            myView[0].setId(0);
            myView[0].mIsMainSteam = false;
            myView[0].setOneChannel(true);
            myView[0].setOnTouchListener(this);
        }
        else {
            myView[0].setOneChannel(false);
            for(int i=0; i<splitCount; i++) {
                myView[i] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, displaySize, i, false, mAct.mViewMode,
                        mIumsApp.getOemName(), false, mAct.mIsResolution);
                myView[i].setScreenIndex(i);
                myView[i].setId(i);
                myView[i].mIsMainSteam = false;
                myView[i].setOnTouchListener(this);
            }
        }
        // Cells are refilled from index 0, the same way layoutHandler fills them.
        support_channel_size_pos = 0;
        for(int i=0; i<seletedLayout.length; i++) {
            seletedLayout[i].addView(myView[support_channel_size_pos]);
            support_channel_size_pos++;
            if(SPLIT_MAX <= support_channel_size_pos){
                support_channel_size_pos=0;
            }
        }
    }

    /**
     * Returns how many pages the enabled channels need at the current split count: the set bits in
     * the controller's split mask divided by mSplitCount, rounded up. For 10 enabled channels at 4
     * split, 10 / 4 = 2 with remainder 2, giving 3 pages. It returns 0 when the mask is 0 or the
     * split count is not positive.
     */
    private int getSplitIndexMax() {

        UMSCControl umscControl = mIumsApp.mUmscController.mControl;
        int channelCount = mIumsApp.mUmscController.mControl.getChannelCount();
        long channelMask = umscControl.getSplitMask(channelCount, 0);
        int splitIndex = 0;

        if(channelMask != 0 && mAct.mSplitCount > 0) {
            splitIndex = Long.bitCount(channelMask);
            int pageCount = splitIndex / mAct.mSplitCount;
            pageCount += splitIndex % mAct.mSplitCount != 0 ? 1 : 0;
            splitIndex = pageCount;
        }
        return splitIndex;
    }

    /**
     * Moves to a page of the current split, wrapping the index into 0..pages-1. It returns -1 when
     * no channel is enabled, the controller's error if the first stream request fails, or
     * otherwise the result of the last request.
     */
    public int changeSplitIndex(int splitIndex) {
        PrintLog.m(TAG, "changeSplitIndex");
        int maxIndexOfSplit = getSplitIndexMax();
        if (maxIndexOfSplit <= 0) {
            Log.e(TAG, "Change split index: No channel is enabled.");
            return -1;
        }
        // Wraps both ways: with 4 pages, -1 becomes (-1 % 4 + 4) % 4 = 3 and 4 becomes 0, so
        // paging past either end lands on the other end.
        splitIndex = (splitIndex % maxIndexOfSplit + maxIndexOfSplit) % maxIndexOfSplit;
        // Outside view mode 2, a zoomed first view is reset to scale 1 before the page changes.
        if (mAct.mViewMode != 2) {
            if (myView[0] != null &&
                    myView[0].mScaleFactor >= 1.0f &&
                    myView[0].mIsZoom == true) {
                myView[0].mScaleFactor = 1.0f;
                myView[0].mIsZoom = false;
            }
        }

        // With 16 channels at 9 split and all enabled, page 1 holds only 16 - 9 = 7 channels.
        // Cells 7 and 8 therefore get the blank background chosen by OEM app name and are hidden,
        // and page 0 shows them again with the plain background.
        if(mIumsApp.mUmscController.mChannelCount == 16 && mAct.mSplitCount == 9){
            if(splitIndex == 1){

                myView[7].syncData();
                myView[8].syncData();
                if(IumsApp.mOemAppName.equals("specoplayer")){
                    myView[7].setBackgroundResource(R.drawable.camerablank_speco);
                    myView[8].setBackgroundResource(R.drawable.camerablank_speco);
                } else if(IumsApp.mOemAppName.equals("mgate")){
                    myView[7].setBackgroundResource(R.drawable.camerablank_tnh);
                    myView[8].setBackgroundResource(R.drawable.camerablank_tnh);
                } else if(IumsApp.mOemAppName.equals("mdviewer")){
                    myView[7].setBackgroundResource(R.drawable.mdviewer_camerablank);
                    myView[8].setBackgroundResource(R.drawable.mdviewer_camerablank);
                } else {
                    myView[7].setBackgroundResource(R.drawable.camerablank);
                    myView[8].setBackgroundResource(R.drawable.camerablank);
                }
                myView[7].setVisibility(View.GONE);
                myView[8].setVisibility(View.GONE);
            } else if(splitIndex == 0){

                myView[7].syncData();
                myView[8].syncData();
                myView[7].setBackgroundResource(R.color.radio_button_unselected_color);
                myView[8].setBackgroundResource(R.color.radio_button_unselected_color);
                myView[7].setVisibility(View.VISIBLE);
                myView[8].setVisibility(View.VISIBLE);
            }
        } else if(mIumsApp.mUmscController.mChannelCount == 32 && mAct.mSplitCount == 9){
            if(splitIndex == 3) {
                myView[5].setVisibility(View.INVISIBLE);
                myView[6].setVisibility(View.INVISIBLE);
                myView[7].setVisibility(View.INVISIBLE);
                myView[8].setVisibility(View.INVISIBLE);

            } else if(splitIndex == 0 || splitIndex == 1 || splitIndex == 2){
                myView[5].setVisibility(View.VISIBLE);
                myView[6].setVisibility(View.VISIBLE);
                myView[7].setVisibility(View.VISIBLE);
                myView[8].setVisibility(View.VISIBLE);
            }
        } else if(mIumsApp.mUmscController.mChannelCount == 8 && mAct.mSplitCount == 9){
            myView[8].setVisibility(View.GONE);
        }

        mAct.mSplitIndex = splitIndex;
        // In single view the page is also kept in mSelected1SplitIndex for the next switch to
        // single view.
        if (mAct.mSplitCount == 1) {
            mAct.mSelected1SplitIndex = mAct.mSplitIndex;
        }
        // Streams for the current split and the new page are first requested with 16 as the last
        // argument. A non-zero result is returned before setSplit runs.
        int ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, 16);
        if (ret != 0) {
            return ret;
        }
        mIumsApp.mUmscController.mControl.setSplit(mAct.mSplitCount, mAct.mSplitIndex, 0);
        mAct.mKeyParam = 1;
        ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);

        // In multi-view the page number is passed as the selected cell, while single view always
        // selects cell 0.
        if (mAct.mSplitCount != 1) {
            mAct.setSelectedIndex(splitIndex);
        }
        else {
            mAct.setSelectedIndex(0);
        }

        mAct.mListenerLivePlaybackMode.resetPlaybackController();
        return ret;
    }

    /**
     * Switches to another split count while keeping the selected channel in view. It returns -1
     * for counts below 1, the first stream request's error, or the last request's result. The new
     * page comes from the selected cell's position counted across pages: at 4 split on page 2 with
     * cell 1 selected, (4 * 2 + 1) / 9 = 1, so 9 split opens on page 1. In single view the page
     * index is set to the channel itself.
     */
    public int changeSplitCount(int splitCount) {

        getSplitIndexMax();
        if (splitCount < 1) {
            return -1;
        }

        int beforeIndexMulSplit = mAct.mSplitCount * mAct.mSplitIndex;
        int beforeSelectedIndex;
        // Going to single view takes the remembered mSelected1SplitIndex instead of the activity's
        // selected cell.
        if (splitCount == 1) {
            beforeSelectedIndex = mAct.mSelected1SplitIndex;
        }
        else {
            beforeSelectedIndex = mAct.getSelectedIndex();
        }
        int beforeSelectedChannel = mIumsApp.mUmscController.mControl.getChannelOfDecoder(beforeSelectedIndex);
        int ret = 0;
        int afterSelectedIndex = 0;
        int afterSelectedChannel = 0;

        // When the selected cell decodes no channel (a negative result), its cell index stands in
        // for the channel that is searched for below.
        if (beforeSelectedChannel >= 0) {
            afterSelectedIndex = (beforeIndexMulSplit + beforeSelectedIndex) / splitCount;
            afterSelectedChannel = beforeSelectedChannel;
        }
        else if (beforeSelectedChannel < 0) {
            afterSelectedIndex = (beforeIndexMulSplit + beforeSelectedIndex) / splitCount;
            afterSelectedChannel = beforeSelectedIndex;
        }

        // The request with 16 uses the split and page still stored on the activity; the new count
        // and page are stored only after it returns 0.
        ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, 16);
        if (ret != 0) {
            return ret;
        }

        mAct.mSplitCount = splitCount;
        if (mAct.mSplitCount == 1) {
            mAct.mSplitIndex = afterSelectedChannel;
        }
        else {
            mAct.mSplitIndex = afterSelectedIndex;
        }

        mIumsApp.mUmscController.mControl.setSplit(mAct.mSplitCount, mAct.mSplitIndex, 0);
        mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);

        if (mAct.mViewMode == 1) {
            ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);
        }
        else {
            // The time moves back one hour (3,600,000 ms) when mIsDlsTimeRange or
            // mIsEnableDlsEndTime is set. The stored time itself stays, so every call asks for the
            // same hour.
            long playbackTime = mAct.mPlaybackTime;
            if (mAct.mIsDlsTimeRange || mAct.mIsEnableDlsEndTime) {
                playbackTime -= 3600 * 1000;
            }
            ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, playbackTime, 0, mAct.mKeyParam);
        }

        // Selects the cell that now decodes the kept channel, or cell 0 if no cell of the new
        // split decodes it.
        int selectedIndex = 0;
        for (int i=0; i<mAct.mSplitCount; i++) {
            int getChannel = mIumsApp.mUmscController.mControl.getChannelOfDecoder(i);
            if (getChannel == afterSelectedChannel) {
                selectedIndex = i;
                break;
            }
        }
        mAct.setSelectedIndex(selectedIndex);
        mAct.mListenerLivePlaybackMode.resetPlaybackController();
        return ret;
    }

    /**
     * Shows connection status in statusDialog, acting only when the event differs from the stored
     * mNetStatusValue, so repeats are ignored. Each listed non-zero code stores the event and sets
     * the message, and 0 stores it and dismisses the dialog. Any non-zero event then shows the
     * dialog, which an outside touch cannot cancel. An unlisted code shows the dialog with its
     * earlier message and is not stored, so it is shown again on the next call.
     */
    @Override
    public void setStatusMessage(int event, String message) {
        if (event != mAct.mNetStatusValue) {
            switch(event) {
                case 1:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 101:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 102:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 300:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 302:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 303:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 305:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 306:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 307:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 308:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 309:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 310:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 320:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 600:
                    mAct.mNetStatusValue = event;
                    statusDialog.setMessage(message);
                    break;
                case 0:
                    mAct.mNetStatusValue = event;
                    statusDialog.dismiss();
                    break;
                default:
                    break;
            }

            if( event!=0 ){
                statusDialog.setCanceledOnTouchOutside(false);
                statusDialog.setIndeterminate(false);
                statusDialog.show();
            }
        }
    }

    @Override
    public void onPlayStream(int mAudio) {
    }

    /**
     * Handles only the PTZ on/off button, flipping mIsPtzOnOff and redrawing the PTZ controls.
     */
    @Override
    public void onClick(View v) {
        PrintLog.m(TAG, "onclick");
        if (v.getId() == R.id.live_view_ptz_on_off) {
            if(mIsPtzOnOff) {
                mIsPtzOnOff = false;
            }
            else {
                mIsPtzOnOff = true;
            }
            setPtzlayoutView();
        }
    }

    /**
     * On press, a PTZ button stores its key code and, unless the press falls within 500 ms of the
     * last accepted one, sends a PTZ command for the selected cell's channel. A press on a video
     * view selects its cell and stores that cell's channel in mSelected1SplitIndex. On release,
     * the stop is sent. Touches that get this far are then passed to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            int id = v.getId();
            boolean touchedSurfaceView = false;
            MySurfaceView mySurfaceView = null;
            if (v instanceof  MySurfaceView) {
                mySurfaceView = (MySurfaceView) v;
                touchedSurfaceView = true;
            }

                // PTZ key codes: 1 left, 2 right, 3 up, 4 down, 5/6 zoom, 7/8 focus
                if(id == R.id.live_view_ptz_left){
                    mAct.mPtzKeyParam = 1;
                    long currentTime = SystemClock.elapsedRealtime();
                    // A press rejected here returns before any command is sent, but its key code
                    // is already stored, so the release still sends the stop.
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_up){
                    mAct.mPtzKeyParam = 3;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_down){
                    mAct.mPtzKeyParam = 4;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_right){
                    mAct.mPtzKeyParam = 2;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_focus_in){
                    mAct.mPtzKeyParam = 7;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_focus_out){
                    mAct.mPtzKeyParam = 8;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_zoom_in){
                    mAct.mPtzKeyParam = 5;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                else if(id == R.id.live_view_ptz_zoom_out){
                    mAct.mPtzKeyParam = 6;
                    long currentTime = SystemClock.elapsedRealtime();
                    if(currentTime - mLastClickTime < 500){
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                } else if (touchedSurfaceView) {
                    mySurfaceView = (MySurfaceView) v;
                }

                if (mAct.mPtzKeyParam != -1) {

                    int channel = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.getSelectedIndex());
                    mIumsApp.mUmscController.mControl.ptzCommand(channel, mAct.mPtzKeyParam, 0);
                }

                // a touch on anything but a surface view ends here through the caught exception
                try {
                    if (mySurfaceView == null) {
                        PrintLog.i(TAG,"subview is null");
                    }
                    else {
                        PrintLog.i(TAG,"subview is not null");
                    }
                    mAct.setSelectedIndex(mySurfaceView.getScreenIndex());

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }



                // This matches only when the selected index is below mSplitCount;
                // mSelected1SplitIndex then becomes that cell's channel, which single view opens
                // on.
                int selectedIndex = mAct.getSelectedIndex();
                for (int i=0; i<mAct.mSplitCount; i++) {
                    if (i == selectedIndex) {
                        mAct.mSelected1SplitIndex = mIumsApp.mUmscController.mControl.getChannelOfDecoder(i);
                        break;
                    }
                }

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v instanceof MySurfaceView) {
                MySurfaceView tv = (MySurfaceView) v;
                int id = v.getId();
                if(id == R.id.live_view_ptz_left ||
                        id == R.id.live_view_ptz_up ||
                        id == R.id.live_view_ptz_down ||
                        id == R.id.live_view_ptz_right ||
                        id == R.id.live_view_ptz_focus_in ||
                        id == R.id.live_view_ptz_focus_out ||
                        id == R.id.live_view_ptz_zoom_in ||
                        id == R.id.live_view_ptz_zoom_out) {

                } else {

                }
            }
            // Any release, on a PTZ button or a view, sends key 0 for the selected cell's channel
            // while a code is stored, then clears the code to -1.
            if (mAct.mPtzKeyParam != -1) {
                int channel = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.getSelectedIndex());
                mIumsApp.mUmscController.mControl.ptzCommand(channel, 0, 0);
                mAct.mPtzKeyParam = -1;
            }
        }
        // Returns the detector's result, so whether the touch counts as consumed depends on the
        // gesture listener.
        return mGestureDetector.onTouchEvent(event);

    }

    /**
     * Captures the selected cell's view. It returns -1 when external storage is shared, and -2
     * when the selected index is outside myView, its view is null or a NullPointerException is
     * raised. It returns 1 after capture() completes.
     */
    private int captureScreen() {
        PrintLog.m(TAG, "captruescreen");
        String sdcardState = Environment.getExternalStorageState();
        PrintLog.m(TAG, "status : " + sdcardState);
        if (sdcardState.equals(Environment.MEDIA_SHARED)) {
            return -1;
        }
        try {
            int ret = 0;
            int index = mAct.getSelectedIndex();
            if (index >= 0 && index < myView.length && myView[index] != null) {
                myView[index].capture();
                ret = 1;
            }
            else {
                ret = -2;
            }
            return ret;
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return -2;
        }
    }

    @Override
    public void onResume() {
        // The dialog is made on the first resume, before any status message can use it, and
        // kept, so one that is showing can still be dismissed.
        if (statusDialog == null)
            statusDialog = new ProgressDialog(mAct);
        super.onResume();
    }

    /**
     * Saves the controller's current channel count against the device name in the database each
     * time the fragment pauses.
     */
    @Override
    public void onPause() {
        PrintLog.m(TAG, "onpause");
        PrintLog.m(TAG, "pause ch count : " + mIumsApp.mUmscController.mChannelCount);
        TableDataDevice.updateChDevice(mIumsApp.getSQLiteDb(), mIumsApp.mDeviceInfo.deviceName,
                mIumsApp.mUmscController.mChannelCount);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Turns horizontal swipes into page changes and double taps into switches between single view
     * and the last multi-view split; single taps are not used.
     */
    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A swipe pages only when view 0 is not zoomed, the split count differs from the channel
         * count (8 counts as 9), vertical travel is at most 200 px and horizontal travel is over
         * 120 px at over 200 px/s. Right to left goes to the next page and left to right to the
         * previous one. changeSplitIndex wraps the result, so a previous-page swipe from page 0 of
         * 16 channels at 4 split gives -1, which becomes page 3. It always returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            if (myView[0] != null && myView[0].mIsZoom == true) {
                return false;
            }

            int channelCount = mDvrChannelCount == 8 ? 9 : mDvrChannelCount;
            if (channelCount == mAct.mSplitCount) {
                return false;
            } else if (Math.abs(e1.getY() - e2.getY()) > 200) {
                return false;
            }

            int splitIndex = 0;
            // change to next index
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                splitIndex = mAct.mSplitIndex + 1;
            }
            // change to previous index
            else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                splitIndex = mAct.mSplitIndex - 1;
            } else {
                return false;
            }

            changeSplitIndex(splitIndex);

            return false;
        }

        /**
         * Goes through setSplitMode, so single view opens on the remembered channel.
         */
        private void setChange1Split(){
            setSplitMode(1);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        /**
         * Acts on the down event of the second tap, and view mode 2 ignores double taps. From a
         * multi-view split it goes to single view when the selected cell shows a channel, or
         * whenever the controller's channel mask is 0. From single view it clears zoom, returns to
         * mOriginDoubleTapSplitCount (32 read as 16) and pages to the selected index.
         * performLayout then resizes the views for the resulting split.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (mAct.mViewMode == 2) {
                return false;
            }
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "double tab change split: " + "split " + mAct.mSplitCount + " index " + mAct.mSplitIndex + " selected " + mAct.mSelectedIndex);
                    if (mAct.mSplitCount > 1) {
                        // 실제 영상이 있으면 1분할
                        if (mIumsApp.mUmscController.mChannelMask != 0) {
                            if (mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.mSelectedIndex) >= 0) {

                                setChange1Split();
                            }
                        } else {

                            setChange1Split();
                        }
                    } else if (mAct.mSplitCount <= 1) {
                        if (myView[0].mIsZoom == true) {
                            myView[0].mIsZoom = false;
                        }
                        if(mOriginDoubleTapSplitCount == 32){
                            mOriginDoubleTapSplitCount = 16;
                        }

                        setSplitMode(mOriginDoubleTapSplitCount);
                        changeSplitIndex(mAct.mSelectedIndex);
                    }
                    performLayout(mAct.mSplitCount);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onDoubleTapEvent(e);
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
