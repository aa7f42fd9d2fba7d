/*
 * Renders one item of the mine list either as an invite card or as an advert slot, chosen by the
 * item's data type. onBindData hides the card on a null item or null data. Otherwise it either
 * shows the invite layout and sets up a looping Lottie animation once per holder, or hides that
 * layout and passes the advert to setAdvert. The animation's image delegate loads frame images
 * from the invite_lottie/images assets folder through fetchBitmapFromAssets, leaving out one image
 * depending on the invite type. isSetLottie and resumeCount are shared between binds and
 * pauseLottieAnim, so after a pause the next bind resumes playback once.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 运营类（邀请有礼）与广告位
 */
public class MineOperationViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    public ImageView srivMine2BannerPos;
    private ImageView ivBgImg;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvButton;
    /***
     * 邀请
     */
    public View llOldLeadNew;
    private View llInviteParent;
    private LottieAnimationView ivGifImg;//动图
    /**
     * Set after the first invite bind so the animation source, delegate and listeners are attached
     * only once per holder; later binds only try to resume.
     */
    private boolean isSetLottie;
    /**
     * Counts resumes posted since the last pauseLottieAnim; at 0 the next invite bind may schedule
     * one resume.
     */
    int resumeCount = 0;

    public MineOperationViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llOldLeadNew = view.findViewById(R.id.ll_mine2_invite);
        srivMine2BannerPos = (ImageView) view.findViewById(R.id.sriv_mine2_banner_pos);
        llInviteParent = view.findViewById(R.id.ll_mine2_invite_1_parent);
        ivBgImg = (ImageView) view.findViewById(R.id.iv_mine2_invite_1_bg);
        ivGifImg = (LottieAnimationView) view.findViewById(R.id.iv_mine2_invite_1_img);
        tvTitle = (TextView) view.findViewById(R.id.tv_mine2_invite_1_title);
        tvTitle.getPaint().setFakeBoldText(true);//字体加粗
        tvSubTitle = (TextView) view.findViewById(R.id.tv_mine2_invite_1_subtitle);
        tvButton = (TextView) view.findViewById(R.id.tv_mine2_invite_1_button);
        // Starts hidden, so the card appears only once onBindData finds data.
        llOldLeadNew.setVisibility(View.GONE);
        isSetLottie = false;
    }

    @Override
    public void onBindData(int position, final MineV2ItemEntity mineV2ItemEntity) {
        if (mineV2ItemEntity == null) {
            // 双重保险，命中空数据时，不渲染界面，并隐藏节点框
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity data = mineV2ItemEntity.getData();
        if (data == null) {
            // 双重保险，命中空数据时，不渲染界面，并隐藏节点框
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        // Any type other than 1, including 0 or negative values, takes the advert branch.
        if (data.getType() == 1) {//1运营，否则广告
            llOldLeadNew.setVisibility(View.VISIBLE);
            ivBgImg.setVisibility(View.VISIBLE);
            llInviteParent.setVisibility(View.VISIBLE);
            srivMine2BannerPos.setVisibility(View.GONE);
            llOldLeadNew.setBackgroundResource(R.drawable.shape_mine_bg_corners_8dp_fbecd6);
            final MineToolEntity inviteEntity = data.getInvite();
            // With a null invite only the visibility and background above are applied; the texts,
            // background image and click listener keep whatever an earlier bind set.
            if (inviteEntity != null) {
                if (!isSetLottie) {
                    ivGifImg.setImageAssetsFolder("invite_lottie/images");
                    ivGifImg.setAnimation("invite_lottie/data.json");
                    // The delegate keeps the inviteEntity of the bind that installed it, and it is
                    // installed only once, so that invite type decides the hidden image for the
                    // holder's lifetime.
                    ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            String fileName = asset.getFileName();
                            // 按邀请类型隐藏对应的图层
                            if ("1".equals(inviteEntity.getInviteType())) {
                                // For invite type "1", img_9.png gets a null bitmap so Lottie
                                // draws nothing for it, and img_10.png loads normally; any other
                                // type hides img_11.png instead.
                                if (fileName.equals("img_9.png")) {
                                    return null;
                                }
                                if (fileName.equals("img_10.png")) {
                                    return fetchBitmapFromAssets(fileName);
                                }
                            } else {
                                if (fileName.equals("img_11.png")) {
                                    return null;
                                }
                            }
                            return fetchBitmapFromAssets(fileName);
                        }
                    };
                    ivGifImg.setImageAssetDelegate(imageAssetDelegate);
                    ivGifImg.setRepeatCount(LottieDrawable.INFINITE);//无限循环
                    ivGifImg.setRepeatMode(LottieDrawable.RESTART);
                    // Playback starts from the load callback rather than right after setAnimation,
                    // so it begins once the composition is available.
                    ivGifImg.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {

                            ivGifImg.playAnimation();
                        }
                    });
                    isSetLottie = true;
                } else {
                    // Example: after pauseLottieAnim sets resumeCount to 0, the first rebind that
                    // finds the view not animating posts one resume 400 ms later and raises
                    // resumeCount to 1. Further rebinds post nothing until the next pause.
                    if (resumeCount == 0 && !ivGifImg.isAnimating()) {
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivGifImg.resumeAnimation();
                            }
                        }, 400);
                        resumeCount = resumeCount + 1;
                    }
                }
                // These run on every invite bind, so new invite data updates the image, texts and
                // click target even when the Lottie setup is skipped.
                ImageLoader.with(mContext).load(inviteEntity.getBgUrl()).into(ivBgImg);
                tvTitle.setText(inviteEntity.getTitle());
                tvSubTitle.setText(inviteEntity.getSubtitle());
                tvButton.setText(inviteEntity.getButtonText());
                llOldLeadNew.setOnClickListener(new LoginUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleLoginClick(View v) {
                        // mContext must be an Activity here, or the cast throws ClassCastException
                        // on click.
                        StartPath.start((Activity) mContext, inviteEntity.getJumpUrl());
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_05_01_036), inviteEntity.getBuryType(), inviteEntity.getBury_type());
                    }
                });
            }
        } else {
            // Unlike the invite branch, llOldLeadNew's visibility is not set here, so it stays as
            // initViews or an earlier bind left it unless setAdvert changes it.
            llInviteParent.setVisibility(View.GONE);
            ivBgImg.setVisibility(View.GONE);
            srivMine2BannerPos.setVisibility(View.VISIBLE);
            llOldLeadNew.setBackgroundResource(R.drawable.icon_transparent);
            setAdvert(data.getAdvert(), llOldLeadNew, srivMine2BannerPos);
        }
    }


    /**
     * Decodes imgName from the invite_lottie/images assets folder. Any exception while opening or
     * decoding is printed and null is returned, which is the same value the delegate gives for a
     * hidden image.
     */
    public Bitmap fetchBitmapFromAssets(String imgName) {
        //1 获取assets资源管理器
        AssetManager assetManager = mContext.getAssets();
        //2 通过管理器打开文件并读取
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = assetManager.open("invite_lottie/images" + File.separator + imgName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Stops the looping animation and resets resumeCount so the next invite bind can schedule a
     * resume; the null check covers calls made before ivGifImg is assigned.
     */
    public void pauseLottieAnim() {
        if (ivGifImg != null) {
            ivGifImg.pauseAnimation();
            resumeCount = 0;
        }
    }
}
