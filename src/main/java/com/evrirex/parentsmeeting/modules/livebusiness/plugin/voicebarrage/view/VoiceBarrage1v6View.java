/*
 * Adjusts this voice-barrage view for the 1v6 layout, and only when the room mode counts as class
 * mode. Keyboard changes switch the view's ConstraintLayout margins between zero and the inset of
 * the "ppt" anchor rect inside the "all" rect. Touching the edit field zeroes the bottom margin,
 * and stored energy is handed to PkBridge and reset. Ending the barrage does nothing beyond
 * releaseView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class VoiceBarrage1v6View extends VoiceBarrageView {
    public VoiceBarrage1v6View(Context context, BaseLivePluginDriver driver,ILiveRoomProvider liveRoomProvider) {
        super(context, driver,liveRoomProvider);
    }

    @Override
    protected void setKeyboardAttachListener() {
        KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // The state is stored before the mode check, so it is kept even when no
                        // margins change.
                        VoiceBarrage1v6View.this.isShowing = isShowing;
                        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                            // The cast throws ClassCastException unless the parent lays this view
                            // out with ConstraintLayout.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
                            if (isShowing) {
                                layoutParams.rightMargin = 0;
                                layoutParams.bottomMargin = 0;
                                layoutParams.leftMargin = 0;
                            } else {
                                Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                Rect all = mLiveRoomProvider.getAnchorPointViewRect("all");
                                // Restores the inset of the ppt area within the whole area; e.g.
                                // all (0,0,1920,1080) and ppt (240,0,1680,1000) give right 240,
                                // bottom 80 and left 240.
                                layoutParams.rightMargin = all.right - ppt.right;
                                layoutParams.bottomMargin = all.bottom - ppt.bottom;
                                layoutParams.leftMargin = ppt.left - all.left;
                            }
                            LayoutParamsUtil.setViewLayoutParams(VoiceBarrage1v6View.this, layoutParams);
                        }
                    }
                });
    }

    @Override
    protected void setEditTouchStatus() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.bottomMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(this, layoutParams);
        }
    }

    @Override
    protected void displayEnergy() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())){
            // Energy is reported and then zeroed so the same amount is not sent twice; outside
            // class mode mEnergy is left as it is.
            PkBridge.onEnergyAdd(getClass(), 7, mEnergy);
            mEnergy = 0;
        }
    }

    @Override
    public void endVoiceBarrage() {
        releaseView();
    }
}
