/*
 * Shows one switch for message reminders and keeps it in step with the server. The last accepted
 * value lives in the "personal_msg_setting" preferences, and is true when nothing was ever saved.
 * A toggle sends "1" or "0" through AppHttpManager.updateMsgTurnSwitch, and only a success writes
 * the new value back. An error or failure flips the switch back to the stored value.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * Message settings: the switch of message reminders, sent to the server
 * ({@link AppHttpManager#updateMsgTurnSwitch}). The switch shows what the server last accepted; a
 * refused or failed change turns it back.
 */
public class MsgSettingActivity extends XesActivity {

    private static final String PREFS = "personal_msg_setting";
    private static final String KEY_TURN = "msg_setting_turn";

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MsgSettingActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_msg_setting);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_msg_setting_title));
        final SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final CompoundButton button = findViewById(R.id.sw_personal_msg_notice);
        // Starts from the stored value, or true if nothing was saved yet.
        button.setChecked(sp.getBoolean(KEY_TURN, true));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Skips the request when the switch already matches the stored value. This also
                // stops the rollback in onPmError or onPmFailure from sending a second request,
                // since setChecked(!isChecked) puts the switch back on the stored value. Example:
                // stored true, the user turns it off, request "0" fails, the switch goes back to
                // true and this check returns.
                if (isChecked == sp.getBoolean(KEY_TURN, true)) {
                    return;
                }
                // Disabled until the server answers, so only one change is in flight at a time.
                button.setEnabled(false);
                new AppHttpManager(MsgSettingActivity.this).updateMsgTurnSwitch(isChecked ? "1" : "0", new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        sp.edit().putBoolean(KEY_TURN, isChecked).apply();
                        button.setEnabled(true);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        button.setEnabled(true);
                        button.setChecked(!isChecked);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        button.setEnabled(true);
                        button.setChecked(!isChecked);
                    }
                });
            }
        });
    }
}
