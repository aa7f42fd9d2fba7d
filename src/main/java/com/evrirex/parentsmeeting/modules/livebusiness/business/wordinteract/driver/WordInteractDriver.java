/*
 * Live driver for password interaction notices of type 190. Data arrives either as a push notice
 * (onNotice) or inside a topic snapshot (onTopic under word_interact); both read interactId, pub
 * and mode in the same way. Nothing is done while the mode is in-training. pub true starts the
 * pager once per new interactId and sets isHasQuestion. pub false, or missing data, goes through
 * onCloseWordInteractPager, which ends the pager only if a question was started. A switch to
 * in-training clears mInteractId, so a later publish with the same id starts again. Pager calls
 * are posted to the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

/**
 * 口令互动 Bll
 */
public class WordInteractDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    private WordInteractPager wordInteractPager;
    /**
     * Set when a publish arrives and cleared when the question is closed; it keeps a close from
     * ending a pager that was never started.
     */
    private boolean isHasQuestion = false;
    /**
     * The last interaction id that was started; it is compared with new publishes so that repeated
     * notices for one question do not restart the pager.
     */
    public String mInteractId = "";

    public WordInteractDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of type 190 are delivered to onNotice.
        return new int[]{190};
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        // The last argument false marks the pager as live rather than playback.
        wordInteractPager = new WordInteractPager(mContext, liveGetInfo,
                liveViewAction, mLiveBll.getLiveHttpAction(), false);
    }

    @Override
    public void onNotice(String mode1, String type, JSONObject contentObj, int delay) {
        logger.d("口令互动 topic: " + contentObj);
        // The mode is read from the notice content, not from the mode1 argument.
        String mode = contentObj != null ? contentObj.optString("mode") : null;
        if (contentObj != null) {
            String interactId = contentObj.optString("interactId");
            if ("in-training".equals(mode)) {
                logger.d("口令互动，当前为辅导，不去处理 mInteractId：" + interactId);
                return;
            }
            boolean pubStat = contentObj.optBoolean("pub");
            if (pubStat) {
                // The flag is set before the duplicate check, so a repeated publish for the
                // current id still marks a question as open.
                isHasQuestion = true;
                // Example: two publishes with id "a" start the pager once. If "a" is then closed
                // and published again without a mode change, only isHasQuestion is set, because
                // mInteractId is still "a".
                if (TextUtils.equals(interactId, mInteractId)) {
                    logger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + interactId);
                    return;
                }
                mInteractId = interactId;
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (null != wordInteractPager) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });

                }
            } else {
                // A notice with pub false, or with no content at all, is treated as a close.
                onCloseWordInteractPager();
            }
        } else {
            logger.d("未找到口令互动信息");
            onCloseWordInteractPager();
        }
    }

    @Override
    public void onTopic(LiveTopic oldTopic, JSONObject contentObj, boolean isLast) {
        // contentObj must be non-null here, because toString is called on it directly.
        logger.d("口令互动 topic: " + contentObj.toString());
        JSONObject wordInteractObj = contentObj.optJSONObject("word_interact");
        // In a topic, the mode comes from the top-level object, while interactId and pub come from
        // the word_interact sub-object.
        String mode = contentObj.optString("mode");
        if (wordInteractObj != null) {
            String interactId = wordInteractObj.optString("interactId");
            if ("in-training".equals(mode)) {
                logger.d("口令互动，当前为辅导，不去处理 mInteractId：" + interactId);
                return;
            }
            boolean pubStat = wordInteractObj.optBoolean("pub");
            if (pubStat) {
                isHasQuestion = true;
                if (TextUtils.equals(interactId, mInteractId)) {
                    logger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + interactId);
                    return;
                }
                mInteractId = interactId;
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (null != wordInteractPager) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });

                }
            } else {
                onCloseWordInteractPager();
            }
        } else {
            logger.d("未找到口令互动信息");
            // A topic without word_interact closes any open question, so a snapshot taken after
            // the interaction ended still hides the pager.
            onCloseWordInteractPager();
        }
    }

    /**
     * Shared close path for both notices and topics. Repeated close messages produce one end
     * record and one pager end, because the first call clears isHasQuestion.
     */
    private void onCloseWordInteractPager() {
        if (isHasQuestion) {
            isHasQuestion = false;
            logger.d("口令互动 收题 mInteractId：" + mInteractId);
            WordInteractSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
            if (null != wordInteractPager) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.wordInteractEnd();
                    }
                });

            }
        } else {
            logger.d("口令互动 未发题，不处理收题 mInteractId：" + mInteractId);
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if ("in-training".equals(mode)) {
            logger.d("口令互动 Topic : 切成 辅导");
            // Clearing the id lets the same interactId start the pager again after the class
            // returns from in-training; isHasQuestion is left unchanged here.
            mInteractId = "";
            if (null != wordInteractPager) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.onModeChange(mode);
                    }
                });
            }
        } else {
            logger.d("口令互动 Topic : 切成 主讲");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check runs on the main thread, because the pager exists only once onLiveInited
        // has been called.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != wordInteractPager) {
                    wordInteractPager.onDestroy();
                }
            }
        });
    }
}
