/*
 * Screen with one backup button. A tap computes the manual backup file name and has DBAdapter copy
 * the database into the backup folder. It then checks the copied file's length and reports success
 * or failure in the text view, a toast and the log, with the file's full path in each.
 */
package com.tordetec.mobileums.integrate.backup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.util.FileUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;

/**
 * Copies the database into the backup folder and tells where the copy went.
 */
public class ActDeviceBackup extends ActBasis implements View.OnClickListener {
    private static final String TAG = "ActDeviceBackup";
    private TextView mTvBackupPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_backup);
        this.mTvBackupPath = (TextView) findViewById(R.id.tvBackupPath);
        findViewById(R.id.btBackup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is computed apart from the copy; the check below looks for a file of this
        // Manual name in the backup folder.
        String fileName = DBAdapter.getBackupDBFileName(DBAdapter.DBBackupType.Manual);
        new DBAdapter(this).copySDcardFromDatabase(DBAdapter.DBBackupType.Manual, getPackageName());
        // File.length returns 0 for a missing file, so a copy that never happened counts as
        // failed, as does an empty one.
        File backup = new File(FileUtil.getBackupFolder(), fileName);
        // copySDcardFromDatabase swallows its errors, so the file itself tells whether it worked.
        String msg = getString(backup.length() > 0 ? R.string.BACKUP_DONE : R.string.BACKUP_FAILED, backup.getAbsolutePath());
        PrintLog.i(TAG, msg);
        this.mTvBackupPath.setText(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
