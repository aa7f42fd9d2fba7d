/*
 * Counts chat messages that match a configured keyword list and, when enough arrive within a short
 * window, opens an on-screen interaction that shows the leading keywords and their counts.
 * addMsgData is the entry point. Before triggering, it buckets matches per second in seconds and
 * sums a sliding window. After triggering, it adds matches straight into the sorted
 * mNeedHandleData list. filterData copies the top entries into messageQueue, and a background
 * consumer thread hands them one at a time to MyHandler, which passes each to the pager until
 * notifyNext releases the next. A delayed MSG_CLOSE ends the interaction through closeInteraction,
 * which logs the final counts and resets all shared state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.ChatIntractionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager.ChatInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *描述：聊天关键词统计，达到条件后自动触发互动
 */
public class ChatInteractionAutoTriggerBll extends BusinessBaseBll {

    private Logger mLogger = LoggerFactory.getLogger(TAG);
    private LiveGetInfo mGetInfo;
    private Context mContext;
    private ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
    public static final String TAG = "ChatInteraction";
    /**
     * 关闭窗口时间
     */
    private int statisticCloseTime = 300;
    /**
     * 弹出窗口条件 数量
     */
    private int statisticMinNum = 10;
    /**
     * 时间最小间隔
     */
    private int statisticMinTime = 5;

    /**
     * Keywords read from the textLib JSON array in the constructor. If that value does not parse,
     * the list stays empty, no message ever matches, and sendTestMesg sends nothing.
     */
    private List<String> mTextLib = new ArrayList<>();

    /**
     * Set when the window count reaches statisticMinNum and cleared only in closeInteraction. It
     * is volatile because the consumer thread polls it as its loop condition.
     */
    private volatile boolean isAutoTriggerInteraction = false;

    /**
     * Per-second buckets keyed by uptime seconds, each mapping a matched keyword to its count in
     * that second. TreeMap keeps the keys ascending, so expired buckets can be trimmed from the
     * front.
     */
    private SortedMap<Long, LinkedHashMap<String, Integer>> seconds = new TreeMap<>();

    /**
     * 缓存队列
     */
    private LinkedBlockingQueue<ChatIntractionEntity> messageQueue = new LinkedBlockingQueue<ChatIntractionEntity>();

    /**
     * 消费者线程
     */
    private Thread consumerThread;

    /**
     * 待处理数据
     */
    private LinkedList<ChatIntractionEntity> mNeedHandleData = new LinkedList<>();

    /**
     * 是否可以消费下一条
     */
    private boolean isNextStart = true;

    /**
     * What codes for MyHandler: MSG_OPEN starts an interaction and MSG_CLOSE ends it. The update
     * codes carry a keyword in obj and its count in arg1.
     */
    private static final int MSG_UPDATE_LIST = 16;
    private static final int MSG_OPEN = 17;
    private static final int MSG_CLOSE = 18;
    private static final int MSG_UPDATE = 19;

    /**
     * Values stored in chatMode3v3 through changeChatMode. isFilterMessageBy3v3 reads them only in
     * 3v3 or 1v6 lessons while in class.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;
    private static final int INCREATE_NUM = 1;
    /**
     * 聊天是否开启
     */
    private boolean isOpenChat = true;

    private RelativeLayout mContainerLayout;
    private ChatInteractionPager mPager;

    /**
     * Message counter for sendTestMesg, reset to 1 on each call and shadowed by a local of the
     * same name in addMsgData.
     */
    private int count = 0;

    private LiveViewAction mViewManager;
    private ForumInteractionDriver driver;
    private LogToFile mLogToFile;
    private final LiveBll2 mLiveBll;
    private LiveAndBackDebug contextLiveAndBackDebug;
    public static final String EVENT_TYPE = "number-acount";

  /**
   * 3对3  chatmode
   */
  private int chatMode3v3 = CHAT_SATE_ALL;

    /**
     * Created in the constructor with no Looper argument, so it runs on the looper of the thread
     * that builds this object. Opening, closing and every pager update pass through it.
     */
    private MyHandler myHandler;
    /**
     * Sender thread for sendTestMesg, created on first use and quit in destory.
     */
    private HandlerThread sendMesgHandlerThread;
    private Handler sendMesHandler;

  /**
   * 3v3临时数组组id
   */
  private String mGroupId;

  public ChatInteractionAutoTriggerBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo,
      ForumInteractionDriver driver, LiveBll2 liveBll) {
        super(context, viewAction, getInfo);
        mContext = context;
        mGetInfo = getInfo;
        mLiveBll = liveBll;
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(
                context, LiveAndBackDebug.class);
        // Module 68 properties override the defaults. A non-empty value that is not an integer
        // makes Integer.valueOf throw NumberFormatException out of the constructor.
        String closeTime = mGetInfo.getProperties(68, "statisticCloseTime");
        if (!TextUtils.isEmpty(closeTime)) {
            statisticCloseTime = Integer.valueOf(closeTime);
        }
        String minNum = mGetInfo.getProperties(68, "statisticMinNum");
        if (!TextUtils.isEmpty(minNum)) {
            statisticMinNum = Integer.valueOf(minNum);
        }
        String minTime = mGetInfo.getProperties(68, "statisticMinTime");
        if (!TextUtils.isEmpty(minTime)) {
            statisticMinTime = Integer.valueOf(minTime);
        }
        String textLibStr = mGetInfo.getProperties(68, "textLib");
        try {
            // The list is cleared only after the string parses, so on a JSONException mTextLib
            // keeps its previous, initially empty, contents.
            JSONArray array = new JSONArray(textLibStr);
            mTextLib.clear();

            for (int i = 0; i < array.length(); i++) {
                mTextLib.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mViewManager = viewAction;
        this.driver = driver;

        mLogToFile = new LogToFile(mContext, TAG);
        mLogToFile.d("ChatInteractionAutoTriggerBll init textlib=" + mTextLib + ",statisticCloseTime=" + statisticCloseTime
                + ",statisticMinNum=" + statisticMinNum + ",statisticMinTime=" + statisticMinTime);

        mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        myHandler = new MyHandler();
        //如果学生退出教室  将最后一次退出的时间置为 0
        ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), 0, ShareDataManager.SHAREDATA_USER);

        // The 0 stored above differs from the -1 default, but currentTime minus 0 is far beyond
        // statisticCloseTime seconds, so a new session starts with no cool-down. maxNum caps how
        // many leading entries filterData queues per call and is passed to the pager with each
        // update.
        maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");
    }

    /**
     * 初始数据为半身直播
     *
     * @return
     */
    private boolean isHalfBodyState() {
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            return true;
        }
        return false;
    }

    /**
     * 判断关键词是否在关键词库中
     *
     * @param msg
     * @return
     */
    private String isMatchLib(String msg) {
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return null;
        }
        // "666" is checked before the repeated-character rule, which would otherwise reduce it to
        // "6" and look that up instead.
        if (msg.equals("666") && mTextLib.contains(msg)) {
            return msg;
        }
        // A run of one repeated ASCII letter or digit is reduced to its lowercase character.
        // For example, "aaaa" and "AAA" both look up "a". The message itself is never
        // trimmed before lookup.
        if (isAllSameCharacter(msg)) {
            String s = msg.toLowerCase().charAt(0) + "";
            if (mTextLib.contains(s)) {
                return s;
            }
        }
        // Any other message must equal a library entry exactly, including case and surrounding
        // spaces.
        if (mTextLib.contains(msg)) {
            return msg;
        }
        return null;
    }

    private int maxNum;
    /**
     * 添加数据
     *
     * @param msg
     */
    public synchronized void addMsgData(final String sender, final String msg, String groupId) {
        if (!isOpenChat) {
            mLogToFile.d("addMsgData isOpenChat=" + isOpenChat + ",msg=" + msg);
            return;
        }
        // Cool-down check. After a countdown close, closeInteraction stores the close time, and
        // matches are dropped until statisticCloseTime seconds have passed. With the default 300,
        // a message 299 s after the close is dropped and one at exactly 300 s is counted.
        long lastCloseTime = ShareDataManager.getInstance().getLong(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), -1L, ShareDataManager.SHAREDATA_USER);

        if (lastCloseTime != -1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastCloseTime < statisticCloseTime * 1000) {
                mLogToFile.d("msg =" + msg + ",time interval < " + statisticCloseTime);
                return;
            }
        }

        //小班课关键字只统计当前组的
        if (isFilterMessageBy3v3(groupId, sender)) {
            mLogger.d("addMsgData:isFilterMessageBy3v3");
            return;
        }

        final String key = isMatchLib(msg);
        if (key == null) {
            mLogger.d("addMsgData:isMatchLib");
            return;
        }

        // While open, each match skips the window. Its entry grows by one, the list is re-sorted,
        // the top entries are queued again, and the pending close is pushed back by
        // statisticMinTime seconds. An entry already at 1000 returns early, without queueing or
        // extending the close.
        if (this.isAutoTriggerInteraction) {
            ChatIntractionEntity temp = new ChatIntractionEntity(key, 1);
            // The lookup relies on ChatIntractionEntity equality against a fresh entity built for
            // this key.
            if (mNeedHandleData.contains(temp)) {
                final int index = mNeedHandleData.indexOf(temp);
                ChatIntractionEntity insEntity = mNeedHandleData.get(index);
                if (insEntity.getNumber() >= 1000) {
                    return;
                }
                insEntity.setNumber((insEntity.getNumber() + 1));
            } else {
                mNeedHandleData.add(temp);
            }
            mLogger.d("OpenInteraction key=" + key);
            Collections.sort(mNeedHandleData);
            filterData();
            //取消已经安排的倒计时
            myHandler.removeMessages(MSG_CLOSE);
            // Rescheduling right after the removal leaves exactly one pending close.
            triggerCloseInteraction();
            mLogger.d("addMsgData:isAutoTriggerInteraction");
            return;
        }

        // Uptime seconds, so wall-clock changes do not shift the window. All matches within the
        // same second share one bucket.
        long realTime = SystemClock.uptimeMillis() / 1000;

        mLogToFile.d("addMsgData msg=" + msg + ",second=" + realTime);
        if (seconds.containsKey(realTime)) {
            LinkedHashMap<String, Integer> second = seconds.get(realTime);
            if (second.containsKey(key)) {
                int num = second.get(key);
                second.put(key, num + 1);
            } else {
                second.put(key, 1);
            }
        } else {
            LinkedHashMap<String, Integer> second = new LinkedHashMap<>();
            second.put(key, 1);
            seconds.put(realTime, second);
        }

        // Drops buckets that have left the window, oldest first, and stops at the first one still
        // inside it. With statisticMinTime 5 and realTime 100, bucket 94 (100-94=6) is removed and
        // bucket 95 is kept, so up to six distinct seconds are counted.
        Iterator<Long> iterator = this.seconds.keySet().iterator();
        while (iterator.hasNext()) {
            long key1 = iterator.next();
            if (realTime - key1 > statisticMinTime) {
                mLogger.d(">" + statisticMinTime + " miao remove firstKey=" + key1);
                iterator.remove();
            } else {
                break;
            }
        }

        // Sums every keyword count across the remaining buckets. For example, buckets {98:
        // {666:4}, 100: {a:3, 666:3}} give 10, which meets the default statisticMinNum of 10.
        int count = 0;
        Iterator<LinkedHashMap<String, Integer>> values = seconds.values().iterator();
        while (values.hasNext()) {
            LinkedHashMap<String, Integer> next = values.next();
            for (Integer val : next.values()) {
                count += val;
            }
        }
        mLogToFile.d("addMsg count=" + count);
        if (count >= statisticMinNum) {
            // On triggering, each bucket's keyword count is added to an equal entry or appended as
            // a new one. mNeedHandleData is empty here, because it only fills while open and
            // closeInteraction clears it.
            Iterator<Map.Entry<Long, LinkedHashMap<String, Integer>>> entries = seconds.entrySet().iterator();

            while (entries.hasNext()) {
                LinkedHashMap<String, Integer> next = entries.next().getValue();
                for (Map.Entry<String, Integer> datum : next.entrySet()) {
                    String key1 = datum.getKey();
                    Integer val = datum.getValue();
                    ChatIntractionEntity temp = new ChatIntractionEntity(key1, val);
                    if (mNeedHandleData.contains(temp)) {
                        final int index = mNeedHandleData.indexOf(temp);
                        ChatIntractionEntity insEntity = mNeedHandleData.get(index);
                        insEntity.setNumber((insEntity.getNumber() + val));
                    } else {
                        mNeedHandleData.add(temp);
                    }
                }
            }
            Collections.sort(mNeedHandleData);

            // Once set, later matches take the early branch above, so the block below and MSG_OPEN
            // run only once per trigger.
            this.isAutoTriggerInteraction = true;

        }
        if (this.isAutoTriggerInteraction) {
            // The handler attaches the view and starts the consumer afterwards. The entries
            // filterData queues now wait in messageQueue until then.
            Message message = myHandler.obtainMessage();
            message.what = MSG_OPEN;
            message.sendToTarget();
            mLogToFile.d("open mNeedHandleData=" + mNeedHandleData);
            filterData();
        }

    }

    /**
     * MSG_UPDATE_LIST comes from the consumer thread and forwards one keyword and its count to the
     * pager, together with maxNum.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    String keyword = (String) msg.obj;
                    int number = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(keyword, number, maxNum);
                    }
                    break;
                case MSG_OPEN:
                    // startCount numbers each interaction, and the same id goes into the open,
                    // show and closing log events.
                    startCount++;
                    StableLogHashMap openLogBuilder = defaultLogMap("start");
                    openLogBuilder.addSno("100.1");
                    openLogBuilder.addStable("1");
                    openLogBuilder.put("id", String.valueOf(startCount));

                    StableLogHashMap openShowLogBuilder = defaultLogMap("show");
                    openShowLogBuilder.addSno("100.2");
                    openShowLogBuilder.addStable("1");
                    openShowLogBuilder.put("id", String.valueOf(startCount));

                    if (contextLiveAndBackDebug != null) {
                        contextLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, openLogBuilder.getData());
                        contextLiveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, openShowLogBuilder.getData());
                    }

                    // The view is attached first, then the consumer thread starts taking entries,
                    // and the first close is scheduled statisticMinTime seconds later.
                    attachView();
                    startHandleMessageThread();
                    triggerCloseInteraction();
                    break;
                // A countdown close passes true, which records the close time and starts the
                // cool-down checked in addMsgData.
                case MSG_CLOSE:
                    closeInteraction(true);

                    break;
                case MSG_UPDATE:
                    String s = (String) msg.obj;
                    int i = msg.arg1;

                    if (mPager != null) {
                        mPager.handleNewData(s, i, maxNum);
                    }
                    break;
            }
        }
    }

    /**
     * Releases the consumer thread to take the next queued entry. After each take, the consumer
     * waits until this is called.
     */
    public void notifyNext() {
        isNextStart = true;
    }

    /**
     * 消费数据
     */
    private void startHandleMessageThread() {
        // isNextStart starts true, so the first entry is taken without a notifyNext call. Any
        // earlier consumer is interrupted before it is replaced.
        isNextStart = true;
        if (consumerThread != null) {
            consumerThread.interrupt();
        }
        consumerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until closeInteraction clears isAutoTriggerInteraction. take
                // blocks while the queue is empty, and an interrupt from closeInteraction or a
                // restart lands in the InterruptedException branch.
                while (isAutoTriggerInteraction) {
                    if (isNextStart && isAttachView) {
                        try {
                            // Cleared before take, so only one entry is handed out per notifyNext.
                            isNextStart = false;
                            ChatIntractionEntity data = messageQueue.take();
                            if (data != null) {
                                Message message = Message.obtain();
                                message.arg1 = data.getNumber();
                                message.obj = data.getKeyword();
                                message.what = MSG_UPDATE_LIST;
                                myHandler.sendMessage(message);
                            }
                        } catch (InterruptedException e) {
                            mLogger.e("startHandleMessageThread", e);
                        } catch (Exception e) {
                            mLogger.e("startHandleMessageThread", e);
                        }
                    }
                }
            }
        });
        consumerThread.setName("consumerThread");
        consumerThread.start();
        mLogToFile.d("startHandleMessageThread isNextStart=" + isNextStart + ",isAutoTriggerInteraction=" + isAutoTriggerInteraction + ",isAttachView=" + isAttachView);
    }

    private boolean isAttachView;

    /**
     * 关闭互动
     */
    private void triggerCloseInteraction() {
        // The close delay reuses statisticMinTime. With the default 5, the interaction closes 5 s
        // after opening unless a later match reschedules it.
        myHandler.sendEmptyMessageDelayed(MSG_CLOSE, statisticMinTime * 1000);
    }

    /**
     * Offers the first min(size, maxNum) entries of the sorted list, so with 5 entries and maxNum
     * 3, the top three go in. The queue is not cleared, so each call adds the current top entries
     * again behind any not yet taken.
     */
    private void filterData() {

        int size = mNeedHandleData.size();
        if (size > maxNum) {
            size = maxNum;
        }

        for (int i = 0; i < size; i++) {
            ChatIntractionEntity entity = mNeedHandleData.get(i);
            messageQueue.offer(entity);
        }

    }

    private int startCount = 0;

    /**
     * Does nothing without the container. The pager is created lazily and reused across
     * interactions; only onModeChange discards it.
     */
    public void attachView() {
        if (mContainerLayout == null)
            return;
        mContainerLayout.removeAllViews();
        if (mPager == null)
            mPager = new ChatInteractionPager(mContext, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState(), this);


        mContainerLayout.setVisibility(View.VISIBLE);
        mContainerLayout.addView(mPager.getRootView());
        isAttachView = true;
    }

    /**
     * Feeds random library keywords through addMsgData on a background HandlerThread, five per
     * call. count starts at 1 and message 12 is re-sent while count is below 5, so messages go out
     * at counts 1 to 5.
     */
    public void sendTestMesg() {
        count = 1;
        if (sendMesgHandlerThread == null) {
            // 创建一个子线程
            sendMesgHandlerThread = new HandlerThread("handler-thread");
            // 必须先调用start()，才能取到Looper
            sendMesgHandlerThread.start();
            // The thread and its handler are built once and reused by later calls.
            sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!mTextLib.isEmpty()) {
                        int size = mTextLib.size();
                        Random random = new Random();
                        int index = random.nextInt(size);
                        addMsgData("sender_", mTextLib.get(index), mGroupId);
                        if (count < 5) {
                            sendMesHandler.sendEmptyMessage(12);
                        }
                        count++;
                    }
                }
            };
        }
        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Closes without recording a close time, so no cool-down starts, then stops the test thread.
     */
    public void destory() {
        closeInteraction(false);
        if (sendMesgHandlerThread != null) {
            sendMesgHandlerThread.quit();
            sendMesgHandlerThread = null;
        }

    }

    public ChatInteractionPager getPager() {
        return mPager;
    }

    /**
     * Only a first character in 0-9, a-z or A-Z qualifies. The comparison ignores case, so "aA"
     * passes while "aa " and "!!" do not. A single qualifying character returns true.
     */
    private static boolean isAllSameCharacter(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }

        char compareChar = str.charAt(0);
        if ((compareChar < '0' || compareChar > '9')
                && (compareChar < 'a' || compareChar > 'z')
                && (compareChar < 'A' || compareChar > 'Z')) {
            return false;
        }
        str = str.toLowerCase();
        compareChar = str.charAt(0);
        int strLength = str.length();
        if (strLength > 1) {
            for (int i = 1; i < strLength; i++) {
                if (str.charAt(i) != compareChar) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Acts only when the mode really changes. The close is posted to myHandler, so it runs on that
     * handler's thread. In half-body lessons, the container is looked up again after 2200 ms and a
     * new pager is attached through LiveMainHandler, without reopening the interaction.
     */
    public void onModeChange(final String oldMode, final String mode, boolean isPresent) {
        mLogToFile.d("chatinterac onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if (!mode.equals(oldMode)) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeInteraction(false);
                    if (isHalfBodyState()) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLogToFile.d("half body onModeChange");

                                mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
                                mPager = null;
                                attachView();
                            }
                        }, 2200);
                    }
                }
            });
        }
    }

    /**
     * 过滤
     *
     * @param groupId
     * @return
     */
    private boolean isFilterMessageBy3v3(String groupId, String sender) {
        //小班课关键字只统计当前组的
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            //课堂内
            if ("in-class".equals(mGetInfo.getMode())) {
            //只显示组内的
        if (chatMode3v3 == CHAT_STATE_GROUP) {
          // Group mode keeps only messages tagged with the group set by notifyGroupSuccess.
          // Untagged messages, and all messages before a group is set, are dropped.
          if (TextUtils.isEmpty(groupId) || !groupId.equals(mGroupId)) {
                        return true;
                    }
                } else {//显示组内和全部
          // All mode drops messages tagged with a group unless the sender is "self"; untagged
          // messages pass. Other patterns or modes never filter.
          if (!TextUtils.isEmpty(groupId) && !"self".equals(sender)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

  /**
   * 小班课不同交流模式下的切换
   */
  public void changeChatMode(int chatMode) {
    // Switching mode closes an open interaction without starting a cool-down.
    if (this.chatMode3v3 != chatMode) {
      this.chatMode3v3 = chatMode;

      if (isAutoTriggerInteraction) {
        //关闭窗口
        closeInteraction(false);
      }
    }
  }

  /**
   * Group id read by the group-mode filter and passed by sendTestMesg.
   */
  public void notifyGroupSuccess(String groupId) {
    this.mGroupId = groupId;
  }

  /**
   * Turning chat off makes addMsgData drop all later messages and closes an open interaction
   * without starting a cool-down.
   */
  public void isOpenChat(boolean isOpen) {
    this.isOpenChat = isOpen;
    mLogToFile.d("isOpenChat isOpen=" + isOpen);

    if (isAutoTriggerInteraction && !isOpen) {
      //关闭窗口
      closeInteraction(false);
    }
  }

    /**
     * Reports whether an interaction is open, not whether chat is enabled.
     */
    public boolean isOpen() {
        return isAutoTriggerInteraction;
    }


    /**
     * 关闭连成互动弹窗
     */
    private void buryCloseSno() {
        // Runs before closeInteraction clears mNeedHandleData. Logs up to the first four entries
        // as keyword and count pairs, filling missing slots with null; an empty list logs no
        // keyword fields.
        StableLogHashMap logHashMap = defaultLogMap("end");
        logHashMap.addSno("102.1");
        logHashMap.addStable("1");
        logHashMap.put("id", String.valueOf(startCount));
        int size = mNeedHandleData.size();
        if (size >= 4) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            logHashMap.put("number03", mNeedHandleData.get(2).getKeyword());
            logHashMap.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));
            logHashMap.put("number04", mNeedHandleData.get(3).getKeyword());
            logHashMap.put("acount04", String.valueOf(mNeedHandleData.get(3).getNumber()));
        } else if (size == 3) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            logHashMap.put("number03", mNeedHandleData.get(2).getKeyword());
            logHashMap.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));
            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        } else if (size == 2) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            logHashMap.put("number03", null);
            logHashMap.put("acount03", null);
            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        } else if (size == 1) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            logHashMap.put("number02", null);
            logHashMap.put("acount02", null);
            logHashMap.put("number03", null);
            logHashMap.put("acount03", null);
            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        }
        if (contextLiveAndBackDebug != null) {
            contextLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        }

        StableLogHashMap logCloseHashMap = defaultLogMap("show");
        logCloseHashMap.addSno("102.2");
        logCloseHashMap.addStable("1");
        logCloseHashMap.put("id", String.valueOf(startCount));
        if (contextLiveAndBackDebug != null) {
            contextLiveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, logCloseHashMap.getData());
        }
    }

    /**
     * @param synchronizedClose true:倒计时结束关闭，false:其他情况关闭
     */
    private synchronized void closeInteraction(boolean synchronizedClose) {
        // Once the flag is cleared, repeated or late closes do nothing.
        if (!isAutoTriggerInteraction) {
            return;
        }

        buryCloseSno();
        //只有倒计时结束关闭时记录关闭时间
        if (synchronizedClose) {
            ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(),
                    System.currentTimeMillis(), ShareDataManager.SHAREDATA_USER);
        }
        // Removes every pending message and posted runnable on myHandler, including queued updates
        // and a pending MSG_CLOSE.
        myHandler.removeCallbacksAndMessages(null);
        seconds.clear();
        messageQueue.clear();
        // mPager is kept, so the next attachView reuses this pager after onDestroy.
        if (mPager != null) {
            mPager.onDestroy();
        }
        // The interrupt wakes a consumer blocked in take. Its loop exits once
        // isAutoTriggerInteraction is set false below.
        if (consumerThread != null) {
            consumerThread.interrupt();
            consumerThread = null;
        }
        mNeedHandleData.clear();
        isAutoTriggerInteraction = false;
        isNextStart = false;
        isAttachView = false;
        if (mContainerLayout != null) {
            mContainerLayout.removeAllViews();
        }

        mLogToFile.d("closeInteraction isAutoTriggerInteraction=" + isAutoTriggerInteraction);
    }

    /**
     * Builds the common fields of every log event. Subject ids are joined with commas, so
     * {"2","5"} gives "2,5", and a null array gives an empty string.
     */
    private StableLogHashMap defaultLogMap(String step) {
        StableLogHashMap logHashMap = new StableLogHashMap(step);
        logHashMap.addStable("1");
        logHashMap.put("liveid", mGetInfo.getId());
        logHashMap.put("gradeid", mGetInfo.getGrade() + "");
        logHashMap.put("courseid", mLiveBll.getCourseId());
        logHashMap.put("userid", mGetInfo.getStuId());
        logHashMap.put("classid", mGetInfo.getStudentLiveInfo().getClassId());
        String subjectIdStr = "";
        if (mGetInfo.getSubjectIds() != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            for (int i = 0; i < subjectIds.length; i++) {
                subjectIdStr = subjectIdStr + subjectIds[i];
                if (i == subjectIds.length - 1) {
                    break;
                }
                subjectIdStr = subjectIdStr + ",";
            }
        }
        logHashMap.put("subjectid", subjectIdStr);
        return logHashMap;
    }

}
