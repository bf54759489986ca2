/*
 * Drawer fragment whose view gives each listed row a click listener. A tap closes the drawer, then
 * passes the row's view id to the host activity's onNavigationItem. setUp must give it the
 * DrawerLayout before open, close or any tap, since all three use it.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.R;

/**
 * Navigation drawer; a tapped row closes it and goes to the host activity by its id.
 */
public class FraNavigationDrawer extends Fragment implements View.OnClickListener {
    public interface NavigationDrawerCallbacksClick {
        void onNavigationItem(int resId);
    }

    /**
     * Each id must exist in fra_navigation_drawer, or findViewById returns null and onCreateView
     * throws.
     */
    private static final int[] ROWS = {R.id.layoutOption, R.id.layoutDeviceMgr, R.id.layoutEvent, R.id.layoutCapture,
            R.id.layoutPrivacyPolicy, R.id.layoutPush, R.id.layoutHelp, R.id.layoutPasswordLock};

    private DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_navigation_drawer, container, false);
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    public void open() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void close() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The host activity must implement NavigationDrawerCallbacksClick, or the cast after close
     * throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        close();
        ((NavigationDrawerCallbacksClick) getActivity()).onNavigationItem(v.getId());
    }
}
