/*
 * Binds one card row of a "mine" list that can hold a promotional banner, a horizontal mini-card
 * list, or both, read from the item's card entity. The banner part draws a rounded background and
 * image, fills a subtitle area chosen by the banner's show type, adds an optional corner label
 * chosen by the bubble type, and on tap opens the banner's link in a browser module and logs a
 * click event. The mini-card part attaches a shared adapter, layout manager and decoration to the
 * inner list and hands it the mini-card data. When the entity, its data or both parts are missing,
 * the whole card is collapsed to zero height with no padding.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.MiniCardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MiniCardAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MyItemDecoration;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.HashMap;

public class MineCardViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    ImageView ivBannerLabelBg;
    TextView rightLabel;
    TextView rightLabel2;
    TextView tvTitle;
    View bannerRoot;
    TextView tvSubTitle;
    TextView tvSubTitle2;
    TextView tvSubNum;
    ImageView ivSubUnit;
    ImageView ivBg;
    RecyclerView recyclerView;

    /**
     * These three are created once per holder in the constructor and reused by every bind, so
     * rebinding a recycled holder never builds a new adapter for the inner list.
     */
    MiniCardAdapter miniCardAdapter;
    LinearLayoutManager linearLayoutManager;
    MyItemDecoration myItemDecoration;
    View cardRoot;
    View miniCardRoot;
    ConstraintLayout bannerTime;
    Group timeGroup;

    /**
     * All view lookups happen here rather than in initViews, which is left empty, so every field
     * is ready before the first onBindData call.
     */
    public MineCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        tvTitle = itemView.findViewById(R.id.tv_title);
        bannerRoot = itemView.findViewById(R.id.banner);
        miniCardRoot = itemView.findViewById(R.id.mini_card);
        tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        tvSubTitle2 = itemView.findViewById(R.id.tv_sub_title2);
        tvSubNum = itemView.findViewById(R.id.tv_sub_num);
        ivBg = itemView.findViewById(R.id.iv_banner_background);
        cardRoot = itemView.findViewById(R.id.card_root);
        ivSubUnit = itemView.findViewById(R.id.iv_sub_unit);
        rightLabel = itemView.findViewById(R.id.right_label);
        ivBannerLabelBg = itemView.findViewById(R.id.iv_banner_label_bg);
        rightLabel2 = itemView.findViewById(R.id.right_label2);
        recyclerView = itemView.findViewById(R.id.rv_mini_card_list);
        miniCardAdapter = new MiniCardAdapter(itemView.getContext());
        linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        myItemDecoration = new MyItemDecoration(itemView.getContext());
        bannerTime = itemView.findViewById(R.id.banner_time);
        timeGroup = itemView.findViewById(R.id.time_group);
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void onBindData(int position, final MineV2ItemEntity mineV2ItemEntity) {
        // This pixel size serves both as the card's bottom padding and as every banner corner
        // radius.
        int dimensionPixelSize = tvTitle.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_8);
        // With no card data the row is collapsed: hidden, height 0 on its existing layout params
        // and padding cleared, so no blank gap is left in the list.
        if (mineV2ItemEntity == null || mineV2ItemEntity.getData() == null || mineV2ItemEntity.getData().getCardEntity() == null) {
            cardRoot.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = cardRoot.getLayoutParams();
            layoutParams.height = 0;
            cardRoot.setPadding(0, 0, 0, 0);
            return;
        }
        // Padding, visibility and WRAP_CONTENT height are restored on each bind because this
        // holder may have been collapsed by an earlier bind of a different item.
        cardRoot.setPadding(0, 0, 0, dimensionPixelSize);
        cardRoot.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = cardRoot.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        BannerEntity banner = mineV2ItemEntity.getData().getCardEntity().banner;
        if (banner == null) {
            bannerRoot.setVisibility(View.GONE);
        } else {
            bannerRoot.setVisibility(View.VISIBLE);
            tvTitle.setText(banner.title);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The array holds an x and y radius for each of the four corners, so all eight equal
            // values give evenly rounded corners.
            gradientDrawable.setCornerRadii(new float[]{dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize});
            // This fixed fill sits behind the image that is loaded into the same view next, with
            // matching rounding of 8.
            gradientDrawable.setColor(Color.parseColor("#FFF9ED"));
            ivBg.setBackground(gradientDrawable);
            ImageLoader.with(mContext)
                    .load(banner.imageUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8)
                    .into(ivBg);
            // A new listener is set on every bind so the click always uses the banner of the
            // current item, not one from an earlier bind.
            bannerRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A repeat tap inside the 800 window is only passed to click tracking and
                    // returns without opening anything.
                    if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", banner.jumpUrl);
                    // The banner's jump address goes to the browser module under the "url" key;
                    // mContext must be an Activity here because of the cast.
                    EvriRexRouter.startModule((Activity) mContext, "/module/Browser", bundle);

                    // Event fields: is_subscript is 1 for any bubble whose type is above 1 (a type
                    // 2 bubble gives 1, type 1 or no bubble gives 0), and task_status is 1 only
                    // for show type 1.
                    HashMap map = new HashMap<>();
                    map.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1 : 0);
                    map.put("user_type_ext", banner.userType);
                    map.put("grade_id", XesGradeUtils.getSelectGradeId());
                    map.put("ad_id", banner.id);
                    map.put("is_subscript", banner.bubble != null && banner.bubble.type > 1 ? 1 : 0);
                    map.put("task_status", banner.showType == 1 ? 1 : 0);
                    XrsBury.clickBury4id("click_01_16_10_02", map);

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Each show-type branch resets every subtitle view the other branches write, since the
            // views carry over between binds of a recycled holder.
            switch (banner.showType) {
                case 1:
                    // Show type 1 hands the number, title and time views to the adapter's
                    // countdown handling instead of setting text here.
                    miniCardAdapter.getCountdownInfo(banner.countdown, tvSubNum, tvSubTitle, bannerTime);
                    ivSubUnit.setVisibility(View.GONE);
                    tvSubTitle2.setText("");
                    break;
                case 2:
                    timeGroup.setVisibility(View.GONE);
                    // The other branches hide the time group and call clearRunnable on tvSubNum
                    // before writing their own text into the views that case 1 used.
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle2.setText(banner.subtitle);
                    ivSubUnit.setVisibility(View.GONE);
                    tvSubTitle.setText("");
                    tvSubNum.setText("");
                    break;
                case 3:
                    timeGroup.setVisibility(View.GONE);
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle.setText("状元豆");
                    tvSubTitle2.setText("");
                    // Large balances are capped in the text: 12345 shows as "9999+", while 42
                    // shows as "42".
                    if (banner.balance > 9999) {
                        tvSubNum.setText("9999+");
                    } else {
                        tvSubNum.setText(banner.balance + "");
                    }
                    ivSubUnit.setVisibility(View.VISIBLE);
                    break;
                default:
                    timeGroup.setVisibility(View.GONE);
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle.setText("");
                    tvSubTitle2.setText("");
                    tvSubNum.setText("");
                    ivSubUnit.setVisibility(View.GONE);
                    break;
            }
            // A label is shown only when the bubble exists and has text; types 2 and 3 use
            // rightLabel with a red or yellow background, types 4 and 5 use rightLabel2 over a red
            // or yellow image.
            if (banner.bubble != null && !TextUtils.isEmpty(banner.bubble.text)) {
                switch (banner.bubble.type) {
                    case 2:
                        rightLabel.setBackgroundResource(R.drawable.mine_banner_right_label_red);
                        rightLabel.setText(banner.bubble.text);
                        rightLabel2.setText("");
                        rightLabel.setVisibility(View.VISIBLE);
                        rightLabel2.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.GONE);
                        break;
                    case 3:
                        rightLabel.setBackgroundResource(R.drawable.mine_banner_right_label_yellow);
                        rightLabel.setText(banner.bubble.text);
                        rightLabel2.setText("");
                        rightLabel.setVisibility(View.VISIBLE);
                        rightLabel2.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.GONE);
                        break;
                    case 4:
                        ivBannerLabelBg.setImageResource(R.drawable.mine_banner_label_red);
                        rightLabel2.setText(banner.bubble.text);
                        rightLabel.setText("");
                        rightLabel2.setVisibility(View.VISIBLE);
                        rightLabel.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivBannerLabelBg.setImageResource(R.drawable.mine_banner_label_yellow);
                        rightLabel2.setText(banner.bubble.text);
                        rightLabel.setText("");
                        rightLabel2.setVisibility(View.VISIBLE);
                        rightLabel.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Unknown bubble types hide all three label views as INVISIBLE rather than
                        // GONE, so they keep their layout space, and clear their text.
                        rightLabel2.setVisibility(View.INVISIBLE);
                        rightLabel.setVisibility(View.INVISIBLE);
                        ivBannerLabelBg.setVisibility(View.INVISIBLE);
                        rightLabel.setText("");
                        rightLabel2.setText("");
                        break;
                }
            } else {
                rightLabel2.setVisibility(View.INVISIBLE);
                rightLabel.setVisibility(View.INVISIBLE);
                ivBannerLabelBg.setVisibility(View.INVISIBLE);
                rightLabel.setText("");
                rightLabel2.setText("");
            }
        }
        MiniCardEntity miniCard = mineV2ItemEntity.getData().getCardEntity().miniCard;
        if (miniCard == null) {
            miniCardRoot.setVisibility(View.GONE);
        } else {
            miniCardRoot.setVisibility(View.VISIBLE);
            // Orientation is set on every bind, and the layout manager and adapter are attached
            // only when the list has none yet.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            // The decoration is removed before being added again so repeated binds keep exactly
            // one copy instead of stacking extra spacing.
            recyclerView.removeItemDecoration(myItemDecoration);
            recyclerView.addItemDecoration(myItemDecoration);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(miniCardAdapter);
            }
            // The adapter is updated with the current mini-card data on each bind.
            miniCardAdapter.setMiniCardData(mineV2ItemEntity.getData().getCardEntity().miniCard);
        }
        // If a card entity exists but carries neither a banner nor a mini card, the row is
        // collapsed the same way as when there is no card data.
        if (banner == null && miniCard == null) {
            cardRoot.setVisibility(View.GONE);
            cardRoot.setPadding(0, 0, 0, 0);
            layoutParams.height = 0;
        }
    }
}
