/*
 * Hosts the options screen: on creation it wires the navigation drawer from the layout, finds or
 * creates the title bar, and adds a FragmentOptions into the container, which then reads these
 * public fields back through its activity reference. Drawer item clicks come back through
 * onNavigationItem, which starts the matching activity, and the screen finishes itself whenever it
 * stops.
 */
package com.tordetec.mobileums.integrate.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;

/**
 * Handler.Callback is implemented so the handler built in initialize delivers its messages here;
 * mViewTitleTop and mNavigationDrawerFragment are public because FragmentOptions reaches into
 * them.
 */
public class ActOptions extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback {
    public static final String TAG = "ActOptions";
    public FrameLayout layoutMain;
    public FragmentOptions mFragOptions;
    public Handler mHandler;
    public FraNavigationDrawer mNavigationDrawerFragment;
    public ViewTitleTopOrigin mViewTitleTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_option);
        initialize();
    }

    @Override
    public void initialize() {
        this.mHandler = new Handler(this);
        this.mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUp needs the drawer layout from act_option; close leaves the drawer shut when the
        // screen first appears.
        this.mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
        this.mNavigationDrawerFragment.close();
        this.mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);
        // The title view falls back to a fresh instance when the layout has none, so mViewTitleTop
        // is never null once this block ends and the fragment's setTitle call has a target.
        if (this.mViewTitleTop == null) {
            this.mViewTitleTop = new ViewTitleTopOrigin(this);
        }
        this.layoutMain = (FrameLayout) findViewById(R.id.container);
        // The title bar and drawer must be ready before this fragment is added, since its
        // onCreateView sets the title and a menu listener on them.
        this.mFragOptions = new FragmentOptions();
        addFragment(this.layoutMain.getId(), this.mFragOptions, false);
    }

    @Override
    public void onNavigationItem(int resId) {
        // Each drawer item id opens one activity; choosing this screen's own item starts a fresh
        // copy, while the help item and any unmatched id do nothing.
        if (resId == R.id.layoutOption) {
            startActivity(new Intent(this, ActOptions.class));
        } else if (resId == R.id.layoutDeviceMgr) {
            startActivity(new Intent(this, ActDeviceBackup.class));
        } else if (resId == R.id.layoutEvent) {
            startActivity(new Intent(this, ActPushEvent.class));
        } else if (resId == R.id.layoutCapture) {
            startActivity(new Intent(this, ActCaptureScreen.class));
        } else if (resId == R.id.layoutPrivacyPolicy) {
            startActivity(new Intent(this, ActPrivacyPolicy.class));
        } else if (resId == R.id.layoutPush) {
            startActivity(new Intent(this, ActPushSetting.class));
        } else if (resId == R.id.layoutHelp) {
            return;
        } else if (resId == R.id.layoutPasswordLock) {
            startActivity(new Intent(this, ActPasswordLock.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Finishing on stop means this screen does not stay in the back stack once another
        // activity fully covers it.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks the message as not handled, so the Handler's own handleMessage
        // still runs.
        return false;
    }
}
