/*
 * Binds one gift row in a list adapter. initView stores the row's icon, name, gold and container
 * views in fields, and convert then fills those fields from a GiftsDetailEntity. convert shows
 * either the server image or a local fallback icon and highlights the selected gift. Because the
 * views live in fields, convert writes to whichever views initView stored last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class LiveBusinessGiftDetailItem implements RItemViewInterface<GiftsDetailEntity> {

	/**
	 * Fallback icons, indexed by list position; positions beyond the last entry use the last
	 * icon.
	 */
	public int[] flowsDrawTips = new int[]{R.drawable.bg_live_business_flower_small,
			R.drawable.bg_live_business_flower_middle, R.drawable.bg_live_business_flower_big};
	ImageView ivGiftIcon;
	TextView tvGiftName;
	TextView tvGiftGold;
	Context mContext;
	RelativeLayout llGiftContent;

	IGiftsPresenter giftsPresenter;

	LiveGetInfo mGetInfo;

	public LiveBusinessGiftDetailItem(Context context, IGiftsPresenter giftsPresenter, LiveGetInfo getInfo) {
		this.mContext = context;
		this.giftsPresenter = giftsPresenter;
		mGetInfo = getInfo;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_live_business_gift_detail_primary;
	}

	@Override
	public void initView(ViewHolder holder, int position) {
		ivGiftIcon = holder.getView(R.id.iv_item_live_business_gifts_detail_icon);
		tvGiftName = holder.getView(R.id.tv_item_live_business_gifts_detail_name);
		tvGiftGold = holder.getView(R.id.tv_item_live_business_gifts_detail_gold_total);
		llGiftContent = holder.getView(R.id.ll_item_live_business_gifts_detail_content);
	}

	@Override
	public void convert(final ViewHolder holder, final GiftsDetailEntity giftsDetailEntity, int position) {
		tvGiftName.setText(giftsDetailEntity.getName());
		// Concatenating with "" turns the int into text. Passing the int straight to setText would
		// be treated as a string resource id.
		tvGiftGold.setText("" + giftsDetailEntity.getValue());
		// The fallback is used when the image is empty or the entity is marked default. The index
		// is clamped to the array, so position 0 gives the small icon, 1 the middle one, and
		// position 4 gives min(4, 2) = 2, the big icon.
		if (TextUtils.isEmpty(giftsDetailEntity.getImage()) || giftsDetailEntity.isDefault()) {
			ImageLoader.with(ContextManager.getContext()).load(flowsDrawTips[Math.min(position, flowsDrawTips.length - 1)]).into(ivGiftIcon);
		} else {
			ImageLoader.with(ContextManager.getContext()).load(giftsDetailEntity.getImage()).into(ivGiftIcon);
		}
		if (giftsDetailEntity.isSelect()) {
			llGiftContent.setBackgroundResource(R.drawable.shape_corners_4_ffeeed_primary);
		} else {
			// Clearing the background matters because a recycled row may still carry the highlight
			// from a gift that was selected earlier.
			llGiftContent.setBackground(null);
		}
	}

	@Override
	public boolean isShowView(GiftsDetailEntity item, int position) {
		// Every item is shown, and all of them use the single layout above.
		return true;
	}
}
