/*
 * Builds one row per DEVICE entry, each with five check boxes bound to the SETUP_PUSH columns of
 * that device. COLUMNS and BOXES are parallel arrays, so index i pairs a column with its box, and
 * both must keep the same length and order. While the screen is built, a device with no SETUP_PUSH
 * row gets one inserted with all five flags at PUSH_ON. Its boxes then show checked. After that,
 * each toggle goes through a PushListener that writes 65535 or 0 into that device's column.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

/**
 * For each device, its SETUP_PUSH flags as check boxes: checked is 65535, unchecked is 0.
 */
public class ActPushSetting extends ActBasis {
    private static final String[] COLUMNS = {"sensor", "alarm", "motion", "videoloss", "sensor_n"};
    private static final int[] BOXES = {R.id.cbPushSensor, R.id.cbPushAlarm, R.id.cbPushMotion, R.id.cbPushVideoloss, R.id.cbPushSensorN};
    /**
     * This value is written for a checked box. When reading, any non-zero value counts as checked,
     * so a row holding some other non-zero number still shows checked.
     */
    private static final int PUSH_ON = 65535;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_setting);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPushSetting);
        SQLiteDatabase db = this.mIumsApp.getSQLiteDb();
        for (TableDataDevice device : TableDataDevice.loadDataDevice(this, db)) {
            View row = getLayoutInflater().inflate(R.layout.act_push_setting_row, layout, false);
            ((TextView) row.findViewById(R.id.tvPushDeviceName)).setText(device.device_name);
            Cursor c = db.rawQuery("SELECT * FROM SETUP_PUSH WHERE device_name = ?", new String[]{device.device_name});
            if (!c.moveToFirst()) {
                // Like the database upgrade, a device without a row gets one with every flag on.
                ContentValues values = new ContentValues();
                values.put("device_name", device.device_name);
                for (String column : COLUMNS) {
                    values.put(column, PUSH_ON);
                }
                db.insert("SETUP_PUSH", null, values);
            }
            for (int i = 0; i < COLUMNS.length; i++) {
                CheckBox cb = (CheckBox) row.findViewById(BOXES[i]);
                // For an empty cursor the getCount() == 0 test short-circuits, so the boxes show
                // the freshly inserted "on" state. Without it, getInt would read from a cursor
                // with no current row and fail.
                cb.setChecked(c.getCount() == 0 || c.getInt(c.getColumnIndex(COLUMNS[i])) != 0);
                // The listener is attached after setChecked, so setting the initial state writes
                // nothing back to the database.
                cb.setOnCheckedChangeListener(new PushListener(device.device_name, COLUMNS[i]));
            }
            c.close();
            layout.addView(row);
        }
    }

    /** Writes one flag of one device's SETUP_PUSH row. */
    private class PushListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Each row's listeners capture their own device name and column, so toggling one box
         * touches only that one cell.
         */
        private final String mDeviceName;
        private final String mColumn;

        PushListener(String deviceName, String column) {
            this.mDeviceName = deviceName;
            this.mColumn = column;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ContentValues values = new ContentValues();
            values.put(this.mColumn, isChecked ? PUSH_ON : 0);
            // The update matches by device_name and changes zero rows if none exists. onCreate
            // inserts a missing row first, so a row is there for the device at that time.
            ActPushSetting.this.mIumsApp.getSQLiteDb().update("SETUP_PUSH", values, "device_name = ?", new String[]{this.mDeviceName});
        }
    }
}
