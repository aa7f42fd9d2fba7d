/*
 * Shows and hides a question picture over the PPT area, fed by three sources: topic JSON through
 * onTopic, whiteboard canvas actions through acceptWBAction, and room binary messages through the
 * listener registered with the shared manager. All pager work is posted to the main looper. The
 * first big-test binary message sets version to 2; after that, canvas actions are ignored and
 * unpublished topics no longer hide the picture. mLastCanvasInfo keeps the last known position so
 * that showQuestion can restore the layout when the dotId matches. onDestroy unregisters the
 * listener and destroys the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * 课堂显示大题小题话题逻辑类
 */
public class ShowQuestionBll {
    /**
     * Starts at 1 and becomes 2 once a binary big-test message is parsed. Nothing here sets it
     * back.
     */
    protected int version = 1;
    private final ShowQuestionPager questionPager;
    private final Handler handler;
    /**
     * Holds the last topic that was accepted, used by questionChanged to drop repeats.
     */
    private QuestionBean currentQuestionBean;
    /**
     * Dot id of the picture on screen: set when a picture is shown or laid out, and cleared on
     * dismiss, always inside a posted runnable.
     */
    private String mCurDotId;
    public ShowQuestionBll() {
        questionPager = new ShowQuestionPager();
        handler = new Handler(Looper.getMainLooper());
        // Registers with the shared manager at construction (until onDestroy); all view work is
        // posted to the main looper.
        RoomBinaryMsgListenerMgr.getInstance().addListener(messageListener);
    }

    /**
     * 初始化View
     */
    public void initView(ViewGroup pptAreaViewGroup) {
        if (pptAreaViewGroup != null) {
            questionPager.initView(pptAreaViewGroup);
        }
    }


    /**
     * The layout is restored only when dotId equals the decimal text of the last canvas id. For
     * example, "12" matches canvas id 12, but "012" does not.
     */
    void showQuestion( String dotId,  String imgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (questionPager != null){
                    mCurDotId = dotId;
                    questionPager.showQuestionPic(imgUrl);

                    if (mLastCanvasInfo != null && TextUtils.equals(dotId, String.valueOf(mLastCanvasInfo.getCanvasId()))) {
                        float x = mLastCanvasInfo.getX();
                        float y = mLastCanvasInfo.getY();
                        float width = mLastCanvasInfo.getWidth();
                        float height = mLastCanvasInfo.getHeight();
                        questionPager.updateQuestionLayout(width, height, x, y);
                    }
                }
            }
        });
    }

    void dismissQuestion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurDotId = null;
                if (questionPager != null){
                    questionPager.dismissQuestion();
                }
            }
        });
    }

    /**
     * 处理话题消息
     */
    public void onTopic(LiveTopic topic, JSONObject data, boolean isSwitch) {
        // Non-question topics parse to null and are ignored without logging.
        QuestionBean questionBean = QuestionBean.parseFromTopic(data);
        if (questionBean != null) {
            updateQuestion(questionBean);
            ShowQuestionLog.getInstance().d("onTopicAccept:" + data.toString());
        }
    }

    private void updateQuestion(final QuestionBean questionBean) {
        // currentQuestionBean is set right away on the calling thread, before the posted runnable
        // runs. A duplicate arriving before that runnable runs is therefore still filtered.
        if (questionChanged(questionBean)) {
            if (questionPager != null) runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // showQuestion and dismissQuestion post again, so the change lands one
                    // main-loop turn later. In version 2, an unpublished topic hides nothing,
                    // because binary messages decide hiding.
                    if (questionBean.pub) {
                        showQuestion(questionBean.dotId, questionBean.imgUrl);
                    } else {
                        if (version == 1) {
                            dismissQuestion();
                        }
                    }
                }
            });
            currentQuestionBean = questionBean;
        } else {
            ShowQuestionLog.getInstance().d("过滤掉重复的请求");
        }
    }

    /**
     * Suppose current is {pageId "p1", imgUrl "a", pub true}. A new bean {"p1", "a", false} counts
     * as changed, while {"p1", "a", true} is filtered out. dotId, interactId and time are not
     * compared. A rejected bean does not replace the current one.
     */
    private boolean questionChanged(QuestionBean QuestionBean) {
        if (QuestionBean == null) {
            return false;
        }

        if (QuestionBean.pub && TextUtils.isEmpty(QuestionBean.imgUrl)) {
            ShowQuestionLog.getInstance().d("过滤掉无效的topic数据");
            return false;
        }

        if (currentQuestionBean == null) {
            return true;
        }
        return
                !TextUtils.equals(QuestionBean.pageId, currentQuestionBean.pageId)
                        || !TextUtils.equals(QuestionBean.imgUrl, currentQuestionBean.imgUrl)
                        || QuestionBean.pub != currentQuestionBean.pub;
    }

    /**
     * Written by the binary listener and by acceptWBAction, and read inside showQuestion's posted
     * runnable.
     */
    private WXWBAction.CanvasInfo mLastCanvasInfo;

    final RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener messageListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onRoomBinaryMessage(List<WXWBAction> roomBinaryMsgArray) {
            super.onRoomBinaryMessage(roomBinaryMsgArray);
            if (roomBinaryMsgArray == null || roomBinaryMsgArray.isEmpty()) {
                return;
            }
            WXBigTestDataOuterClass.WXBigTestData lastBigTest = null;

            // Walks backward, so only the newest action with message type 1000 and business type 5
            // is used. The loop breaks on that action even when parsing it fails, so older actions
            // are never tried.
            ListIterator<WXWBAction> iterator = roomBinaryMsgArray.listIterator(roomBinaryMsgArray.size());
            while (iterator.hasPrevious()) {
                WXWBAction value = iterator.previous();
                if (value.getMessageType() != 1000 || value.getBusinessType() != 5) {
                    continue;
                }
                try {
                    lastBigTest = value.getBusiness(WXBigTestDataOuterClass.WXBigTestData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }

            if (lastBigTest != null) {
                version = 2;
                boolean show = lastBigTest.getShow();
                String imgUrl = lastBigTest.getUrl();
                String dotId = lastBigTest.getDotId();

                float width = lastBigTest.getWidth();
                float height = lastBigTest.getHeight();

                float x = lastBigTest.getX();
                float y = lastBigTest.getY();

                if (!show) {//是否显示
                    dismissQuestion();
                } else {
                    // The display work is posted and is skipped for a non-positive size or an
                    // empty dotId. canClose, however, is called directly on the calling thread.
                    showAndUpdateLocation(imgUrl, width, height, x, y, dotId);
                    boolean canClose = lastBigTest.getCanClose();
                    if (questionPager != null) {
                        questionPager.canClose(canClose);
                    }
                }
                // Stored even when hidden, so a later showQuestion with the same dotId can restore
                // the position. A dotId that is not a decimal integer string is not stored.
                try {
                    mLastCanvasInfo = new WXWBAction.CanvasInfo(Integer.parseInt(dotId), x, y, width, height, 0, 0, 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBackMessage(List<WXWBAction> backImg) {
            super.onBackMessage(backImg);
            // Playback binary messages go through the same handling as live ones.
            onRoomBinaryMessage(backImg);
        }

        @Override
        public void onPageStateChange(String bindPageKey, int id) {
            super.onPageStateChange(bindPageKey, id);
            // Any page change hides the question, whatever the key or id.
            dismissQuestion();
        }

        @Override
        public void onBackPageStateChange(String bindPageKey, int id) {
            super.onBackPageStateChange(bindPageKey, id);
            dismissQuestion();
        }
    };


    /**
     * 处理画布变化消息
     */
    public void acceptWBAction(List<WXWBAction> actionArray) {
        // Only message type 17 actions that carry canvas info move the picture. A null imgUrl is
        // passed, so the picture stays the same and only its layout and dotId change.
        if (version > 1) {//仅version1才走这条路
            return;
        }
        if (actionArray != null) {
            // Runs from index 0 toward the end without stopping, so when several canvas actions
            // arrive, the newest one is applied last and kept as mLastCanvasInfo.
            for (int index = 0; index < actionArray.size(); index++) {
                WXWBAction roomAction = actionArray.get(index);
                if (roomAction == null) {
                    continue;
                }

                if (roomAction.getMessageType() == 17 && roomAction.getCanvasInfo() != null) {
                    WXWBAction.CanvasInfo canvasInfo = roomAction.getCanvasInfo();

                    float x = canvasInfo.getX();
                    float y = canvasInfo.getY();

                    float width = canvasInfo.getWidth();
                    float height = canvasInfo.getHeight();
                    showAndUpdateLocation(null, width, height, x, y, canvasInfo.getCanvasId() + "");

                    mLastCanvasInfo = canvasInfo;
                }
            }
        }
    }

    private void showAndUpdateLocation(final String imgUrl, final float width, final float height, final float x, final float y, final String dotId) {
        // A zero or negative size, or an empty dotId, skips everything, including the mCurDotId
        // update.
        if (width > 0 && height > 0 && questionPager != null && !TextUtils.isEmpty(dotId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imgUrl != null) {
                        questionPager.showQuestionPic(imgUrl);
                    }
                    questionPager.updateQuestionLayout(width, height, x, y);
                    mCurDotId = dotId;
                }
            });
        }
    }

    /**
     * post always queues the runnable, so even a call from the main thread runs later and in
     * posting order.
     */
    private void runOnUiThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }


    public void onDestroy() {
        // After this the listener no longer receives messages, but runnables already posted can
        // still run.
        if (questionPager != null) {
            questionPager.destroy();
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(messageListener);
    }
}
