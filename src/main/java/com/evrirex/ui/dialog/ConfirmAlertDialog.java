/*
 * Builds the alert content in code: a rounded white card holding a title, a message and a row with
 * cancel and verify buttons. initDialogLayout creates it while the base constructor runs. The
 * initInfo overloads fill in the title and message, and the other setters restyle or relabel the
 * widgets or store the button listeners. All of them return the dialog, so calls can be chained
 * before showDialog. Each button closes the dialog first and then calls its stored listener, if
 * one is set.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with an optional title, a message and cancel / verify buttons. The style given to the
 * constructor chooses the buttons: {@link #MESSAGE_VERIFY_TYPE} and {@link #TITLE_MESSAGE_VERIFY_TYPE}
 * show only the verify button, the other styles show both.
 */
public class ConfirmAlertDialog extends BaseAlertDialog {

    /**
     * These widget fields are assigned in initDialogLayout, which runs inside the base
     * constructor; they have no initializers, so this class's own field initialization, which runs
     * afterwards, does not overwrite them.
     */
    protected TextView tvTitle;
    protected TextView tvMessage;
    protected TextView btnCancel;
    protected TextView btnVerify;
    protected View vDivider;
    protected LinearLayout llContent;
    private View.OnClickListener mVerifyListener;
    private View.OnClickListener mCancelListener;
    /** Caller's own tag for the dialog (the second int of {@link #initInfo(String, int)}). */
    protected int mDialogTag;

    public ConfirmAlertDialog(Context context, Application application, boolean isSystem) {
        this(context, application, isSystem, MESSAGE_VERIFY_CANCEL_TYPE);
    }

    public ConfirmAlertDialog(Context context, Application application, boolean isSystem, int dialogStyle) {
        super(context, application, isSystem, dialogStyle);
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        Context c = mContext;
        // dp converts through mContext, which the base constructor sets before it calls
        // initDialogLayout.
        int pad = dp(20);
        llContent = new LinearLayout(c);
        llContent.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        llContent.setBackground(bg);

        tvTitle = new TextView(c);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, 0);
        tvTitle.setVisibility(View.GONE);
        llContent.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tvMessage = new TextView(c);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setTextColor(Color.parseColor("#666666"));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(pad, pad, pad, pad);
        llContent.addView(tvMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(pad, 0, pad, pad);
        btnCancel = makeButton(c, "取消", false);
        btnVerify = makeButton(c, "确定", true);
        // The two buttons share the row equally by weight at a fixed 40 dp height; the 12 dp by 1
        // px view between them has no background and only acts as a gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
        buttons.addView(btnCancel, lp);
        vDivider = new View(c);
        buttons.addView(vDivider, new LinearLayout.LayoutParams(dp(12), 1));
        buttons.addView(btnVerify, new LinearLayout.LayoutParams(0, dp(40), 1f));
        llContent.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The single-button styles hide the cancel button and the gap, so the verify button fills
        // the row alone through its weight; any other style value keeps both buttons.
        if (dialogStyle == MESSAGE_VERIFY_TYPE || dialogStyle == TITLE_MESSAGE_VERIFY_TYPE) {
            btnCancel.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelDialog dismisses only a showing dialog, and it does so before the listener
                // runs, so a listener always finds the dialog closed.
                cancelDialog();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (mVerifyListener != null) {
                    mVerifyListener.onClick(v);
                }
            }
        });
        return llContent;
    }

    private TextView makeButton(Context c, String text, boolean highlight) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(dp(20));
        // The highlighted look (filled red, white text) is used for verify, and the pale fill for
        // cancel.
        if (highlight) {
            d.setColor(Color.parseColor("#FF5E50"));
            tv.setTextColor(Color.WHITE);
        } else {
            d.setColor(Color.parseColor("#F4F6FA"));
            tv.setTextColor(Color.parseColor("#666666"));
        }
        tv.setBackground(d);
        return tv;
    }

    protected int dp(float value) {
        // The converted value is truncated: at density 2.75, dp(15) is 41.25 and becomes 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /** Shows only a message. */
    public ConfirmAlertDialog initInfo(String message) {
        // Hides the title and sets the message text, but leaves the message's visibility as an
        // earlier call set it.
        tvTitle.setVisibility(View.GONE);
        tvMessage.setText(message);
        return this;
    }

    /** Shows a title and a message (plain or styled text); an empty title is hidden, a null message hides the message. */
    public ConfirmAlertDialog initInfo(String title, CharSequence message) {
        // Null and empty titles both hide the title; only a null message hides the message, so an
        // empty message keeps its padded space.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (message == null) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        return this;
    }

    /** Shows a message and keeps the caller's tag for the dialog. */
    public ConfirmAlertDialog initInfo(String message, int dialogTag) {
        // Stores the tag, then sets the text through initInfo(String), which dispatches to a
        // subclass override if one exists.
        mDialogTag = dialogTag;
        return initInfo(message);
    }

    /** Shows a title and a message and keeps the caller's tag (its kind of dialog). */
    public ConfirmAlertDialog initInfo(String title, CharSequence message, int dialogTag) {
        mDialogTag = dialogTag;
        return initInfo(title, message);
    }

    public int getDialogTag() {
        return mDialogTag;
    }

    public ConfirmAlertDialog setVerifyBtnListener(View.OnClickListener listener) {
        mVerifyListener = listener;
        return this;
    }

    public ConfirmAlertDialog setCancelBtnListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public ConfirmAlertDialog setVerifyShowText(String text) {
        btnVerify.setText(text);
        return this;
    }

    public ConfirmAlertDialog setCancelShowText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public ConfirmAlertDialog setContentTextColor(int color) {
        tvMessage.setTextColor(color);
        return this;
    }

    /** Colours the verify button's text. */
    public ConfirmAlertDialog setHighlightColor(int color) {
        // Only the text colour changes; the verify button's filled background stays.
        btnVerify.setTextColor(color);
        return this;
    }

    public TextView getMessageWidget() {
        return tvMessage;
    }

    public TextView getTitleWidget() {
        return tvTitle;
    }

    /** Dark theme used over the live room. */
    public ConfirmAlertDialog setDarkStyle() {
        // Replaces the card and cancel-button backgrounds with dark ones and lightens the title,
        // message and cancel text; the verify button keeps its colours.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#2B2F3A"));
        bg.setCornerRadius(dp(12));
        llContent.setBackground(bg);
        tvTitle.setTextColor(Color.WHITE);
        tvMessage.setTextColor(Color.parseColor("#CCFFFFFF"));
        GradientDrawable cancelBg = new GradientDrawable();
        cancelBg.setCornerRadius(dp(20));
        cancelBg.setColor(Color.parseColor("#474C5A"));
        btnCancel.setBackground(cancelBg);
        btnCancel.setTextColor(Color.WHITE);
        return this;
    }

    public ConfirmAlertDialog setDialogWidth(int widthPx) {
        // Converts a pixel width into the fraction of screen width stored in mDialogWidth, capped
        // at 1: 540 px on a 1080 px screen gives 0.5, and 2000 px gives 1. With a zero screen
        // width the old fraction stays. This overloads the base float setter, so an int argument
        // picks this version.
        int screen = mContext.getResources().getDisplayMetrics().widthPixels;
        mDialogWidth = screen > 0 ? Math.min(1f, widthPx / (float) screen) : mDialogWidth;
        return this;
    }
}
