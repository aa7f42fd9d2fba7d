/*
 * Shows the batch card-collection H5 page through the common H5 bridge and closes it again.
 * startShowCardView sends an open request with pub true. showHaveReceiveCard, getCardInfoFailed
 * and onDestroy send a close request with pub false and then tell the CardGameListener to close;
 * the first two also show a toast. The view also listens on the "commonH5" event bus. When a
 * destroy event names batchCardH5Url, it closes the card pager. That URL is the shared state tying
 * open, close and destroy together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示批量领取卡牌的h5界面
 *
 */
public class MultipleCardGameView extends BaseLivePluginView implements Observer<PluginEventData> {

    private static String TAG = "MultipleCardGameView";

    private View view_bg;
    private CardGameListener cardListener;

    /**
     * Starts empty rather than null so onChanged can call equals before any page is opened. Until
     * startShowCardView runs, a destroy event without a url also yields "", so it matches and
     * closes the card pager.
     */
    String batchCardH5Url = "";

    ILiveRoomProvider liveRoomProvider;

    //是否是直播，非直播是回放
    private boolean isLive;
    /**
     * closeH5Pager sends this field, which only setInteractionId changes. The id passed to
     * startShowCardView is not stored here.
     */
    String interactionId;

    public MultipleCardGameView(Context context, BaseLivePluginDriver mBaseLivePluginDriver,
                                ILiveRoomProvider liveRoomProvider, boolean isLive) {
        super(context);
        this.liveRoomProvider = liveRoomProvider;
        this.isLive = isLive;
        // Pairs with the unregister in onDestroy. Until that runs, this view keeps receiving
        // commonH5 events.
        PluginEventBus.register(mBaseLivePluginDriver, "commonH5", this);
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_multiple_card_game_layout;
    }

    @Override
    public void initViews() {
        view_bg = findViewById(R.id.view_bg);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Key under which showHaveReceiveCard stores, through ShareDataManager, when the "already
     * received" toast was last shown.
     */
    private static String SP_KEY_LAST_SHOW_TIP_TIME = "MultipleCardGameView_lastShowTipTime";


    private void setViewBackground(boolean isShowBg) {
        if (view_bg != null) {
            if (isShowBg) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds sendCardBarrage into the caller's own extraUrlArgs object, and only when that object is
     * non-null and the text is non-empty. A JSONException is only printed, and the request is
     * still sent with the fields set before it.
     */
    public void startShowCardView(String interactionId, String batchCardH5Url, JSONObject extraUrlArgs, String sendCardBarrage) {
        this.batchCardH5Url = batchCardH5Url;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
            jsonObject.put("h5Url", batchCardH5Url);
            jsonObject.put("pub", true);
            jsonObject.put("interactId", interactionId);
            jsonObject.put("showBack", true);
            jsonObject.put("hideBack", false);
            jsonObject.put("hideRefresh", false);
            jsonObject.put("ratio", 2);
            if (extraUrlArgs != null && !TextUtils.isEmpty(sendCardBarrage)) {
                extraUrlArgs.put("sendCardBarrage", sendCardBarrage);
            }
            jsonObject.put("extraUrlArgs", extraUrlArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonH5EventBridge.loadCommonH5(this.getClass(), jsonObject);
    }

    /**
     * 卡牌已领取，10秒内只提示一次
     */
    public void showHaveReceiveCard() {
        long lastShowTipTime = ShareDataManager.getInstance().getLong(SP_KEY_LAST_SHOW_TIP_TIME, 0, 1);
        XesLog.it(TAG, "卡牌已领取 lastShowTipTime=" + lastShowTipTime + ", curTime=" + System.currentTimeMillis());
        // The stored time defaults to 0, so the first call always shows the toast. Example: last
        // shown at 1,000 ms, now 9,000 gives a gap of 8,000, which is not over 10,000, so no
        // toast; at 11,001 it shows and the time is saved. The page closes either way.
        if (System.currentTimeMillis() - lastShowTipTime > 10000) {
            ShareDataManager.getInstance().put(SP_KEY_LAST_SHOW_TIP_TIME, System.currentTimeMillis(), 1);
            showToast("卡牌已领取");
        }
        closeH5Pager();
    }

    public void getCardInfoFailed() {
        // The wording depends on the mode. In live, the user is pointed to playback; in playback,
        // the user is asked to retry later.
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败，请稍后再试");
        }
        closeH5Pager();
    }

    private void closeH5Pager() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reuses the stored URL and interaction id so the close request names the page that
            // startShowCardView opened. The pub false value distinguishes this request from the
            // open one.
            jsonObject.put("h5Url", batchCardH5Url);
            jsonObject.put("pub", false);
            jsonObject.put("interactId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonH5EventBridge.loadCommonH5(this.getClass(), jsonObject);
        closeCardPager();
    }

    private void closeCardPager() {
        if (cardListener != null) {
            cardListener.onClickClose();
        }
    }

    public void onDestroy() {
        // Unregisters before closing, so this view stops handling commonH5 events. It then sends
        // the close request and notifies the listener.
        PluginEventBus.unregister("commonH5", this);
        closeH5Pager();
    }

    public void showToast(String msg) {
        // Chooses BigLiveToast when LiveBussUtil.isPrimary reports true for the room's data
        // storage, otherwise the standard toast.
        if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only "commonH5_destroy" events whose url equals batchCardH5Url close the card pager. No
        // further close request is sent to the bridge, since the H5 page is already gone.
        if ("commonH5_destroy".equals(pluginEventData.getOperation())) {
            if (this.batchCardH5Url.equals(pluginEventData.optString("commonH5_destroy_url", ""))) {
                closeCardPager();
            }
        }
    }
}
