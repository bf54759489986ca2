/*
 * Exercises live view against the commands the DVR logged. It covers the connection with its
 * status dialog, grid, model, merge mark, frame rate and device time, then capture, alarm relay
 * and PTZ keys. It also covers rotation, zoom panning, sixteen-channel splits and paging, and a
 * failed login that connects again. Tests open live view through tapDevice, wait with
 * awaitConnected or await, advance the status timer with tick, and compare command lists from dvr
 * or asked. ShadowDrawableSurface gives every SurfaceView a holder whose lockCanvas returns a
 * canvas on a new 360x240 bitmap, so the draw threads can render.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.liveviewer.LiveViewUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.*;
import android.os.SystemClock;
import android.view.*;

import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.*;

/** Live view of a tapped device on the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = LiveViewTest.ShadowDrawableSurface.class)
public class LiveViewTest {
	/** A surface with a canvas, as on a device (Robolectric's has none). */
	@Implements(SurfaceView.class)
	public static class ShadowDrawableSurface extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so getHolder returns the same object on every call; each
		 * lockCanvas hands out a fresh bitmap, so nothing drawn carries over between frames.
		 */
		private final SurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888));
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@After
	public void tearDown() {
		stop();
	}

	/** The status dialog after a timer tick, showing that message. */
	private static ProgressDialog statusAfterTick(int message) {
		// The tick lets the status timer show its dialog before it is read.
		tick();
		ProgressDialog status = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(status.isShowing());
		assertEquals(app().getString(message), shadowOf(status).getMessage().toString());
		return status;
	}

	@Test
	public void tapConnectsFillsTheGridAndShowsStatusFpsAndTime() throws Exception {
		// Stopped after postCreate, so the handler below is added before the activity resumes.
		ActivityController<ActLiveView> controller = tapDevice("1234").create().start().postCreate(null);
		CountDownLatch gate = new CountDownLatch(1);
		// The DVR holds channel 1 back until the gate opens.
		app().mUmscController.mControl.addHandler(e -> {
			try {
				if (e.what == 4 && e.channel == 1) gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {
			}
		});
		ActLiveView act = controller.resume().visible().get();
		ProgressDialog status = statusAfterTick(R.string.CONNECT_STATUS_MSG_1);

		// Opening the gate lets the connection finish; the next tick closes the status dialog.
		gate.countDown();
		awaitConnected();
		tick();
		assertFalse(status.isShowing());
		// The first logged command carries host:port, user:password and a trailing 1.
		assertEquals("connect 127.0.0.1:9000 admin:1234 1", dvr().get(0));
		for (int i = 1; i <= 4; i++) {
			assertTrue(cell(act, "sur4_" + i) instanceof MySurfaceView);
		}
		assertEquals("SIM-DVR 4CH", text(act, R.id.tvDvrModel));
		// ENS is on (Options' box unticked): the device may merge, and the bar marks it.
		assertEquals(1, app().mUmscController.mControl.GetVoMerge());
		assertEquals(View.VISIBLE, act.findViewById(R.id.tvDvrVomerge).getVisibility());
		assertEquals("60 fps", text(act, R.id.tvDvrFps));
		SimpleDateFormat usTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
		// The shown time, parsed with the US pattern, must lie within 5 s of the device time read
		// for channel 0.
		assertEquals(app().mUmscController.mControl.getCurrentTime(0), usTime.parse(text(act, R.id.tvDvrTime)).getTime(), 5000);
	}

	@Test
	public void captureRelayAndPtzReachTheDevice() throws Exception {
		ActivityController<ActLiveView> controller = tapDevice("1234").setup();
		ActLiveView act = controller.get();
		awaitConnected();
		tick();

		// Capture: the button marks the selected view, whose draw thread writes its next frame.
		MySurfaceView view = (MySurfaceView) cell(act, "sur4_1");
		act.mViewTitleTop.mBtCapture.performClick();
		assertEquals(act.getString(R.string.LIVE_CAPTURE_COMPLETE), ShadowToast.getTextOfLatestToast());
		// surfaceCreated starts the view's draw thread on the shadow canvas, and the test waits
		// for exactly one file in the capture folder.
		view.surfaceCreated(view.getHolder());
		File folder = new File(FileUtil.getCaptureFolder());
		await(() -> folder.list() != null && folder.list().length == 1);
		view.surfaceDestroyed(view.getHolder());
		// Destroying the surface ends the thread, and join waits up to 2 s before the file is
		// read.
		view.mCanvasThread.join(2000);
		assertTrue(folder.listFiles()[0].getName().startsWith("LIVE_"));
		byte[] jpeg = Files.readAllBytes(folder.listFiles()[0].toPath());
		// The decoded JPEG is 320 px wide, not the 360 px of the shadow canvas.
		assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// asked returns only the commands logged during the click and one idle; the relay button
		// becomes checked only later, hence the await.
		assertTrue(asked(() -> act.mViewTitleTop.mBtAlarmRelay.performClick()).contains("relay on"));
		await(() -> act.mViewTitleTop.mBtAlarmRelay.isChecked());

		// Landscape shows the PTZ panel; its switch shows the keys; a key pressed and released.
		RuntimeEnvironment.setQualifiers("+land");
		// The same act is queried after the change.
		controller.configurationChange();
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_live_ptz).getVisibility());
		act.findViewById(R.id.live_view_ptz_on_off).performClick();
		View up = act.findViewById(R.id.live_view_ptz_up);
		assertEquals(View.VISIBLE, up.getVisibility());
		long t = SystemClock.uptimeMillis();
		// Pressing up logs "ptz 0 3", and releasing it 300 ms later logs "ptz 0 0".
		assertEquals("[ptz 0 3, ptz 0 0]", asked(() -> {
			touch(up, t, MotionEvent.ACTION_DOWN, 10);
			touch(up, t + 300, MotionEvent.ACTION_UP, 10);
		}).toString());
	}

	@Test
	public void aLiveViewDestroyedWithoutTheBackKeyStopsItsStatusTimer() throws Exception {
		ActivityController<ActLiveView> controller = tapDevice("1234").setup();
		awaitConnected();
		tick();
		controller.pause().stop().destroy();
		// Status 305 shows the login message on a tick while live view runs; after destroy the
		// tick must show nothing, since the timer is gone.
		app().mUmscController.mNetworkStatus = 305;
		tick();
		Dialog status = ShadowDialog.getLatestDialog();
		assertTrue(status == null || !status.isShowing());
	}

	@Test
	public void eachRotationLeavesOneSplitLayoutPerLayoutPass() throws Exception {
		ActivityController<ActLiveView> controller = tapDevice("1234").setup();
		ActLiveView act = controller.get();
		awaitConnected();
		// Three turns end in landscape; afterwards one dispatched global layout must reach
		// performLayout exactly once.
		for (String turn : new String[]{"+land", "+port", "+land"}) {
			RuntimeEnvironment.setQualifiers(turn);
			controller.configurationChange();
		}
		int[] layouts = {0};
		FragmentLiveview shown = act.mFragmentLiveview;
		// The counting subclass replaces the fragment only for this dispatch, and the real one is
		// put back after.
		act.mFragmentLiveview = new FragmentLiveview() {
			@Override
			public void performLayout(int splitCount) {
				layouts[0]++;
			}
		};
		act.findViewById(R.id.container).getViewTreeObserver().dispatchOnGlobalLayout();
		act.mFragmentLiveview = shown;
		assertEquals(1, layouts[0]);
	}

	@Test
	public void aZoomedViewPansNoFurtherThanItGrew() {
		// Built directly with a 360x240 size and no activity.
		MySurfaceView view = new MySurfaceView(app(), IUMSContext.getInstance().getControl(), new Point(360, 240), 0, false, 1, "iums", false, false);
		// At scale 2 the content is 480 px tall in a 240 px view, so it can pan up by 240 px at
		// most; the 1000 px move up is clamped there.
		view.mScaleFactor = 2;
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, -900, 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888));
		view.canvasZoom(canvas);
		float[] m = new float[9];
		canvas.getMatrix().getValues(m);
		// Twice as large, a 240 px high view grew by 240 px: the pan up stops there.
		assertEquals(-240, m[Matrix.MTRANS_Y], 0.5);
	}

	/**
	 * Down time and event time are both t, and y is fixed at 100, so only x varies.
	 */
	private static void touch(View v, long t, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
	}

	/**
	 * Down, midpoint move and up along x, 20 ms apart.
	 */
	private static void fling(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, from);
		touch(v, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(v, t + 40, MotionEvent.ACTION_UP, to);
	}

	/**
	 * Two taps at x 50, with 100 ms between the first up and the second down.
	 */
	private static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, 50);
		touch(v, t + 50, MotionEvent.ACTION_UP, 50);
		touch(v, t + 150, MotionEvent.ACTION_DOWN, 50);
		touch(v, t + 200, MotionEvent.ACTION_UP, 50);
	}

	@Test
	public void sixteenChannelsFillTheGridAndSplitsPagesAndDoubleTapChooseWhatIsAsked() throws Exception {
		// The property sets 16 channels for this run; stop clears it.
		System.setProperty("umsc.channels", "16");
		ActLiveView act = tapDevice("1234").setup().get();
		awaitConnected();
		for (int i = 1; i <= 16; i++) {
			assertTrue(cell(act, "sur16_" + i) instanceof MySurfaceView);
		}
		for (int id : new int[]{R.id.btSplit1, R.id.btSplit4, R.id.btSplit9, R.id.btSplit16}) {
			assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
		}
		// The second number reads as the page. Sixteen channels in nine-splits make pages 0 and 1,
		// and pressing 9 again while on 9 shows page 1.
		assertEquals("setSplit 9 0", split(() -> act.findViewById(R.id.btSplit9).performClick()));
		assertEquals("setSplit 9 1", split(() -> act.findViewById(R.id.btSplit9).performClick()));
		assertEquals("setSplit 4 0", split(() -> act.findViewById(R.id.btSplit4).performClick()));
		View third = cell(act, "sur4_3");
		// A right-to-left fling moves to the next page and a left-to-right one back. Page 1 of the
		// four-split covers channels 4 to 7 counted from 0, so its third cell is 4 + 2 = 6, shown
		// as page 6 of the single split.
		assertEquals("setSplit 4 1", split(() -> fling(third, 300, 60)));
		assertEquals("setSplit 4 0", split(() -> fling(third, 60, 300)));
		assertEquals("setSplit 4 1", split(() -> fling(third, 300, 60)));
		// The third cell of page 1 shows channel 6: a double tap shows it alone, another goes back.
		assertEquals("setSplit 1 6", split(() -> doubleTap(third)));
		// A double tap on the single view returns to the four-split at page 0.
		assertEquals("setSplit 4 0", split(() -> doubleTap(cell(act, "sur1_1"))));
		assertEquals("setSplit 16 0", split(() -> act.findViewById(R.id.btSplit16).performClick()));
		// The single split comes back on channel 6, the last one shown alone.
		assertEquals("setSplit 1 6", split(() -> act.findViewById(R.id.btSplit1).performClick()));
	}

	/** The last split the DVR was asked for while the action ran. */
	private static String split(Runnable action) {
		// Keeps only the last setSplit line, so an action asking several splits reports where it
		// ended; null if none was asked.
		String last = null;
		for (String line : asked(action)) {
			last = line.startsWith("setSplit") ? line : last;
		}
		return last;
	}

	@Test
	public void anEmptyPasswordShowsTheLoginMessageAndConnectsAgain() throws Exception {
		// With an empty password the status turns 305, the tick shows the login message, and the
		// app connects again, so the same connect line appears twice.
		tapDevice("").setup();
		await(() -> app().mUmscController.mNetworkStatus == 305);
		statusAfterTick(R.string.CONNECT_STATUS_MSG_4);
		await(() -> dvr().stream().filter(l -> l.equals("connect 127.0.0.1:9000 admin: 1")).count() == 2);
	}
}
