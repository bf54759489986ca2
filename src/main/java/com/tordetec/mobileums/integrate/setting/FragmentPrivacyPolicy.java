/*
 * Shows a web page in a WebView created in code, using the host activity for the address, the
 * title bar and a menu button that opens the navigation drawer. onAttach stores the host, and
 * onCreateView then relies on it. initialize needs mWebView, so it can only run after onCreateView
 * has created it.
 */
package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Privacy policy page: shows ActPrivacyPolicy.url in a WebView. The host sets url after
 * addFragment, so the page is loaded when the view is created, once the commit has run.
 */
public class FragmentPrivacyPolicy extends Fragment implements InterfaceFra {
    private static final String TAG = "FragmentPrivacyPolicy";
    private ActPrivacyPolicy mAct;
    private WebView mWebView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the fragment is attached to any other activity. Every later method
        // reads fields of mAct.
        this.mAct = (ActPrivacyPolicy) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is the whole fragment view. The container and inflater are not used.
        this.mWebView = new WebView(this.mAct);
        this.mAct.mViewTitleTop.setTitle(R.string.drawer_privacy_policy);
        this.mAct.setBtListenerDeviceAddVisibleInvisible(this.mAct.mViewTitleTop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintLog.i(TAG, "menu");
                FragmentPrivacyPolicy.this.mAct.mNavigationDrawerFragment.open();
            }
        });
        initialize();
        return this.mWebView;
    }

    @Override
    public void initialize() {
        PrintLog.i(TAG, "url : " + this.mAct.url);
        // mAct.url is read at the moment of the call, so the host's value must already be set when
        // the view is created.
        this.mWebView.loadUrl(this.mAct.url);
    }
}
