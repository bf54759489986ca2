/*
 * Title bar view that inflates its layout into itself and exposes the title, the search field and
 * six buttons as public fields for ActBasis to wire. A screen swaps the title for the search field
 * through ActBasis.setSearchLayoutListener. showHideKeyboard then raises or drops the keyboard for
 * that field.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;

/**
 * Title bar of the list screens: title text or search field, and the menu, search, add, edit,
 * delete and close buttons.
 */
public class ViewTitleTopOrigin extends LinearLayout {
    public TextView mTvTitle;
    public EditText mEtSearch;
    public Button mBtMenu;
    public Button mBtSearch;
    public Button mBtAdd;
    public Button mBtEdit;
    public Button mBtDelete;
    public Button mBtClose;

    public ViewTitleTopOrigin(Context context) {
        this(context, null);
    }

    public ViewTitleTopOrigin(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the live view title, no orientation is set, so the LinearLayout default of
        // horizontal applies.
        LayoutInflater.from(context).inflate(R.layout.view_title_top_origin, this, true);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mEtSearch = (EditText) findViewById(R.id.etSearch);
        mBtMenu = (Button) findViewById(R.id.btMenu);
        mBtSearch = (Button) findViewById(R.id.btSearch);
        mBtAdd = (Button) findViewById(R.id.btAdd);
        mBtEdit = (Button) findViewById(R.id.btEdit);
        mBtDelete = (Button) findViewById(R.id.btDelete);
        mBtClose = (Button) findViewById(R.id.btClose);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void showHideKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus comes first because showSoftInput acts only on a view that has input focus.
            mEtSearch.requestFocus();
            imm.showSoftInput(mEtSearch, 0);
        } else {
            // Hiding goes by the field's window token, so it closes the keyboard whichever view in
            // that window has focus.
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }
}
