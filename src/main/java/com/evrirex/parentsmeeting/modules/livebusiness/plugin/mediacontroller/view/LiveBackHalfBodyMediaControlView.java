/*
 * Sets up the half-body playback controller. It returns fixed layout ids for the controller and
 * its two pop-up windows. At construction it turns the inherited hot-word list into a horizontal
 * strip, and a tap on an entry sends that entry's text through MessageActionBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;

/**
 * 直接回放半身娃娃
 */
public class LiveBackHalfBodyMediaControlView extends BaseLiveBackMediaControlView {

    public LiveBackHalfBodyMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        // Runs after super returns, so it sees whatever rclHotWord holds by then; a layout without
        // the list leaves it null and the check below skips all setup.
        initCommonWord();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_halfbody_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }

    private void initCommonWord() {
        if(null==rclHotWord){
            return;
        }
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A disabled list ignores taps, so no hot word is sent while the strip is
                // disabled.
                if (rclHotWord.isEnabled()) {
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
                }
            }
        }));
        // The count check stops repeated setup from stacking a second set of offsets onto the
        // list.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int index = parent.getChildAdapterPosition(view);
                    // The first item gets no left gap and every other item gets 15dp on the left,
                    // while the last item also gets 7dp on the right. With three items the left
                    // gaps are 0, 15dp and 15dp, plus 7dp on the right of the third; a single item
                    // gets only the 7dp right gap.
                    outRect.set(index == 0 ? 0 : XesDensityUtils.dp2px(15), 0, index == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }
    }
}
