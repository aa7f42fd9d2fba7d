/*
 * Opens a multi-card game as a page run by the shared common H5 manager, which is looked up
 * through ProxUtil on each use. startShowCardView builds the JSON load request, hands it to the
 * manager and stores the URL. Later config data and closing use that URL to find the same pager.
 * When a card is already received or fails to load, a toast is shown, the H5 page is closed and
 * the card listener is told to close. The view registers with EventBus when it is built and
 * unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多指令卡牌游戏
 */
public class MultipleCardGameView extends LiveBasePager {


    private LiveViewAction liveViewAction;
    private boolean isLive;
    private CardGameListener cardListener;
    private View view_bg;
    /**
     * Set to an empty string so the equals call in onEventH5PagerNotice has a receiver before any
     * card is shown.
     */
    String batchCardH5Url = "";
    private LiveGetInfo mGetInfo;

    public MultipleCardGameView(Context context, LiveViewAction liveViewAction, boolean isLive, LiveGetInfo getInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.isLive = isLive;
        this.mGetInfo = getInfo;
        // initView reads liveViewAction, so the fields above must be assigned before this call.
        mView = initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View mView = liveViewAction.inflateView(R.layout.live_business_multiple_card_game_layout);
        view_bg = mView.findViewById(R.id.view_bg);
        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        // Created after super.initData so that any logger set by the base class is replaced by
        // this one.
        mLogtf = new LogToFile(mContext, TAG);
    }


    public void setCardListener(CardGameListener listener) {
        this.cardListener = listener;
    }

    private void setViewBackground(boolean isTureOrFalse) {
        if (view_bg != null) {
            if (isTureOrFalse) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On JSONException the trace is printed and the partly filled request is still sent. If the
     * manager is absent nothing loads, but the URL is still stored for later lookups.
     */
    public void startShowCardView(String interactId, String url, JSONObject commonH5paramsObj, String barrage) {
        this.batchCardH5Url = url;
        JSONObject data = new JSONObject();
        try {
            data.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
            data.put("h5Url", url);
            data.put("interactId", interactId);
            data.put("showBack", true);
            data.put("hideBack", false);
            data.put("hideRefresh", false);
            data.put("ratio", 2);
            // Writes into the caller's object. The barrage is added only when both are present, so
            // an empty barrage "" leaves the params unchanged.
            if (commonH5paramsObj != null && !TextUtils.isEmpty(barrage)) {
                commonH5paramsObj.put("sendCardBarrage", barrage);
            }
            data.put("extraUrlArgs", commonH5paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewCommonH5ManagerAction mM = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (mM != null)
            mM.sentDataToLoad(data);
    }

    /**
     * Does nothing if called before startShowCardView or after the pager is gone, because no pager
     * is registered under the stored URL then.
     */
    public void setCardDataInfo(JSONObject data) {
        NewCommonH5ManagerAction mM = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (mM != null) {
            NewCommonH5Pager pager = mM.getCommonH5PagerById(batchCardH5Url);
            if (pager != null) {
                pager.postConfigData(data);
            }
        }
    }

    public void showHaveReceiveCard() {
        showToast("卡牌已领取");
        closeH5Pager();
    }

    /**
     * In live mode the message points the user to playback, otherwise it asks them to retry later.
     */
    public void getCardInfoFailed() {
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败，请稍后再试");
        }
        closeH5Pager();
    }

    /**
     * Always calls closeCardPager, even when no manager or pager is found.
     */
    private void closeH5Pager() {
        NewCommonH5ManagerAction mM = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (mM != null) {
            NewCommonH5Pager pager = mM.getCommonH5PagerById(batchCardH5Url);
            if (pager != null) {
                pager.closeH5Page();
            }
        }
        closeCardPager();
    }

    private void closeCardPager() {
        if (cardListener != null) {
            cardListener.onClickClose();
        }
    }

    /**
     * The H5 page has already closed itself, so only the listener is told. URLs are matched so
     * that other H5 pages closing are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventH5PagerNotice(CommonH5ActionEvent event) {
        if ("closeWebview".equals(event.getAction())) {
            if (batchCardH5Url.equals(event.getH5Url())) {
                closeCardPager();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so this close does not re-enter the event handler. It also
        // calls onClickClose on the listener.
        closeH5Pager();
    }


    @Override
    public void showToast(String content) {
        // Uses the large toast style only for primary-school big live rooms, and the plain toast
        // otherwise.
        if (isPrimary()) {
            BigLiveToast.showToast(content, true);
        } else {
            XesToastUtils.showToast(content);
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        // With no live info the plain toast is used.
        return false;
    }
}
