/*
 * Shows, moves and hides a question picture view over the whiteboard, fed either by whiteboard
 * actions or by topic JSON messages. Whiteboard lists go through acceptWBAction, where
 * onRoomBinaryMessage first looks for a big-test business action. Finding one switches version to
 * 2, after which only that path positions the view; until then, canvas actions of message type 17
 * place it. Topic messages go through onIrcMessage, which parses a QuestionBean and skips repeats
 * of the current one. View changes run on the main thread, and mCurDotId, mLastCanvasInfo and
 * mListCanvasInfo carry canvas position between show calls and later actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;

/**
 * Description :13.答疑--直播
 */
public class ShowQuestionBll {

    /**
     * Bound to the main looper so runOnUiThread can post view work from any thread.
     */
    private final Handler handler;

    //白板版本号，1为旧流程，2为新流程
    protected int version = 1;

    private ShowQuestionPager questionPager;
    private List<WXWBAction.CanvasInfo> mListCanvasInfo;//画布信息
    private WXWBAction.CanvasInfo mLastCanvasInfo;//上一次的画布信息

    private final BaseLivePluginDriver baseLivePluginDriver;

    /**
     * Dot id of the picture currently shown; null means none, which lets any canvas action
     * reposition the view in acceptWBAction.
     */
    private String mCurDotId;

    public ShowQuestionBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        // The pager is created once per instance and reused by every show and dismiss.
        Context context = baseLivePluginDriver.getLiveRoomProvider().getWeakRefContext().get();
        questionPager = new ShowQuestionPager(context, mLiveRoomProvider);
        handler = new Handler(Looper.getMainLooper());
    }


    public void onRoomBinaryMessage(List<WXWBAction> wxwbActionList) {
        if (wxwbActionList != null && !wxwbActionList.isEmpty()) {
            WXBigTestDataOuterClass.WXBigTestData bigtestData = null;
            ListIterator<WXWBAction> iterator = wxwbActionList.listIterator(wxwbActionList.size());
            //逆向查找，因为可能有多个，我们只要最后一条
            while (iterator.hasPrevious()) {
                WXWBAction wxwbAction = iterator.previous();
                int messageType = wxwbAction.getMessageType();
                // Other actions are skipped; when the newest match fails to parse, bigtestData
                // stays null and the method returns before touching version or the view.
                if (messageType == 1000 && wxwbAction.getBusinessType() == 5) {
                    try {
                        bigtestData = wxwbAction.getBusiness(WXBigTestDataOuterClass.WXBigTestData.class);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //解析失败则不再继续查找
                    break;
                }
            }
            //解析到了，版本号设置为2，表示切换流程
            if (bigtestData != null) {
                version = 2;
            } else {
                return;
            }
            //是否显示答疑小乔
            boolean show = bigtestData.getShow();
            //图片路径
            String url = bigtestData.getUrl();
            //答疑滑板id
            String dotId = bigtestData.getDotId();
            //相对比例宽
            float widthX = bigtestData.getWidth();
            //相对比例高
            float heightY = bigtestData.getHeight();
            //距左边位置
            float startX = bigtestData.getX();
            //距上边位置
            float startY = bigtestData.getY();
            // Hiding happens whatever the other values are; showing needs a positive width and
            // height and a non-empty dot id, which showAndUpdateLocation checks.
            if (!show) {
                dismissQuestion();
            } else {
                //显示答疑小乔
                showAndUpdateLocation(url, widthX, heightY, startX, startY, dotId);
                boolean canCoast = bigtestData.getCanClose();
                //是否显示关闭按钮, false 不显示
                if (questionPager != null) {
                    questionPager.canClose(canCoast);
                }
            }
            //根据后端传过来的值,更新画布信息
            try {
                // The dot id must parse as an int to become a canvas id; a non-numeric or empty id
                // skips this canvas update but keeps any show or hide already done.
                mLastCanvasInfo = new WXWBAction.CanvasInfo(Integer.parseInt(dotId), startX, startY, widthX, heightY, 0, 0, 0);
                if (questionPager != null) {
                    questionPager.acceptWBAction(mLastCanvasInfo);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows imgUrl on the main thread and records dotId, then positions the view from stored
     * canvas data. An entry in mListCanvasInfo whose canvas id matches dotId as a string replaces
     * mLastCanvasInfo, and the layout is updated only when mLastCanvasInfo matches; for example,
     * dotId "7" matches canvas id 7. Without a match, no layout update is made.
     */
    void showQuestion(final String dotId, final String imgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (questionPager != null && baseLivePluginDriver != null) {
                    mCurDotId = dotId;
                    questionPager.showQuestionPic(baseLivePluginDriver, imgUrl);

                    /** 优化设置 本地新保存的canvasInfo 数据 */
                    if (XesEmptyUtils.isNotEmpty(mListCanvasInfo)) {
                        for (int i = 0; i < mListCanvasInfo.size(); i++) {
                            WXWBAction.CanvasInfo canvasInfo = mListCanvasInfo.get(i);
                            if (canvasInfo != null && TextUtils.equals(dotId, String.valueOf(canvasInfo.getCanvasId()))) {
                                mLastCanvasInfo = canvasInfo;
                                break;
                            }
                        }
                    }
                    //上一次的画布信息与当前dotId一致时更新位置
                    if (mLastCanvasInfo != null && TextUtils.equals(dotId, String.valueOf(mLastCanvasInfo.getCanvasId()))) {
                        if (questionPager != null) {
                            questionPager.acceptWBAction(mLastCanvasInfo);
                        }
                        //获取canavs的属性
                        float startX = mLastCanvasInfo.getX();
                        float startY = mLastCanvasInfo.getY();
                        float widthX = mLastCanvasInfo.getWidth();
                        float heightY = mLastCanvasInfo.getHeight();
                        questionPager.updateQuestionLayout(widthX, heightY, startX, startY);
                    }
                }
            }
        });
    }

    void dismissQuestion() {
        // Checked before posting to skip the work when the view is not attached, and checked again
        // inside the runnable because the state can change before it runs.
        if (questionPager != null && questionPager.getParent() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared even when the view turns out to be detached, so the next canvas
                    // action may reposition freely.
                    mCurDotId = null;
                    if (questionPager != null && questionPager.getParent() != null) {
                        questionPager.dismissQuestion();
                        if (baseLivePluginDriver != null) {
                            baseLivePluginDriver.getLiveRoomProvider().removeView(questionPager);
                        }
                    }
                }
            });
        }
    }


    /**
     * Last accepted topic; questionChanged compares against it, and it is replaced even when the
     * pager is null.
     */
    private volatile QuestionBean currentQuestionBean;

    private void updateQuestion(final QuestionBean questionBean) {
        if (questionChanged(questionBean)) {
            if (questionPager != null) {
                // An unpublished topic hides the picture only in version 1; in version 2 it is
                // recorded, but big-test actions decide visibility.
                if (questionBean.pub) {
                    showQuestion(questionBean.dotId, questionBean.imgUrl);
                } else if (version == 1) {
                    //只有老版流程才用到关闭
                    dismissQuestion();
                }
            }
            currentQuestionBean = questionBean;
        } else {
            ShowQuestionLog.getInstance().d("过滤掉重复的请求");
        }
    }

    /**
     * 该题目是最新的
     */
    private boolean questionChanged(QuestionBean questionBean) {
        if (questionBean == null) {
            return false;
        }
        // A published topic without an image is rejected and not stored, so the next valid topic
        // is still compared with the older one.
        if (questionBean.pub && TextUtils.isEmpty(questionBean.imgUrl)) {
            //如果是发布的 图片为空 则过滤掉
            ShowQuestionLog.getInstance().d("过滤掉无效的topic数据");
            return false;
        }
        if (currentQuestionBean == null) {
            return true;
        }
        // Only pageId, imgUrl and pub count; a topic that differs only in interactId, time,
        // packageId or dotId is treated as a repeat and dropped.
        if (!TextUtils.equals(questionBean.pageId, currentQuestionBean.pageId)) {
            // pageId 不同
            return true;
        }

        if (!TextUtils.equals(questionBean.imgUrl, currentQuestionBean.imgUrl)) {
            // url 不同
            return true;
        }
        if (questionBean.pub != currentQuestionBean.pub) {
            // 发布状态不同
            return true;
        }
        return false;
    }

    /**
     * 课件切换时调用
     */
    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        if (questionPager != null) {
            questionPager.acceptCourseWareBean(courseWareBean);
        }
    }


    /**
     * 处理白板消息
     */
    public void acceptWBAction(List<WXWBAction> action) {
        // Runs first so that a big-test action in this same list sets version 2 and the canvas
        // loop below is skipped.
        onRoomBinaryMessage(action);
        if (version > 1) {
            //已经新流程了
            return;
        }
        //遍历所有action
        if (action != null) {
            // Walks oldest-first, so the newest entry is applied last; the list is cleared before
            // each add, so it holds at most one entry.
            for (int i = 0; i < action.size(); i++) {
                WXWBAction wxwbAction = action.get(i);
                if (wxwbAction != null && wxwbAction.getMessageType() == 17) {
                    WXWBAction.CanvasInfo slideInfo = wxwbAction.getCanvasInfo();
                    if (slideInfo != null) {
                        //获取canavs的属性
                        float startX = slideInfo.getX();
                        float startY = slideInfo.getY();
                        float widthX = slideInfo.getWidth();
                        float heightY = slideInfo.getHeight();
                        if (mListCanvasInfo == null) {
                            mListCanvasInfo = new ArrayList<>();
                        }
                        mListCanvasInfo.clear();
                        mListCanvasInfo.add(slideInfo);
                        // A canvas moves the view only when no picture is shown or its canvas id
                        // equals the current dot id; other canvases are still stored in
                        // mListCanvasInfo for a later showQuestion.
                        if (mCurDotId == null || TextUtils.equals(mCurDotId, String.valueOf(slideInfo.getCanvasId()))) {
                            if (questionPager != null) {
                                questionPager.acceptWBAction(slideInfo);
                            }
                            //记录上一次的画布信息
                            mLastCanvasInfo = slideInfo;
                            // A null url repositions the view without reloading the picture.
                            showAndUpdateLocation(null, widthX, heightY, startX, startY, "" + slideInfo.getCanvasId());
                        }
                    }
                }
            }
        }
    }

    private void showAndUpdateLocation(final String url, final float widthX, final float heightY, final float startX, final float startY, final String dotId) {
        // A zero or negative size, an empty dot id or a missing pager makes the call do nothing,
        // so mCurDotId is left unchanged.
        if (widthX > 0 && heightY > 0 && questionPager != null && !TextUtils.isEmpty(dotId) && baseLivePluginDriver != null) {
            //动态调整答疑view
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url != null) {
                        questionPager.showQuestionPic(baseLivePluginDriver, url);
                    }
                    questionPager.updateQuestionLayout(widthX, heightY, startX, startY);
                    mCurDotId = dotId;
                }
            });
        }
    }


    private void runOnUiThread(Runnable runnable) {
        // Runs inline when already on the main thread, so callers there see the change at once;
        // from other threads the work is queued and runs after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper() && runnable != null) {
            runnable.run();
        } else {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public void onDestroy() {
        if (questionPager != null) {
            questionPager.destroy();
        }
    }

    /**
     * Parse failures are only printed, and a null result, from a null message or one without
     * "slide_bigtest", is ignored.
     */
    public void onIrcMessage(final String messageTypeBody) {
        QuestionBean topic = null;
        try {
            topic = QuestionBean.parseFromTopic(messageTypeBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (topic != null) {
            updateQuestion(topic);
            ShowQuestionLog.getInstance().d("onTopicAccept:" + messageTypeBody.toString());
        }
    }
}
