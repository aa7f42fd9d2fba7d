/*
 * Teacher cover variant that inflates the audit layout and adds a status text view whose text
 * callers set through setStatusText.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AuditTeacherHeadAreaView extends TeacherHeadAreaView {

    private TextView tvStatus;

    public AuditTeacherHeadAreaView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvStatus = (TextView) findViewById(R.id.tv_live_business_play_teacher_area_status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_teacher_area_view;
    }

    /**
     * tvStatus is bound only in initViews, so calling this before that throws a
     * NullPointerException.
     */
    public void setStatusText(String text){
        tvStatus.setText(text);
    }
}
