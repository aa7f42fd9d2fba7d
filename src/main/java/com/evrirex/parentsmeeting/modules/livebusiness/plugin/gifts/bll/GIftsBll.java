/*
 * Presenter for the live-room gift feature, adding and removing the gift list, the send-gift entry
 * view and the thumbs-up view in the "giftview" layer of the "ppt" region. Gift sending goes
 * through the model. The entry view and the gift list are kept mutually visible: opening the list
 * hides the entry view and closing the list shows it again. giftSendListener must be bound through
 * bindSendListener before showSendGift or showGiveThumbsUp, since both pass its current value into
 * the views they create. On a successful send the list is updated, a flower event goes to the IRC
 * bus and a danmaku is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver.IGiftsAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory.GiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory.IGiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftGiveThumbsUpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftShowView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

public class GIftsBll implements IGiftsPresenter, IGiftsAction {

    /**
     * Model used for sending gifts and for showing or clearing danmaku.
     */
    private final IGiftsModel mReadPackageModel;
    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Send-gift entry view; it is replaced on every showSendGift and hidden while the gift list is
     * open.
     */
    private GiftShowView mShowView;
    private Context mContext;
    private IGiftsView pkgView;
    private IGiftsViewFactory mViewFactory;
    private GiftSendListener giftSendListener;
    GiftsParser mGiftsParser;
    GiftGiveThumbsUpView thumbsUpView;


    public GIftsBll(Context ctx, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, IGiftsModel giftsModel) {
        this.mReadPackageModel = giftsModel;
        this.liveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mContext = ctx;
    }

    //展开礼物列表回调
    @Override
    public void showGiftList(GiftsEntity Entity) {
        // Creates or reattaches pkgView first, so it is non-null when bindData runs.
        initRootLayout();
        //绑定到视图层
        pkgView.bindData(Entity);
        //通过引用对象隐藏礼物view展示
        if (null != mShowView) {
            mShowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化礼物列表根布局
     */
    private void initRootLayout() {
        LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
        String viewLayer = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        // The factory doubles as a first-time flag: on the first call it is created and the new
        // view is always added to the room.
        if (mViewFactory == null) {
            //判断是新建还是复原
            mViewFactory = new GiftsViewFactory();
            pkgView = mViewFactory.gnerateReadPkgView(liveRoomProvider, mContext);
            pkgView.bindPresenter(this);
            liveRoomProvider.addView(baseLivePluginDriver, pkgView, viewLayer, liveViewRegion);
        } else {
            //重新生成view，已加入则不再添加
            pkgView = mViewFactory.gnerateReadPkgView(liveRoomProvider, mContext);
            pkgView.bindPresenter(this);
            // On later calls a freshly generated view is added only if its root has no parent, so
            // an already attached view is not added a second time.
            if (pkgView != null && pkgView.getRootView().getParent() != null) {
                return;
            }
            liveRoomProvider.addView(baseLivePluginDriver, pkgView, viewLayer, liveViewRegion);
        }

    }

    @Override
    public void closeGiftListAction(GiftsEntity Entity) {
        // Removes the list view while keeping the reference, so the sendGift callback can still
        // call updataData on it.
        if (null != pkgView) {
            liveRoomProvider.removeView(pkgView);
        }
        //恢复显示送礼物view
        if (null != mShowView) {
            mShowView.setVisibility(View.VISIBLE);
        }

    }

    //开启选送接口
    @Override
    public void showSendGift(GiftsEntity entity) {
        Log.d("送礼物测试", "开启送礼物");
        // Any previous entry view is removed before a new one is built, so repeated opens leave
        // only one in the room.
        if (null != mShowView) {
            liveRoomProvider.removeView(mShowView);
        }
        boolean mIsPrimary = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
        // The room-type flag and the stored listener are both read fresh each time the entry view
        // is rebuilt.
        mShowView = new GiftShowView(this.mContext,giftSendListener,mIsPrimary);
        LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
        String viewLayer = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        liveRoomProvider.addView(baseLivePluginDriver, mShowView, viewLayer, liveViewRegion);
        //绑定到视图层
        mShowView.bindPresenter(this);
        //绑定事件
        mShowView.bindSendListener();
        //toast老师开启了选择赠送礼物的功能
        BigLiveToast.showToast("老师开启了送礼物", LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));

    }

    //结束选送接口
    @Override
    public void closeSendGift(GiftsEntity entity,int type) {
        // Closing the send feature also closes the gift list, which sets the old entry view
        // visible just before it is removed.
        closeGiftListAction(entity);
        if (null != mShowView) {
            liveRoomProvider.removeView(mShowView);
        }
        //toast老师结束了选择赠送礼物的功能
        if ((type!=1)&&(type!=3)){
            // Shown only when type is neither 1 nor 3.
            BigLiveToast.showToast("老师结束了送礼物", LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));
        }
        // The model's danmaku are cleared 2000 ms later on the main handler, after the views have
        // already been removed.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReadPackageModel.clearDanmaku();
            }
        }, 2000);
    }

    //发送礼物接口
    @Override
    public void sendGift(GiftsEntity entity, final GiftsDetailEntity item) {
        // Sending closes the gift list first, which also shows the entry view again.
        closeGiftListAction(null);
        //组装post参数
        GiftPostEntity pEntity = new GiftPostEntity();
        pEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        pEntity.setGiftId(item.getGiftID());
        pEntity.setInteractionId(entity.getInteractId());
        pEntity.setPlanId(Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        pEntity.setStuIRCId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        mReadPackageModel.sendGift(item, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The first callback argument is expected to be the refreshed GiftsEntity; pkgView
                // is updated only if it was ever created.
                GiftsEntity mReturnData = (GiftsEntity) objData[0];
                if (pkgView != null) {
                    pkgView.updataData(mReturnData);
                }
                // After a successful send, the flower event goes to the IRC bus before the danmaku
                // is shown with the user's show name as the receiver.
                msgPushSendFlowerAction();
                String receive = liveRoomProvider.getDataStorage().getUserInfo().getShowName();
                //弹幕显示
                mReadPackageModel.showDanmaku(receive,item.getName(),item.getImage(),true);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // On failure the server message is shown as a toast styled by whether the room is
                // primary.
                boolean mIsPrimary = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
                BigLiveToast.showToast(failMsg, mIsPrimary);
            }
        });
    }

    @Override
    public void closeGiftList(GiftsEntity entity) {
        closeGiftListAction(entity);
    }

    @Override
    public void closeGiveThumbsUp(GiftsEntity entity) {
        // Delegates to the String overload with an empty message; that overload ignores the
        // message and only removes the view.
        closeGiveThumbsUp("");
    }



    @Override
    public void bindSendListener(GiftSendListener Listener) {
        this.giftSendListener = Listener;
    }

    @Override
    public void showGiveThumbsUp(String msg) {
        // An existing thumbs-up view is removed and dropped before the new one is built, keeping a
        // single instance in the room.
        if (null != thumbsUpView) {
            liveRoomProvider.removeView(thumbsUpView);
            thumbsUpView=null;
        }
        thumbsUpView = new GiftGiveThumbsUpView(mContext,giftSendListener,msg,liveRoomProvider);
        thumbsUpView.setTvThumbsUpMsg();
        LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
        String viewLayer = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        liveRoomProvider.addView(baseLivePluginDriver, thumbsUpView, viewLayer, liveViewRegion);
        //绑定到视图层
        thumbsUpView.bindPresenter(this);
        //绑定事件
        thumbsUpView.bindSendListener();
    }

    @Override
    public void closeGiveThumbsUp(String msg) {
        // The view is removed but the field still holds it, so a later showGiveThumbsUp removes it
        // again before replacing it.
        if (null != thumbsUpView) {
            liveRoomProvider.removeView(thumbsUpView);

        }
    }
    //默认礼物数据
    @Override
    public List<GiftsDetailEntity> getDefaultData() {
        // Builds three fixed default gifts with gift and sub ids 1 to 3 and values 10, 50 and 100,
        // all flagged as default; for example i == 1 yields id 2 with value 50.
        List<GiftsDetailEntity> entityList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GiftsDetailEntity entity = new GiftsDetailEntity();
            entity.setDefault(true);
            if (i == 0) {
                entity.setGiftID(1);
                entity.setSubId(1);
                entity.setName("一朵鲜花");
                entity.setValue(10);
                entity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_small.png");

            }else if(i==1){
                entity.setGiftID(2);
                entity.setSubId(2);
                entity.setName("一束鲜花");
                entity.setValue(50);
                entity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_middle.png");
            }else {
                entity.setGiftID(3);
                entity.setSubId(3);
                entity.setName("一束蓝玫瑰");
                entity.setValue(100);
                entity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_big.png");
            }
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * Posts the event "push_irc_flower" with key_behavior_type 1 on the "push_irc" channel of the
     * plugin event bus.
     */
    private void msgPushSendFlowerAction(){
        //通知irc推送送花消息
        PluginEventData messageEventData = PluginEventData.obtainData(getClass(), "push_irc_" + "flower");
        messageEventData.putInt("key_behavior_type", 1);
        PluginEventBus.onEvent("push_irc", messageEventData);
    }
}
