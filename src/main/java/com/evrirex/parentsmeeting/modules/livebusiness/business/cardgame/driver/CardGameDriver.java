/*
 * Live counterpart of the playback card driver. It subscribes to notice type 163, drops notices
 * whose sender role does not fit the current training mode, and posts a runnable that lazily
 * builds a live-mode CardGameBll. That bll shows a batch draw when batchCardNum is positive and a
 * single card otherwise. Resume and mode changes are forwarded only while a bll exists. Destroy
 * releases it, and card pictures are cleared once live info is initialised.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class CardGameDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Null until the first accepted 163 notice. Until then onResume and onModeChange have nothing
     * to forward.
     */
    private CardGameBll cardGameBll;

    public CardGameDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        //清除卡片图片
        PictureDownloadUtil.clearPicture(mContext);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardGameBll != null) {
            cardGameBll.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 163 is requested, matching the single case handled in onNotice.
        return new int[]{163};
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 163: {
                final String role = data.optString("from");
                // A missing batchCardNum defaults to 0, which selects the single-card path below.
                final int batchCardNum = data.optInt("batchCardNum", 0);
                // In training mode, only roles starting with "f" pass. Outside it, those roles are
                // dropped. For example, from="f1" in normal mode breaks out and shows no card.
                // With an empty role, the notice is accepted only outside training mode.
                if (!TextUtils.isEmpty(role)) {
                    boolean isFaceTeac = (role != null && role.startsWith("f"));
                    if (isInTraningMode()) {
                        if (!isFaceTeac) {
                            break;
                        }
                    } else {
                        if (isFaceTeac) {
                            break;
                        }
                    }
                } else {
                    if (isInTraningMode()) {
                        break;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cardGameBll == null) {
                            createCardGameBll();
                        }
                        try {
                            // getString throws when "interactId" is absent. The catch below
                            // reports it after the bll has already been created.
                            String interactId = data.getString("interactId");
                            //是否是批量开卡
                            if (batchCardNum > 0) {
                                CardGameLog.cardType = "3";
                            } else {
                                CardGameLog.cardType = "2";
                            }
                            CardGameLog.sno100_1(contextLiveAndBackDebug, interactId);
                            if (cardGameBll != null) {
                                if (batchCardNum > 0) {
                                    // The batch count and the same true and 12000 arguments as
                                    // playback are passed.
                                    cardGameBll.showMultipleCard(interactId, batchCardNum, true, 12000);
                                } else {
                                    cardGameBll.showCard(interactId);
                                }
                            }
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
            }
            // Case 163 has no break of its own and falls into default, which only breaks.
            default: {

            }
            break;
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The null check runs inside the posted runnable, so a bll created by an earlier posted
        // card runnable can receive the change.
        post(new Runnable() {
            @Override
            public void run() {
                if (cardGameBll != null) {
                    cardGameBll.onModeChange(oldMode, mode, isPresent);
                }
            }
        });
    }

    private void createCardGameBll() {
        if (cardGameBll == null) {
            // Passes true where the playback driver passes false.
            cardGameBll = new CardGameBll(activity, true, mGetInfo);
            cardGameBll.initView(getLiveViewAction());
            cardGameBll.setLiveHttpAction(getLiveHttpAction());
        }
    }
}
