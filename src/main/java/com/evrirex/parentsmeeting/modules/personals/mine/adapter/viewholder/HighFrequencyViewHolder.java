/*
 * Binds the row of frequently used tools. For each non-null entry it inflates a node view one
 * quarter of the usable width wide, fills it with setMineNode, sends taps to clickMineTools and
 * reports the node's parent view to the listener. Separately, setOnRefreshGoldInfo shows a
 * gold-mall block with a coin count only when a stored switch equals "1". A tap on that block
 * opens a stored URL in the browser module, picking the test URL key when the account SDK config
 * is in debug mode.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.MineV2Manager;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.List;

public class HighFrequencyViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    private LinearLayout llHighFrequency;
    private ConstraintLayout clGoldMall;
    /**
     * Holds the last switch value read. The "0" initializer runs after initViews, which does not
     * read this field.
     */
    String spShowGoldMall = "0";

    public HighFrequencyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llHighFrequency = view.findViewById(R.id.ll_high_frequency);
        clGoldMall = view.findViewById(R.id.cl_gold_mall);
        // The coin-count view is looked up inside the gold-mall block. Although it is declared
        // below, it is assigned here from the base constructor.
        tvMallNum = clGoldMall.findViewById(R.id.tv_mall_num);
    }

    private TextView tvMallNum;

    /**
     * When the switch is not "1", the method returns without touching the block, so its visibility
     * stays as before. Otherwise the text becomes, for example, "120 金币", and the click listener
     * is replaced on each call.
     */
    public void setOnRefreshGoldInfo(String num) {
        spShowGoldMall = ShareDataManager.getInstance().getString("sp_gold_mall_switch", "0", 2);
        if (!TextUtils.equals("1", spShowGoldMall)) {
            return;
        }
        clGoldMall.setVisibility(View.VISIBLE);
        tvMallNum.setText(num + " 金币");
        clGoldMall.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                String mineGoldMallUrl;
                if (!TalAccSdk.getInstance().getConfig().isDebug()) {
                    mineGoldMallUrl = ShareDataManager.getInstance().getString("mineGoldMallUrl", "", 2);
                } else {
                    mineGoldMallUrl = ShareDataManager.getInstance().getString("mineGoldMallUrlTest", "", 2);
                }
                // When the URL is empty, the stored toast text is shown instead, defaulting to
                // "尚未开放".
                if (mineGoldMallUrl.equals("")) {
                    XesToastUtils.showToastAtCenter(ShareDataManager.getInstance().getString("mineGoldMallUrlToast", "尚未开放", 2));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", mineGoldMallUrl);
                EvriRexRouter.startModule("/module/Browser", bundle);
            }
        });

    }

    private MineV2Manager.IUpdateInfo iUpdateInfo;

    @Override
    public void onBindData(int position, final MineV2ItemEntity data) {
        // Old nodes are cleared first, so rebinding a recycled holder never stacks nodes. Every
        // early return leaves the row empty.
        llHighFrequency.removeAllViews();
        if (data == null) {
            return;
        }
        MineV2ItemEntity.ItemDataEntity itemData = data.getData();
        if (itemData == null) {
            return;
        }
        List<MineToolEntity> highFrequencyList = itemData.getEntrance();
        if (highFrequencyList == null || highFrequencyList.size() == 0) {
            return;
        }
        int dpValue12 = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        // Each node is a quarter of the width left after the 12dp dimension on both sides. For
        // example, (1080 - 2*36) / 4 = 252 px.
        int itemWidth = (XesScreenUtils.getSuggestWidth(mContext) - dpValue12 * 2) / 4;
        for (int i = 0; i < highFrequencyList.size(); i++) {
            final MineToolEntity mineToolEntity = highFrequencyList.get(i);
            if (mineToolEntity == null) {
                continue;
            }
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_node_child_view, llHighFrequency,
                    false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Inflating against llHighFrequency without attaching normally supplies layout params.
            // This fallback only guards the case where none are returned.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
            }
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);

            View parentView = itemView.findViewById(R.id.rl_mine_node_parent);
            ImageView ivIcon = itemView.findViewById(R.id.iv_mine_node_icon);
            View vTip = itemView.findViewById(R.id.v_mine_node_dot_tip);
            TextView tvName = itemView.findViewById(R.id.tv_mine_node_name);
            TextView tvSubname = itemView.findViewById(R.id.tv_mine_node_subname);
            DigitPointGroup digitPointGroup = itemView.findViewById(R.id.functionDigitPointView);
            // The cast expects the dot's parent to be a FrameLayout, and its margins are reset to
            // zero.
            FrameLayout.LayoutParams layoutParamsDot = (FrameLayout.LayoutParams) vTip.getLayoutParams();
            if (layoutParamsDot != null) {
                layoutParamsDot.setMargins(0, 0, 0, 0);
            }
            setMineNode(mineToolEntity, ivIcon, vTip, digitPointGroup, tvName, tvSubname);
            itemView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    clickMineTools(mineToolEntity);
                }
            });
            if (onUpdateMineListener != null) {
                // The listener gets the node's parent container and its id, not the whole inflated
                // item.
                onUpdateMineListener.onMineToolView(parentView, parentView.getId(), mineToolEntity);
            }
            llHighFrequency.addView(itemView);
        }
    }
}
