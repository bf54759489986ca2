/*
 * Checks the settings screens under Robolectric: the option check boxes and their saved
 * preferences, the cellular row and privacy page that depend on the OEM name, the password lock's
 * validation and storage, and the drawer rows that start each screen. Tests set the OEM name
 * through the system property oem.app.name or the static IumsApp.mOemAppName. They read results
 * from IumsApp.mPref, the application object and Robolectric's shadows of toasts, web views and
 * started activities.
 */
package com.tordetec.mobileums.integrate.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Check boxes that must be visible on the options screen when no OEM property is set.
     */
    private static final int[] BOXES = {R.id.cbaspectratio, R.id.cbDisconnect10Min, R.id.cbHighQulityConnect,
            R.id.cb_osd, R.id.cb_ENS_on_off};

    private ActOptions options() {
        // Each call builds a new activity and runs it through create, start and resume, so it
        // reflects the property and preferences as they are at that moment.
        return Robolectric.buildActivity(ActOptions.class).setup().get();
    }

    @Test
    public void optionsKeepTheirBoxesAndShowCellularOnlyForSpeco() {
        ActOptions act = options();
        for (int id : BOXES) {
            assertTrue(act.findViewById(id).isShown());
        }
        // With no OEM property set, the cellular row is gone.
        assertEquals(View.GONE, act.findViewById(R.id.layout_cellular).getVisibility());
        // A fresh install keeps the aspect ratio, as live view does.
        assertTrue(((CheckBox) act.findViewById(R.id.cbaspectratio)).isChecked());
        // Clicking OSD must save setup_osd_visible as true. Clicking ENS must set the
        // application's misEnsDisable flag.
        act.findViewById(R.id.cb_osd).performClick();
        act.findViewById(R.id.cb_ENS_on_off).performClick();
        assertTrue(IumsApp.mPref.getBoolean("setup_osd_visible", false));
        assertTrue(((IumsApp) RuntimeEnvironment.getApplication()).misEnsDisable);
        System.setProperty("oem.app.name", "specoplayer");
        // The property is cleared in finally, so a build that throws cannot leave it set.
        try {
            act = options();
        } finally {
            System.clearProperty("oem.app.name");
        }
        assertTrue(act.findViewById(R.id.cb_cellular_onoff).isShown());
        // The rebuilt screen restores the OSD box from the saved preference.
        assertTrue(((CheckBox) act.findViewById(R.id.cb_osd)).isChecked());
        // Another ENS click leaves the box unchecked and clears misEnsDisable, so the flag follows
        // the box both ways.
        act.findViewById(R.id.cb_ENS_on_off).performClick();
        assertFalse(((CheckBox) act.findViewById(R.id.cb_ENS_on_off)).isChecked());
        assertFalse(((IumsApp) RuntimeEnvironment.getApplication()).misEnsDisable);
    }

    @Test
    public void passwordLockRefusesEmptyAndMismatchAndSavesAMatch() {
        ActPasswordLock act = Robolectric.buildActivity(ActPasswordLock.class).setup().get();
        act.findViewById(R.id.cb_passoword_lock_onoff).performClick();
        EditText pw = act.findViewById(R.id.new_pwd_edit);
        EditText confirm = act.findViewById(R.id.confirm_pwd_edit);
        // Each refused pair matches, by index, the toast expected for it: no password, no
        // confirmation, and a confirmation that differs.
        String[][] refused = {{"", ""}, {"1234", ""}, {"1234", "12"}};
        int[] messages = {R.string.PW_LOCK_NEW_PASSWORD, R.string.PW_LOCK_NEW_PASSWORD_CONFIRM, R.string.PW_LOCK_NOT_VALID};
        for (int i = 0; i < refused.length; i++) {
            pw.setText(refused[i][0]);
            confirm.setText(refused[i][1]);
            act.findViewById(R.id.password_lock_btn).performClick();
            assertEquals(act.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            // After every refusal nothing is stored: the lock stays off and the saved password
            // stays empty.
            assertFalse(IumsApp.mPref.getBoolean("isPasswordLock", false));
            assertEquals("", IumsApp.mPref.getString("savePasswordLock", ""));
        }
        // The password field still holds 1234 from the last refused pair, so only the confirmation
        // needs setting.
        confirm.setText("1234");
        act.findViewById(R.id.password_lock_btn).performClick();
        assertTrue(act.isFinishing());
        assertTrue(IumsApp.mPref.getBoolean("isPasswordLock", false));
        assertEquals("1234", IumsApp.mPref.getString("savePasswordLock", ""));

        // Reopened with a saved lock, the form is shown. Turning the switch off clears the flag
        // and stores an empty string, since a null default is not what comes back.
        act = Robolectric.buildActivity(ActPasswordLock.class).setup().get();
        assertTrue(act.findViewById(R.id.new_pwd_edit).isShown());
        act.findViewById(R.id.cb_passoword_lock_onoff).performClick();
        assertFalse(IumsApp.mPref.getBoolean("isPasswordLock", true));
        assertEquals("", IumsApp.mPref.getString("savePasswordLock", null));
    }

    @Test
    public void privacyPageFollowsTheOemName() {
        // Each row pairs an OEM name with text that the loaded privacy URL must contain.
        String[][] pages = {{"iums", "privacy-portal"}, {"specoplayer", "vendor-a"}, {"mdviewer", "vendor-b"}};
        for (String[] page : pages) {
            IumsApp.mOemAppName = page[0];
            ActPrivacyPolicy act = Robolectric.buildActivity(ActPrivacyPolicy.class).setup().get();
            // The privacy fragment's root view is the WebView, and its last loaded URL is the page
            // that was chosen.
            String url = shadowOf((WebView) act.mFragPrivacy.getView()).getLastLoadedUrl();
            assertTrue(page[0] + ": " + url, url.contains(page[1]));
        }
    }

    /**
     * Opens the drawer from the menu button and clicks eight rows in order. Row i must start
     * started[i], or start nothing when started[i] is null.
     */
    private void checkDrawer(ActBasis act, View menu, DrawerLayout drawer, View rows, Class<?>... started) {
        menu.performClick();
        // The drawer slides in frame by frame, and the host draws no frames: let the time pass,
        // take one step of the slide (it ends there) and run what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        int[] ids = {R.id.layoutOption, R.id.layoutDeviceMgr, R.id.layoutEvent, R.id.layoutCapture,
                R.id.layoutPrivacyPolicy, R.id.layoutPush, R.id.layoutHelp, R.id.layoutPasswordLock};
        for (int i = 0; i < ids.length; i++) {
            rows.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only what
            // its own row started.
            Intent next = shadowOf(act).getNextStartedActivity();
            // Compares class names so that a null expectation matches no started activity.
            assertEquals(started[i] == null ? null : started[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void drawerRowsStartTheirScreens() {
        // The drawer is checked from two screens, including rows that start the screen already
        // showing. The help row starts nothing.
        ActOptions opt = options();
        checkDrawer(opt, opt.mViewTitleTop.mBtMenu, opt.findViewById(R.id.layoutDrawer), opt.mNavigationDrawerFragment.getView(),
                ActOptions.class, ActDeviceBackup.class, ActPushEvent.class, ActCaptureScreen.class,
                ActPrivacyPolicy.class, ActPushSetting.class, null, ActPasswordLock.class);
        ActPrivacyPolicy pp = Robolectric.buildActivity(ActPrivacyPolicy.class).setup().get();
        checkDrawer(pp, pp.mViewTitleTop.mBtMenu, pp.findViewById(R.id.layoutDrawer), pp.mNavigationDrawerFragment.getView(),
                ActOptions.class, ActDeviceBackup.class, ActPushEvent.class, ActCaptureScreen.class,
                ActPrivacyPolicy.class, ActPushSetting.class, null, ActPasswordLock.class);
    }
}
