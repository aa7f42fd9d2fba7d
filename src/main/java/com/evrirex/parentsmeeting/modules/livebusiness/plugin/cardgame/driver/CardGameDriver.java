/*
 * Routes card-game messages to a lazily built CardGameBll and filters them by the room's current
 * mode. A "163" message that passes the mode check creates the logic object with the room's HTTP
 * manager on first use, tags the log with a card type, and shows either one card or a batch. A
 * "mode" message forwards the change to an existing logic object. The single cardGameBll field is
 * shared by message handling, resume, destroy and the debug test button, and subclasses swap the
 * logic class through createCardGameBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONObject;

public class CardGameDriver extends BaseLivePluginDriver {
    protected CardGameBll cardGameBll;

    public CardGameDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        PictureDownloadUtil.clearPicture(mLiveRoomProvider.getWeakRefContext().get());
    }

    /**
     * Only in debug builds, adds an empty overlay to the live_video region with a button that
     * shows a card under a random id from 0 to 999, creating the logic object first if needed.
     */
    private void addTest(final Context mContext) {
        if (!AppConfig.DEBUG) {
            return;
        }
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, viewRegion);
        final Random random = new Random();
        Button button = new Button(mContext);
        button.setText("发送卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardGameBll == null) {
                    createCardGameBll();
                    cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                }
                try {
                    int nextInt = random.nextInt(1000);
                    if (cardGameBll != null) {
                        cardGameBll.showCard("" + nextInt);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the button 350 pixels down within the overlay.
        layoutParams.topMargin = 350;
        emptyRelePlugView.addView(button, layoutParams);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Resume is forwarded only when the logic object already exists; none is created here.
        if (cardGameBll != null) {
            cardGameBll.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the field so the next accepted message builds a new logic object.
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    /**
     * 创建卡牌逻辑处理对象
     */
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            cardGameBll = new CardGameBll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                    true, this, mLiveRoomProvider);
        }
    }


    @Override
    public void onMessage(String ircType, String data) {
        switch (ircType) {
            case "163":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String from = jsonObject.optString("from");
                    // batchCardNum defaults to 0 when absent, which selects the single-card path
                    // below.
                    int batchNumber = jsonObject.optInt("batchCardNum", 0);
                    // Mode filter: in training mode only a from value starting with "f" passes,
                    // and outside training mode such a value is dropped. For example, "f12" is
                    // shown only in training mode, "t12" only outside it, and an empty or missing
                    // from only outside it.
                    if (!TextUtils.isEmpty(from)) {

                        if (isInTraningMode() && !from.startsWith("f")) {
                            return;
                        } else if (!isInTraningMode() && from.startsWith("f")) {
                            return;
                        }
                    } else {
                        if (isInTraningMode()) {
                            return;
                        }
                    }


                    // Created on the first accepted message; the HTTP manager is set only at
                    // creation, before any show call.
                    if (cardGameBll == null) {
                        createCardGameBll();
                        cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                    }
                    try {
                        if (batchNumber > 0) {
                            CardGameLog.cardType = "3";//批量
                        } else {
                            CardGameLog.cardType = "2";//比赛
                        }
                        // getString throws when interactId is missing; the inner catch reports it
                        // after cardType has already been set.
                        String interactId = jsonObject.getString("interactId");
                        CardGameLog.sno100_1(getDLLogger(), interactId);
                        if (cardGameBll != null) {
                            // For example, batchCardNum 3 calls showMultipleCard with 3, true and
                            // 12000, while 0 shows one card.
                            if (batchNumber > 0) {//是批量
                                cardGameBll.showMultipleCard(interactId, batchNumber, true, 12000);
                            } else {
                                cardGameBll.showCard(interactId);
                            }
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                // A mode change is forwarded only to an existing logic object; none is created for
                // it.
                if (cardGameBll != null) {
                    cardGameBll.onModeChange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the mode from room data on every call, so the filter follows mode changes without
     * caching them.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
