/*
 * Screen that lists the names of the files in the capture folder whose names end in .jpg or .png,
 * in any letter case, sorted by name. It shows the empty text when no file matches.
 */
package com.tordetec.mobileums.integrate.capture;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the image files of the capture folder by name.
 */
public class ActCaptureScreen extends ActBasis {
    public ArrayList<String> mArrCaptures = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        ((TextView) findViewById(R.id.tvListTitle)).setText(R.string.drawer_capture);
        TextView tvEmpty = (TextView) findViewById(R.id.tvListEmpty);
        tvEmpty.setText(R.string.CAPTURE_EMPTY);
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty instead of failing.
        File[] files = new File(FileUtil.getCaptureFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lowercased only for the extension test, so "A.JPG" passes and is listed as
                // "A.JPG".
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    this.mArrCaptures.add(file.getName());
                }
            }
        }
        // Plain String order is case-sensitive, so "B.jpg" sorts before "a.jpg".
        Collections.sort(this.mArrCaptures);
        ListView lvList = (ListView) findViewById(R.id.lvList);
        // The ListView shows this view by itself whenever the adapter has no rows.
        lvList.setEmptyView(tvEmpty);
        lvList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.mArrCaptures));
    }
}
