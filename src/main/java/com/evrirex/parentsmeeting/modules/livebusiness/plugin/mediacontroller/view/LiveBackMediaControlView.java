/*
 * Picks the controller and pop-up layouts for direct playback from three separate base-class
 * switches. It can also reveal a right-side panel that hides the inherited screenshot button and
 * sends taps on its screenshot and mark-unknown containers to mClickListener. The panel is wired
 * only after one of the two add methods runs; until then setMarkUnknowVisible does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * 直接回放面控制器View
 */
public class LiveBackMediaControlView extends BaseLiveBackMediaControlView {

    private FrameLayout flScreenShotRight, flMarkUnknowRight;

    public LiveBackMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    public int getLayoutId() {
        // Each of the three layout getters reads its own switch, so the new chat layout can be
        // paired with the old pop-ups and the other way round.
        if(isUseNewChatlView()){
            return R.layout.live_business_liveback_media_controller_live_new_2;
        }
        return R.layout.live_business_liveback_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId(){
        if(isUseNewMsgTypeView()){
            return R.layout.live_business_ps_zhujianghuifang_popwindow_layout_new;
        }
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId(){
        if(isUseNewSpeedView()){
            return R.layout.live_business_ps_playspeed_popwindow_layout_new;
        }
        return R.layout.live_business_ps_playspeed_popwindow_layout;
    }

    public void addControllerRightView() {
        // Does nothing when LiveBussUtil.isPrimary reports true for this DataStorage;
        // addRightControllerView below does the same work without this check.
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            // rightRoot is inherited; a layout without this id leaves it null and the rest of the
            // setup is skipped.
            rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
            if (null != rightRoot) {
                rightRoot.setVisibility(View.VISIBLE);
                if (null != ivCatScreen) {
                    ivCatScreen.setVisibility(View.GONE);
                }
                flScreenShotRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_screen_shot_container);
                flMarkUnknowRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_unknow_container);
                // Setting the listeners again replaces the earlier ones, so running either add
                // method twice does not double the click handling.
                setControllerRightListener();
            }
        }
    }


    public void addRightControllerView() {
        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
        if (null != rightRoot) {
            rightRoot.setVisibility(View.VISIBLE);
            if (null != ivCatScreen) {
                ivCatScreen.setVisibility(View.GONE);
            }
            flScreenShotRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_screen_shot_container);
            flMarkUnknowRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_unknow_container);
            setControllerRightListener();
        }
    }

    private void setControllerRightListener() {
        // Each container is wired only if the layout has it. mClickListener is read at click time,
        // not when the listener is set, so taps are dropped while it is null.
        if (null != flScreenShotRight) {
            flScreenShotRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (null != mClickListener) {
                        mClickListener.screenShotOnClick(flScreenShotRight, mContext);
                    }
                }
            });
        }
        if (null != flMarkUnknowRight) {
            flMarkUnknowRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (null != mClickListener) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }
    }


    public void setMarkUnknowVisible(boolean isVisible) {
        // Stays null until one of the add methods finds the container, so earlier calls are
        // dropped without effect.
        if (null != flMarkUnknowRight) {
            flMarkUnknowRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
