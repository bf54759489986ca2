/*
 * Drives the device list activity as a user would. It launches the list with and without a
 * password lock, adds and edits devices through the editor activity, sorts, searches, marks
 * favourites and push, deletes, and starts from a push intent. Each test builds the list through
 * start. It adds devices with add, which opens the editor from the intent the list started, fills
 * it through save, and resumes the list so it reloads. The row helpers idle the main looper first
 * and read the name views of the laid-out rows, so the checks see the list as shown.
 */
package com.tordetec.mobileums.integrate.device;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Device list: start and lock, list actions, editor, push start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Editor field ids in the order save fills them: name, address, port, user id, password.
	 * Values passed to save map to these by index, so a shorter array leaves the later fields as
	 * they were loaded.
	 */
	private static final int[] FIELDS = {R.id.etDeviceName, R.id.etDeviceAddress, R.id.etDevicePort,
			R.id.etDeviceUserId, R.id.etDevicePassword};
	/**
	 * Controller of the current list; each start replaces it, and tests keep it to pause, resume
	 * or destroy that instance.
	 */
	private ActivityController<ActDevices> ctl;
	private ActDevices act;

	@Test
	public void j1StartShowsTheListAndTheLockAsksFirst() {
		// A null intent starts the list as the launcher would.
		start(null);
		assertEquals(act.getString(R.string.title_device_list), act.mViewTitleTop.mTvTitle.getText().toString());
		// An empty join means no rows were laid out.
		assertEquals("", rows());
		ctl.pause().stop().destroy();

		// With the lock flag on and a saved code, the next start shows the lock dialog over a
		// hidden list.
		SharePref.setShared("isPasswordLock", true);
		SharePref.setShared("savePasswordLock", "4321");
		start(null);
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(act.findViewById(R.id.lvDevices).isShown());
		EditText pw = lock.findViewById(R.id.etPasswordLock);
		pw.setText("0000");
		lock.getButton(BUTTON_POSITIVE).performClick();
		assertEquals(act.getString(R.string.PW_LOCK_WRONG), ShadowToast.getTextOfLatestToast());
		// A wrong code shows the PW_LOCK_WRONG toast and keeps the dialog open.
		assertTrue(lock.isShowing());
		pw.setText("4321");
		lock.getButton(BUTTON_POSITIVE).performClick();
		assertFalse(lock.isShowing());
		// The right code dismisses the dialog, shows the list and leaves the activity running.
		assertFalse(act.isFinishing());
		assertTrue(act.findViewById(R.id.lvDevices).isShown());
	}

	@Test
	public void j3EditorAddsRefusesEmptyAndEdits() {
		start(null);
		add("Shop", "127.0.0.1");
		add("Yard", "127.0.0.2");
		// An empty name or address keeps the editor open; add returns the editor, so isFinishing
		// tells whether the save went through.
		assertFalse(add("", "127.0.0.3").isFinishing());
		assertFalse(add("Gate", "").isFinishing());
		// Each refused save shows one toast, so there are two, the last being the empty-field
		// message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(act.getString(R.string.DEVICE_ADD_EMPTY), ShadowToast.getTextOfLatestToast());
		// Only the two valid devices are stored, listed by name.
		assertEquals("Shop,Yard", rows());

		// The edit button's alert is confirmed with its positive button; in that mode a row tap
		// starts the editor for the row instead of live view.
		act.mViewTitleTop.mBtEdit.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		((ListView) act.findViewById(R.id.lvDevices)).performItemClick(null, 0, 0);
		// The editor is built from the intent the list started, so it loads the tapped device.
		ActDevicesAdd edit = Robolectric.buildActivity(ActDevicesAdd.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// What add saved for Shop, in FIELDS order.
		String[] shown = {"Shop", "127.0.0.1", "9000", "admin", "1234"};
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(shown[i], text(edit.getWindow().getDecorView(), FIELDS[i]));
		}
		// Only the name changes; save leaves the other four fields as loaded.
		save(edit, "Store");
		resume();
		assertEquals("Store,Yard", rows());
		// The renamed record keeps its former name in device_before_name.
		assertEquals("Shop", TableDataDevice.loadDataDeviceSelected(act, act.mIumsApp.getSQLiteDb(), "Store").device_before_name);

		// Edit mode, then a search: the tapped row's device opens, not the one at that index of the list.
		act.mViewTitleTop.mBtEdit.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		// After the filter the list shows Yard alone, so position 0 is Yard; in the full list
		// position 0 is Store.
		act.mViewTitleTop.mBtSearch.performClick();
		act.mViewTitleTop.mEtSearch.setText("Yard");
		((ListView) act.findViewById(R.id.lvDevices)).performItemClick(null, 0, 0);
		// The editor intent names the device to edit in its EDIT_DEVICE_NAME extra.
		assertEquals("Yard", shadowOf(act).getNextStartedActivity().getStringExtra("EDIT_DEVICE_NAME"));
	}

	/**
	 * Native graphics gives the favourite notice a real text layout, so the height check below
	 * measures real text.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j2SortSearchFavouritePushAndDelete() throws Exception {
		start(null);
		add("Bravo", "127.0.0.2");
		add("Alpha", "127.0.0.1");
		add("Charlie", "127.0.0.3");
		// The devices were added as Bravo, Alpha, Charlie and are still shown by name.
		assertEquals("Alpha,Bravo,Charlie", rows());

		// Ticking the favourite box shows the notice dialog; the stored flag and the checked box
		// are verified after its OK.
		row("Bravo").findViewById(R.id.cbDeviceFav).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof FragmentFavNoticeDialog && notice.isShowing());
		assertTrue(text(notice.getWindow().getDecorView(), R.id.tvFavNotice).contains("iUMS+"));
		idle();
		TextView message = notice.findViewById(R.id.tvFavNotice);
		// After idling, the message view must be at least as tall as its laid-out text, so no line
		// is cut off.
		assertTrue(message.getHeight() >= message.getLayout().getHeight());
		notice.findViewById(R.id.btFavNoticeOk).performClick();
		assertFalse(notice.isShowing());
		assertEquals(1, device("Bravo").device_fav);
		assertTrue(((CheckBox) row("Bravo").findViewById(R.id.cbDeviceFav)).isChecked());

		// Ticking push shows a progress dialog.
		row("Charlie").findViewById(R.id.cbDevicePush).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Idling alone doesn't close it here, so the loop also sleeps in real time; after 5 s it
		// stops and the assertion below fails.
		for (long until = System.currentTimeMillis() + 5000; progress.isShowing() && System.currentTimeMillis() < until; ) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(progress.isShowing());
		assertEquals(1, device("Charlie").push);
		assertTrue(((CheckBox) row("Charlie").findViewById(R.id.cbDevicePush)).isChecked());

		// Each header: first tap descending, second ascending (ties in insertion order).
		Object[][] sorts = {{R.id.tvsortDevice, "Charlie,Bravo,Alpha", "Alpha,Bravo,Charlie"},
				{R.id.tvsortDeviceSecurity, "Charlie,Bravo,Alpha", "Bravo,Alpha,Charlie"},
				{R.id.tvsortDeviceFav, "Bravo,Alpha,Charlie", "Alpha,Charlie,Bravo"}};
		// Each entry holds a header id, the order after the first tap and the order after the
		// second. On the security header only Charlie differs, so it is first when descending and
		// last when ascending, while Bravo stays before Alpha as added. On favourites, Bravo alone
		// is marked: descending gives Bravo,Alpha,Charlie and ascending gives Alpha,Charlie,Bravo.
		for (Object[] s : sorts) {
			TextView header = act.findViewById((Integer) s[0]);
			header.performClick();
			assertEquals(s[1], rows());
			// The header text ends with the direction marker.
			assertTrue(header.getText().toString().endsWith(Contants.SORT_DESC));
			header.performClick();
			assertEquals(s[2], rows());
			assertTrue(header.getText().toString().endsWith(Contants.SORT_ASC));
		}
		ctl.pause().stop().destroy();
		// After a restart the last sort, favourites ascending, is restored together with its
		// header marker.
		start(null);
		assertEquals("Alpha,Charlie,Bravo", rows());
		assertEquals(act.getString(R.string.device_fav) + Contants.SORT_ASC, text(act.getWindow().getDecorView(), R.id.tvsortDeviceFav));

		act.mViewTitleTop.mBtSearch.performClick();
		// "BR" finds Bravo, so the search ignores case.
		act.mViewTitleTop.mEtSearch.setText("BR");
		assertEquals("Bravo", rows());
		// FragmentDevices.setBtListener: in search mode the close action sits on the Delete slot.
		act.mViewTitleTop.mBtDelete.performClick();
		// Closing the search hides the field and shows the full list in its sort order again.
		assertEquals(View.GONE, act.mViewTitleTop.mEtSearch.getVisibility());
		assertEquals("Alpha,Charlie,Bravo", rows());

		// The first Delete press shows the row check boxes; the second removes the ticked rows and
		// hides the boxes again.
		act.mViewTitleTop.mBtDelete.performClick();
		row("Alpha").findViewById(R.id.cbDeviceDelete).performClick();
		row("Bravo").findViewById(R.id.cbDeviceDelete).performClick();
		act.mViewTitleTop.mBtDelete.performClick();
		assertEquals("Charlie", rows());
		assertEquals(View.GONE, row("Charlie").findViewById(R.id.cbDeviceDelete).getVisibility());
	}

	@Test
	public void j6PushStartOpensThatDevicesLiveView() {
		start(null);
		add("Shop", "127.0.0.1");
		add("Yard", "127.0.0.2");
		ctl.pause().stop().destroy();
		// A start intent naming a device in EXTRA_PUSH_DEVICE opens live view for that device
		// without a tap.
		start(new Intent(act, ActDevices.class).putExtra(ActDevices.EXTRA_PUSH_DEVICE, "Yard"));
		Intent live = shadowOf(act).getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), live.getComponent().getClassName());
		IumsApp app = (IumsApp) act.getApplication();
		assertEquals("Yard", app.mDeviceInfo.deviceName);
		// The app's device info holds the address and port joined as host:port.
		assertEquals("127.0.0.2:9000", app.mDeviceInfo.address);
	}

	/**
	 * Builds and fully sets up a new list, with or without an intent, and idles so its rows exist
	 * before any check.
	 */
	private void start(Intent intent) {
		ctl = Robolectric.buildActivity(ActDevices.class, intent).setup();
		act = ctl.get();
		idle();
	}

	private void resume() {
		// Pause and resume make the list reload what the editor saved.
		ctl.pause().resume();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Through the title's add button; returns the editor. */
	private ActDevicesAdd add(String name, String address) {
		act.mViewTitleTop.mBtAdd.performClick();
		ActDevicesAdd add = Robolectric.buildActivity(ActDevicesAdd.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// Every device gets port 9000, user admin and password 1234; only the name and address
		// vary.
		save(add, name, address, "9000", "admin", "1234");
		resume();
		return add;
	}

	private static void save(ActDevicesAdd editor, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) editor.findViewById(FIELDS[i])).setText(values[i]);
		}
		// Save reads the fields as they now stand.
		editor.findViewById(R.id.btDeviceSave).performClick();
	}

	private TableDataDevice device(String name) {
		return TableDataDevice.loadDataDeviceSelected(act, act.mIumsApp.getSQLiteDb(), name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The names the list shows, laid out as on screen, joined by ",". */
	private String rows() {
		// Idling first lets adapter changes lay out; only laid-out children are counted, so rows
		// scrolled out of view would not appear.
		idle();
		ListView list = act.findViewById(R.id.lvDevices);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.deviceName));
		}
		return String.join(",", names);
	}

	private View row(String name) {
		idle();
		ListView list = act.findViewById(R.id.lvDevices);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.deviceName).equals(name)) {
				return list.getChildAt(i);
			}
		}
		// Fails the test when no laid-out row shows that name.
		throw new AssertionError("no row " + name);
	}
}
