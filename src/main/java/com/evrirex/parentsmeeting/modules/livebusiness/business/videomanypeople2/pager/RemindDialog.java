/*
 * Shows a reminder card overlay in the live view, with an optional header image, title, message
 * and button, each hidden when not supplied. The constructor inflates, finds and configures the
 * views once. showDialog attaches the view and animates it in, and showDialogAutoDismiss also
 * schedules a dismissal on the main thread. dismiss cancels any pending timer and detaches the
 * view, and a button tap dismisses the dialog before running the caller's listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 提醒弹窗
 */
public class RemindDialog extends LiveBasePager {
    private final LiveViewAction mLiveViewAction;
    private final String mTitleText;
    private final int mHeaderImgResId;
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

    public RemindDialog(Context context, LiveViewAction liveViewAction, String title, String msg) {
        // A header image id of 0 and a null button text and listener give a dialog with only a
        // title and a message.
        this(context, liveViewAction, 0, title, msg, null,null);
    }

    public RemindDialog(Context context, LiveViewAction liveViewAction,int headerImg, String title, String msg) {
        this(context, liveViewAction, headerImg, title, msg, null,null);
    }

    public RemindDialog(Context context, LiveViewAction liveViewAction,int headerImg, String title, String msg, String btnText, View.OnClickListener btnClickListener) {
        super(context, false);

        this.mLiveViewAction = liveViewAction;
        this.mHeaderImgResId = headerImg;
        this.mTitleText = title;
        this.mMsgText = msg;
        this.mBtnText = btnText;
        this.mBtnClickListener = btnClickListener;
        this.mView = initView();

        findViews();
        setupViews();
    }

    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_remind_dialog);
    }

    public void showDialog() {
        if (isShowing()) {
            return;
        }
        mLiveViewAction.addView(mView);

        // The start values are reset on each show; then the background fades in and the card
        // scales from zero to full size over 300 ms with deceleration.
        mDlgBg.setAlpha(0f);
        mDlgContainer.setScaleX(0f);
        mDlgContainer.setScaleY(0f);

        mDlgBg.animate().alpha(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        mDlgContainer.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * If the dialog is already showing, this returns without scheduling, so no auto-dismiss is
     * added to a dialog already on screen. After delayInMillis the dialog is dismissed on the main
     * thread and then onClose is called; its return value is ignored.
     */
    public void showDialogAutoDismiss(long delayInMillis, final SearchView.OnCloseListener onDismissListener) {
        if (isShowing()) {
            return;
        }

        showDialog();
        mDismissDispose = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if(onDismissListener != null){
                    onDismissListener.onClose();
                }
            }
        }, delayInMillis, TimeUnit.MILLISECONDS);
    }

    public void dismiss() {
        // Disposing the pending timer means a manual dismiss or a button tap cancels the
        // auto-dismiss, so the close listener is not called in that case.
        if (mDismissDispose != null) {
            mDismissDispose.dispose();
            mDismissDispose = null;
        }
        mLiveViewAction.removeView(mView);
    }

    /**
     * Showing is judged by whether the view has a parent.
     */
    public boolean isShowing() {
        return mView.getParent() != null;
    }


    private void findViews() {
        mHeaderImg = (ImageView) mView.findViewById(R.id.remind_dlg_header_img);
        mTitle = (TextView) mView.findViewById(R.id.remind_dlg_title);
        mMsg = (TextView) mView.findViewById(R.id.remind_dlg_msg);
        mBtn = (TextView) mView.findViewById(R.id.remind_dlg_btn);
        mDlgBg = mView.findViewById(R.id.remind_dlg_bg);
        mDlgContainer = (ConstraintLayout) mView.findViewById(R.id.remind_dlg_card_container);
    }

    private void setupViews() {
        // Only a positive resource id counts as an image. Title, message and button are hidden
        // only when their text is null, so an empty string still shows the view.
        mHeaderImg.setVisibility(mHeaderImgResId > 0 ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
        mMsg.setVisibility(mMsgText == null ? View.GONE : View.VISIBLE);
        mBtn.setVisibility(mBtnText == null ? View.GONE : View.VISIBLE);

        ViewGroup.MarginLayoutParams msgLp = (ViewGroup.MarginLayoutParams) mMsg.getLayoutParams();
        ViewGroup.MarginLayoutParams btnLp = (ViewGroup.MarginLayoutParams) mBtn.getLayoutParams();
        // Without a header, the message gets a 14 dp top margin and the button 26 dp; with a
        // header, 10 dp and 14 dp.
        if (mHeaderImgResId <= 0) {
            msgLp.topMargin = XesDensityUtils.dp2px(14);
            btnLp.topMargin = XesDensityUtils.dp2px(26);
        } else {
            msgLp.topMargin = XesDensityUtils.dp2px(10);
            btnLp.topMargin = XesDensityUtils.dp2px(14);
        }
        mMsg.setLayoutParams(msgLp);
        mBtn.setLayoutParams(btnLp);

        if(mHeaderImgResId > 0){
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

        // 根据消息行数设置文本框对齐方式
        mMsg.post(new Runnable() {
            @Override
            public void run() {
                mMsg.setGravity(mMsg.getLineCount() == 1 ? Gravity.CENTER : Gravity.START);
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling the listener, so the listener sees the dialog already
                // removed and any auto-dismiss timer already cancelled.
                dismiss();
                if (mBtnClickListener != null) {
                    mBtnClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });
    }
}
