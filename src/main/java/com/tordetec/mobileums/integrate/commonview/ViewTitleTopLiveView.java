/*
 * Vertical LinearLayout that inflates its own layout into itself. It exposes the title text and
 * the capture, playback, live and relay views as public fields, so ActBasis can set their
 * listeners and visibility directly.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;

/**
 * Title bar of live view: the device name, then capture, playback, live and alarm relay buttons
 * in one weighted row.
 */
public class ViewTitleTopLiveView extends LinearLayout {
    public TextView mTvTitle;
    public Button mBtCapture;
    public Button mBtModePlayback;
    public Button mBtModeLive;
    public LinearLayout mLayoutRelay;
    public CompoundButton mBtAlarmRelay;

    public ViewTitleTopLiveView(Context context) {
        this(context, null);
    }

    public ViewTitleTopLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view makes the inflated layout a child of it, which lets the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.view_title_top_live_view, this, true);
        mTvTitle = (TextView) findViewById(R.id.tvLiveTitle);
        mBtCapture = (Button) findViewById(R.id.btLiveCapture);
        mBtModePlayback = (Button) findViewById(R.id.btLiveModePlayback);
        mBtModeLive = (Button) findViewById(R.id.btLiveModeLive);
        mLayoutRelay = (LinearLayout) findViewById(R.id.layoutLiveRelay);
        // A CompoundButton, so the relay control keeps a checked state; ActBasis hides its
        // container mLayoutRelay, not the button itself.
        mBtAlarmRelay = (CompoundButton) findViewById(R.id.btLiveAlarmRelay);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
