/*
 * Counts matching chat messages per whole uptime second in a sliding window. Once the window total
 * reaches a threshold, it opens an interaction pager that shows a count per keyword. addMsgData is
 * the entry point: it checks chat state and a stored cooldown, maps the message to a key, and then
 * either adds it to a per-second bucket or, while open, raises the shown counts. Open and close
 * run through MyHandler, and a consumer thread passes queued entities to it one at a time. A timed
 * close stores a timestamp that blocks counting for statisticCloseTime seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.ChatIntractionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

public class ChatInteractionAutoTriggerBll implements IChatInteraction {
    private static final int INCREATE_NUM = 1;
    public static final String TAG = "ChatInteraction";
    public static final String EVENT_TYPE = "number-acount";
    private Logger mLogger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected IViewProvider mViewProvider;
    private ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
    /**
     * Cooldown in seconds after a timed close. It is multiplied by 1000 and compared with
     * wall-clock milliseconds, so 300 blocks counting for 300000 ms.
     */
    private int statisticCloseTime = 300;
    /**
     * Total number of matches across all buckets in the window that opens the interaction.
     */
    private int statisticMinNum = 10;
    /**
     * Used for two things: the width of the counting window in seconds, and the delay in seconds
     * before an open interaction closes itself after its latest match.
     */
    private int statisticMinTime = 5;
    private String liveId;
    private List<String> mTextLib = new ArrayList<>();
    private List<String> mTextLibEmojis = new ArrayList<>();
    /**
     * Volatile because the consumer thread uses this flag as its loop condition while the handler
     * and addMsgData change it.
     */
    protected volatile boolean isAutoTriggerInteraction = false;
    /**
     * Maps a whole second of SystemClock uptime to a count for each key in that second. The
     * TreeMap keeps keys ascending, so the pruning loop can stop at the first key that is still
     * inside the window.
     */
    private SortedMap<Long, LinkedHashMap<String, Integer>> seconds = new TreeMap<>();
    private MyHandler myHandler;
    private Thread consumerThread;
    /**
     * Unbounded queue that filterData fills and the consumer thread drains with take(). offer
     * therefore never rejects an entity.
     */
    private LinkedBlockingQueue<ChatIntractionEntity> messageQueue = new LinkedBlockingQueue();
    /**
     * Merged counts for each key while the interaction is open. It is re-sorted after every
     * change, and only its first maxNum entries are queued for display. closeInteraction clears
     * it.
     */
    private LinkedList<ChatIntractionEntity> mNeedHandleData = new LinkedList<>();
    private boolean isAttachView;
    /**
     * Lets the consumer take one entity from the queue. The consumer clears it after each take,
     * and notifyNext or startHandleMessageThread sets it again.
     */
    private boolean isNextStart = true;
    protected ChatInteractionPager mPager;
    protected ILiveLogger mDlLog;
    private boolean isOpenChat = true;
    protected String mCurrentMode;
    protected static final int CHAT_SATE_ALL = 0;

    private static final int MSG_UPDATE_LIST = 16;
    private static final int MSG_OPEN = 17;
    private static final int MSG_CLOSE = 18;
    private static final int MSG_UPDATE = 19;

    private int maxNum;


    protected ArrayList<String> emojiTexts;

    /**
     * Copies the thresholds and libraries from interactionParam. It then writes 0 as the last
     * trigger time for this liveId. Because addMsgData compares against
     * System.currentTimeMillis(), a stored 0 is never within the cooldown, so counting can start
     * at once.
     */
    public ChatInteractionAutoTriggerBll(Context context, InteractionParam interactionParam, ILiveLogger dlLog, IViewProvider viewProvider, String liveId) {
        this.mContext = context;
        this.mDlLog = dlLog;
        this.liveId = liveId;
        this.mViewProvider = viewProvider;
        maxNum = interactionParam.getMaxNum();
        statisticCloseTime = interactionParam.getStatisticCloseTime();
        statisticMinNum = interactionParam.getStatisticMinNum();
        statisticMinTime = interactionParam.getStatisticMinTime();
        mTextLib = interactionParam.getTextLibs();
        mTextLibEmojis = interactionParam.getTextLibEmojis();
        mDlLog.log2Huatuo(TAG, buildLogToFile("ChatInteractionAutoTriggerBll init textlib=" + mTextLib + ",statisticCloseTime=" + statisticCloseTime + ",statisticMinNum=" + statisticMinNum + ",statisticMinTime=" + statisticMinTime));
        myHandler = new MyHandler();
        ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, 0, ShareDataManager.SHAREDATA_USER);
        initEmojiText();
    }


    /**
     * Collects the text of every emoji from EmojiHelper. isMatchLib uses these texts to recognise
     * emoji messages and strip their brackets.
     */
    protected void initEmojiText() {
        emojiTexts = new ArrayList<>();
        ArrayList<EmojiBean> list = EmojiHelper.getEmojiList();
        for (int i = 0; i < list.size(); i++) {
            emojiTexts.add(list.get(i).text);
        }
    }

    /**
     * 在表情库中匹配指定的几个表情
     */
    private String isMatchEmoji(String msg) {
        // A message matches only when it is listed in mTextLibEmojis and is also one of the six
        // tokens tested below. A token that is in the library but not in this set returns null,
        // and addMsgData then falls back to isMatchLib.
        if (msg != null && !TextUtils.isEmpty(msg.trim())) {

            if (mTextLibEmojis.contains(msg)) {
                if (msg.equals("[大笑]")) {
                    return msg;
                }
                if (msg.equals("[1]")) {
                    return msg;
                }
                if (msg.equals("[2]")) {
                    return msg;
                }
                if (msg.equals("[666]")) {
                    return msg;
                }
                if (msg.equals("[ok]")) {
                    return msg;
                }
                if (msg.equals("[火箭]")) {
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * Maps a message to a library key in a fixed order: exact "666", emoji text with its brackets
     * stripped, a run of one repeated letter or digit collapsed to that lowercase character, and
     * finally an exact library entry. For example, "AAA" becomes "a" if "a" is in mTextLib, and
     * "[x]" becomes "x" when it is an emoji text.
     */
    private String isMatchLib(String msg) {
        if (msg != null && !TextUtils.isEmpty(msg.trim())) {
            // Checked before the repeated-character rule, which would otherwise collapse "666" to
            // "6". If "666" is not in the library, the input falls through and may still match
            // "6".
            if (msg.equals("666") && mTextLib.contains(msg)) {
                return msg;
            }

            if (emojiTexts != null && emojiTexts.contains(msg)) {
                msg = msg.replace("[", "").replace("]", "");
                // An emoji text that is only brackets leaves nothing to match, so it is rejected
                // here.
                if (XesStringUtils.isEmpty(msg)) {
                    return null;
                }
            }
            if (isAllSameCharacter(msg)) {
                String single = String.valueOf(msg.toLowerCase().charAt(0));
                if (mTextLib.contains(single)) {
                    return single;
                }
            }

            if (mTextLib.contains(msg)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 接受新消息数据
     */
    public synchronized void addMsgData(final String name, final String content, String liveGroupId) {
        XesLog.i("测试连乘：addMsgData isOpenChat=" + isOpenChat + ",msg=" + content);
        if (!isOpenChat) {
            mDlLog.log2Huatuo(TAG, buildLogToFile("addMsgData isOpenChat=" + isOpenChat + ",msg=" + content));
            return;
        }
        long lastTime = ShareDataManager.getInstance().getLong(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, -1L, ShareDataManager.SHAREDATA_USER);
        // Cooldown check. With statisticCloseTime 300, a message arriving 120000 ms after the last
        // timed close is dropped because 120000 < 300000.
        if (lastTime != -1 && (System.currentTimeMillis() - lastTime) < (statisticCloseTime * 1000)) {
            XesLog.i("测试连乘：" + "msg =" + content + ",time interval < " + statisticCloseTime);
            mDlLog.log2Huatuo(TAG, buildLogToFile("msg =" + content + ",time interval < " + statisticCloseTime));
            return;
        }

        if (isFilterMessageBy3v3(liveGroupId, name)) {
            mLogger.d("addMsgData:isFilterMessageBy3v3");
            return;
        }

        // Emoji tokens are tried first. isMatchLib runs only when no emoji key matched.
        String key = isMatchEmoji(content);

        if (TextUtils.isEmpty(key)) {
            key = isMatchLib(content);
        }
        if (key == null) {
            mLogger.d("addMsgData:isMatchLib");
            return;
        }
        if (isAutoTriggerInteraction) {
            // 已经打开交互页面.
            ChatIntractionEntity entity = new ChatIntractionEntity(key, 1);
            // contains and indexOf find an existing entry through the entity's equals, so the new
            // entity built with count 1 serves only as a lookup key or as the first entry.
            if (mNeedHandleData.contains(entity)) {
                int k = mNeedHandleData.indexOf(entity);
                ChatIntractionEntity entity1 = mNeedHandleData.get(k);
                // A key that has reached 1000 is not counted further. The method also returns
                // before re-queueing, and without extending the close timer.
                if (entity1.getNumber() >= 1000) {
                    return;
                }
                entity1.setNumber(entity1.getNumber() + 1);
            } else {
                mNeedHandleData.add(entity);
            }
            mLogger.d("OpenInteraction key=" + key);
            Collections.sort(mNeedHandleData);
            // Re-queues the first maxNum entries in the new sort order, so entries already queued
            // may appear again with updated counts.
            filterData();
            myHandler.removeMessages(MSG_CLOSE);
            // Removing the pending close and posting it again means each matching message keeps
            // the interaction open for another statisticMinTime seconds.
            triggerCloseInteraction();
            mLogger.d("addMsgData:isAutoTriggerInteraction");
            return;
        }

        long uptimeMillis = SystemClock.uptimeMillis();
        // Integer division buckets messages by whole uptime second. For example, uptime 123456 ms
        // falls into second 123.
        long second = uptimeMillis / 1000;
        mDlLog.log2Huatuo(TAG, buildLogToFile("addMsgData msg=" + content + ",second=" + second));
        if (!seconds.containsKey(second)) {
            LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
            map.put(key, 1);
            seconds.put(second, map);
        } else {
            LinkedHashMap<String, Integer> map = seconds.get(second);
            if (map.containsKey(key)) {
                int value = map.get(key);
                map.put(key, ++value);
            } else {
                map.put(key, 1);
            }
        }
        // 移除超出统计时间窗口的数据
        Iterator<Long> it = seconds.keySet().iterator();
        while (it.hasNext()) {
            long firstKey = it.next();
            // With statisticMinTime 5 and the current second 100, seconds 95 to 100 are kept and
            // 94 or older are removed. The window therefore covers statisticMinTime + 1 buckets.
            if ((second - firstKey) > statisticMinTime) {
                mLogger.d(">" + statisticMinTime + " miao remove firstKey=" + firstKey);
                XesLog.i("测试连乘：" + ">" + statisticMinTime + " miao remove firstKey=" + firstKey);
                it.remove();
            } else {
                break;
            }
        }


        // Sums the counts of every key in every bucket still in the window. For example, with
        // statisticMinNum 10, four "1" and six "2" messages within the window open the
        // interaction.
        int num = 0;
        for (LinkedHashMap<String, Integer> map : seconds.values()) {
            for (int i : map.values()) {
                num += i;
            }
        }
        if (num >= statisticMinNum) {
            // 全部出现的次数超过最小次数statisticMinNum，开启页面交互.
            // 取出数据，合并各语句的次数.
            for (LinkedHashMap<String, Integer> map : seconds.values()) {
                for (Map.Entry<String, Integer> entryTemp : map.entrySet()) {
                    String keyTemp = entryTemp.getKey();
                    int valueTemp = entryTemp.getValue();
                    ChatIntractionEntity entityTemp = new ChatIntractionEntity(keyTemp, valueTemp);
                    if (mNeedHandleData.contains(entityTemp)) {
                        int k = mNeedHandleData.indexOf(entityTemp);
                        ChatIntractionEntity entity2 = mNeedHandleData.get(k);
                        entity2.setNumber(entity2.getNumber() + valueTemp);
                    } else {
                        mNeedHandleData.add(entityTemp);
                    }
                }
            }
            Collections.sort(mNeedHandleData);
            isAutoTriggerInteraction = true;
        }
        // When the interaction is already open, the function returned earlier. Reaching this point
        // with the flag set means it opened on this call.
        if (isAutoTriggerInteraction) {
            Message message = myHandler.obtainMessage();
            message.what = MSG_OPEN;
            message.sendToTarget();
            mDlLog.log2Huatuo(TAG, buildLogToFile("open mNeedHandleData=" + mNeedHandleData));
            filterData();
        }
    }

    /**
     * Queues the first maxNum entries of the sorted list, or all of them if there are fewer. A
     * maxNum of 0 or less queues nothing.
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

    @Override
    public void notifyNext() {
        isNextStart = true;
    }

    /**
     * Created without a Looper argument in the constructor, so its messages run on the thread that
     * constructed this object. That is also the thread on which the pager is attached and updated.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN:
                    // startCount ties the start, show and end log events of one open/close cycle
                    // together through their "id" field.
                    startCount++;

                    // 数据上报,统计.
                    {
                        StableLogHashMap logHashMap = defaultLogMap("start");
                        logHashMap.addSno("100.1");
                        logHashMap.addStable("1");
                        logHashMap.put("id", String.valueOf(startCount));

                        StableLogHashMap pvLogHashMap = defaultLogMap("show");
                        pvLogHashMap.addSno("100.2");
                        pvLogHashMap.addStable("1");
                        pvLogHashMap.put("id", String.valueOf(startCount));

                        if (mDlLog != null) {
                            mDlLog.log2SnoPv(EVENT_TYPE, pvLogHashMap.getData());
                            mDlLog.log2SnoClick(EVENT_TYPE, logHashMap.getData());
                        }
                    }
                    // Attaches the view before starting the consumer, and the consumer waits for
                    // isAttachView. The close timer is started last, statisticMinTime seconds from
                    // now.
                    attachView();
                    startHandleMessageThread();
                    triggerCloseInteraction();
                    break;
                case MSG_UPDATE:
                {
                    String key = (String) msg.obj;
                    int num = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(key, num, maxNum);
                    }
                }
                    break;
                case MSG_UPDATE_LIST:
                    // Delivers one keyword and its count, taken from the consumer's message, to
                    // the pager. The MSG_UPDATE branch above does the same work.
                    String key = (String) msg.obj;
                    int num = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(key, num, maxNum);
                    }
                    break;
                case MSG_CLOSE:
                    // A timed close passes true, so the cooldown timestamp is stored.
                    closeInteraction(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier consumer by interrupting it. The new thread runs while
     * isAutoTriggerInteraction holds, and on each pass where a take is allowed and the view is
     * attached it blocks in take() and posts one MSG_UPDATE_LIST to the handler.
     */
    private void startHandleMessageThread() {
        isNextStart = true;
        // 启动消费线程，处理页面交互逻辑
        if (consumerThread != null) {
            consumerThread.interrupt();
        }
        consumerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isAutoTriggerInteraction) {
                    // 开始处理消息.
                    if (isNextStart && isAttachView) {
                        try {
                            // Cleared before taking, so only one entity is delivered per
                            // notifyNext or restart.
                            isNextStart = false;
                            ChatIntractionEntity entity = messageQueue.take();
                            if (entity != null) {
                                Message message = Message.obtain();
                                message.arg1 = entity.getNumber();
                                message.obj = entity.getKeyword();
                                message.what = MSG_UPDATE_LIST;
                                myHandler.sendMessage(message);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during take() is logged and the loop then tests
                            // isAutoTriggerInteraction again.
                            mLogger.e("startHandleMessageThread", e);
                        }
                    }
                }
            }
        });
        consumerThread.setName("consumerThread");
        consumerThread.start();
        mDlLog.log2Huatuo(TAG, buildLogToFile("startHandleMessageThread isNextStart=" + isNextStart + ",isAutoTriggerInteraction=" + isAutoTriggerInteraction + ",isAttachView=" + isAttachView));
    }

    private void triggerCloseInteraction() {
        // The delay is statisticMinTime seconds converted to milliseconds. For example, 5 gives
        // 5000 ms.
        myHandler.sendEmptyMessageDelayed(MSG_CLOSE, statisticMinTime * 1000);// statisticMinTime 秒后关闭.
    }

    /**
     * Removes any pager already shown, then adds it again. initChatInteractionPager reuses an
     * existing pager and creates one only when none exists. Does nothing when there is no view
     * provider.
     */
    public void attachView() {
        if (mViewProvider == null) {
            return;
        }
        if (mPager != null) {
            mViewProvider.removeView(mPager);
        }
        initChatInteractionPager();
        mViewProvider.addView(mPager);
        isAttachView = true;
    }

    protected void initChatInteractionPager() {
        if (mPager == null) {
            mPager = new ChatInteractionPager(mContext, this);
        }
    }

    private int count = 0;
    private Handler sendMesHandler;
    private HandlerThread sendMesgHandlerThread;

    /**
     * Test driver that feeds random library phrases through addMsgData on its own HandlerThread
     * with an empty group id. count starts at 1, and another message is queued while count < 10,
     * so each call sends 10 phrases. With an empty mTextLib the chain stops after the first
     * message.
     */
    public void sendTestMesg() {
        count = 1;
        if (sendMesgHandlerThread == null) {
            sendMesgHandlerThread = new HandlerThread("handler-thread");
            sendMesgHandlerThread.start();
            sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!mTextLib.isEmpty()) {
                        int size = mTextLib.size();
                        Random random = new Random();
                        int nextInt = random.nextInt(size);
                        addMsgData("sender_", mTextLib.get(nextInt), "");
                        if (count < 10) {
                            sendEmptyMessage(12);
                        }
                        count++;
                    }
                }
            };
        }
        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Closes without storing the cooldown timestamp, then stops the test thread. quitSafely lets
     * any message already due finish first.
     */
    public void destory() {
        closeInteraction(false);
        if (sendMesHandler != null) {
            sendMesHandler = null;
        }
        if (sendMesgHandlerThread != null) {
            sendMesgHandlerThread.quitSafely();
            sendMesgHandlerThread = null;
        }
    }

    public ChatInteractionPager getPager() {
        return mPager;
    }

    /**
     * True only when the first character is an ASCII letter or digit and every character matches
     * it ignoring case. For example, "aAa" and "7" pass, while "" and "ab" fail.
     */
    private static boolean isAllSameCharacter(String str) {
        if (XesStringUtils.isEmpty(str)) {
            return false;
        }
        char firstChar = str.charAt(0);
        if (!((firstChar >= '0' && firstChar <= '9') || (firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z'))) {
            return false;
        }
        String lowerCase = str.toLowerCase();
        char first = lowerCase.charAt(0);
        int length = lowerCase.length();
        if (length > 1) {
            for (int i = 1; i < length; i++) {
                char charAt = lowerCase.charAt(i);
                if (charAt != first) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * A mode change closes an open interaction without starting the cooldown.
     */
    public void onModeChange(String mode) {
        mCurrentMode = mode;
        closeInteraction(false);
    }

    /**
     * Stores the chat state that addMsgData checks. Turning chat off while an interaction is open
     * closes it without starting the cooldown.
     */
    public void isOpenChat(boolean isOpenChat) {
        this.isOpenChat = isOpenChat;
        if (isAutoTriggerInteraction) {
            if (!isOpenChat) {
                closeInteraction(false);
            }
        }
    }

    public boolean isOpen() {
        return isAutoTriggerInteraction;
    }

    private int startCount = 0;


    /**
     * Logs the end event with the keyword and count of the first four entries. Positions beyond
     * the list size are written as null. When the list is empty, no keyword or count fields are
     * added at all. A show event with the same id follows.
     */
    private void buryCloseSno() {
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
        mDlLog.log2SnoClick(EVENT_TYPE, logHashMap.getData());

        StableLogHashMap pvLogHashMap = defaultLogMap("show");
        pvLogHashMap.addSno("102.2");
        pvLogHashMap.addStable("1");
        pvLogHashMap.put("id", String.valueOf(startCount));
        mDlLog.log2SnoPv(EVENT_TYPE, pvLogHashMap.getData());
    }

    /**
     * No-op unless the interaction is open. Only a timed close (true) stores the current time,
     * which starts the statisticCloseTime cooldown. Mode change, chat off and destroy skip it.
     */
    protected synchronized void closeInteraction(boolean isAutoTrigger) {
        if (!isAutoTriggerInteraction) {
            return;
        }

        // Logged before mNeedHandleData is cleared, so the end event still carries the final
        // counts.
        buryCloseSno();

        if (isAutoTrigger) {
            ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, System.currentTimeMillis(), ShareDataManager.SHAREDATA_USER);
        }
        // Drops every pending handler message, including a scheduled close and any update the
        // consumer has already posted.
        myHandler.removeCallbacksAndMessages(null);
        // 清空统计数据.
        seconds.clear();
        // 清空待处理消息.
        messageQueue.clear();
        // 设置状态，关闭页面，开始统计.
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (consumerThread != null) {
            consumerThread.interrupt();
            consumerThread = null;
        }
        mNeedHandleData.clear();
        isAutoTriggerInteraction = false;
        isNextStart = false;
        isAttachView = false;
        if (mViewProvider != null) {
            if (mPager != null) {
                mViewProvider.removeView(mPager);
                // Setting the pager to null makes the next attachView build a fresh
                // ChatInteractionPager instead of reusing the destroyed one.
                mPager = null;
            }
        }
        mDlLog.log2Huatuo(TAG, buildLogToFile("closeInteraction isAutoTriggerInteraction=" + isAutoTriggerInteraction));
    }


    /**
     * Creates a log map of the given type with stable "1". Callers then add their sno and id.
     */
    private StableLogHashMap defaultLogMap(String logType) {
        StableLogHashMap logHashMap = new StableLogHashMap(logType);
        logHashMap.addStable("1");
        return logHashMap;
    }

    /**
     * Wraps a text line with this class's tag for log2Huatuo.
     */
    protected Map buildLogToFile(String log) {
        Map analysisinfo = new HashMap<>();
        analysisinfo.put("tag", TAG);
        analysisinfo.put("attachment", log);
        return analysisinfo;
    }

    public void changeChatMode(int chatMode) {

    }

    /**
     * Returns false here, so addMsgData filters no message. Subclasses can override it to filter
     * by group and sender.
     */
    protected boolean isFilterMessageBy3v3(String liveGroupId, String name) {
        return false;

    }

    public void notifyGroupSuccess(String liveGroupId) {
       
    }
}
