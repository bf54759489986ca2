/*
 * Shows the option checkboxes, loads their stored states from IumsApp.mPref when the view is
 * created, and writes each later change straight back to that preference store. onAttach keeps the
 * hosting ActOptions, whose title bar and drawer it uses to set the title and hook a menu control
 * that opens the drawer. onCheckedChanged maps each checkbox id to a preference key and hands both
 * to setPreferenceSetting, which saves the boolean and, for the ENS box, also updates a field on
 * the application object.
 */
package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class FragmentOptions extends Fragment implements InterfaceFra, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "FragmentOptions";
    private CheckBox cbCellularNetwork;
    private CheckBox cbDisconnect10Min;
    private CheckBox cbENSDisable;
    private CheckBox cbHighQulityConnect;
    private CheckBox cbOSD;
    private CheckBox cbaspectratio;
    private LinearLayout layoutCellular;
    private View.OnClickListener listenerMenu;
    private ActOptions mAct;
    private LayoutInflater mInflater;
    private IumsApp mIumsApp;
    private String mOemAppName;
    private View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not ActOptions; everything from
        // onCreateView onward relies on this reference.
        this.mAct = (ActOptions) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; the view is
        // kept in mView for initialize to search.
        this.mView = inflater.inflate(R.layout.fra_option, null);
        this.mInflater = inflater;
        // The application object is kept so an ENS change can update its field later.
        this.mIumsApp = (IumsApp) this.mAct.getApplicationContext();
        this.mAct.mViewTitleTop.setTitle(R.string.title_option);
        // setBtListener runs before initialize; both need mAct, which onAttach has already set.
        setBtListener();
        initialize();
        return this.mView;
    }

    @Override
    public void initialize() {
        this.cbDisconnect10Min = (CheckBox) this.mView.findViewById(R.id.cbDisconnect10Min);
        this.cbHighQulityConnect = (CheckBox) this.mView.findViewById(R.id.cbHighQulityConnect);
        this.cbaspectratio = (CheckBox) this.mView.findViewById(R.id.cbaspectratio);
        this.cbOSD = (CheckBox) this.mView.findViewById(R.id.cb_osd);
        this.cbCellularNetwork = (CheckBox) this.mView.findViewById(R.id.cb_cellular_onoff);
        this.cbENSDisable = (CheckBox) this.mView.findViewById(R.id.cb_ENS_on_off);
        this.layoutCellular = (LinearLayout) this.mView.findViewById(R.id.layout_cellular);
        // Every key defaults to false when it is missing, but setup_aspectratio to true (as live
        // view reads it). These key strings, including "setup_hightquality", must match those
        // passed in onCheckedChanged, or the saved value will not be read back.
        boolean isAspectRatio = IumsApp.mPref.getBoolean("setup_aspectratio", true);
        boolean isTenMinuteCheck = IumsApp.mPref.getBoolean("setup_tenminute", false);
        boolean isHighQualityCheck = IumsApp.mPref.getBoolean("setup_hightquality", false);
        boolean isOSDVisible = IumsApp.mPref.getBoolean("setup_osd_visible", false);
        boolean isNetworkConnected = IumsApp.mPref.getBoolean("isNetworkConnected", false);
        boolean isENS = IumsApp.mPref.getBoolean("ENS_disable", false);
        // The cellular row is shown only for one OEM app name and hidden for all others.
        this.mOemAppName = BuildOEM.getInstance().getAppName();
        if (this.mOemAppName.equals("specoplayer")) {
            this.layoutCellular.setVisibility(View.VISIBLE);
        } else {
            this.layoutCellular.setVisibility(View.GONE);
        }
        // A box is only set when its stored value is true; with false it keeps whatever state the
        // layout gives it. Listeners are attached only after all boxes are set, so restoring does
        // not write the values back.
        if (isAspectRatio) {
            this.cbaspectratio.setChecked(isAspectRatio);
        }
        if (isTenMinuteCheck) {
            this.cbDisconnect10Min.setChecked(isTenMinuteCheck);
        }
        if (isHighQualityCheck) {
            this.cbHighQulityConnect.setChecked(isHighQualityCheck);
        }
        if (isOSDVisible) {
            this.cbOSD.setChecked(isOSDVisible);
        }
        if (isENS) {
            this.cbENSDisable.setChecked(isENS);
        }
        if (isNetworkConnected) {
            this.cbCellularNetwork.setChecked(isNetworkConnected);
        }
        this.cbDisconnect10Min.setOnCheckedChangeListener(this);
        this.cbHighQulityConnect.setOnCheckedChangeListener(this);
        this.cbaspectratio.setOnCheckedChangeListener(this);
        this.cbOSD.setOnCheckedChangeListener(this);
        this.cbCellularNetwork.setOnCheckedChangeListener(this);
        this.cbENSDisable.setOnCheckedChangeListener(this);
    }

    private void setBtListener() {
        this.listenerMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintLog.i(FragmentOptions.TAG, "menu");
                // Opens the host activity's drawer, which ActOptions set up before adding this
                // fragment.
                FragmentOptions.this.mAct.mNavigationDrawerFragment.open();
            }
        };
        this.mAct.mViewTitleTop.setTitle(R.string.title_option);
        // Passes the title view and the menu listener to the host so its menu control opens the
        // drawer.
        this.mAct.setBtListenerDeviceAddVisibleInvisible(this.mAct.mViewTitleTop, this.listenerMenu);
    }

    /**
     * Every matched id stores isChecked under prefKey with apply, which saves asynchronously; an
     * id not listed writes nothing. For example unchecking the 10-minute box stores false under
     * setup_tenminute.
     */
    private void setPreferenceSetting(int id, boolean isChecked, String prefKey) {
        PrintLog.i(TAG, "prefkey : " + prefKey + " / checked : " + isChecked);
        if (id == R.id.cbaspectratio) {
            PrintLog.i(TAG, "aspect");
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
        } else if (id == R.id.cbDisconnect10Min) {
            PrintLog.i(TAG, "10minute");
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
        } else if (id == R.id.cbHighQulityConnect) {
            PrintLog.i(TAG, "highquality");
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
        } else if (id == R.id.cb_osd) {
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
        } else if (id == R.id.cb_cellular_onoff) {
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
        } else if (id == R.id.cb_ENS_on_off) {
            IumsApp.mPref.edit().putBoolean(prefKey, isChecked).apply();
            // FragmentDevices and the widgets read the flag from the application object.
            this.mIumsApp.misEnsDisable = isChecked;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the six box ids maps to one preference key; any other id is ignored.
        int id = buttonView.getId();
        if (id == R.id.cbaspectratio) {
            setPreferenceSetting(id, isChecked, "setup_aspectratio");
        } else if (id == R.id.cbDisconnect10Min) {
            setPreferenceSetting(id, isChecked, "setup_tenminute");
        } else if (id == R.id.cbHighQulityConnect) {
            setPreferenceSetting(id, isChecked, "setup_hightquality");
        } else if (id == R.id.cb_osd) {
            setPreferenceSetting(id, isChecked, "setup_osd_visible");
        } else if (id == R.id.cb_cellular_onoff) {
            setPreferenceSetting(id, isChecked, "isNetworkConnected");
        } else if (id == R.id.cb_ENS_on_off) {
            setPreferenceSetting(id, isChecked, "ENS_disable");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
