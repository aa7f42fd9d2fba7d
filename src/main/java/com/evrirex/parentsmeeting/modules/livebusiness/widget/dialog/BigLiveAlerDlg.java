/*
 * Builds and styles an in-class alert dialog on top of BaseAlertDialog, with an optional title, a
 * message and one or two buttons. The constructor records the skin first. It then inflates one of
 * two layouts, binds its views and wires both buttons. The style number decides which parts are
 * shown and, in the normal skin, the message margins. Callers then chain initInfo, button texts,
 * setDarkStyle and setTypeface on the bound views. initInfo and setDarkStyle repaint the
 * highlighted button from the shared isDark and selectedType fields, and a button click closes the
 * dialog before running the caller's listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 课中提示框
 *
 */
public class BigLiveAlerDlg extends BaseAlertDialog {

    /**
     * Bound by whichever of initNormalSkin or initPsSkin runs during construction, so every method
     * below relies on the constructor having finished.
     */
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;
    protected TextView tvCancel;
    protected TextView tvVerify;
    protected TextView tvTitle;
    private TextView tvMessage;
    /**
     * Holds the message text; TITLE_VERIFY_CANCEL_TYPE hides it entirely, which also hides
     * tvMessage.
     */
    protected RelativeLayout rlContent;
    private LinearLayout llBackground;
    /** 黑色背景，默认为白色 */
    private boolean isDark;
    /** 标题、内容 ，取消 */
    public static final int TITLE_MESSAGE_VERIRY_CANCEL_TYPE = 2;
    /** 内容，取消 */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 1;
    /** 标题，取消 */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 5;
    /** 标题、内容，确定 */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    /** 内容、确定 */
    public static final int MESSAGE_VERIFY_TYPE = 3;
    /** 确定按钮选中 */
    public static final int VERIFY_SELECTED = 100;
    /** 取消按钮选中 */
    public static final int CANCEL_SELECTED = 200;

    /**
     * Skin numbers passed to the five-argument constructor; any value other than SKIN_TYPE_PS is
     * treated as the normal skin.
     */
    public static final int SKIN_TYPE_NORMAL = 1;
    public static final int SKIN_TYPE_PS = 2;

    /**
     * Chooses the inflated layout and the highlight drawables, and whether margins and dark
     * styling apply, so it must hold its final value before any view is built.
     */
    private int mSkinType = SKIN_TYPE_NORMAL;

    /**
     * Uses the normal skin; alertStyle is one of the *_TYPE constants.
     */
    public BigLiveAlerDlg(Context context, Application application, boolean system, int alertStyle) {
        this(context, application, system, alertStyle, SKIN_TYPE_NORMAL);
    }

    /**
     * @param system         是否添加到系统Window()
     * @param alertStyle     提示弹层样式（内容，取消）1、（标题、内容，取消）2
     * @param skinType       皮肤
     */
    public BigLiveAlerDlg(Context context, Application application, boolean system, int alertStyle, int skinType) {
        // The base constructor runs before the field initialiser of mSkinType, so the skin can
        // only be assigned after it returns.
        super(context, application, system);
        mSkinType = skinType;
        // Runs after mSkinType is set because initLayout reads inPsSkin() to pick the layout. The
        // base createDialog is called directly here because this class overrides createDialog with
        // an empty body.
        super.createDialog(initDialogLayout(alertStyle), system);
    }

    /**
     * Left empty so a createDialog call dispatched on this object builds nothing; the constructor
     * instead builds the real view through super.createDialog.
     */
    @Override
    protected void createDialog(View alertlayout, boolean system) {

    }

    /**
     * Picks the PS layout when mSkinType is SKIN_TYPE_PS, otherwise the normal layout. Both bind
     * the same view ids into the same fields.
     */
    protected View initLayout() {
        return inPsSkin() ? initPsSkin() : initNormalSkin();
    }

    /**
     * Unlike the PS skin, this one always registers the title and message gravity listeners,
     * whatever the alert style.
     */
    private View initNormalSkin() {
        View alerlayout = mInflater.inflate(R.layout.live_business_alert_dlg, null);
        tvTitle = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_title);
        rlContent = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_content);
        tvMessage = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_cancel);
        llBackground = (LinearLayout) alerlayout.findViewById(R.id.ll_dialog_background);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is closed before the caller's listener runs, so a listener that
                // reopens or reads dialog state sees it already cancelled. With no listener set, a
                // click still closes the dialog and is still tracked.
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same order as the cancel button: close, then the caller's verify listener if any, then
        // click tracking.
        tvVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setAlertStyle();
        return alerlayout;
    }

    /**
     * Mirrors initNormalSkin with the PS layout but does not register the gravity listeners here;
     * only styles 1, 3 and 4 get them, through setLayoutStyle.
     */
    private View initPsSkin() {
        View alerlayout = mInflater.inflate(R.layout.live_business_ps_alert_dlg, null);
        tvTitle = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_title);
        rlContent = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_content);
        tvMessage = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) alerlayout.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) alerlayout.findViewById(R.id.rl_vcdialog_cancel);
        llBackground = (LinearLayout) alerlayout.findViewById(R.id.ll_dialog_background);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return alerlayout;
    }

    /**
     * Views must be bound by initLayout before setLayoutStyle changes their visibility, or the
     * field reads would fail.
     */
    @Override
    protected View initDialogLayout(int type) {
        View alerlayout = initLayout();
        setLayoutStyle(type);
        return alerlayout;
    }

    /**
     * 设置显示布局
     */
    private void setLayoutStyle(int alertStyle) {
        // Each branch only sets the visibility it names; views a branch does not touch, such as
        // the title in styles 1 and 3, keep the state from the inflated layout. An unknown style
        // changes no visibility and only falls through to the margin step.
        if (alertStyle == MESSAGE_VERIFY_CANCEL_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (alertStyle == TITLE_MESSAGE_VERIRY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        } else if (alertStyle == MESSAGE_VERIFY_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            // With the cancel container gone, the verify container gets a different background so
            // the single button fills the bottom on its own.
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        } else if (alertStyle == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        } else if (alertStyle == TITLE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            // Style 5 hides the whole content block, so tvMessage is not shown even though its
            // margins are still set below.
            rlContent.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        }
        setMarign(alertStyle);
    }

    /**
     * The PS skin keeps the margins from its layout file.
     */
    private void setMarign(int alertStyle) {
        if (inPsSkin()) {
            return;
        }
        // The new params replace tvMessage's existing layout params, so any RelativeLayout rules
        // set on it in the layout are dropped.
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginSize24 = XesDensityUtils.dp2px(24);
        // Styles without a title (1 and 3) get 24dp on all four sides. Every other style, e.g. 2
        // with a title above the message, gets only 8dp on top so the message sits close to the
        // title.
        if (alertStyle == MESSAGE_VERIFY_CANCEL_TYPE || alertStyle == MESSAGE_VERIFY_TYPE) {
            messageParams.setMargins(marginSize24, marginSize24, marginSize24, marginSize24);
        } else {
            int marginSize8 = XesDensityUtils.dp2px(8);
            messageParams.setMargins(marginSize24, marginSize8, marginSize24, marginSize24);
        }
        tvMessage.setLayoutParams(messageParams);
    }

    /**
     * Title-less shortcut; the title view keeps its existing text.
     */
    public BigLiveAlerDlg initInfo(CharSequence message) {
        return initInfo(null, message);
    }

    public BigLiveAlerDlg initInfo(CharSequence message, int selected) {
        return initInfo(null, message, selected);
    }

    /**
     * Null or empty title or message leaves the current text in place instead of clearing it. It
     * does not change selectedType and highlights whichever button is visible, with verify
     * preferred.
     */
    public BigLiveAlerDlg initInfo(CharSequence title, CharSequence message) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable();
        return this;
    }

    /**
     * Records the selection so setDarkStyle can repaint the same button later; selected is
     * VERIFY_SELECTED or CANCEL_SELECTED.
     */
    public BigLiveAlerDlg initInfo(CharSequence title, CharSequence message, int selected) {
        selectedType = selected;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable(selected);
        return this;
    }

    /**
     * Checks the TextViews' own visibility flags, not their containers', so hiding rlCancelLayout
     * in styles 3 and 4 still leaves tvCancel counted as visible. Verify wins when both are
     * visible; cancel is highlighted only when verify is not visible.
     */
    protected void selectVerifyOrCancelEnable() {
        if (tvVerify.getVisibility() == View.VISIBLE) {
            // The PS skin swaps only backgrounds and ignores isDark, because setDarkStyle never
            // sets isDark in that skin.
            if (inPsSkin()) {
                tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
            } else {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVerify.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                if (isDark) {
                    tvCancel.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                } else {
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                    tvCancel.setBackgroundResource(R.drawable.live_business_white_leftbottom_corners);
                }
            }
        } else if (tvCancel.getVisibility() == View.VISIBLE) {
            // Same drawables as the verify branch with the roles reversed: the cancel view gets
            // the highlighted background.
            if (inPsSkin()) {
                tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
            } else {
                if (isDark) {
                    tvVerify.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                } else {
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                    tvVerify.setBackgroundResource(R.drawable.live_business_white_rightbottom_corners);
                }
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                tvCancel.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
            }
        }
    }

    /**
     * True only for SKIN_TYPE_PS; any other number counts as the normal skin.
     */
    private boolean inPsSkin() {
        return mSkinType == SKIN_TYPE_PS;
    }

    /**
     * Acts only when both buttons are visible; any selected value other than VERIFY_SELECTED or
     * CANCEL_SELECTED leaves both buttons unchanged.
     */
    protected void selectVerifyOrCancelEnable(int selected) {
        if (tvVerify.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE) {
            if (selected == VERIFY_SELECTED) {
                if (inPsSkin()) {
                    tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                    tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
                } else {
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvVerify.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                    if (isDark) {
                        tvCancel.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                        tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                    } else {
                        tvCancel.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                        tvCancel.setBackgroundResource(R.drawable.live_business_white_leftbottom_corners);
                    }
                }
            } else if (selected == CANCEL_SELECTED) {
                if (inPsSkin()) {
                    tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                    tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
                } else {
                    if (isDark) {
                        tvVerify.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                        tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                    } else {
                        tvVerify.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                        tvVerify.setBackgroundResource(R.drawable.live_business_white_rightbottom_corners);
                    }
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvCancel.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                }
            }
        }
    }

    /**
     * Zero until initInfo is called with a selection, which setDarkStyle reads as no choice
     * recorded.
     */
    private int selectedType;

    /**
     * 确定监听事件
     */
    private View.OnClickListener verifhClickListener;

    /**
     * A null listener is allowed; clicks then only close the dialog.
     */
    public void setVerifyBtnListener(View.OnClickListener verifhClickListener) {
        this.verifhClickListener = verifhClickListener;
    }

    /**
     * 取消监听事件
     */
    private View.OnClickListener cancelClickListener;

    public void setCancelBtnListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * 设置确定显示的字
     */
    public BigLiveAlerDlg setVerifyShowText(CharSequence strVerify) {
        // Passed straight to the TextView; a null or empty value is not filtered as it is in
        // initInfo.
        tvVerify.setText(strVerify);
        return this;
    }

    /**
     * 设置取消显示的字
     */
    public BigLiveAlerDlg setCancelShowText(CharSequence strCancel) {
        tvCancel.setText(strCancel);
        return this;
    }

    /**
     * 设置黑色背景
     */
    public BigLiveAlerDlg setDarkStyle() {
        // Does nothing in the PS skin, so isDark stays false and no dark drawables are applied
        // there.
        if (mSkinType == SKIN_TYPE_PS) {
            return this;
        }
        // Set before the highlight is reapplied below, because the repaint picks the dark cancel
        // or verify drawables from this flag.
        isDark = true;
        llBackground.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dialog_corners_dark_bg));
        rlCancelLayout.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dark_leftbottom_corners));
        rlVerifyLayout.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dark_rightbottom_corners));
        tvMessage.setTextColor(mContext.getResources().getColor(R.color.COLOR_66FFFFFF));
        tvTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        // Reapplies the stored selection, e.g. 200 repaints cancel as highlighted in dark colours.
        // Otherwise it falls back to the visibility-based choice. Calling initInfo afterwards also
        // repaints with isDark set.
        if (selectedType != 0) {
            selectVerifyOrCancelEnable(selectedType);
        } else {
            selectVerifyOrCancelEnable();
        }
        return this;
    }

    /**
     * 设置标题、内容显示居中还是靠左
     */
    private void setAlertStyle() {
        // Line count is only known after layout, so the check waits for a global layout pass. A
        // message that wraps to two or more lines is left-aligned and centred vertically; a single
        // line is centred.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvMessage.getLineCount();
                if (lineCount > 1) {
                    tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                // Removing the listener inside its callback makes the gravity decision run once.
                // Text changed after that first layout is not re-evaluated.
                tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Same one-shot line-count rule for the title.
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvTitle.getLineCount();
                if (lineCount > 1) {
                    tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 设置字体
     */
    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and all four texts keep their current font; otherwise each of
        // the four views gets the same one.
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    /**
     * Called by both button handlers before the caller's listener, and simply delegates to the
     * base dialog.
     */
    public void cancelDialog() {
        super.cancelDialog();
    }
}
