/*
 * Shows a short-lived "+N" energy popup to the left or right of an anchor view and dismisses it
 * after a delay. Only one popup exists at a time: showing a new one dismisses the old one and
 * cancels its timer. closeSpeechTip ends the current popup and reports a failing dismiss instead
 * of throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.Locale;

/**
 * 功能：小组动力榜 能量值提示弹窗
 */
public class MotivateGroup3v3Pop {

    private String TAG = "MotivateGroup3v3Pop";
    private PopupWindow energyWindow;

    private Context mContext;
    private Handler mainHandler;
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    /**
     * A single instance, so that a new popup can cancel the previous timer by reference.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public MotivateGroup3v3Pop(Context mContext) {
        this.mContext = mContext;
        mainHandler = LiveMainHandler.createMainHandler();
    }

    /**
     * Defers the four-argument call through LiveMainHandler.post and uses the 2000 ms default
     * duration.
     */
    public void showEnergyTip(final View anchorView, final int gravity, final int incrEnergy) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(anchorView, gravity, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }

    /**
     * Cancels the old timer because dismissRunnable closes whatever popup is current and would
     * otherwise close the new one early.
     */
    public void showEnergyTip(View anchorView, final int gravity, final int incrEnergy, int duration) {
        if (energyWindow != null) {
            energyWindow.dismiss();
            if (energyWindow.getContentView() != null) {
                mainHandler.removeCallbacks(dismissRunnable);
            }
            mainHandler.removeCallbacks(dismissRunnable);
        }
        View inflate = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View energyTipBg = inflate.findViewById(R.id.group3v3_energy_tips_bg);
        TextView textView = inflate.findViewById(R.id.group3v3_speech_toggle_tips);

        energyWindow = new PopupWindow(inflate, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(inflate);
        textView.setText(String.format(Locale.getDefault(), "+%d", incrEnergy));

        int[] p = new int[2];
        // With a null anchor the window is built but not shown; the dismiss timer is still posted
        // and later clears the field.
        if(anchorView != null){
            anchorView.getLocationInWindow(p);
            // Centres the popup vertically on the anchor. RIGHT/END places it past the anchor's
            // right edge with a left-pointing background, START/LEFT places it just left of the
            // anchor, and any other gravity shows nothing.
            int y = p[1] + anchorView.getHeight() / 2 - energyWindow.getHeight() / 2;
            if (Gravity.START == gravity || Gravity.LEFT == gravity) {
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, p[0] - energyWindow.getWidth(), y);
            } else if (Gravity.RIGHT == gravity || Gravity.END == gravity) {
                energyTipBg.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, p[0] + anchorView.getWidth(), y);
            }
        }

        mainHandler.postDelayed(dismissRunnable, duration);
    }

    public void closeSpeechTip() {
        if (energyWindow != null) {
            try {
                energyWindow.dismiss();
            } catch (Exception e){
                // The field is cleared even when dismiss throws, so the next show starts fresh.
                XrsCrashReport.postCatchedException(new LiveException(TAG,e));
            }
            energyWindow = null;
        }
    }



}
