/*
 * Draws one decoder channel's live video onto a SurfaceView from its own background thread, and
 * overlays the channel name, the resolution, media markers and a stream-quality button.
 * surfaceCreated starts run(), which every 50 ms reads the channel flags from UMSCControl.
 * Depending on those flags it either paints a shared placeholder image through drawResource or
 * fills an RGB_565 bitmap with fillImage and draws it scaled into dst. The touch, pinch and
 * long-click handlers run on the UI thread and only change fields (pan offsets, mScaleFactor,
 * button flags), which the draw thread reads on its next frame. surfaceDestroyed sets bExit and
 * joins the thread, which then recycles the video bitmap.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCSize;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.nio.ByteBuffer;

public class MySurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private static final String TAG = MySurfaceView.class.getSimpleName();

	/**
	 * Shared by every instance. When negative, the multi-channel path draws the frame 400 px wide
	 * at x = intX and adds 12 each frame, so the image slides in: -24 draws at -24, then -12, then
	 * 0, after which the normal dst is used.
	 */
	public static int intX;

	private Context mContext = null;
	private Canvas mCanvas;
	public Thread mCanvasThread;

	final int BPP = 2;

	final int NORMAL_BUFFER_SIZE = 1280 * 720 * BPP;
	final int HD_BUFFER_SIZE = 1920 * 1088 * BPP;

	private Bitmap mVideoImage = null;
	private ByteBuffer mVideoBuffer = null;

	/**
	 * Chooses, on every frame, between the aspect-preserving setBitmapScale and the stretching
	 * setBitmapScaleFullScreen.
	 */
	private boolean mIsFullScale;
	private boolean mIsOneChannel = false;
	public boolean mIsMainSteam = false;

	/**
	 * Updated by surfaceChanged on the UI thread and read by the draw thread on each frame to size
	 * dst, the background square and the button rectangles.
	 */
	private int viewWidth, viewHeight;
	private int mScreenIndex;
	private boolean mIsTcpDirect;

	/**
	 * Source of the channel flags, image sizes, pixel data, channel names and stream switching for
	 * this view's decoder index.
	 */
	private UMSCControl mControl = null;
	private CountDownTimer mCountDownTimer = null;
	/** Surface hodler */
	private SurfaceHolder mHolder;
	/** Using for resize image */
	private Rect src, dst;
	/**
	 * A border inset by 1 px so the one-pixel stroke stays inside the tile. It is drawn only in
	 * multi-channel mode.
	 */
	private Rect selectedBox;
	/** Display */
	private Display mDisplay;
	/** Display size */
	int display_Width, display_Height;
	/** Draw text */
	private Paint paint;
	/** Draw rect */
	private Paint paintStroke;
	/** Application name */
	private String mOemAppName;
	/** Draw text information */
	private int mDrawTextSize;
	private int mDrawTextPosX, mDrawTextPosY;
	/** CH View or Day View */
	private int mViewMode = 0;
	/** The ch number in one channel view */
	private int mSelectedChannel = -1;
	/** Is view ch resolution */
	private boolean mIsViewResolution = false;
	/** Image capture instance */
	private ImageCapture mImgCapture = null;
	private ScaleGestureDetector mScaleDetector;
	private static final boolean USE_BYTEBUFFER = false;

	/**
	 * mOldSize is the size the current mVideoImage was allocated for, mSize is the decoded pixel
	 * size (height possibly doubled below), and mRealSize is the dimension printed as resolution
	 * text.
	 */
	private UMSCSize mOldSize = new UMSCSize();
	private UMSCSize mSize = new UMSCSize();
	private UMSCSize mRealSize = new UMSCSize();
	/**
	 * Written by the UI thread in surfaceDestroyed and polled by the draw loop, so it must stay
	 * volatile for the loop to see the change.
	 */
	public volatile boolean bExit = false;
	int mVideoHeaderSize = 16;
	/**
	 * Kept between 1 and 5 by ScaleListener and applied by canvasZoom only in one-channel mode.
	 */
	public float mScaleFactor = 1.f;

	private static final int INVALID_POINTER_ID = -1;

	private int mPointerCnt;
	private float mLastTouchX;
	private float mLastTouchY;
	private float mPosX;
	private float mPosY;

	private int mActivePointerId = INVALID_POINTER_ID;
	
	float scaleMoveX = 0;
	float scaleMoveY = 0;
	private Rect mBackGroundRect = new Rect();

	private Paint mResolFont = new Paint();

	/**
	 * -1 means no switch is pending. toggleStreamQuality sets it to 1 and refuses further toggles
	 * until the draw thread allocates a bitmap for a new frame size and resets it to -1.
	 */
	public int mIsResolutionChange = -1;

	public enum STREAM_QUALITY {
		NORMAL, HIGH
	};

	public STREAM_QUALITY mStreamQuality = STREAM_QUALITY.NORMAL;

	/**
	 * mStreamQualityBtn records whether the last ACTION_UP landed inside the button area.
	 * mShowStreamQualityBtn is flipped by long press and cleared by the countdown started from
	 * qualityHandler.
	 */
	public boolean mStreamQualityBtn;
	public boolean mShowStreamQualityBtn = false;

	private OnStreamListener mOnStreamListener;
	private OnChangeResolutionProgress mOnChangeResProgressListener;

	/**
	 * Width, height and top offset of the aspect-fit destination computed by setBitmapScale. The
	 * intX slide-in path also reuses anc and scale_h.
	 */
	public int scale_w, scale_h, anc;
	private Rect tempRect = new Rect();

	public boolean mIsZoom = false;

	/**
	 * One bit per channel number. A set bit marks that channel as using the main (high) stream in
	 * syncDataIsMainStream.
	 */
	private int mChannelMask = 0;

	public interface OnStreamListener {

		public void setStream(int streamid, int viewtype);

		public int getStream();
	}

	public interface OnChangeResolutionProgress {

		public void setProgressChangeResolution();

		public void setDismissProgressChangeResolution();

	}

	/**
	 * True from an ACTION_DOWN inside the shown button until ACTION_UP. While it is true,
	 * drawStreamQuality highlights the button and attempts a toggle.
	 */
	boolean mIsUpStreamQuality = false;

	/**
	 * Stores the initial size and mode and registers for surface callbacks; drawing does not begin
	 * until surfaceCreated starts the thread. The long-click listener that shows the quality
	 * button is attached only when not in TCP-direct mode.
	 */
	public MySurfaceView(Context context, UMSCControl control, Point surfaceSize,
			int screenIndex, boolean isFullScale, int viewMode,
			String oemAppName, boolean isTcpDirect, boolean isViewResolution) {
		super(context);

		mContext = context;
		mControl = control;
		mIsFullScale = isFullScale;
		viewWidth = surfaceSize.x;
		viewHeight = surfaceSize.y;
		mScreenIndex = screenIndex;
		mIsTcpDirect = isTcpDirect;
		mIsViewResolution = isViewResolution;
		// Get surface hodler. If you don't get this, receive no callbacks from
		// surface.
		mHolder = getHolder();

		mHolder.addCallback(this);

		anc = 0;

		// mSize is still 0x0 here, so src is empty until run() resets it from the first real frame
		// size.
		src = new Rect(0, 0, mSize.width, mSize.height);

		/** [CHECK] The rect value need for using if you want to reduce image */
		dst = new Rect(0, 0, 240, 197);
		// Once the draw thread runs, dst is recomputed each frame by setBitmapScale or
		// setBitmapScaleFullScreen, so its placeholder size only matters before the first frame.
		selectedBox = new Rect(1, 1, viewWidth - 1, viewHeight - 1);

		mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display_Width = mDisplay.getWidth();
		display_Height = mDisplay.getHeight();

		paint = new Paint();
		paint.setAntiAlias(true);
		paintStroke = new Paint();
		paintStroke.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		mOemAppName = oemAppName;

		// Label metrics converted from 13 sp and 5/15 dp. drawResolution prints at twice the Y
		// offset so its text sits on the line below the channel name.
		mDrawTextSize = DisplayUtil.getPixelToSP(context, 13);
		mDrawTextPosX = DisplayUtil.getPixelToDP(context, 5);
		mDrawTextPosY = DisplayUtil.getPixelToDP(context, 15);

		mViewMode = viewMode;

		Log.w(TAG, "Surface Construct " + mScreenIndex);

		/** Set image capture instance */
		mImgCapture = new ImageCapture(context, mViewMode, mControl);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		if (!mIsTcpDirect)
			setOnLongClickListener(m_LongClickListener);
	}

	/** setOnStreamListener */
	public void setOnStreamListener(OnStreamListener onStreamListener) {
		mOnStreamListener = onStreamListener;
	}

	/**
	 * Sets quality from bit 2 of the decoder channel's flags. The mChannelMask check that follows
	 * overwrites both mStreamQuality and mIsMainSteam, so the mask decides the final value.
	 * One-channel mode checks mSelectedChannel, and otherwise the decoder's channel is checked.
	 */
	public void syncData() { // default syncdata in liveview
		PrintLog.d(TAG, "syncData");
		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		int mask = mControl.getChannelFlags(ch);
		if ((mask & (1 << 2)) != 0) {
			mStreamQuality = STREAM_QUALITY.HIGH;
		} else {
			mStreamQuality = STREAM_QUALITY.NORMAL;
		}
		if (isOneChannel()) {
			syncDataIsMainStream(mSelectedChannel);
		} else {
			syncDataIsMainStream(ch);
		}
	}

	/**
	 * Tests bit streamid of mChannelMask. For example, with a mask of 0b0100 and streamid 2 the
	 * result is HIGH with the main stream on, and with streamid 1 it is NORMAL.
	 */
	private void syncDataIsMainStream(int streamid) {
		if (((1 << streamid) & mChannelMask) != 0) {
			PrintLog.d(TAG, "syncdata mask high");
			mStreamQuality = STREAM_QUALITY.HIGH;
			mIsMainSteam = true;
		} else {
			PrintLog.d(TAG, "syncdata mask normal");
			mStreamQuality = STREAM_QUALITY.NORMAL;
			mIsMainSteam = false;
		}
	}

	/** setOneChannel */
	public void setOneChannel(boolean isOneChannel) {
		mIsOneChannel = isOneChannel;
	}

	/** isOneChannel */
	public boolean isOneChannel() {
		return mIsOneChannel;
	}

	/** Set screen size */
	public void setSurfaceSize(Point size) {
		if (selectedBox == null) {
			return;
		}
		selectedBox.set(1, 1, size.x - 1, size.y - 1);
	}

	/** Capture */
	public void capture() {
		if (mImgCapture == null) {
			PrintLog.i(TAG, "mimgcapture is null");
			return;
		}
		mImgCapture.mCaptureFlag = true;
	}

	/** Set screen index of surface view */
	public void setScreenIndex(int screenIndex) {
		mScreenIndex = screenIndex;
	}

	/** Get screen index of surface view */
	public int getScreenIndex() {
		return mScreenIndex;
	}

	public void setChannelMask(int mask) {
		mChannelMask = mask;
	}

	/** Set selected channel number */
	public void setSelectChannel(int selectedCh) {
		mSelectedChannel = selectedCh;
	}

	/** setBitmapScale */
	public void setBitmapScale(int width, int height) {

		// Equals width * imageHeight / imageWidth, since the two factors of 100 cancel. For a
		// 640x480 view and a 1280x720 image, scale_h is 360, anc is 240-180 = 60 and dst becomes
		// (0,60,640,420). While mSize is 0x0 the float math gives NaN, the int cast yields 0, and
		// dst has zero height.
		float fDlstHeight = (float) width / (float) mSize.width * 100.f
				* (float) mSize.height / 100.f;

		scale_w = width;
		scale_h = (int) fDlstHeight;

		// A taller-than-view result (a narrow image in a wide tile) is clipped to the view height,
		// which then stretches the image vertically to fit.
		if (scale_h > viewHeight) {
			scale_h = viewHeight;
		}

		anc = ((height / 2) - (scale_h / 2));

		if (anc <= 0) {
			anc = 0;
		}
		dst.set(0, anc, scale_w, scale_h + anc);

		// The border uses the scaled width but the full passed height, so it frames the whole tile
		// column rather than just the image.
		selectedBox.set(1, 1, scale_w - 1, height - 1);

	}

	/** setFullScale */
	public void setFullScale(boolean fullscale) {
		mIsFullScale = fullscale;
	}

	/** setFullScale */
	public void setFullScale(boolean fullscale, int width, int height) {
		mIsFullScale = fullscale;
		viewWidth = width;
		viewHeight = height;
	}

	/** setBitmapScaleFullScreen */
	public void setBitmapScaleFullScreen(int width, int height) {
		// Stretches the frame over the whole view without keeping its aspect ratio.
		dst.set(0, 0, width, height);
	}

	/** drawCHText */
	public void drawCHText(int selectedChannel) {

		// The displayed number is one-based. A decoder with no channel returns -1, which makes
		// channel 0, so the range check below draws nothing for it.
		int channel = mControl.getChannelOfDecoder(mScreenIndex) + 1;
		String chText = mControl
				.getChannelName(mControl.getChannelOfDecoder(mScreenIndex));
		if (chText == null || chText.length() == 0) {
			chText = "CH" + channel;
		}
		/** set the font */
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		/** set the text color */
		paint.setColor(Color.DKGRAY);
		paintStroke.setColor(Color.DKGRAY);
		paint.setTextSize(mDrawTextSize);

		if (mCanvas == null) {
			return;
		}

		// Must be called while mCanvas is locked. The label is drawn first in dark gray and then
		// again in white at the same spot, or in green when this tile's index matches the selected
		// one. In multi-channel mode the border uses the same gray or green stroke.
		if (channel > 0 && channel <= 32) {

			if (isOneChannel()) { // For one channel
				mCanvas.drawText(chText, mDrawTextPosX, mDrawTextPosY, paint);
				paint.setColor(Color.WHITE);
				/** Selected surfaceview which during touch event */
				if (mScreenIndex == selectedChannel) {
					paint.setColor(Color.GREEN);
					paintStroke.setColor(Color.GREEN);
				}
				mCanvas.drawText(chText, mDrawTextPosX, mDrawTextPosY, paint);

			} else {
				mCanvas.drawText(chText, mDrawTextPosX, mDrawTextPosY, paint);
				paint.setColor(Color.WHITE);
				/** Selected surfaceview which during touch event */
				if (mScreenIndex == selectedChannel) {
					paint.setColor(Color.GREEN);
					paintStroke.setColor(Color.GREEN);
				}
				mCanvas.drawText(chText, mDrawTextPosX, mDrawTextPosY, paint);
				if (!isOneChannel())
					mCanvas.drawRect(selectedBox, paintStroke);
			}
		}
	}

	/** drawResolution */
	public void drawResolution(int width, int height) {
		mResolFont.setTextSize(mDrawTextSize);
		mResolFont.setTypeface(Typeface.DEFAULT_BOLD);
		// In view mode 1 only, a property of the decoder's channel is read. An Integer value above
		// 0 adds a red marker at the top right.
		int mediatype = 0;
		if (mViewMode == 1) {
			if (mControl.getChannelOfDecoder(mScreenIndex) > -1) {
				Object media = mControl.getProperty(
						mControl.getChannelOfDecoder(mScreenIndex),
						12289);
				if (media instanceof Integer) {
					mediatype = (Integer) media;
				}
			}
		}

		if (mCanvas == null) {
			return;
		}

		// resolution
		if (mIsViewResolution) {
			mResolFont.setColor(Color.DKGRAY);
			mCanvas.drawText(width + "x" + height, mDrawTextPosX,
					mDrawTextPosY * 2, mResolFont);
			mResolFont.setColor(getResources().getColor(R.color.orange07));

			mCanvas.drawText(width + "x" + height, mDrawTextPosX,
					mDrawTextPosY * 2, mResolFont);
		}

		// media source type marker
		if (mediatype > 0) {
			mResolFont.setColor(Color.RED);
			mCanvas.drawText("R", viewWidth - mDrawTextPosY, mDrawTextPosY,
					mResolFont);

			// A value of 2 or 3 adds a second letter 40 px to the left of the R, and other
			// positive values show only the R.
			if (mediatype == 2) {
				mCanvas.drawText("M", viewWidth - 40 - mDrawTextPosY,
						mDrawTextPosY, mResolFont);
			}
			if (mediatype == 3) {
				mCanvas.drawText("S", viewWidth - 40 - mDrawTextPosY,
						mDrawTextPosY, mResolFont);
			}
		}
	}

	/** canvasZoom */
	public void canvasZoom(Canvas canvas) {

		if (canvas == null) {
			return;
		}

		// Computes how far the scaled canvas overhangs the surface. At factor 2 on a 1000 px wide
		// surface the increase is 1000 and the centering offset is 500.
		float surfaceWidthIncrease = 0, surfaceHeightIncrease = 0;

		float surfaceWidth = canvas.getWidth();
		float surfaceHeight = canvas.getHeight();

		surfaceHeightIncrease = (surfaceHeight * mScaleFactor)
				- surfaceHeight;
		surfaceWidthIncrease = (surfaceWidth * mScaleFactor) - surfaceWidth;

		/* Scale scalable distance */
		float SCALABLE_HORIZONTAL_DISTANCE = surfaceWidthIncrease / 2;
		float SCALABLE_VERTICAL_DISTANCE = surfaceHeightIncrease / 2;

		float scaleTransX = 0;
		float scaleTransY = 0;

		// Near 1x the view is centered and any pan is dropped.
		if (mScaleFactor < 1.1f) {
			canvas.translate(-SCALABLE_HORIZONTAL_DISTANCE,
					-SCALABLE_VERTICAL_DISTANCE);
			mPosX = 0;
			mPosY = 0;
		} else {
			// scale + translate
			scaleTransX = SCALABLE_HORIZONTAL_DISTANCE - mPosX;
			scaleTransY = SCALABLE_VERTICAL_DISTANCE - mPosY;

			if (scaleTransX > surfaceWidthIncrease) {

				scaleTransX = surfaceWidthIncrease;
			} else if (scaleTransX < 0) {
				scaleTransX = 0;
			}

			if (scaleTransY > surfaceHeightIncrease) {
				scaleTransY = surfaceHeightIncrease;
			} else if (scaleTransY < 0) {
				scaleTransY = 0;
			}
			// Translating before scaling keeps the translation in screen pixels. Every later draw
			// on this canvas, overlays included, is zoomed.
			canvas.translate(-scaleTransX, -scaleTransY);
		}
		canvas.scale(mScaleFactor, mScaleFactor);
	}

	/**
	 * Does nothing until a canvas has been locked at least once.
	 */
	public void resetScaleAndTranselate() {
		if (mCanvas == null) {
			return;
		}

		mScaleFactor = 1.f;

		mPosX = 0;
		mPosY = 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCanvasThread != null)
			mCanvasThread = null;

		// Must be cleared before the new thread starts, since surfaceDestroyed left it true and
		// the loop would otherwise exit at once.
		bExit = false;

		// Each surface creation starts a new draw thread. surfaceDestroyed ends it through bExit
		// and waits for it, so no earlier thread is left running.
		mCanvasThread = new Thread(this);
		mCanvasThread.start();
	} /* end of surfaceCreated(SurfaceHolder holder) */

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Picked up by the draw thread on its next frame for scaling and overlay positions.
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Blocks the UI thread until the loop finishes its current pass, which includes up to a 50
		// ms sleep and one frame, and releaseBitmap runs. An interrupt during the wait is ignored.
		bExit = true;
		try {
			if (mCanvasThread != null)
				mCanvasThread.join();
		} catch (InterruptedException e) {
		}
		Log.i(TAG, "surfaceDestroyed() " + mScreenIndex);
	} /* end of surfaceDestroyed(SurfaceHolder holder) */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleDetector == null) {
			return false;
		}

		mScaleDetector.onTouchEvent(event);

		final int action = event.getAction();

		float x = 0, y = 0;
		int pointerIdx = 0;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			x = event.getX();
			y = event.getY();

			mLastTouchX = x;
			mLastTouchY = y;

			mActivePointerId = event.getPointerId(0);
			mPointerCnt = event.getPointerCount();
			// press on the shown quality button
			RectF qualitybtn = new RectF(viewWidth / 2 - 55,
					viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20);
			if (mShowStreamQualityBtn && qualitybtn.contains(x, y)) {
				mIsUpStreamQuality = true;
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			// The active pointer is followed by id, because pointer indices shift when other
			// fingers go down or up.
			pointerIdx = event.findPointerIndex(mActivePointerId);

			final float tempX = event.getX(pointerIdx);
			final float tempY = event.getY(pointerIdx);

			final float xDelta = tempX - mLastTouchX;
			final float yDelta = tempY - mLastTouchY;

			if (!mScaleDetector.isInProgress()) {
				mPosX += xDelta;
				mPosY += yDelta;
			}

			mLastTouchX = tempX;
			mLastTouchY = tempY;

			break;
		}

		case MotionEvent.ACTION_UP:
			mActivePointerId = INVALID_POINTER_ID;
			mIsUpStreamQuality = false;
			x = event.getX();
			y = event.getY();
			// release inside the quality button area
			RectF normalbtn = new RectF(viewWidth / 2 - 55,
					viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20);
			mStreamQualityBtn = normalbtn.contains(x, y);

			break;

		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			break;

		case MotionEvent.ACTION_POINTER_UP: {

			// When the tracked finger lifts, tracking moves to the other of the first two pointers
			// and resets the last position, so the pan does not jump.
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);

			if (pointerId == mActivePointerId) {

				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

				mLastTouchX = event.getX(newPointerIndex);
				mLastTouchY = event.getY(newPointerIndex);

				mActivePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		} /* end of case MotionEvent.ACTION_POINTER_UP */

		case MotionEvent.ACTION_POINTER_DOWN:
			mPointerCnt = event.getPointerCount();
			break;

		} /* end of switch (action & MotionEvent.ACTION_MASK) */
		// Passing the event to super keeps the View's click and long-click detection working.
		// Returning true keeps the rest of the gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	/** drawResource */
	public void drawResource(Bitmap resBmp) {

		if (resBmp == null) {
			return;
		}

		if (mBackGroundRect == null) {
			mBackGroundRect = new Rect();
		}

		if (viewWidth < viewHeight) {
			mBackGroundRect.set(0, (viewHeight - viewWidth) / 4, viewWidth,
					((viewHeight - viewWidth) / 4) + viewWidth);
		} else {
			mBackGroundRect.set((viewWidth - viewHeight) / 2, 0,
					((viewWidth - viewHeight) / 2) + viewHeight, viewHeight);
		}

		mCanvas = mHolder.lockCanvas();

		if (mCanvas == null) {
			return;
		}

		int selectedChannel = 0;
		if (getContext() instanceof ActLiveView) {
			ActLiveView activity = (ActLiveView) getContext();
			selectedChannel = activity.getSelectedIndex();
		}

		mCanvas.drawColor(Color.BLACK);
		mCanvas.drawBitmap(resBmp, null, mBackGroundRect, null);
		drawCHText(selectedChannel);
		mHolder.unlockCanvasAndPost(mCanvas);
	}

	@Override
	public void run() {

		// The loop sleeps 50 ms per pass, which caps drawing at about 20 frames per second.
		int selectedChannel = 0;

		while (!bExit) {
			try {

				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}

				if (mHolder == null) {
					continue;
				}

				// The placeholder bitmaps are static and shared by every instance. The class lock
				// lets only one draw thread decode them, and a bitmap found recycled is decoded
				// again. The OEM app name chooses which blank-camera image is used.
				synchronized (MySurfaceView.class) {
					if (sBackground == null || sBackground.isRecycled()) {
						Log.i(TAG, "Decode background image.");
						 if (mOemAppName.equals("specoplayer")) {
					         	// DRAW SPECO LOGO
								sBackground = BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.camerablank_speco);
					        } else if(mOemAppName.equals("mgate")){
					        	sBackground = BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.camerablank_tnh);
					        }else if(mOemAppName.equals("mdviewer")){
					        	sBackground = BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.mdviewer_camerablank);					        	}
					        else {
					        	// DRAW DEFAULT LOGO
					        	sBackground = BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.camerablank);
					        }
					}

					if (sVideoLoss == null || sVideoLoss.isRecycled()) {
						Log.i(TAG, "Decode video loss image.");
						sVideoLoss = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.no_video);
					}

					if (sNoAuth == null || sNoAuth.isRecycled()) {
						Log.i(TAG, "Decode no auth image.");
						sNoAuth = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.no_authority);
					}

					if (sCovert == null || sCovert.isRecycled()) {
						Log.i(TAG, "Decode covert image.");
						sCovert = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.covert_on);
					}
				}

				// The instance lock keeps one frame's size computation, bitmap reallocation and
				// drawing together.
				synchronized (this) {

					int mask_result = mControl
							.getChannelFlags(mControl.getChannelOfDecoder(mScreenIndex));

					/** Size of image (real, canvas) */
					if (!mIsFullScale) {
						setBitmapScale(viewWidth, viewHeight);
					} else {
						setBitmapScaleFullScreen(viewWidth, viewHeight);
					}

					// Flag bits are checked in priority order: 0x40 shows video loss, then 0x20
					// shows covert, and video is drawn only when 0x10 is clear; otherwise the
					// no-authority image is shown.
					if ((mask_result & 0x40) != 0) // video loss
					{
						drawResource(sVideoLoss);
					} else if ((mask_result & 0x20) != 0) { // covert
						drawResource(sCovert);
					} else if ((mask_result & 0x10) == 0) {
						mControl.getImageDimension(mScreenIndex, mRealSize);
						mControl.getImagePixelSize(mScreenIndex, mSize);
						// Images 704 wide with a height of 288 or 240 are given a bitmap of twice
						// that height (576 or 480), and src covers the doubled size.
						if ((mSize.width == 704) && (mSize.height == 288 || mSize.height == 240)) {
							Log.i("cs", "Run Thread 3 ");
							
							mSize.height *= 2;
						}
						// The bitmap is reallocated only when the size changes and is non-empty.
						// The old one is recycled, the surface is blanked so a stale frame does
						// not remain, and the pending quality switch is marked as done.
						if (!mOldSize.equals(mSize) && mSize.isEmpty()==false) {
							if (mVideoImage != null) {
								Log.d(TAG,
										"Recycle video image (change resolution).");
								if (!mVideoImage.isRecycled())
									mVideoImage.recycle();
								mVideoImage = null;
							}
							mOldSize.set(mSize);
							// Clean previous draw image.
							mCanvas = mHolder.lockCanvas();
							mCanvas.drawColor(Color.BLACK);
							mHolder.unlockCanvasAndPost(mCanvas);

							/* called on change resolution */
							mVideoImage = Bitmap.createBitmap(mSize.width,
									mSize.height, Bitmap.Config.RGB_565);
							mIsResolutionChange = -1;
						}

						// fillImage copies the decoded frame into the bitmap using its row stride.
						// A result above 0 means a frame was delivered; otherwise, or with no
						// bitmap, the background placeholder is drawn.
						int fillRes = -1;
						if (mScreenIndex >= 0 && mVideoImage != null
								&& !mVideoImage.isRecycled())
							fillRes = mControl.fillImage(mScreenIndex,
									mVideoImage,
									mVideoImage.getWidth(),
									mVideoImage.getHeight(),
									mVideoImage.getRowBytes());

						if (mVideoImage != null && fillRes > 0) {
							this.src.set(0, 0, mSize.width, mSize.height);
							mCanvas = mHolder.lockCanvas();

							if (mCanvas == null) {
								continue;
							}

							// Zoom applies only in one-channel mode and is set before clearing and
							// drawing.
							if (isOneChannel()) {
								canvasZoom(mCanvas);
							}

							mCanvas.drawColor(Color.BLACK);

							if (!mVideoImage.isRecycled()) {

								if (!isOneChannel()) {
									if (intX >= 0) {

										mCanvas.drawBitmap(mVideoImage,
												this.src, dst, null);
									} else {

										tempRect.set(
												intX,
												anc,
												intX + 400,
												anc + scale_h);
										mCanvas.drawBitmap(mVideoImage,
												this.src, tempRect, null);

										intX = intX + 12;
									}
								} else {

									mCanvas.drawBitmap(mVideoImage,
											this.src, dst, null);

								}
							}

							// capture() only raises this flag. The copy happens here on the draw
							// thread, using the bitmap just drawn.
							if (mImgCapture.mCaptureFlag) {
								mImgCapture.imageCaptureStart(mVideoImage);
							}

							selectedChannel = 0;

							if (mContext instanceof ActLiveView) {
								ActLiveView activity = (ActLiveView) getContext();
								selectedChannel = activity
										.getSelectedIndex();
							}

							// Overlays are drawn after the video so they sit on top, and they are
							// posted with the same canvas.
							drawResolution(mRealSize.width, mRealSize.height);

							drawCHText(selectedChannel);

							mHolder.unlockCanvasAndPost(mCanvas);
						} else {
							drawResource(sBackground);
						}

					} else // no authority
					{
						drawResource(sNoAuth);

					}
				}
			} catch (Exception e) {
				// An exception in one pass is printed, a GC is requested and the loop continues
				// with the next pass.
				e.printStackTrace();
				System.gc();
			}
		}

		// Runs once the loop sees bExit, on the draw thread, after the last frame.
		releaseBitmap();

	}

	/** Draws the stream quality toggle button. */
	public void drawStreamQuality() {
		// Draws only while the button is shown and a canvas is held. While pressed it shows green,
		// attempts a toggle and posts message 0 to start the auto-hide timer.
		if (!mShowStreamQualityBtn)
			return;

		if (mCanvas == null)
			return;

		Paint paint = new Paint();

		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		int mask = mControl.getChannelFlags(ch);
		mControl.getEnabledChannelMask();

		RectF qualityColor = new RectF(viewWidth / 2 - 75, viewHeight / 2 - 55,
				viewWidth / 2 + 93, viewHeight / 2 + 40);
		if (mIsUpStreamQuality) {
			this.paint.setColor(Color.GREEN);
			this.paint.setAlpha(150);
			toggleStreamQuality();
			mCanvas.drawRoundRect(qualityColor, 10.f, 10.f, this.paint);
			qualityHandler.sendMessage(qualityHandler.obtainMessage(0));
		} else {
			this.paint.setColor(Color.GRAY);
			this.paint.setAlpha(150);
			mCanvas.drawRoundRect(qualityColor, 10.f, 10.f, this.paint);
		}

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);

		paint.setTextSize(44);
		// The label names the quality to switch to: "Normal" when flag bit 2 reports high quality
		// and "High" otherwise. mIsMainSteam is also reset from that flag.
		mStreamQuality = ((mask & (1 << 2)) != 0) ? STREAM_QUALITY.HIGH
				: STREAM_QUALITY.NORMAL;

		PrintLog.i(TAG, "stream qul : " + mStreamQuality + " / "
				+ mIsMainSteam);
		if (mStreamQuality == STREAM_QUALITY.HIGH) { // ui HD

			mIsMainSteam = true;

			mCanvas.drawText("Normal", viewWidth / 2 - 60, viewHeight / 2,
					paint);
		} else { // ui SD

			mIsMainSteam = false;
			mCanvas.drawText("  High", viewWidth / 2 - 60, viewHeight / 2,
					paint);
		}
	}

	/**
	 * Flips main/sub stream and asks the controller to switch, then shows the progress listener.
	 * It is repeated on every pressed frame, so the mIsResolutionChange guard limits it to one
	 * switch until a new frame size arrives.
	 */
	public void toggleStreamQuality() {
		PrintLog.m(TAG, "toggleStreamQuality");
		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		if (mShowStreamQualityBtn && mIsResolutionChange == -1) {
			mIsMainSteam = !mIsMainSteam;
			mIsResolutionChange = 1;
			mControl.liveStream(ch, 4, mIsMainSteam);
			if (mOnChangeResProgressListener != null)
				mOnChangeResProgressListener.setProgressChangeResolution();
		}
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructed the view. That lets the CountDownTimer be started from a message instead of from
	 * the draw thread.
	 */
	Handler qualityHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A 2-second timer ticking every second. onTick clears the show flag, so the
				// button disappears within the countdown.
				mCountDownTimer = new CountDownTimer(2000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mShowStreamQualityBtn = false;
					}

					@Override
					public void onFinish() {
					}

				}.start();
			}
		};
	};

	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Clamped to [0.1, 5] and then raised to at least 1, so the effective range is 1 to 5.
			// For example, 1.0 x 0.8 gives 0.8, which becomes 1 with zoom off. At exactly 1,
			// mIsZoom keeps its previous value.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
			if (mScaleFactor < 1.f) {
				mScaleFactor = 1.f;
				mIsZoom = false;
			} else if (mScaleFactor > 1.f) {
				mIsZoom = true;
			}

			return true;
		}
	}

	/**
	 * Has no effect when hosted in ActLiveView. Otherwise a multi-finger or zoomed press hides the
	 * button, a press inside the button area leaves it unchanged, and any other press toggles it.
	 * It always returns false.
	 */
	View.OnLongClickListener m_LongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			PrintLog.m(TAG, "onitemLongClick");
			if (getContext() instanceof ActLiveView) {
				return false;
			} else {
				if (mPointerCnt > 1 || mIsZoom) {
					mShowStreamQualityBtn = false;
				} else {
					RectF normalbtn = new RectF(viewWidth / 2 - 55,
							viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20);
					if (normalbtn.contains(mLastTouchX, mLastTouchY)) {
						return false;
					}
					mShowStreamQualityBtn = !mShowStreamQualityBtn;
				}
			}
			return false;
		}
	};

	/**
	 * Resetting mOldSize to 0x0 makes the next draw thread reallocate a bitmap on its first frame.
	 */
	public void releaseBitmap() {
		if (mVideoImage != null) {
			Log.d(TAG, "Recycle video image (end of thread).");
			mVideoImage.recycle();
			if (mVideoImage.isRecycled()) {
				mVideoImage = null;
			}
		}

		mOldSize.width = 0;
		mOldSize.height = 0;
	}

	// For live view
	// Shared placeholder images.
	private static Bitmap sBackground;
	private static Bitmap sVideoLoss;
	private static Bitmap sNoAuth;
	private static Bitmap sCovert;

}
