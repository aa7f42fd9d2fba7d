/*
 * Counts chat messages made of one repeated letter or digit and shows the most-repeated keywords
 * in a container in the chat area. Messages arrive through onEvent or addMsgData and are checked
 * and counted one at a time on a single-thread executor while holding this object's lock. Each
 * resulting display list goes to MyHandler, which passes it to the pager. attachView and
 * detachView both run through the handler: attach creates the executor and resets the counters,
 * and detach resets them and shuts the executor down, so messages count only while attached.
 * onModeChange detaches, then rebuilds the pager and re-attaches after a delay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager.ForumInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建描述: 聊天区域连乘业务
 */
public class ForumInteractionBll extends BusinessBaseBll {
    private Logger mLogger = LoggerFactory.getLogger(TAG);
    private static final String TAG = "ForumInteraction";
    private static final int MSG_UPDATE_LIST = 10;
    private Context mContext;
    /**
     * 连乘区域的父 view
     */
    private RelativeLayout mContainerLayout;
    /**
     * Content View 页面 View
     */
    private ForumInteractionPager mPager;

    /**
     * 聊天区域是否开启
     */
    private boolean isOpenChat = true;
    /**
     * 是否展示到聊天区域了
     */
    private boolean isAttachView;
    private MyHandler myHandler;
    private LiveGetInfo mGetInfo;
    /**
     * 列表数据
     */
    private List<LianChengEntity> lianChengEntityList = new ArrayList<>();
    /**
     * 需要展示的数据
     */
    private Map<String, LianChengEntity> finalKeywordMap = new LinkedHashMap<>();
    /**
     * 存储出现过消息的用户，再次出现消息直接抛弃
     */
    private Set<String> usersSet = new HashSet<>();
    private LiveViewAction mViewManager;
    /**
     * 最多展示的连乘字母个数
     */
    private int maxNum;
    /**
     * A new executor is made by each attach, and detach shuts it down and sets the field to null;
     * addMsgData checks for both states before submitting.
     */
    private ExecutorService singleThreadExecutor;
    private ForumInteractionDriver driver;

    /**
     * The trailing attachView only posts to the handler, so messages that arrive before the
     * handler runs it are dropped because isAttachView is still false.
     */
    public ForumInteractionBll(Context context, LiveViewAction liveViewAction, LiveGetInfo mGetInfo, ForumInteractionDriver driver) {
        super(context, liveViewAction, mGetInfo);
        this.mContext = context;
        this.mGetInfo = mGetInfo;
        this.mViewManager = liveViewAction;
        this.driver = driver;
        mLogger.d("ForumInteractionBll init");
        mPager = new ForumInteractionPager(context, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState(), is3v3ThreeState(), this);
        myHandler = new MyHandler(this);
        mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");
        attachView();
    }

    private boolean isHalfBodyState() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    // 1v6课中状态
    private boolean is3v3ThreeState() {
        return mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
    }

    /**
     * Key 1 carries a Boolean for whether the chat area is open and only changes the container's
     * visibility, so counting goes on while it is hidden; key 2 is the user's own text, counted
     * under the fixed sender id self and so counted at most once per attach.
     */
    public void onEvent(final ForumInteractionEvent<Object> event) {
        if (event != null && event.getKey() == 1) { // 聊天区域的开关状态
            isOpenChat = (boolean) event.getValue();
            if (mContainerLayout != null) {
                mContainerLayout.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
                driver.log("聊天区是否开启: " + isOpenChat);
            }
        }
        if (event != null && event.getKey() == 2) {//自己发送消息
            addMsgData("self", (String) event.getValue());
        }
    }

    /**
     * 添加消息，连乘显示
     */
    public synchronized void addMsgData(final String sender, final String msg) {
        mLogger.d("addMsgData msg=" + msg + ",thread=" + Thread.currentThread().getName());
        // 如果没在view上了，直接过滤
        if (!isAttachView || singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        // The task checks the executor it was submitted to rather than the field, so a leftover
        // task from an earlier attach still sees its own executor as shut down after a re-attach
        // has created a new one.
        final ExecutorService executor = singleThreadExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ForumInteractionBll.this) {
                // A task already running and waiting for the lock while detachView cleared the
                // data returns here instead of counting into the fresh state.
                if (executor.isShutdown()) {
                    return;
                }
                //消息空判断
                if (msg == null || TextUtils.isEmpty(msg.trim())) {
                    return;
                }
                //先去除重复用户消息，列表只统计一个用户的一条消息
                if (usersSet.contains(sender)) {
                    mLogger.d("usersSet里存在: " + sender);
                    return;
                }
                //是否是连续的字符，不是就直接跳过
                if (!isAllSameCharacter(msg)) {
                    return;
                }
                // The sender is recorded after the checks pass but before the counting branches,
                // so a valid message that is dropped because the display is full still uses up
                // that sender's one counted message.
                usersSet.add(sender);
                // The keyword is the lower-cased first character, so aaa and AA both count toward
                // a.
                String keyword = msg.substring(0, 1).toLowerCase();
                // 没有达到最大数量，正常统计所有的数据，达到了之后只处理需要展示的
                if (finalKeywordMap.size() < maxNum) {
                    boolean isTheKeywordExist = false;
                    int theKeywordNum = 0;
                    for (LianChengEntity lianChengEntity : lianChengEntityList) {
                        String keywordIn = lianChengEntity.getKeyword();
                        if (keyword.equals(keywordIn)) {
                            isTheKeywordExist = true;
                            theKeywordNum = lianChengEntity.getNumber() + 1;
                            lianChengEntity.setNumber(theKeywordNum);
                            break;
                        }
                    }
                    mLogger.d(String.format("keyword=%s, theKeywordNum=%s, isTheKeywordExist=%s, finalKeywordMap size=%s", keyword, theKeywordNum, isTheKeywordExist, finalKeywordMap.size()));
                    if (isTheKeywordExist) {//如果修改过，判断大于等于4再放入finalKeywordMap
                        if (theKeywordNum >= 4) {
                            // Re-putting an existing key keeps its first place in the
                            // LinkedHashMap, so display order is the order in which keywords first
                            // reached 4.
                            finalKeywordMap.put(keyword, new LianChengEntity(keyword, theKeywordNum));
                        }
                    } else {//新出现的字母要记录更新数据源
                        lianChengEntityList.add(new LianChengEntity(keyword, 1));
                    }
                } else {//达到了需要展示的连乘数字，这里只是修改，原始数据已经不管了
                    // Once the display is full, only displayed keywords are counted, by changing
                    // the stored entity in place; other keywords return without posting a list,
                    // and lianChengEntityList is no longer updated.
                    if (finalKeywordMap.containsKey(keyword)) {//是否包含，修改对应字母值
                        LianChengEntity lianChengEntity = finalKeywordMap.get(keyword);
                        lianChengEntity.setNumber(lianChengEntity.getNumber() + 1);
                        finalKeywordMap.put(keyword, lianChengEntity);
                    } else {
                        driver.log("MSG_UPDATE_LIST return");
                        return;
                    }
                }

                // Rebuilt from the map on every counted message, even when the map is unchanged,
                // taking at most maxNum entries and inserting each at the front: if a, b, c
                // reached 4 in that order, the list is c, b, a.
                List<LianChengEntity> newList = new ArrayList<>();
                int index = 0;
                Iterator<Map.Entry<String, LianChengEntity>> iterator =
                        finalKeywordMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, LianChengEntity> next = iterator.next();
                    if (index >= maxNum) {
                        break;
                    }
                    newList.add(0, next.getValue());
                    mLogger.d("newList add: " + next);
                    index++;
                }
                driver.log("MSG_UPDATE_LIST newList=" + newList);
                // Handing the list to the handler puts the pager update on the handler's thread
                // instead of the executor thread.
                Message message = myHandler.obtainMessage();
                message.what = MSG_UPDATE_LIST;
                message.obj = newList;
                message.sendToTarget();
                }
            }
        });
    }


    /**
     * 添加到聊天区域,并重新连乘
     */
    public void attachView() {
        mLogger.d(String.format("attachView: mContainerLayout is not null =%s, isAttachView=%s, isOpenChat=%s", mContainerLayout != null, isAttachView, isOpenChat));
        // The isAttachView check makes a second attach while attached do nothing, so it neither
        // creates a second executor nor wipes live counts.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainerLayout != null && !isAttachView) {
                    mContainerLayout.removeAllViews();
                    mContainerLayout.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
                    mContainerLayout.addView(mPager.getRootView());
                    clearData();
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                    isAttachView = true;
                    driver.log("聊天区连乘打开");
                }
            }
        });
    }

    /**
     * 发送测试数据
     */
    int start = 0;

    public void sendTestMesg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = start; i < start + 1; i++) {
                    addMsgData("sender_" + i, new Random().nextInt(4) + "");
                }
                start++;
            }
        }).start();
    }

    /**
     * 从聊天区移除，并还原数据
     */
    public void detachView() {
        mLogger.d(String.format("detachView: mContainerLayout is not null =%s, isAttachView=%s, isOpenChat=%s", mContainerLayout != null, isAttachView, isOpenChat));
        // Clearing, dropping queued list updates and stopping the executor all happen under the
        // lock the counting tasks take, so no task can count between the clear and the shutdown.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainerLayout != null && isAttachView) {
                    mContainerLayout.removeAllViews();
                    synchronized (ForumInteractionBll.this) {
                    clearData();
                    if (myHandler != null) {
                        // Drops list updates already queued, so an old list does not reappear
                        // after the clear. A pending re-attach from onModeChange stays.
                        myHandler.removeMessages(MSG_UPDATE_LIST);
                    }
                    try {
                        // shutdownNow discards queued tasks, so messages submitted but not yet run
                        // are lost; the null field makes addMsgData drop new ones.
                        singleThreadExecutor.shutdownNow();
                        singleThreadExecutor = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                    isAttachView = false;
                    driver.log("聊天区连乘关闭");
                }
            }
        });
    }

    private void clearData() {
        if (mPager != null) {
            mPager.clearData();
        }
        lianChengEntityList.clear();
        finalKeywordMap.clear();
        usersSet.clear();
    }

    /**
     * 释放资源
     */
    public void destory() {
        // Removing all callbacks and messages with a null token also cancels a pending delayed
        // re-attach; the views stay in place, but the shut-down executor makes addMsgData drop
        // further messages.
        try {
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (singleThreadExecutor != null) {
                singleThreadExecutor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ForumInteractionPager getPager() {
        return mPager;
    }

    /**
     * Holds the business object weakly, so a queued list is ignored once that object has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ForumInteractionBll> weakReference;

        public MyHandler(ForumInteractionBll forumInteractionBll) {
            this.weakReference = new WeakReference<>(forumInteractionBll);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST) {
                List<LianChengEntity> newList = (List<LianChengEntity>) msg.obj;
                if (newList != null && weakReference != null && weakReference.get() != null) {
                    weakReference.get().mPager.setData(newList);
                }
            }
        }
    }

    /**
     * Accepts a string only if its first character is an ASCII letter or digit and every later
     * character equals it ignoring case: aAa and 7 pass, while ab, a a and text starting with a
     * space fail.
     */
    private static boolean isAllSameCharacter(String input) {
        if (input == null || "".equals(input.trim())) {
            return false;
        }

        // 首个必须是大小写字母/数字
        char s0 = input.charAt(0);
        if (!((s0 >= '0' && s0 <= '9') ||
                (s0 >= 'a' && s0 <= 'z') ||
                (s0 >= 'A' && s0 <= 'Z'))) {
            return false;
        }

        input = input.toLowerCase();
        char firstChar = input.charAt(0);
        int strLen = input.length();
        if (strLen > 1) {
            for (int i = 1; i < strLen; i++) {
                if (input.charAt(i) != firstChar) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Acts only when the mode really changes during a half-body live, and oldMode must not be
     * null. Detach is posted first and the re-attach runs 2200 ms later on the same handler, so
     * isAttachView is already false when attachView checks it.
     */
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        if (!oldMode.equals(mode) && isHalfBodyState()) {
            driver.log("切到半身直播状态");
            detachView();//从容器移除
            maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");
            // 延时切换视图
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The new pager gets the half-body style only when the new mode is in-class,
                    // and the container is looked up again before re-attaching.
                    mPager = new ForumInteractionPager(mContext, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState() && mode.equals("in-class"), is3v3ThreeState(), ForumInteractionBll.this);
                    mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
                    attachView();//加入容器
                }
            }, 2200L);
        }
    }
}
