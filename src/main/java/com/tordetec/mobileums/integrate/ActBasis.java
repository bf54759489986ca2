package com.tordetec.mobileums.integrate;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tordetec.mobileums.integrate.commonview.ViewTitleTopLiveView;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;

/**
 * Base of the app's screens: the application object, fragment hosting and the title buttons.
 */
public class ActBasis extends FragmentActivity {
    public IumsApp mIumsApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIumsApp = (IumsApp) getApplicationContext();
    }

    public void addFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void hideKeyboard(InputMethodManager imm, EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Gives the button its listener, or hides it (hiddenState) when there is none. */
    private static void setButton(View button, View.OnClickListener listener, int hiddenState) {
        button.setOnClickListener(listener);
        button.setVisibility(listener == null ? hiddenState : View.VISIBLE);
    }

    private void setTitleButtons(ViewTitleTopOrigin title, int hiddenState, View.OnClickListener menu, View.OnClickListener search,
                                 View.OnClickListener add, View.OnClickListener edit, View.OnClickListener delete, View.OnClickListener close) {
        setButton(title.mBtMenu, menu, hiddenState);
        setButton(title.mBtSearch, search, hiddenState);
        setButton(title.mBtAdd, add, hiddenState);
        setButton(title.mBtEdit, edit, hiddenState);
        setButton(title.mBtDelete, delete, hiddenState);
        setButton(title.mBtClose, close, hiddenState);
    }

    public void setBtListenerVisibleInvisible(ViewTitleTopOrigin title, View.OnClickListener menu, View.OnClickListener search,
                                              View.OnClickListener add, View.OnClickListener edit, View.OnClickListener delete, View.OnClickListener close) {
        setTitleButtons(title, View.INVISIBLE, menu, search, add, edit, delete, close);
    }

    public void setBtListenerVisibleGone(ViewTitleTopOrigin title, View.OnClickListener menu, View.OnClickListener search,
                                         View.OnClickListener add, View.OnClickListener edit, View.OnClickListener delete, View.OnClickListener close) {
        setTitleButtons(title, View.GONE, menu, search, add, edit, delete, close);
    }

    /** Only the menu button. */
    public void setBtListenerDeviceAddVisibleInvisible(ViewTitleTopOrigin title, View.OnClickListener menu) {
        setTitleButtons(title, View.INVISIBLE, menu, null, null, null, null, null);
    }

    /** The search field takes the place of the title text while searching. */
    public void setSearchLayoutListener(ViewTitleTopOrigin title, boolean isSearch) {
        title.mTvTitle.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        title.mEtSearch.setVisibility(isSearch ? View.VISIBLE : View.GONE);
    }

    /**
     * Live view title: each listener to its button; a null one hides that button (GONE). A button
     * with a listener keeps its visibility, since live and playback show one mode button at a time.
     */
    public void setBtListenerLiveViewVisibleGone(ViewTitleTopLiveView title, View.OnClickListener capture,
                                                 View.OnClickListener playback, View.OnClickListener live,
                                                 View.OnClickListener alarmRelay) {
        title.mBtCapture.setOnClickListener(capture);
        title.mBtModePlayback.setOnClickListener(playback);
        title.mBtModeLive.setOnClickListener(live);
        goneWithoutListener(title.mBtCapture, capture);
        goneWithoutListener(title.mBtModePlayback, playback);
        goneWithoutListener(title.mBtModeLive, live);
        title.mBtAlarmRelay.setOnClickListener(alarmRelay);
        goneWithoutListener(title.mLayoutRelay, alarmRelay);
    }

    /** Hides the view (GONE) when it has no listener. */
    private static void goneWithoutListener(View view, View.OnClickListener listener) {
        if (listener == null) {
            view.setVisibility(View.GONE);
        }
    }
}
