/*
 * Lets the user switch a password lock on or off and set its password, storing both through
 * SharePref under the isPasswordLock and savePasswordLock keys. On start the checkbox is restored
 * from the stored flag and setToggleState shows or hides the entry fields. Turning the box off
 * clears the flag and stored password at once, while turning it on only reveals the fields until
 * the button saves a matching pair and closes the screen.
 */
package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;

public class ActPasswordLock extends Activity implements View.OnClickListener {
    private static final String TAG = "ActPasswordLock";
    private EditText confirm_pwd_Edit;
    private TextView confirm_pwd_Txt;
    private LinearLayout layoutConfirmBtn;
    private LinearLayout layoutConfirmPw;
    private LinearLayout layoutNewPw;
    private EditText new_pwd_Edit;
    private TextView new_pwd_Txt;
    private Button password_Lock_Btn;
    private CheckBox password_Lock_OnOff;
    private boolean mIsLockChecked;
    /**
     * Runs on user toggles only, since it is attached after the restored state is set; it updates
     * the field layout first, then records the new state.
     */
    CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
            ActPasswordLock.this.setToggleState(isChecked);
            ActPasswordLock.this.mIsLockChecked = isChecked;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_passwordlock);
        this.password_Lock_OnOff = (CheckBox) findViewById(R.id.cb_passoword_lock_onoff);
        this.new_pwd_Txt = (TextView) findViewById(R.id.new_pwd_txt);
        this.confirm_pwd_Txt = (TextView) findViewById(R.id.confirm_pwd_txt);
        this.new_pwd_Edit = (EditText) findViewById(R.id.new_pwd_edit);
        this.confirm_pwd_Edit = (EditText) findViewById(R.id.confirm_pwd_edit);
        this.password_Lock_Btn = (Button) findViewById(R.id.password_lock_btn);
        this.layoutNewPw = (LinearLayout) findViewById(R.id.layout_pwlock_new_pw);
        this.layoutConfirmPw = (LinearLayout) findViewById(R.id.layout_pwlock_confirm);
        this.layoutConfirmBtn = (LinearLayout) findViewById(R.id.layout_pwlock_btn);
        this.mIsLockChecked = SharePref.getSharedValue("isPasswordLock", false);
        // The box is set before its listener is attached, so restoring state does not fire the
        // listener. setToggleState is then called directly instead.
        this.password_Lock_OnOff.setChecked(this.mIsLockChecked);
        setToggleState(this.password_Lock_OnOff.isChecked());
        // Only the new-password field is capped at eight characters; the confirm field gets no
        // filter here, so a confirm entry longer than eight characters never equals it.
        this.new_pwd_Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        this.password_Lock_OnOff.setOnCheckedChangeListener(this.mToggleListener);
        this.password_Lock_Btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.password_lock_btn) {
            if (this.new_pwd_Edit.length() > 8) {
                toastMsg("");
            }
            // Checks run in order: empty new password, empty confirm, then equality. For example
            // new 1234 with confirm 1234 stores the flag as true and the password, shows the on
            // message and closes; 1234 against 1235 only shows the not-valid message and the
            // screen stays open.
            if (this.new_pwd_Edit.getText().toString().equals("")) {
                toastMsg(getString(R.string.PW_LOCK_NEW_PASSWORD));
            } else if (this.confirm_pwd_Edit.getText().toString().equals("")) {
                toastMsg(getString(R.string.PW_LOCK_NEW_PASSWORD_CONFIRM));
            } else if (this.new_pwd_Edit.getText().toString().equals(this.confirm_pwd_Edit.getText().toString())) {
                SharePref.setShared("isPasswordLock", true);
                SharePref.setShared("savePasswordLock", this.confirm_pwd_Edit.getText().toString());
                toastMsg(getString(R.string.PW_LOCK_ON));
                finish();
            } else {
                toastMsg(getString(R.string.PW_LOCK_NOT_VALID));
            }
        }
    }

    /**
     * Called both from onCreate and from the listener; the three entry rows are shown only while
     * the box is checked.
     */
    public void setToggleState(boolean isChecked) {
        if (isChecked) {
            this.layoutNewPw.setVisibility(View.VISIBLE);
            this.layoutConfirmPw.setVisibility(View.VISIBLE);
            this.layoutConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            this.layoutNewPw.setVisibility(View.GONE);
            this.layoutConfirmPw.setVisibility(View.GONE);
            this.layoutConfirmBtn.setVisibility(View.GONE);
        }
        setCheckedLockPassWord(isChecked);
    }

    /**
     * Only the off state writes anything: it sets the flag false, empties the saved password and
     * shows the off message. Because onCreate also calls this, opening the screen with the lock
     * off repeats that reset and toast each time.
     */
    private void setCheckedLockPassWord(boolean isChecked) {
        if (!isChecked) {
            SharePref.setShared("isPasswordLock", false);
            SharePref.setShared("savePasswordLock", "");
            toastMsg(getString(R.string.PW_LOCK_OFF));
        }
    }

    public void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
