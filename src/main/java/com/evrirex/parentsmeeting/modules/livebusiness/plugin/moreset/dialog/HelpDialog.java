/*
 * A help popup with four actions: close, refresh, a standard/smooth play-mode toggle and a
 * common-questions entry. Each action is reported once to a HelpDialogListener. The constructor
 * stores the mode and the two visibility flags, logs them, then calls initData. initData reads
 * views bound in initDialogLayout, so the layout must already be inflated by then. Every button
 * cancels the dialog, calls the listener and then clears it, so one dialog reports at most one
 * action. updateStreamMode lets the caller keep the toggle icon in step with a mode change made
 * elsewhere.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.MediaControllerLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.LiveSettingLogUtil;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 点击帮助时显示
 *
 */
public class HelpDialog extends BaseAlertDialog {
    /** 显示模式 1. 标准 2.流畅 */
    private int currentMode = 1;
    /**
     * Whether the standard/smooth toggle row is shown; applied once, in initData.
     */
    private boolean isShowFlow;
    /**
     * Whether the refresh row is shown; also applied once, in initData.
     */
    private boolean isShowRefresh;
    private ImageView ivClose;
    private TextView tvRefresh;
    private RelativeLayout rlRefresh;
    private ImageView ivFlow;
    private RelativeLayout rlFlow;
    private ConstraintLayout clHelp;
    private TextView tvCommonQuestion;
    /**
     * Receives the user's choice; set to null after the first callback, so later clicks only
     * cancel and log.
     */
    private HelpDialogListener listener;

    public HelpDialog(Context context, Application application, int currentMode, boolean isShowFlow, boolean isShowRefresh) {
        super(context, application, false, 0);
        this.currentMode = currentMode;
        this.isShowFlow = isShowFlow;
        this.isShowRefresh = isShowRefresh;
        LiveSettingLogUtil.log2HuaTuo(mContext, "LiveSetting", "当前模式=" + currentMode + ",是否显示 标准/流畅 切换选项=" + isShowFlow + "，是否显示刷新=" + isShowRefresh);
        initData();
    }

    public void setListener(HelpDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stores mode as the current one and redraws the icon; the toggle's click handler reads
     * currentMode to pick the next mode.
     */
    public void updateStreamMode(int mode) {
        LiveSettingLogUtil.log2HuaTuo(mContext, "LiveSetting", "更新模式，当前模式=" + currentMode + ",将变更为模式=" + mode);
        currentMode = mode;
        refreshPlayMode(mode);
    }

    /**
     * Mode 2 shows the open drawable and every other value shows the closed one; the icon is the
     * toggle's only visual state.
     */
    private void refreshPlayMode(int mode) {
        if (mode == 2) {
            ivFlow.setImageResource(R.drawable.live_business_direction_lock_open);
        } else {
            ivFlow.setImageResource(R.drawable.live_business_direction_lock_close);
        }
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_help, null);
        clHelp = view.findViewById(R.id.cl_help);
        ivClose = view.findViewById(R.id.iv_close);
        tvRefresh = view.findViewById(R.id.tv_refresh);
        rlRefresh = view.findViewById(R.id.rl_refresh);
        ivFlow = view.findViewById(R.id.iv_flow);
        rlFlow = view.findViewById(R.id.rl_flow);
        tvCommonQuestion = view.findViewById(R.id.tv_common_question);

        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                MediaControllerLogUtil.log2Kibana(HelpDialog.this.mContext, "MediaController", "点击帮助弹窗关闭按钮");
                HelpDialog.this.cancelDialog();
                if (listener != null) {
                    listener.onClose();
                    listener = null;
                }
            }
        });
        tvRefresh.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MediaControllerLogUtil.log2Kibana(HelpDialog.this.mContext, "MediaController", "点击帮助弹窗刷洗按钮");
                HelpDialog.this.cancelDialog();
                if (listener != null) {
                    listener.onClickRefresh();
                    listener = null;
                }
            }
        });

        ivFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Flips between the two modes: a current value of 2 gives 1, and any other value
                // gives 2, e.g. 1 gives 2. currentMode itself stays as it was until
                // updateStreamMode is called.
                int mode = 2;
                if (currentMode == 2) {
                    mode = 1;
                }
                MediaControllerLogUtil.log2Kibana(HelpDialog.this.mContext, "MediaController", "点击帮助弹窗切换模式,当前模式=" + currentMode + ",将变更为模式=" + mode);
                // The icon is redrawn before the dialog closes, so it already shows the requested
                // mode.
                refreshPlayMode(mode);
                HelpDialog.this.cancelDialog();
                if (listener != null) {
                    listener.OnStreamMode(mode);
                    listener = null;
                }
            }
        });
        tvCommonQuestion.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MediaControllerLogUtil.log2Kibana(HelpDialog.this.mContext, "MediaController", "点击帮助弹窗常见问题解法");
                HelpDialog.this.cancelDialog();
                if (listener != null) {
                    listener.onClickCommonQuestion();
                    listener = null;
                }
            }
        });

        return view;
    }

    /**
     * Applies the constructor flags: sets the toggle icon, shows or hides each optional row, then
     * sizes the container to fit the rows shown.
     */
    private void initData() {
        refreshPlayMode(currentMode);
        if (isShowFlow) {
            rlFlow.setVisibility(View.VISIBLE);
        } else {
            rlFlow.setVisibility(View.GONE);
        }

        if (isShowRefresh) {
            rlRefresh.setVisibility(View.VISIBLE);
        } else {
            rlRefresh.setVisibility(View.GONE);
        }

        // The four branches cover every combination of the two rows: both shown uses
        // xes_dp_value_215, neither uses xes_dp_value_83, only the toggle uses xes_dp_value_151
        // and only refresh uses xes_dp_value_147.
        ViewGroup.LayoutParams layoutParams = clHelp.getLayoutParams();

        if (rlRefresh.getVisibility() == View.VISIBLE && rlFlow.getVisibility() == View.VISIBLE) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_215);
        } else if (rlRefresh.getVisibility() != View.VISIBLE && rlFlow.getVisibility() != View.VISIBLE) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_83);
        } else if (rlRefresh.getVisibility() != View.VISIBLE && rlFlow.getVisibility() == View.VISIBLE) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_151);
        } else if (rlRefresh.getVisibility() == View.VISIBLE && rlFlow.getVisibility() != View.VISIBLE) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_147);
        }

        clHelp.setLayoutParams(layoutParams);
    }

    @Override
    protected void createDialog(View alertView, boolean isSystem) {
        // Set before delegating, so the flag is already in place when super.createDialog runs.
        mIsFillHeight = true;
        super.createDialog(alertView, isSystem);
    }

    public interface HelpDialogListener {
        /**
         * 点击x
         */
        void onClose();

        /**
         * 点击刷新
         */
        void onClickRefresh();

        /**
         * 点击切换模式
         */
        void OnStreamMode(int mode);

        /**
         * 点击常见问题
         */
        void onClickCommonQuestion();
    }
}
