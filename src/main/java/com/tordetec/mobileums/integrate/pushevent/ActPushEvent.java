/*
 * onCreate reads the whole EVENT table into mArrEvents before the adapter is made, so the list
 * loads once per activity and is not refreshed. Each row's text comes from EventRow.toString. A
 * tap looks the device up by the row's name, fills a new DeviceInfo for push-event playback,
 * stores it on the application object and starts ActLiveView. A missing device or a time that
 * cannot be parsed makes the tap do nothing.
 */
package com.tordetec.mobileums.integrate.pushevent;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the EVENT rows, newest first: device name, channel, time and the kind of event. A tap
 * plays that event back from its time.
 */
public class ActPushEvent extends ActBasis {
    /** One EVENT row; the list shows toString(). */
    public static class EventRow {
        public String deviceName;
        public int ch;
        public String time;
        public String kind;

        @Override
        public String toString() {
            // Gives two lines: name and channel, then time and kind.
            return this.deviceName + "  CH " + this.ch + "\n" + this.time + "  " + this.kind;
        }
    }

    /**
     * Filled once by loadEvents, so list positions index it directly.
     */
    public ArrayList<EventRow> mArrEvents = new ArrayList<EventRow>();
    public ListView mLvEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        ((TextView) findViewById(R.id.tvListTitle)).setText(R.string.drawer_event);
        TextView tvEmpty = (TextView) findViewById(R.id.tvListEmpty);
        tvEmpty.setText(R.string.EVENT_EMPTY);
        // Loaded before the adapter is set, since the adapter wraps this list instead of copying
        // it.
        loadEvents();
        this.mLvEvents = (ListView) findViewById(R.id.lvList);
        this.mLvEvents.setEmptyView(tvEmpty);
        this.mLvEvents.setAdapter(new ArrayAdapter<EventRow>(this, android.R.layout.simple_list_item_1, this.mArrEvents));
        this.mLvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playEvent(mArrEvents.get(position));
            }
        });
    }

    /** Opens that event's device in playback from the event's time (EVENT.time, "yyyy-MM-dd HH:mm:ss", local time). */
    private void playEvent(EventRow row) {
        TableDataDevice device = TableDataDevice.loadDataDeviceSelected(this, this.mIumsApp.getSQLiteDb(), row.deviceName);
        // If no stored device has this name, the tap does nothing.
        if (device == null) {
            return;
        }
        DeviceInfo info = new DeviceInfo();
        info.deviceName = device.device_name;
        info.address = device.addr + ":" + device.port;
        info.auth = device.site_id + ":" + device.site_pw;
        // An address with no dot selects P2P; one with any dot selects rtsp.
        info.protocol = device.addr.indexOf('.') == -1 ? "P2P" : "rtsp";
        info.isPlayback = true;
        info.isExternalPlayback = true;
        info.isPushEventPlayback = true;
        // Merge is 1 unless the application has misEnsDisable set.
        info.isVoMerge = this.mIumsApp.misEnsDisable ? 0 : 1;
        try {
            // Parsed in the phone's default time zone; Locale.US keeps the parse from depending on
            // the user's locale.
            info.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(row.time).getTime();
        } catch (ParseException e) {
            // Returns before mDeviceInfo is replaced, so the previous device info stays.
            return;
        }
        // Set before startActivity, so it is in place when ActLiveView starts.
        this.mIumsApp.mDeviceInfo = info;
        startActivity(new Intent(this, ActLiveView.class));
    }

    private void loadEvents() {
        // The text times sort by date because the format runs from year down to second.
        Cursor c = this.mIumsApp.getSQLiteDb().rawQuery("SELECT * FROM EVENT ORDER BY time DESC", null);
        while (c.moveToNext()) {
            EventRow row = new EventRow();
            row.deviceName = c.getString(c.getColumnIndex("device_name"));
            row.ch = c.getInt(c.getColumnIndex("ch"));
            row.time = c.getString(c.getColumnIndex("time"));
            // The kind is the names of the event columns that are set on this row.
            StringBuilder kind = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String column = c.getColumnName(i);
                // These four columns hold the row's identity and time; every other column counts
                // as an event flag.
                if (column.equals("_id") || column.equals("device_name") || column.equals("ch") || column.equals("time")) {
                    continue;
                }
                // Each non-zero flag adds its column name; for example, columns A=1, B=0 and C=1
                // give "A, C".
                if (c.getInt(i) != 0) {
                    kind.append(kind.length() == 0 ? "" : ", ").append(column);
                }
            }
            row.kind = kind.toString();
            this.mArrEvents.add(row);
        }
        // Closed only after every row has been read.
        c.close();
    }
}
