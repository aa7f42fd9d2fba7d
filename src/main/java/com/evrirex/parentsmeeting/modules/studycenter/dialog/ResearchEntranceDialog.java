/*
 * Builds a survey-invitation dialog entirely in code: a white, rounded, vertical panel with a
 * title, a content line and two equal-width buttons. The constructor wires both buttons to dismiss
 * the dialog. "去反馈" then calls the listener, which must be set through setGoForFeedbackListener
 * before the tap, because a null listener is skipped. initInfo can rewrite the content line with
 * the question count before showDialog, and showDialog shows the dialog only if it is not already
 * showing. With isSystem true, the dialog is built on the application context and given an overlay
 * window type.
 */
package com.evrirex.parentsmeeting.modules.studycenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;

/**
 * Invitation to a satisfaction survey of the lesson: a short text, "去反馈" (opens the survey
 * through the listener) and "以后再说".
 */
public class ResearchEntranceDialog {

    private final Dialog mDialog;
    private final TextView tvTitle;
    private final TextView tvContent;
    private GoForFeedbackListener mListener;

    /**
     * @param application the app (kept for callers; the dialog uses context)
     * @param isSystem    whether the dialog is a system window (shown over other apps' windows)
     */
    public ResearchEntranceDialog(Context context, BaseApplication application, boolean isSystem) {
        // An application context has no activity window behind it, so a system dialog needs the
        // overlay type set below; from API 26 apps must use TYPE_APPLICATION_OVERLAY, and older
        // releases take TYPE_PHONE.
        mDialog = new Dialog(isSystem ? context.getApplicationContext() : context);
        if (isSystem && mDialog.getWindow() != null) {
            mDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        // Sizes are given in dp and multiplied by the density: at density 3.0, pad is 60 px, the
        // panel is 840 px wide and each button is 132 px tall.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is only half, because the button row already brings its own 44dp
        // height.
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.parseColor("#212831"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText("课程满意度调查");
        root.addView(tvTitle);
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(Color.parseColor("#5C6673"));
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(0, pad / 2, 0, pad);
        tvContent.setText("花一分钟告诉我们您对本次课的感受吧");
        root.addView(tvContent);
        LinearLayout buttons = new LinearLayout(context);
        TextView later = button(context, "以后再说", "#858C96");
        TextView go = button(context, "去反馈", "#EB002A");
        // Width 0 with weight 1 on both buttons splits the row into two equal halves whatever the
        // text lengths.
        buttons.addView(later, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        buttons.addView(go, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(buttons);
        mDialog.setContentView(root, new LinearLayout.LayoutParams((int) (280 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (mDialog.getWindow() != null) {
            // A transparent window background lets only the rounded GradientDrawable show, instead
            // of the window's own rectangular background around its corners.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever the listener opens
                // appears with the dialog already gone.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onGoForFeedback();
                }
            }
        });
    }

    private static TextView button(Context context, String text, String color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor(color));
        tv.setText(text);
        return tv;
    }

    /** Fills the invitation from the survey details (how many questions it has). */
    public void initInfo(QuestionnaireDetailsEntity entity) {
        // A null entity or a count of 0 or less keeps the default text; a count of 5 gives
        // "共5道题，花一分钟告诉我们您对本次课的感受吧".
        if (entity != null && entity.getNumber() > 0) {
            tvContent.setText("共" + entity.getNumber() + "道题，花一分钟告诉我们您对本次课的感受吧");
        }
    }

    public boolean isDialogShow() {
        return mDialog.isShowing();
    }

    public void setGoForFeedbackListener(GoForFeedbackListener listener) {
        this.mListener = listener;
    }

    public void showDialog() {
        // The guard makes repeated calls harmless while the dialog is already up.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** "去反馈" was tapped. */
    public interface GoForFeedbackListener {
        void onGoForFeedback();
    }
}
