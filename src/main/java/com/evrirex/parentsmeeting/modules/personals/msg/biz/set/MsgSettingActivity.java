package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * Message and call notification settings: which kinds of message may notify. The choices are
 * kept on the device (see {@link #isEnabled(Context, String)}).
 */
public class MsgSettingActivity extends XesActivity {

    public static final String KEY_NOTICE = "msg_setting_notice";
    public static final String KEY_TEACHER = "msg_setting_teacher";
    public static final String KEY_ACTIVITY = "msg_setting_activity";
    public static final String KEY_PHONE = "msg_setting_phone";
    private static final String PREFS = "personal_msg_setting";

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MsgSettingActivity.class));
        }
    }

    /** Whether notifications of this kind are on (on unless switched off). */
    public static boolean isEnabled(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_msg_setting);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_msg_setting_title));
        bind(R.id.sw_personal_msg_notice, KEY_NOTICE);
        bind(R.id.sw_personal_msg_teacher, KEY_TEACHER);
        bind(R.id.sw_personal_msg_activity, KEY_ACTIVITY);
        bind(R.id.sw_personal_msg_phone, KEY_PHONE);
    }

    private void bind(int id, final String key) {
        final SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CompoundButton button = findViewById(id);
        button.setChecked(sp.getBoolean(key, true));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
