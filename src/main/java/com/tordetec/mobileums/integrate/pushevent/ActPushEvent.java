package com.tordetec.mobileums.integrate.pushevent;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;

import java.util.ArrayList;

/**
 * Lists the EVENT rows, newest first: device name, channel, time and the kind of event.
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
            return this.deviceName + "  CH " + this.ch + "\n" + this.time + "  " + this.kind;
        }
    }

    public ArrayList<EventRow> mArrEvents = new ArrayList<EventRow>();
    public ListView mLvEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        ((TextView) findViewById(R.id.tvListTitle)).setText(R.string.drawer_event);
        TextView tvEmpty = (TextView) findViewById(R.id.tvListEmpty);
        tvEmpty.setText(R.string.EVENT_EMPTY);
        loadEvents();
        this.mLvEvents = (ListView) findViewById(R.id.lvList);
        this.mLvEvents.setEmptyView(tvEmpty);
        this.mLvEvents.setAdapter(new ArrayAdapter<EventRow>(this, android.R.layout.simple_list_item_1, this.mArrEvents));
    }

    private void loadEvents() {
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
                if (column.equals("_id") || column.equals("device_name") || column.equals("ch") || column.equals("time")) {
                    continue;
                }
                if (c.getInt(i) != 0) {
                    kind.append(kind.length() == 0 ? "" : ", ").append(column);
                }
            }
            row.kind = kind.toString();
            this.mArrEvents.add(row);
        }
        c.close();
    }
}
