/*
 * An alert dialog with a title, tips, an image and two buttons: initDialogLayout inflates the
 * layout and caches its views, createDialog sets the width fraction before the base class builds
 * the window, and setClickListener connects the cancel and verify buttons to a caller's
 * DialogClisckListener. setClickListener attaches handlers directly to the cached button views, so
 * it relies on initDialogLayout having run first.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * Description 登录权限授权提醒弹框
 */
public class LoginPermissionSettingDialog extends BaseAlertDialog {
    private TextView title;
    private TextView tips;
    private ImageView gifImage;
    private View mLeftBtn;
    private View mRightBtn;
    private DialogClisckListener mClickListener;

    public LoginPermissionSettingDialog(Context context, BaseApplication baseApplication, boolean whetherStatusBar) {
        super(context, baseApplication.getApplication(), whetherStatusBar);
    }

    @Override
    protected void createDialog(View contentView, boolean whetherStatusBar) {
        // Assigned before delegating, so anything inside super.createDialog that reads the width
        // already sees 0.8.
        mDialogWidth = 0.8f;
        super.createDialog(contentView, whetherStatusBar);
    }

    @Override
    protected View initDialogLayout(int type) {
        // Inflated with no parent; every view field is filled here, and setClickListener
        // dereferences mLeftBtn and mRightBtn.
        View contentView = mInflater.inflate(R.layout.dialog_login_permission_setting, null);
        title = contentView.findViewById(R.id.login_permission_setting_title);
        tips = contentView.findViewById(R.id.login_permission_setting_tips);
        gifImage = contentView.findViewById(R.id.login_permission_setting_image);
        mLeftBtn = contentView.findViewById(R.id.login_permission_setting_cancel);
        mRightBtn = contentView.findViewById(R.id.login_permission_setting_verify);
        return contentView;
    }

    public LoginPermissionSettingDialog setClickListener(DialogClisckListener clickListener) {
        // A null listener is ignored, so any listener and handlers installed earlier stay in
        // place.
        if (null != clickListener) {
            this.mClickListener = clickListener;
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's callback runs first, then the click is reported to the
                    // analytics tracker.
                    mClickListener.onLeftClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onRightClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * 点击返回事件
     */
    public interface DialogClisckListener {
        void onLeftClick();

        void onRightClick();
    }
}
