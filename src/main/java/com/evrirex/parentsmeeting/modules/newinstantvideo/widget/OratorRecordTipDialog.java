package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * The recording rules of a plan: title, rules text, a postscript, and for activity plans an
 * extra hint that the video takes part in the activity.
 */
public class OratorRecordTipDialog extends OratorTipAlertDialog {

    private boolean active;

    public OratorRecordTipDialog(Context context, Application application) {
        super(context, application);
    }

    /** The rules text with its gravity (for example Gravity.CENTER). */
    public OratorRecordTipDialog setSubtitle(String subtitle, int gravity) {
        super.setSubtitle(subtitle);
        tvSubtitle.setGravity(gravity);
        return this;
    }

    public OratorRecordTipDialog setExtendSubtitle(String extend) {
        tvExtend.setText(extend);
        tvExtend.setVisibility(TextUtils.isEmpty(extend) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** "1" (or 1) marks an activity plan. */
    public OratorRecordTipDialog setIsActive(String isActive) {
        return setIsActive("1".equals(isActive) ? 1 : 0);
    }

    public OratorRecordTipDialog setIsActive(int isActive) {
        active = isActive == 1;
        if (active && tvExtend.getVisibility() != View.VISIBLE) {
            tvExtend.setText(mContext.getString(com.evrirex.parentsmeeting.modules.newinstantvideo.R.string.orator_record_active_tip));
            tvExtend.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public boolean isActive() {
        return active;
    }
}
