/*
 * Tests the home-screen widgets under Robolectric: the list widget and its RemoteViews factory fed
 * by favourite devices, the ACTION_LIVE broadcast that opens live view, the configuration screen
 * ActFavDevices, and the single-device widget with its saved name, rename and size. setUp inserts
 * two devices, Lobby as a favourite and Yard not. HostShadow replaces AppWidgetManager's
 * data-changed notice so the test can read which widget ids and view were told to reload. The test
 * then reloads the factory itself.
 */
package com.tordetec.mobileums.integrate.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.device.ActDevicesAdd;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostShadow.class)
public class WidgetTest {
    private IumsApp app;
    private AppWidgetManager awm;

    /** The home screen's part: it records which widgets were told that their list data changed. */
    @Implements(AppWidgetManager.class)
    public static class HostShadow extends ShadowAppWidgetManager {
        /**
         * Static and never reset, so they hold the last notice from any instance or earlier test.
         */
        static int[] changedIds;
        static int changedView;

        /**
         * Only records the arguments and does not run the inherited shadow's handling.
         */
        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            changedIds = appWidgetIds;
            changedView = viewId;
        }
    }

    @Before
    public void setUp() {
        app = (IumsApp) RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        SQLiteDatabase db = app.getSQLiteDb();
        // Lobby has DEVICE_FAV 1 and Yard 0, so the widgets start with one device.
        db.execSQL("INSERT INTO DEVICE(device_name, addr, port, site_id, site_pw, DEVICE_FAV) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Lobby", "127.0.0.1", 9000, "admin", "pw", 1});
        db.execSQL("INSERT INTO DEVICE(device_name, addr, port, site_id, site_pw, DEVICE_FAV) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Yard", "127.0.0.2", 9001, "admin", "pw", 0});
    }

    private Intent liveIntent(String device, String addr, int port) {
        // Builds the live broadcast with device name, address and port as extras.
        return new Intent(DeviceWidget.ACTION_LIVE).putExtra(DeviceWidget.EXTRAS_DEVICE, device)
                .putExtra(DeviceWidget.EXTRAS_ADDR, addr).putExtra(DeviceWidget.EXTRAS_PORT, port);
    }

    private String startedActivity() {
        // Removes and returns the next activity started from the application, or null when none
        // was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void listWidgetServesFavouritesAndOpensTheirLiveView() {
        ShadowAppWidgetManager shadowAwm = shadowOf(awm);
        int id = shadowAwm.createWidget(DeviceWidget.class, R.layout.device_widget);
        View widget = shadowAwm.getViewFor(id);
        assertTrue(widget.findViewById(R.id.lvWidgetDevice) instanceof ListView);

        // The service intent carries the widget id, as a host's would.
        Intent svc = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(svc);
        // Rows are loaded on onDataSetChanged, so the count is read after it.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        // Applies row 0's RemoteViews into a throwaway parent so the shown texts can be read.
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Lobby", ((TextView) row.findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.tvIpName)).getText().toString());

        // A known favourite opens live view and stores "address:port" in the application's device
        // info.
        new DeviceWidget().onReceive(app, liveIntent("Lobby", "127.0.0.1", 9000));
        assertEquals(ActLiveView.class.getName(), startedActivity());
        assertEquals("127.0.0.1:9000", app.mDeviceInfo.address);

        // Neither an unknown device nor Yard, which is not a favourite, may open anything. A start
        // from either call would make the next check non-null.
        new DeviceWidget().onReceive(app, liveIntent("Unknown", "127.0.0.9", 1));
        new DeviceWidget().onReceive(app, liveIntent("Yard", "127.0.0.2", 9001));
        assertNull(startedActivity());

        // Yard starred in the device list: the widget is told, and its factory reloads as the host has it do.
        ActDevices devices = Robolectric.buildActivity(ActDevices.class).setup().get();
        // Lets the device list fill before its second row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) devices.findViewById(R.id.lvDevices)).getChildAt(1).findViewById(R.id.cbDeviceFav).performClick();
        // The dialog that starring shows is dismissed before the notice is checked.
        ShadowDialog.getLatestDialog().dismiss();
        assertArrayEquals(new int[]{id}, HostShadow.changedIds);
        assertEquals(R.id.lvWidgetDevice, HostShadow.changedView);
        // The reload a host would do on that notice is done here by hand, after which both devices
        // are served.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
    }

    /**
     * Opens the configuration screen for a widget id, or with no id when widgetId is null.
     */
    private ActivityController<ActFavDevices> configure(Integer widgetId) {
        Intent intent = new Intent(app, ActFavDevices.class);
        if (widgetId != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        return Robolectric.buildActivity(ActFavDevices.class, intent).setup();
    }

    @Test
    public void configurationListsFavouritesOrSaysThereAreNone() {
        ActFavDevices act = configure(7).get();
        ListView list = act.findViewById(R.id.lvFavDevices);
        // The list's rows are created only when populated here, so count and clicks need this
        // first.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, act.findViewById(R.id.tvFavDevices_empty).getVisibility());

        // With no favourite left, a new screen shows its empty message.
        app.getSQLiteDb().execSQL("UPDATE DEVICE SET DEVICE_FAV = 0");
        act = configure(7).get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvFavDevices_empty).getVisibility());

        // Without a widget id the screen finishes at once with RESULT_CANCELED.
        act = configure(null).get();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    private String singleWidgetName(int id) {
        return ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.tvDeviceSingleWidgetName)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleWidgetShowsItsDeviceAndFollowsARename() throws Exception {
        ShadowAppWidgetManager shadowAwm = shadowOf(awm);
        shadowAwm.setAllowedToBindAppWidgets(true);
        int id = 42;
        // Binds id 42 to DeviceWidgetSingle, the id that the configuration and preference key
        // below use.
        awm.bindAppWidgetIdIfAllowed(id, new ComponentName(app, DeviceWidgetSingle.class));
        shadowAwm.createWidget(DeviceWidgetSingle.class, R.layout.device_widget_single);

        ActFavDevices act = configure(id).get();
        ListView list = act.findViewById(R.id.lvFavDevices);
        shadowOf(list).populateItems();
        // Picking row 0, Lobby, confirms with RESULT_OK and saves the name under DEVICE_NAME_42 in
        // the PREF_WIDGET_ID preferences.
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Lobby", app.getSharedPreferences(ActFavDevices.PREF_WIDGET_ID, Context.MODE_PRIVATE).getString("DEVICE_NAME_42", null));

        // An update broadcast must redraw the widget from the saved name.
        new DeviceWidgetSingle().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals("Lobby", singleWidgetName(id));

        // Renaming Lobby in the device editor must reach the widget after the main looper runs its
        // posted work.
        Intent edit = new Intent(app, ActDevicesAdd.class).putExtra("EDIT_MODE", true).putExtra("EDIT_DEVICE_NAME", "Lobby");
        ActDevicesAdd editor = Robolectric.buildActivity(ActDevicesAdd.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etDeviceName)).setText("Front");
        editor.findViewById(R.id.btDeviceSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front", singleWidgetName(id));

        // At the provider's minimum size the name shows on one line and the button at its full height.
        XmlResourceParser xml = app.getResources().getXml(R.xml.device_widget_single);
        // Skips to the first start tag, the provider's root element, whose minWidth and minHeight
        // are read.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        // getDimensionPixelSize falls back to 0 px for an attribute that is not set.
        TypedArray min = app.getResources().obtainAttributes(xml, new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        View widget = shadowAwm.getViewFor(id);
        // Measures exactly at the minimum size, then lays out so line count and heights are real.
        widget.measure(View.MeasureSpec.makeMeasureSpec(min.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(min.getDimensionPixelSize(1, 0), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        assertEquals(1, ((TextView) widget.findViewById(R.id.tvDeviceSingleWidgetName)).getLineCount());
        Button live = widget.findViewById(R.id.btDeviceSingleWidget);
        assertTrue(live.getHeight() >= live.getMinHeight());

        // Clicking the button must open live view with the new name in the application's device
        // info.
        shadowAwm.getViewFor(id).findViewById(R.id.btDeviceSingleWidget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActLiveView.class.getName(), startedActivity());
        assertEquals("Front", app.mDeviceInfo.deviceName);
    }
}
