/*
 * Hosts the privacy policy screen with the same setup as the options activity: it wires the
 * navigation drawer, finds or creates the title bar and places a FragmentPrivacyPolicy in the
 * container. It also picks a policy address into the public url field from the OEM app name held
 * by IumsApp. Drawer selections start the matching activity, and the screen finishes itself when
 * it stops.
 */
package com.tordetec.mobileums.integrate.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;

public class ActPrivacyPolicy extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback {
    public static final String TAG = "ActPrivacyPolicy";
    public FrameLayout layoutMain;
    public FragmentPrivacyPolicy mFragPrivacy;
    public Handler mHandler;
    public FraNavigationDrawer mNavigationDrawerFragment;
    public ViewTitleTopOrigin mViewTitleTop;
    /**
     * Holds the policy address chosen in initialize; it is assigned only after the fragment has
     * been added.
     */
    public String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same act_option layout as the options screen, so the drawer, title and
        // container ids below resolve against it.
        setContentView(R.layout.act_option);
        initialize();
    }

    @Override
    public void initialize() {
        this.mHandler = new Handler(this);
        this.mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        this.mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
        this.mNavigationDrawerFragment.close();
        this.mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);
        if (this.mViewTitleTop == null) {
            this.mViewTitleTop = new ViewTitleTopOrigin(this);
        }
        this.layoutMain = (FrameLayout) findViewById(R.id.container);
        this.mFragPrivacy = new FragmentPrivacyPolicy();
        addFragment(this.layoutMain.getId(), this.mFragPrivacy, false);
        // Two OEM app names each get their own address and every other name falls back to a
        // default; equals is called on mOemAppName, so that field must be non-null here.
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            this.url = "http://support.vendor-a.example/index.php/support-android-player";
        } else if (IumsApp.mOemAppName.equals("mdviewer")) {
            this.url = "http://www.vendor-b.example/download/personal_information.htm";
        } else {
            this.url = "http://www.privacy-portal.example/Rules/Privacy.aspx";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unlike the options screen, super.onStop runs before finish; either way the screen does
        // not stay behind another activity.
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNavigationItem(int resId) {
        // Same mapping as the options screen: each recognised item id opens its activity, the help
        // item and unknown ids do nothing, and the privacy item starts a new copy of this screen.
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
        } else {
            if (resId == R.id.layoutPasswordLock) {
                startActivity(new Intent(this, ActPasswordLock.class));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unhandled, so the Handler's own handleMessage also
        // runs.
        return false;
    }
}
