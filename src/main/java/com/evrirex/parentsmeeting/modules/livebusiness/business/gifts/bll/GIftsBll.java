/*
 * Drives the gift-giving feature of a live class as the presenter between an IGiftsModel and three
 * views: a small send-gift button, a gift-list panel and a full-screen thumbs-up view. When the
 * teacher opens gifting, showSendGift places the button at the bottom right. Opening the list
 * hides that button, and closing the list detaches the panel and shows the button again.
 * closeSendGift removes both and clears danmaku after a delay. sendGift closes the panel, sends
 * through the model, refreshes the panel, pushes a dynamic notice and shows a danmaku. Margins
 * depend on the class pattern and mode, and are re-applied to the attached button whenever the
 * video size changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.bll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver.IGiftsAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory.GiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory.IGiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftGiveThumbsUpView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftShowView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

public class GIftsBll extends BusinessBaseBll implements IGiftsAction, IGiftsPresenter {
    /**
     * Model that performs the gift send and shows or clears danmaku.
     */
    private final IGiftsModel mReadPackageModel;
    /**
     * Created lazily on the first showGiftList; non-null means pkgView already exists and only
     * needs re-attaching.
     */
    private IGiftsViewFactory mViewFactory;
    /**
     * Gift-list panel, built once and reused; closing it only detaches its root view.
     */
    private IGiftsView pkgView;
    /**
     * Handed to each newly constructed button and thumbs-up view, so it must be bound before those
     * views are created to reach them.
     */
    private GiftSendListener giftSendListener;
    /**
     * Replaced on every showSendGift, and its visibility is toggled by the gift-list open and
     * close paths.
     */
    private GiftShowView mShowView;

    GiftsParser mGiftsParser;
    GiftGiveThumbsUpView thumbsUpView;

    public GIftsBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, IGiftsModel readPackageModel) {
        super(context, liveViewAction, getInfo);
        this.mReadPackageModel = readPackageModel;
        // Registered once per instance at construction, so a size change re-runs setLayoutParams
        // on whatever button is currently attached.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (mShowView != null && mShowView.getRootView() != null) {
                    // Only an attached button is re-laid out; a detached one receives fresh params
                    // the next time showSendGift builds it.
                    if (mShowView.getRootView().getParent() != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShowView.getRootView().getLayoutParams();
                        // Reusing the existing params is safe because setLayoutParams resets both
                        // margins to 16dp before adding the extras, so repeated size changes do
                        // not accumulate margin.
                        GIftsBll.this.setLayoutParams(layoutParams);
                        mShowView.getRootView().setLayoutParams(layoutParams);


                    }
                }
            }
        });
    }

    @Override
    public void showGiftList(GiftsEntity giftsEntity) {

        // initRootLayout must run first, because pkgView is only created there on the first call.
        initRootLayout();
        pkgView.bindData(giftsEntity);

        //礼物栏弹出的时候 设置送礼按钮界面不可见
        if (mShowView != null && mShowView.getRootView() != null) {
            // INVISIBLE rather than GONE hides the button while the list is open but keeps it in
            // place for closeGiftListAction to restore.
            mShowView.getRootView().setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds full-size bottom-aligned params for the panel, then either creates and attaches the
     * panel or re-attaches the existing one.
     */
    private void initRootLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //礼物界面位于底部
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //底部间距
        layoutParams.bottomMargin = XesDensityUtils.dp2px((float) LivePluginUtil.getPropertyByModeId(mGetInfo, 6,
                "bottom_margin"));

        // For these patterns or the "in-training" mode, the panel's sides are inset to match the
        // video's left margin and the computed right margin; otherwise it spans the full width.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())
                || mGetInfo.getPattern() == 51 || mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25
                || mGetInfo.getPattern() == 52 || mGetInfo.getPattern() == 53 || mGetInfo.getPattern() == 54
                || "in-training".equals(mGetInfo.getMode())) {
            //左间距
            layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
            //右间距
            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }

        // Added on top of the plugin bottom margin, only for 1v6 while "in-class".
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {//课中多人界面加上额外的底部间距
            layoutParams.bottomMargin += BusinessLiveUtil.getBottomMargin(mGetInfo);
        }

        if (mViewFactory == null) {
            mViewFactory = new GiftsViewFactory();
            pkgView = mViewFactory.gnerateReadPkgView(mGetInfo, mContext);
            pkgView.bindPresenter(this);
            // Attached at the LEVEL_VOTE layer, the same layer used for the send button.
            mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, pkgView.getRootView(), layoutParams);
        } else {
            //已添加到父布局时不再重复添加
            View rootView = pkgView.getRootView();
            if (rootView != null && rootView.getParent() != null) {
                // Prevents adding a view that already has a parent; the params computed above are
                // then discarded and the panel keeps its old layout.
                return;
            }
            mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootView, layoutParams);
        }
    }

    /**
     * The argument is not used; sendGift relies on this by passing null.
     */
    @Override
    public void closeGiftListAction(GiftsEntity mGiftsEntity) {
        if (pkgView != null && pkgView.getRootView() != null) {
            mViewManager.removeView(pkgView.getRootView());
        }

        if (mShowView != null && mShowView.getRootView() != null) {
            mShowView.getRootView().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showSendGift(final GiftsEntity giftId) {
        // Removes any previous button so repeated open signals do not stack buttons.
        if (mShowView != null && mShowView.getRootView() != null && mShowView.getRootView().getParent() != null) {
            mViewManager.removeView(mShowView.getRootView());
        }

        // isPrimary() selects the primary-school styling and is also passed to the toasts.
        mShowView = new GiftShowView(mContext, giftSendListener, isPrimary());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(56),
                XesDensityUtils.dp2px(56));
        // The 56dp square is positioned by setLayoutParams; for example, a default pattern gives
        // 16dp right and bottom margins.
        setLayoutParams(layoutParams);
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, mShowView.getRootView(), layoutParams);
        mShowView.bindPresenter(this);
        mShowView.bindSendListener();
        BigLiveToast.showToast("老师开启了送礼物", isPrimary());
    }

    /**
     * Anchors params to the bottom-right corner. For the listed patterns the right margin becomes
     * 16dp plus BusinessLiveUtil.getRightMargin, and for in-class 1v6 the bottom margin becomes
     * 16dp plus getBottomMargin.
     */
    private void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        //礼物按钮位于右下角
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        layoutParams.rightMargin = XesDensityUtils.dp2px(16);

        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())
                || mGetInfo.getPattern() == 51 || mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25
                || mGetInfo.getPattern() == 52 || mGetInfo.getPattern() == 53 || mGetInfo.getPattern() == 54
                || "in-training".equals(mGetInfo.getMode())) {
            //右间距
            layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);
        }

        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {//课中多人界面加上额外的底部间距
            layoutParams.bottomMargin += BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
    }

    @Override
    public void closeSendGift(GiftsEntity giftsEntity, int type) {
        // Closing the list first makes the button visible again, and the button is then removed
        // right after.
        closeGiftListAction(giftsEntity);
        if (mShowView != null && mShowView.getRootView() != null) {
            mViewManager.removeView(mShowView.getRootView());
        }

        // Types 1 and 3 close silently; any other type shows the teacher-ended toast.
        if (type != 1 && type != 3) {
            BigLiveToast.showToast("老师结束了送礼物", isPrimary());
        }

        // Danmaku are cleared 2000 ms later on the main handler; the posted task is never
        // cancelled, so it still fires if gifting reopens within that window.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 清空弹幕
                mReadPackageModel.clearDanmaku();
            }
        }, 2000);


    }


    @Override
    public void sendGift(GiftsEntity mGiftsEntuty, final GiftsDetailEntity giftItem) {
        // Dismisses the panel before the request; the panel is only updated afterwards if the send
        // succeeds.
        closeGiftListAction(null);
        GiftPostEntity giftPost = new GiftPostEntity();
        giftPost.setBizId(mGetInfo.getBizId());
        giftPost.setGiftId(giftItem.getGiftID());
        giftPost.setInteractionId(mGiftsEntuty.getInteractId());
        giftPost.setPlanId(Integer.valueOf(mGetInfo.getId()));
        giftPost.setStuIRCId(mGetInfo.getIrcNick());
        mReadPackageModel.sendGift(giftItem, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The success payload's first element is expected to be the refreshed GiftsEntity,
                // used to update the cached panel even though it is detached.
                GiftsEntity mGiftsEntuty = (GiftsEntity) objData[0];
                if (pkgView != null) {
                    pkgView.updataData(mGiftsEntuty);
                }
                // Notifies the dynamic-notice module that a flower was sent.
                msgPushSendFlowerAction();

                String sendName = LiveAppUserInfo.getInstance().getShowName();
                // Shows the sender's own danmaku locally with the sender's display name and the
                // gift's name and image.
                mReadPackageModel.showDanmaku(sendName, giftItem.getName(), giftItem.getImage(), true);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // On failure only the model's message is toasted; the panel stays closed.
                BigLiveToast.showToast(failMsg, isPrimary());
            }
        });
    }


    @Override
    public void closeGiftList(GiftsEntity giftsEntity) {
        this.closeGiftListAction(giftsEntity);
    }

    @Override
    public void closeGiveThumbsUp(GiftsEntity giftsEntity) {
        // Delegates to the String overload; the giver name is not used when closing.
        this.closeGiveThumbsUp("");
    }

    @Override
    public void bindSendListener(GiftSendListener giftSendListener) {
        // Affects only views created after this call, since existing views were constructed with
        // the previous listener.
        this.giftSendListener = giftSendListener;
    }

    @Override
    public void showGiveThumbsUp(String giverName) {
        // Any existing thumbs-up view is detached and dropped first, so only one is shown at a
        // time.
        if (thumbsUpView != null && thumbsUpView.getRootView() != null) {
            mViewManager.removeView(thumbsUpView.getRootView());
            thumbsUpView = null;
        }
        thumbsUpView = new GiftGiveThumbsUpView(mContext, giftSendListener, giverName, mGetInfo);
        //全屏
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Added without a layer argument and with full-screen params, unlike the LEVEL_VOTE views.
        mViewManager.addView(thumbsUpView.getRootView(), layoutParams);
        thumbsUpView.bindPresenter(this);
        thumbsUpView.bindSendListener();
    }

    @Override
    public void closeGiveThumbsUp(String giverName) {
        // Detaches the view but keeps the reference; the next showGiveThumbsUp discards it.
        if (thumbsUpView != null && thumbsUpView.getRootView() != null) {
            mViewManager.removeView(thumbsUpView.getRootView());
        }
    }


    @Override
    public List<GiftsDetailEntity> getDefaultData() {
        List<GiftsDetailEntity> list = new ArrayList<>();
        GiftsDetailEntity item;
        for (int i = 0; i < 3; i++) {
            item = new GiftsDetailEntity();
            item.setDefault(true);
            if (i == 0) {
                item.setGiftID(1);
                item.setSubId(1);
                item.setName("一朵鲜花");
                item.setValue(10);
                item.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_small.png");
            } else if (i == 1) {
                item.setGiftID(2);
                item.setSubId(2);
                item.setName("一束鲜花");
                item.setValue(50);
                item.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_middle.png");
            } else {
                item.setGiftID(3);
                item.setSubId(3);
                item.setName("一束蓝玫瑰");
                item.setValue(100);
                item.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_big.png");
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Falls back to false when no live info is available, so toasts and views use the non-primary
     * style.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }else {
            return false;
        }
    }

    private void msgPushSendFlowerAction() {
        // Looks up the DynamicNoticeBll registered for this context; if none is found, the notice
        // is skipped without error.
        DynamicNoticeBll dynamicNoticeAction = ProxUtil.getProxUtil().get(mContext, DynamicNoticeBll.class);
        if (dynamicNoticeAction != null) {
            dynamicNoticeAction.dyPushIRCMsg(1);
        }
    }

}
