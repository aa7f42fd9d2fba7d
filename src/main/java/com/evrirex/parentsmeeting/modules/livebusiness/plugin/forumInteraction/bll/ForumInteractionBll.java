/*
 * Counts chat streaks: messages made of one repeated letter or digit, counted once per sender,
 * with each keyword recorded by its lowercase first character. Counting runs on a single-thread
 * executor under the object's lock. A keyword enters the result map once four senders have sent
 * it, and that map holds at most maxNum keywords. Each counted message posts a fresh, newest-first
 * list through MyHandler to the pager. Subclasses create the pager in initView, which the
 * constructor calls before attachView. attachView starts counting, detachView stops it and wipes
 * the state, and destory also stops the test feeder thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.LianChengEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述: 聊天区连撑计算bll。
 */
public abstract class ForumInteractionBll {

    private Logger mLogger;
    private static final String TAG = "ForumInteraction";

    private ExecutorService singleThreadExecutor;
    protected BaseForumInteractionPager mPager;
    protected IViewProvider mViewProvider;
    private DLLoggerToDebug dllLogger;
    protected String mCurrentMode;
    protected ArrayList<String> emojiTexts;
    private boolean isOpenChat = true;

    private static final int MSG_UPDATE_LIST = 10;
    /**
     * Candidate keywords with their running sender counts, kept until clearData, including
     * keywords that never reach four.
     */
    private List<LianChengEntity> lianChengEntityList = new ArrayList<>();
    /**
     * Keywords that reached four senders, in the order they first qualified; its size is what caps
     * the result at maxNum.
     */
    private Map<String, LianChengEntity> finalKeywordMap = new LinkedHashMap<>();
    /**
     * Senders already counted; each sender adds to a streak only once until clearData.
     */
    private Set<String> usersSet = new HashSet<>();
    private int maxNum;
    private MyHandler myHandler;
    protected Context mContext;
    HandlerThread sendMesgHandlerThread;
    Handler sendMesHandler;
    /**
     * Sequence number used only by sendTestMesg to name fake senders and to stop after thirty
     * messages.
     */
    int count =1;

    protected int mSkinType;

    /**
     *
     * @param context 上下文
     * @param log 日志
     * @param viewProvider view提供者
     * @param mInteractionParam 互动入参
     * @param mCurrentMode 学习模式
     * @param mSkinType 皮肤类型
     */
    public ForumInteractionBll(Context context, DLLoggerToDebug log, IViewProvider viewProvider, InteractionParam mInteractionParam, String mCurrentMode, int mSkinType) {
        mLogger = LoggerFactory.getLogger(TAG);

        this.mContext = context;
        this.dllLogger = log;
        this.mViewProvider = viewProvider;
        this.mCurrentMode = mCurrentMode;
        this.mSkinType = mSkinType;

        mLogger.d("ForumInteractionBll init");

        // initView runs inside the base constructor, before any subclass field initialisers, so
        // subclasses may rely only on the fields assigned just above.
        initEmojiText();
        initView();

        // The no-argument Handler constructor binds to the looper of the thread building this
        // object, so pager updates are delivered on that thread.
        myHandler = new MyHandler(this);

        maxNum = mInteractionParam.getMaxNum();
        // The object starts out attached, with a new executor and cleared counters, without a
        // separate call from the owner.
        attachView();
    }

    /**
     * 抽象方法，由子类创建不同的pager页面。
     */
    public abstract void initView();

    /**
     * 更换学习模式
     */
    public void onModeChange(String mode) {

    }

    /**
     * 初始化表情符号
     */
    protected void initEmojiText() {
        emojiTexts = new ArrayList<>();
        ArrayList<EmojiBean> emojis = EmojiHelper.getEmojiList();

        for (int n = 0; n < emojis.size(); ++n) {
            emojiTexts.add(emojis.get(n).text);
        }
    }

    /**
     * 控制显示隐藏
     */
    public void showView(boolean show) {
        if (mPager != null) {
            mPager.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * ForumInteractionBll 处理数据
     *
     * @param msg
     */
    public synchronized void addMsgData(String sender, String msg) {

        mLogger.d("addMsgData msg=" + msg + ",thread=" + Thread.currentThread().getName());

        // Messages that arrive while detached, or after the executor is shut down, are dropped
        // before any work is queued.
        if (!isAttachView || singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        // The task checks the executor it was queued on, because detachView sets the field to null
        // while tasks may still be pending.
        final ExecutorService executor = singleThreadExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Shares the object lock with addMsgData and detachView, so clearData cannot run
                // in the middle of a count.
                synchronized (ForumInteractionBll.this) {
                if (!executor.isShutdown() && msg != null && !TextUtils.isEmpty(msg.trim())) {
                    if (usersSet.contains(sender)) {
                        mLogger.d("usersSet里存在: " + sender);
                        return;
                    }
                    String contentStr = msg;
                    // A message equal to a known emoji text has its square brackets stripped, so
                    // "[xx]" is tested as "xx", and a message that leaves nothing after stripping
                    // is ignored.
                    if (emojiTexts != null && emojiTexts.contains(contentStr)) {
                        contentStr = contentStr.replace("[", "").replace("]", "");
                        if (XesStringUtils.isEmpty(contentStr)) {
                            return;
                        }
                    }
                    if (isAllSameCharacter(contentStr)) {
                        //发言发送者
                        usersSet.add(sender);
                        String keyword = contentStr.substring(0, 1).toLowerCase();

                        // While fewer than maxNum keywords have qualified, counts grow in the
                        // candidate list. With maxNum 2, four different senders typing "a", "A",
                        // "aa" and "AAA" bring "a" to 1, 2, 3 and then 4, at which point it enters
                        // the map. A later sender re-puts "a" with 5, and the map keeps its
                        // original position.
                        if (finalKeywordMap.size() < maxNum) {
                            int theKeywordNum = 0;
                            boolean isTheKeywordExist = false;

                            for (LianChengEntity entity : lianChengEntityList) {
                                if (keyword.equals(entity.getKeyword())) {
                                    isTheKeywordExist = true;
                                    theKeywordNum = entity.getNumber();

                                    entity.setNumber(++theKeywordNum);
                                    break;
                                }
                            }

                            mLogger.d(String.format("keyword=%s, theKeywordNum=%s, isTheKeywordExist=%s, finalKeywordMap size=%s", keyword, theKeywordNum, isTheKeywordExist, finalKeywordMap.size()));

                            if (isTheKeywordExist) {
                                if (theKeywordNum >= 4) {
                                    //同一关键词达到4次后加入结果
                                    finalKeywordMap.put(keyword, new LianChengEntity(keyword, theKeywordNum));
                                }
                            } else {
                                lianChengEntityList.add(new LianChengEntity(keyword, 1));
                            }
                        } else {

                            // Once the map is full, only keywords already in it keep counting, and
                            // any other keyword returns without posting an update.
                            if (finalKeywordMap.containsKey(keyword)) {
                                LianChengEntity entity = finalKeywordMap.get(keyword);
                                entity.setNumber(entity.getNumber() + 1);
                                finalKeywordMap.put(keyword, entity);
                            } else {
                                dllLogger.d("MSG_UPDATE_LIST return");
                                return;
                            }
                        }

                        List<LianChengEntity> newList = new ArrayList<>();
                        int size = 0;
                        // Inserting each entry at index 0 reverses the order of qualification, so
                        // keywords that qualified as a, then b, then c reach the pager as [c, b,
                        // a].
                        for (Map.Entry<String, LianChengEntity> entry : finalKeywordMap.entrySet()) {
                            if (size >= maxNum) {
                                break;
                            }
                            newList.add(0, entry.getValue());
                            mLogger.d("newList add: " + entry);
                            size++;
                        }

                        dllLogger.d("MSG_UPDATE_LIST newList=" + newList);
                        Message message = myHandler.obtainMessage();
                        message.what = MSG_UPDATE_LIST;
                        message.obj = newList;
                        message.sendToTarget();
                    }
                }
                }
            }
        });
    }


    /**
     * Returns true only for non-blank text whose first character is an ASCII letter or digit and
     * whose characters all match it after lowercasing. "aAa" and "7" pass, while "a a", " aa" and
     * "ab" fail.
     */
    private boolean isAllSameCharacter(String str) {
        if (str != null && !"".equals(str.trim())) {
            if (XesStringUtils.isEmpty(str)) {
                return false;
            } else {
                char sameChar = 0;
                char first = str.charAt(0);

                if (!(first >= '0' && first <= '9' || first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z')) {
                    return false;
                } else {
                    str = str.toLowerCase();
                    sameChar = str.charAt(0);
                    int length = str.length();
                    if (length > 1) {
                        for (int i = 1; i < length; ++i) {
                            char curChar = str.charAt(i);
                            if (curChar != sameChar) {
                                return false;
                            }
                        }
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Static, with a weak reference, so queued update messages do not keep a discarded bll alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ForumInteractionBll> weakReference;

        public MyHandler(ForumInteractionBll forumInteractionBll) {
            weakReference = new WeakReference<>(forumInteractionBll);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST) {
                List<LianChengEntity> newList = (List<LianChengEntity>) msg.obj;
                if (newList != null) {
                    // An update is ignored if the bll has been collected or the subclass created
                    // no pager.
                    if (weakReference != null && weakReference.get() != null && weakReference.get().mPager != null) {
                        weakReference.get().mPager.setData(newList);
                    }
                }
            }
        }
    }


    /**
     * Does nothing when already attached. Otherwise it re-adds the pager, resets all counts and
     * starts a fresh single-thread executor.
     */
    public void attachView() {
        mLogger.d(String.format("attachView:  isAttachView=%s, isOpenChat=%s",
                isAttachView, isOpenChat));

        if (isAttachView) {
            return;
        }

        if (mPager != null) {
            // The pager is removed before it is added, so it is never attached to the provider
            // twice.
            mViewProvider.removeView(mPager);
            mPager.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
            mViewProvider.addView(mPager);
        }

        clearData();

        singleThreadExecutor = Executors.newSingleThreadExecutor();
        isAttachView = true;

        dllLogger.d("聊天区连乘打开");
    }

    /**
     * Starts false, so the attachView call in the constructor goes ahead.
     */
    private boolean isAttachView;

    /**
     * Feeds thirty fake messages, from sender_1 to sender_30, each a random digit from 0 to 3,
     * through addMsgData on a dedicated HandlerThread. Each handled message queues the next while
     * count is below 30, and count ends at 31.
     */
    public void sendTestMesg(){
        count=1;
        if (sendMesgHandlerThread != null) {
            // Any earlier feeder thread is stopped before a new one replaces it.
            sendMesgHandlerThread.quit();
        }
        sendMesgHandlerThread = new HandlerThread("handler-thread");
        sendMesgHandlerThread.start();
        sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                addMsgData("sender_"+count,""+new Random().nextInt(4)+"");
                if(count<30) {
                    sendEmptyMessage(12);
                }
                count++;
            }
        };
        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Holds the lock shared with the counting tasks. It detaches the pager and wipes the state,
     * then shuts the executor down so that later addMsgData calls return early.
     */
    public synchronized void detachView() {
        mLogger.d(String.format("detachView: isAttachView=%s, isOpenChat=%s",
                isAttachView, isOpenChat));

        if (!isAttachView) {
            return;
        }

        if (mPager != null) {
            mViewProvider.removeView(mPager);
        }

        clearData();
        if (myHandler != null) {
            // Drops list updates that are already posted, so stale results do not repaint the
            // pager after it has been cleared.
            myHandler.removeCallbacksAndMessages(null);
        }
        try {
            singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        isAttachView = false;

        dllLogger.d("聊天区连乘关闭");
    }

    /**
     * Resets the pager together with all three counting structures, so a new attach starts with no
     * candidates, results or senders.
     */
    private void clearData() {
        if (mPager != null) {
            mPager.clearData();
        }
        lianChengEntityList.clear();
        finalKeywordMap.clear();
        usersSet.clear();
    }



    /**
     * Unlike detachView, it neither removes the pager nor clears isAttachView. The executor field
     * is left in place but shut down, so addMsgData still returns early.
     */
    public void destory() {
        try {
            if(myHandler!=null) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (singleThreadExecutor != null) {
                singleThreadExecutor.shutdownNow();
            }
            if(sendMesHandler!=null){
                sendMesHandler = null;
            }
            if(sendMesgHandlerThread!=null){
                // quitSafely lets messages that are already due run before the feeder thread's
                // looper stops.
                sendMesgHandlerThread.quitSafely();
                sendMesgHandlerThread = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
