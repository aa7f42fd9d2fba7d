/*
 * Binds one gift entry to a list cell. initView looks up the icon, name, gold and content views
 * from the holder and keeps them in fields. convert then writes the entry's name, value, icon and
 * selection highlight into those views. Because convert uses the fields rather than its holder
 * argument, it must follow initView for the same cell.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 礼物列表项
 */
public class LiveBusinessGiftDetailItem implements RItemViewInterface<GiftsDetailEntity> {

    Context mContext;

    TextView tvGiftName;      //礼物名字

    ImageView ivGiftIcon;    //礼物图

    TextView tvGiftGold;     //礼物金币

    RelativeLayout llGiftContent;

    IGiftsPresenter giftsPresenter;

    ILiveRoomProvider liveRoomProvider;


    /**
     * Fallback icons are indexed by list position; positions beyond the last entry use the last
     * icon.
     */
    public int[] flowsDrawTips = new int[]{R.drawable.bg_live_business_flower_small, R.drawable.bg_live_business_flower_middle,
            R.drawable.bg_live_business_flower_big,};

    public LiveBusinessGiftDetailItem(Context context, IGiftsPresenter giftsPresenter, ILiveRoomProvider liveRoomProvider) {
        this.mContext = context;
        this.giftsPresenter = giftsPresenter;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_live_business_gift_detail_primary;
    }

    @Override
    public boolean isShowView(GiftsDetailEntity item, int position) {
        // Every entry uses this one layout; no item is filtered out.
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {

        ivGiftIcon = (ImageView) holder.getView(R.id.iv_item_live_business_gifts_detail_icon);
        tvGiftName = (TextView) holder.getView(R.id.tv_item_live_business_gifts_detail_name);
        tvGiftGold = (TextView) holder.getView(R.id.tv_item_live_business_gifts_detail_gold_total);
        llGiftContent = (RelativeLayout) holder.getView(R.id.ll_item_live_business_gifts_detail_content);
    }

    @Override
    public void convert(ViewHolder holder, final GiftsDetailEntity detailEntity, int position) {
        tvGiftName.setText(detailEntity.getName());

        // The int value is shown as plain text, so 30 becomes "30".
        tvGiftGold.setText(detailEntity.getValue() + "");

        // A remote image is loaded only when the URL is non-empty and the entry is not flagged
        // default; otherwise a local flower drawable is picked by position.
        if (!TextUtils.isEmpty(detailEntity.getImage()) && !detailEntity.isDefault()) {
            ImageLoader.with(ContextManager.getContext()).load(detailEntity.getImage()).into(ivGiftIcon);
        } else {
            // The index is capped at the last icon: position 0 gives small and 1 gives middle,
            // while 2 and 7 both give min(position, 2) = 2, the big one.
            ImageLoader.with(ContextManager.getContext()).load(flowsDrawTips[Math.min(position, flowsDrawTips.length - 1)]).into(ivGiftIcon);
        }

        //选中和未选中状态
        if (detailEntity.isSelect()) {
            llGiftContent.setBackgroundResource(R.drawable.shape_corners_4_ffeeed_primary);
        } else {
            // Clearing the background explicitly keeps a cell that earlier showed a selected entry
            // from keeping that highlight.
            llGiftContent.setBackground(null);
        }
    }
}
