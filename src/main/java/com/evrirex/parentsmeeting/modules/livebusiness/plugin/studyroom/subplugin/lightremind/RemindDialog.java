/*
 * Shows a modal reminder card over the whole live room, with an optional header image, title,
 * message and button chosen at construction. The constructor stores the texts and calls
 * setupViews, which hides each part that is left out and adjusts the spacing to match. showDialog
 * adds the view to the room provider and animates it in, while showDialogAutoDismiss does the same
 * and also schedules dismiss on the main thread. dismiss cancels any pending timer before removing
 * the view, and isShowing is true while the view has a parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RemindDialog extends BaseLivePluginView {
    private final BaseLivePluginDriver mDriver;
    private final int mHeaderImgResId;
    private final String mTitleText;
    private final String mMsgText;
    private final String mBtnText;
    private final View.OnClickListener mBtnClickListener;

    private ImageView mHeaderImg;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mBtn;
    private View mDlgBg;
    private ConstraintLayout mDlgContainer;
    private Disposable mDismissDispose;

    public RemindDialog(Context context, BaseLivePluginDriver driver, String title, String msg) {
        // A header id of 0 means no image, and a null button text and listener leave the button
        // hidden.
        this(context, driver, 0, title, msg, null, null);
    }

    public RemindDialog(Context context, BaseLivePluginDriver driver, int headerImgResId, String title, String msg) {
        this(context, driver, headerImgResId, title, msg, null, null);
    }

    public RemindDialog(Context context, BaseLivePluginDriver driver, int headerImgResId, String title, String msg, String btnText, View.OnClickListener btnClickListener) {
        super(context);
        mDriver = driver;
        mHeaderImgResId = headerImgResId;
        mTitleText = title;
        mMsgText = msg;
        mBtnText = btnText;
        mBtnClickListener = btnClickListener;
        // setupViews dereferences the views assigned in initViews, so they must already be set by
        // the time the constructor reaches this call.
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_remind_dialog;
    }

    /**
     * 手动关闭，不会自动消失。
     */
    public void showDialog() {
        // Returning early keeps a second call from adding the same view twice or restarting the
        // entrance animation.
        if (isShowing()) {
            return;
        }
        mDriver.getLiveRoomProvider().addView(mDriver, this, "dialog", new LiveViewRegion("all"));

        // Both start values are reset on each show, so a reused dialog fades the backdrop from 0
        // to 1 and grows the card from scale 0 to full size over 300 ms.
        mDlgBg.setAlpha(0f);
        mDlgContainer.setScaleX(0f);
        mDlgContainer.setScaleY(0f);
        mDlgBg.animate().alpha(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        mDlgContainer.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * 自动消失，工具方法。
     */
    public void showDialogAutoDismiss(long dismissTimerMS, SearchView.OnCloseListener listener) {
        // If the dialog is already visible, no timer is scheduled, so a dialog opened with
        // showDialog stays until it is closed by hand.
        if (isShowing()) {
            return;
        }

        showDialog();

        // The disposable is kept so dismiss can cancel the timer. The listener runs after the view
        // is removed; for example, with 3000 it fires three seconds after showing unless the
        // dialog was closed first.
        mDismissDispose = AndroidSchedulers.mainThread().scheduleDirect(() -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }, dismissTimerMS, TimeUnit.MILLISECONDS);

    }

    public void dismiss() {
        // Cancelling here stops a pending auto-dismiss from removing the view again and calling
        // the close listener after a manual close.
        if (mDismissDispose != null) {
            mDismissDispose.dispose();
            mDismissDispose = null;
        }
        mDriver.getLiveRoomProvider().removeView(this);
    }

    /**
     * Attachment to a parent is the only visibility state kept; there is no separate flag.
     */
    public boolean isShowing() {
        return getParent() != null;
    }

    @Override
    public void initViews() {
        super.initViews();

        mHeaderImg = findViewById(R.id.remind_dlg_header_img);
        mTitle = findViewById(R.id.remind_dlg_title);
        mMsg = findViewById(R.id.remind_dlg_msg);
        mBtn = findViewById(R.id.remind_dlg_btn);
        mDlgBg = findViewById(R.id.remind_dlg_bg);
        mDlgContainer = findViewById(R.id.remind_dlg_card_container);
    }

    private void setupViews() {
        /* 设置默认项：无title、无按钮时，不显示相关view，msg展示占据全部区域 */
        mHeaderImg.setVisibility(mHeaderImgResId > 0 ? VISIBLE : GONE);
        mTitle.setVisibility(mTitleText != null ? VISIBLE : GONE);
        mMsg.setVisibility(mMsgText != null ? VISIBLE : GONE);
        mBtn.setVisibility(mBtnText != null ? VISIBLE : GONE);

        ViewGroup.MarginLayoutParams msgLp = (ViewGroup.MarginLayoutParams) mMsg.getLayoutParams();
        ViewGroup.MarginLayoutParams btnLp = (ViewGroup.MarginLayoutParams) mBtn.getLayoutParams();
        // Margins are given in dp and converted to pixels. Without a header, the message top
        // margin is 14 dp and the button's is 26 dp; with a header they are 10 dp and 14 dp.
        if (mHeaderImgResId <= 0) {
            //头部图片未使用过大，排版采用紧凑布局
            msgLp.topMargin = XesDensityUtils.dp2px(14);
            btnLp.topMargin = XesDensityUtils.dp2px(26);
        } else {
            msgLp.topMargin = XesDensityUtils.dp2px(10);
            btnLp.topMargin = XesDensityUtils.dp2px(14);
        }
        // Setting the params back is what makes the changed margins request a new layout.
        mMsg.setLayoutParams(msgLp);
        mBtn.setLayoutParams(btnLp);

        if (mHeaderImgResId > 0) {
            mHeaderImg.setImageResource(mHeaderImgResId);
        }
        if (mTitleText != null) {
            mTitle.setText(mTitleText);
        }
        if (mMsgText != null) {
            mMsg.setText(mMsgText);
        }
        if (mBtnText != null) {
            mBtn.setText(mBtnText);
        }

        // This is posted so the text has been laid out and getLineCount is meaningful; a one-line
        // message is centred and longer ones are start-aligned.
        mMsg.post(() -> {
            mMsg.setGravity(mMsg.getLineCount() == 1 ? Gravity.CENTER : Gravity.START);
        });
        // The order is: close the dialog, run the caller's listener if there is one, then report
        // the click to the Sensors Data tracker.
        mBtn.setOnClickListener(v -> {
            RemindDialog.this.dismiss();
            if (mBtnClickListener != null) {
                mBtnClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }
}
