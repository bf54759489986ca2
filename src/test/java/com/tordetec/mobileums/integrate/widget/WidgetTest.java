package com.tordetec.mobileums.integrate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.ActDevicesAdd;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private IumsApp app;
    private AppWidgetManager awm;

    @Before
    public void setUp() {
        app = (IumsApp) RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        SQLiteDatabase db = app.getSQLiteDb();
        db.execSQL("INSERT INTO DEVICE(device_name, addr, port, site_id, site_pw, DEVICE_FAV) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Lobby", "127.0.0.1", 9000, "admin", "pw", 1});
        db.execSQL("INSERT INTO DEVICE(device_name, addr, port, site_id, site_pw, DEVICE_FAV) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Yard", "127.0.0.2", 9001, "admin", "pw", 0});
    }

    private Intent liveIntent(String device, String addr, int port) {
        return new Intent(DeviceWidget.ACTION_LIVE).putExtra(DeviceWidget.EXTRAS_DEVICE, device)
                .putExtra(DeviceWidget.EXTRAS_ADDR, addr).putExtra(DeviceWidget.EXTRAS_PORT, port);
    }

    private String startedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void listWidgetServesFavouritesAndOpensTheirLiveView() {
        ShadowAppWidgetManager shadowAwm = shadowOf(awm);
        int id = shadowAwm.createWidget(DeviceWidget.class, R.layout.device_widget);
        View widget = shadowAwm.getViewFor(id);
        assertTrue(widget.findViewById(R.id.lvWidgetDevice) instanceof ListView);

        Intent svc = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(svc);
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Lobby", ((TextView) row.findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.tvIpName)).getText().toString());

        new DeviceWidget().onReceive(app, liveIntent("Lobby", "127.0.0.1", 9000));
        assertEquals(ActLiveView.class.getName(), startedActivity());
        assertEquals("127.0.0.1:9000", app.mDeviceInfo.address);

        new DeviceWidget().onReceive(app, liveIntent("Unknown", "127.0.0.9", 1));
        new DeviceWidget().onReceive(app, liveIntent("Yard", "127.0.0.2", 9001));
        assertNull(startedActivity());
    }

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
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, act.findViewById(R.id.tvFavDevices_empty).getVisibility());

        app.getSQLiteDb().execSQL("UPDATE DEVICE SET DEVICE_FAV = 0");
        act = configure(7).get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvFavDevices_empty).getVisibility());

        act = configure(null).get();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    private String singleWidgetName(int id) {
        return ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.tvDeviceSingleWidgetName)).getText().toString();
    }

    @Test
    public void singleWidgetShowsItsDeviceAndFollowsARename() {
        ShadowAppWidgetManager shadowAwm = shadowOf(awm);
        shadowAwm.setAllowedToBindAppWidgets(true);
        int id = 42;
        awm.bindAppWidgetIdIfAllowed(id, new ComponentName(app, DeviceWidgetSingle.class));
        shadowAwm.createWidget(DeviceWidgetSingle.class, R.layout.device_widget_single);

        ActFavDevices act = configure(id).get();
        ListView list = act.findViewById(R.id.lvFavDevices);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Lobby", app.getSharedPreferences(ActFavDevices.PREF_WIDGET_ID, Context.MODE_PRIVATE).getString("DEVICE_NAME_42", null));

        new DeviceWidgetSingle().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals("Lobby", singleWidgetName(id));

        Intent edit = new Intent(app, ActDevicesAdd.class).putExtra("EDIT_MODE", true).putExtra("EDIT_DEVICE_NAME", "Lobby");
        ActDevicesAdd editor = Robolectric.buildActivity(ActDevicesAdd.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etDeviceName)).setText("Front");
        editor.findViewById(R.id.btDeviceSave).performClick();
        new DeviceWidgetSingle().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals("Front", singleWidgetName(id));

        shadowAwm.getViewFor(id).findViewById(R.id.btDeviceSingleWidget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActLiveView.class.getName(), startedActivity());
        assertEquals("Front", app.mDeviceInfo.deviceName);
    }
}
