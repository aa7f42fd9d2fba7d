/*
 * Shows a notice after a switch to the parent role. initDialogLayout inflates the layout and fills
 * the title, body and button from string resources, and createDialog sets the width before the
 * base class builds the window. The confirm button is the only action, and it closes the dialog.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 切换到家长身份后的提示弹窗：说明家长身份下可以做什么，一个“我知道了”按钮关闭.
 */
public class ChangeRoleNoticeDialog extends BaseAlertDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;

    public ChangeRoleNoticeDialog(Activity activity) {
        super(activity, activity.getApplication(), false);
    }

    @Override
    protected void createDialog(View contentView, boolean whetherStatusBar) {
        // Set before calling super so that the base createDialog uses this width factor when it
        // builds the window.
        mDialogWidth = 0.8f;
        super.createDialog(contentView, whetherStatusBar);
    }

    @Override
    protected View initDialogLayout(int type) {
        View contentView = mInflater.inflate(R.layout.dialog_change_role_notice, null);
        tvTitle = contentView.findViewById(R.id.tv_change_role_notice_title);
        tvContent = contentView.findViewById(R.id.tv_change_role_notice_content);
        tvConfirm = contentView.findViewById(R.id.tv_change_role_notice_confirm);
        tvTitle.setText(R.string.text_change_role_notice_title);
        tvContent.setText(R.string.text_change_role_notice_content);
        tvConfirm.setText(R.string.text_change_role_notice_confirm);
        // Closes the dialog first, then records the click with the analytics helper.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }
}
