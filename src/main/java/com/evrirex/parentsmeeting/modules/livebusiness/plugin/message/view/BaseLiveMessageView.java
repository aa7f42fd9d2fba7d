/*
 * Displays live-class chat messages, buffers them while answering is active, and sends the
 * student's own messages under the teacher's chat rules. Incoming JSON is parsed into a
 * LiveMsgEntity on a thread pool, then filtered and appended on the main thread before subclasses
 * render it through displayMsg. A LiveData observer on the provider's chat status keeps
 * mChatStatus, teamId and groupId current and drives updateStatus, which picks the input state and
 * flushes buffered messages. The constructor wires the provider and registers the observer before
 * calling the abstract view hooks, so mChatStatus is set before any message arrives. Sending
 * checks open chat, mute and a five-second cooldown, then attaches label, title and group extras.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.MsThreeHotWordAdapter;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMessageShow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log.ChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLiveMessageView extends BaseLivePluginView implements IMessageShow {

    /**
     * Buffer for messages that arrive while the answer status is 1; updateStatus later moves them
     * into liveMessageEntities through showHistoryMessage.
     */
    protected ArrayList<LiveMsgEntity> liveMessageNewMsgEntities = new ArrayList<>();
    protected ChatStatusEntity mChatStatus;
    protected String teamId;
    protected String mode;
    protected IInputMessageAction mInputAction;
    /**
     * Shown message list, shared with the caller that passed it to the constructor; the buffer and
     * limitMaxMsg both write to it.
     */
    protected ArrayList<LiveMsgEntity> liveMessageEntities;
    protected int[] nameColors, msgColors;
    protected Map<Integer, Integer> drawIcons;
    protected ArrayList<EmojiBean> mHotWordRes;
    protected RecyclerView.Adapter mHotWordAdapter;
    protected PopupWindow mCommonWordWindow;
    protected RecyclerView rvCommonWord;
    protected IMsgProvider mProvider;
    protected String groupId;
    protected String hasTeam;
    protected int mPopWinOffX;
    protected int mPopWinOffY;
    /**
     * When set, replaces mProvider as the send path in buildMsgAndSend.
     */
    private SendMsg sendMsg;
    private boolean isCloseChatPlayback;
    private String chatNameStr = "";

    public void setSendMsg(SendMsg sendMsg){
        this.sendMsg=sendMsg;
    }

    /**
     * Stores the new status first, so every branch below and later reads of mChatStatus see the
     * update. Type 1 posts an open/closed notice only when the data asks for a tip. Type 3 with
     * answer status 2 disables voice input without calling updateStatus, so the input state is not
     * refreshed. Types 7 and 8 only copy teamId or groupId, and unknown types are ignored.
     */
    private Observer<StatusData<ChatStatusEntity>> dataObserver = new Observer<StatusData<ChatStatusEntity>>() {
        @Override
        public void onChanged(StatusData<ChatStatusEntity> chatStatusEntityStatusData) {
            mChatStatus = chatStatusEntityStatusData.getData();
            switch (chatStatusEntityStatusData.getType()) {
                case 1:
                    if (chatStatusEntityStatusData.getData().isNeedMessageTip()) {
                        boolean isOpenChat = chatStatusEntityStatusData.getData().isOpenChat(mode);
                        changeChatOpenStatus(isOpenChat);
                    }
                    updateStatus();
                    break;
                case 4:
                    switchChatFilter(mChatStatus.getFilterType());
                    break;
                case 2:
                    changeDisableStatus(chatStatusEntityStatusData.getData().isDisable());
                    updateStatus();
                    break;
                case 3:
                    int statusType = mChatStatus.getAnswerQuestionStatus();
                    switch (statusType) {
                        case 0:
                        case 1:
                            updateStatus();
                            break;
                        case 2:
                            disableVoiceInput(true);
                            break;
                        case 3:
                            updateStatus();
                            break;
                    }
                    break;
                case 7:
                    teamId = mChatStatus.getTeamId();
                    break;
                case 8:
                    groupId = mChatStatus.getGroupId();
                    break;
                default:
                    break;
            }
        }
    };
    private PopupWindow mUnknowTipsPopupWindow;
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * setMsgProvider runs before initMsgRecycleView and initListener. Because it calls
     * updateStatus, any subclass override of setInputState or refreshList runs here, before the
     * subclass's own field initializers and before its views exist.
     */
    public BaseLiveMessageView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context);
        this.liveMessageEntities = liveMessageEntities;
        setMsgProvider(mProvider);
        Resources resources = context.getResources();
        // Index 0 is the own-name color, 1 and 2 share one color resource, and 3 is the system
        // color.
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        initMsgRecycleView();
        initListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    public abstract void initListener();

    public void setCloseChatPlayback(boolean closeChatPlayback) {
        isCloseChatPlayback = closeChatPlayback;
    }

    /**
     * Parsing runs on a pool thread. The nested addMessage then posts to the main handler, so the
     * lists are only touched on the main thread.
     */
    @Override
    public void addMessage(final JSONObject data) {
        if(isCloseChatPlayback){
            return;
        }
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LiveMsgEntity entity = buildMsgEntity(data);
                addMessage(entity);
            }
        });
    }

    @Override
    public void addMessage(final LiveMsgEntity entity) {
        if (isCloseChatPlayback) {
            return;
        }
        // Messages that pass the filter go either to the buffer (answer status 1) or to the shown
        // list. The buffer drops its oldest entry once it holds more than 120, so it peaks at 121.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!filterMsg(entity)) {
                    if (mChatStatus.getAnswerQuestionStatus() == 1) {
                        if (liveMessageNewMsgEntities.size() > 120) {
                            liveMessageNewMsgEntities.remove(0);
                        }
                        liveMessageNewMsgEntities.add(entity);
                    } else {
                        // Trims before the add: at 31 entries, one is removed and one added, so
                        // this path alone keeps the list at 31.
                        limitMaxMsg();
                        liveMessageEntities.add(entity);
                        displayMsg(entity);
                    }
                }
            }
        });
    }

    public void removeMessage(long id) {

    }

    public void showUnknow(boolean show) {

    }

    public void setTopHeight(int height) {

    }

    protected abstract void initMsgRecycleView();

    /**
     * The flag is static, so setting it on one instance changes it for all of them.
     */
    public void setIsFutureVideoPlay(boolean isFutureVideoPlay) {
        BaseLiveMessageView.isFutureVideoPlay = isFutureVideoPlay;
    }

    private static boolean isFutureVideoPlay;

    /**
     * Removes only the oldest entry per call, so a list that grew larger through
     * showHistoryMessage shrinks by one per new message.
     */
    protected void limitMaxMsg() {
        if (liveMessageEntities.size() > 30) {
            liveMessageEntities.remove(0);
        }
    }

    public void setInputAction(IInputMessageAction inputAction) {
        mInputAction = inputAction;
    }

    protected abstract void displayMsg(LiveMsgEntity msgEntity);

    /**
     * Returns null for null input. Text from the @-mention handling wins; when it is empty (no
     * atList), the plain "msg" field is used.
     */
    protected LiveMsgEntity buildMsgEntity(JSONObject msobj) {
        if (msobj != null) {
            String title = msobj.optString("name");
            Map<String, String> map = buildAtMsg(msobj);
            String message = map.get("msg");
            String atNames = map.get("list");
            if (XesStringUtils.isEmpty(message)) {
                message = msobj.optString("msg");
            }
            long id = msobj.optLong("id", 0);
            String from = msobj.optString("local_sender", "");
            String toTeamId = msobj.optString("to", "All");
            int roleType = msobj.optInt("roleType", -1);
            // With no roleType in the JSON, the sender prefix decides it: "s" gives 2, "t" gives
            // 1, "f" gives 4. Any other sender keeps -1.
            if (roleType == -1) {
                if (from.startsWith("s")) {
                    roleType = 2;
                } else if (from.startsWith("t")) {
                    roleType = 1;
                } else if (from.startsWith("f")) {
                    roleType = 4;
                }
            }
            String evenNum = msobj.optString("evenexc");
            String groupId = msobj.optString("groupId");
            int lightboardLevel = msobj.optInt("lightboardLevel", -1);
            String lightboardName = msobj.optString("lightboardName");
            String hdhzId = msobj.optString("hdhzId");
            //emoji表情
            SpannableStringBuilder spannableMessage = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(message), mContext, getMsgSize());
            LiveMsgEntity entity = new LiveMsgEntity(roleType, title, spannableMessage);
            entity.setEvenNum(evenNum);
            // The label image and icon height come from the module "140" JSON. The label index is
            // the parsed evenexc value, and 0 is used if it is not an integer.
            if (!XesStringUtils.isEmpty(evenNum) && (mProvider.getModuleJsonStr("140") != null)) {
                entity.setEvenImagePath(CorrectUtils.getPsRightLabel(mProvider.getModuleJsonStr("140"), XesConvertUtils.tryParseInt(entity.getEvenNum(), 0)));
                entity.setEventHeight(CorrectUtils.getIconHeightInfo(mProvider.getModuleJsonStr("140")));
            }
            String titleId = msobj.optString("titleId");
            // A title other than empty or "-1" needs an icon height. It comes from module "140" if
            // present, else 18, possibly overwriting the value set above.
            if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1")) {
                if (mProvider.getModuleJsonStr("140") != null) {
                    entity.setEventHeight(CorrectUtils.getIconHeightInfo(mProvider.getModuleJsonStr("140")));
                } else {
                    entity.setEventHeight(18);
                }
            }
            entity.setTitleId(titleId);
            entity.setId(id);
            entity.setGroupId(groupId);
            entity.setAtList(atNames);
            entity.setToTeamId(toTeamId);
            entity.setLightboardLevel(lightboardLevel);
            entity.setLightboardName(getLightsName(lightboardLevel));
            entity.setHdhzId(hdhzId);
            return entity;
        }
        return null;
    }

    private Map<String, String> buildAtMsg(JSONObject msobj) {
        Map<String, String> map = new HashMap<>();
        boolean shouldAt = false;
        StringBuilder at = new StringBuilder();
        String message = "";
        String atNames = "";
        JSONArray atList = msobj.optJSONArray("atList");
        if (atList != null && atList.length() > 0) {
            String atMsg = msobj.optString("atMsg");
            for (int i = 0; i < atList.length(); i++) {
                if (TextUtils.equals(getChatName(), atList.optString(i))) {
                    at.append("@" + atList.optString(i));
                    shouldAt = true;
                    break;
                }
            }
            // The cap counts the names appended, so at most maxAt + 1 other names are added.
            int maxAt = shouldAt ? 1 : 2;
            int added = 0;
            for (int i = 0; i < atList.length(); i++) {
                if (!TextUtils.equals(getChatName(), atList.optString(i))) {
                    at.append("@" + atList.optString(i));
                    if (++added > maxAt) {
                        break;
                    }
                }
            }
            if (shouldAt) {
                atNames = at.toString();
                if (atList.length() > 3) {
                    message = "等" + atList.length() + "人" + " " + atMsg;
                } else {
                    message = " " + atMsg;
                }
            } else {
                if (atList.length() > 3) {
                    message = at.toString() + "等" + atList.length() + "人" + " " + atMsg;
                } else {
                    message = at.toString() + " " + atMsg;
                }
            }
        }
        map.put("msg", message);
        map.put("list", atNames);
        return map;
    }

    private int messageSize;

    /**
     * Computed once and cached; 0 means not yet computed. Example: width 1080 gives 1080*320/12800
     * = 27, and 27/13 = 2. At density 3 the floor is 36, so 36 is used.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            int fontsize = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 12800.0f);
            //文字长度
            int messageLineCount = 13;
            messageSize = fontsize / messageLineCount;
            //屏幕适配
            int size = (int) (12f * XesScreenUtils.getScreenDensity());
            messageSize = Math.max(size, messageSize);
        }
        return messageSize;
    }

    protected String getChatName() {
        return mChatStatus.getChatName();
    }

    /**
     * Filter type 0 keeps everything. Type 1 drops every type-2 message. Type 2 drops only type-2
     * messages whose groupId differs from the provider's. Messages of other types always pass.
     */
    protected boolean filterMsg(LiveMsgEntity msg) {
        return mChatStatus.getFilterType() != 0 &&
                (mChatStatus.getFilterType() == 1 ? msg.getType()
                        == 2 : (mChatStatus.getFilterType() == 2 && msg.getType() == 2 && !TextUtils.equals(mProvider.getGroupId(), msg.getGroupId())));
    }

    /**
     * Only writes the filter type. The observer's type-4 branch then calls switchChatFilter when
     * the status posts the change.
     */
    public void filterTeacherMsg(boolean bol) {
        if (bol) {
            mProvider.getChatStatus().updateFilterType(1);
        } else {
            mProvider.getChatStatus().updateFilterType(0);
        }
    }

    public boolean is3v3() {
        return false;
    }

    public boolean is1V6() {
        return false;
    }

    /**
     * mChatStatus must be assigned before updateStatus, which reads it. The observe call casts
     * mContext, so the context must implement LifecycleOwner; the observer then lives as long as
     * that owner or until onDestroy removes it.
     */
    private void setMsgProvider(IMsgProvider provider) {
        mProvider = provider;
        mChatStatus = mProvider.getChatStatus().getStatus();
        teamId = mProvider.getChatStatus().getStatus().getTeamId();
        groupId = mProvider.getGroupId();
        updateStatus();
        provider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    /**
     * Checks run in priority order: answering (status 1), then personal mute, then chat closed for
     * the current mode, then status 3 with its custom hint, then the default hint. Only the
     * answering branch keeps the buffer; every other branch flushes it.
     */
    protected void updateStatus() {
        if (mChatStatus.getAnswerQuestionStatus() == 1) {
            setInputState(false, "作答时禁言");
            if (mCommonWordWindow != null) {
                mCommonWordWindow.dismiss();
            }
        } else {
            if (mChatStatus.isDisable()) {
                setInputState(false, "老师已禁言");
                showHistoryMessage();
            } else {
                if (!(mChatStatus.isOpenChat(mode))) {//老师开关聊天
                    setInputState(false, "聊天区已关闭");
                    showHistoryMessage();
                } else {
                    if (mChatStatus.getAnswerQuestionStatus() == 3) {
                        setInputState(true, mChatStatus.getChatInputHintText());
                        showHistoryMessage();
                    } else {
                        setInputState(true, "说点什么");
                        showHistoryMessage();
                    }
                }
            }
        }
    }

    /**
     * The buffer is cleared only after refreshList, so the refresh still sees the buffered entries
     * already copied into the shown list.
     */
    protected void showHistoryMessage() {
        if (liveMessageNewMsgEntities.isEmpty()) {
            return;
        }
        liveMessageEntities.addAll(liveMessageNewMsgEntities);
        refreshList();//显示历史消息
        liveMessageNewMsgEntities.clear();
    }

    public void refreshList() {

    }

    protected void setInputState(boolean isEnable, String text) {

    }

    /**
     * Goes through addMessage as a type-3 system entry, so it is filtered, and buffered during
     * answering, like any other message.
     */
    protected void changeDisableStatus(boolean isDisable) {
        String msg;
        if (isDisable) {
            msg = "你被老师禁言了";
        } else {
            msg = "老师解除了你的禁言";
        }
        StringBuilder message = new StringBuilder(msg);
        addMessage(new LiveMsgEntity(3, "系统通知", message));
    }

    /**
     * Mode "in-class" names the lead teacher; any other mode, including null, names the tutor. No
     * notice is posted while the student is muted.
     */
    protected void changeChatOpenStatus(boolean isOpen) {
        String msg = null;
        String teacherHint = "主讲";
        if (!"in-class".equals(mode)) {
            teacherHint = "辅导";
        }
        if (!mChatStatus.isDisable()) {
            if (isOpen) {
                msg = teacherHint + "老师开启了发言功能，你可以发言了";
            } else {
                msg = teacherHint + "老师关闭了发言功能，请认真听课";
            }
            SpannableStringBuilder spannableMessage = new SpannableStringBuilder(msg);
            addMessage(new LiveMsgEntity(3, "系统通知", spannableMessage));
        }
    }

    protected abstract void switchChatFilter(int filterType);

    protected void initHotWord() {
        mHotWordRes = EmojiHelper.getHotWordList();
    }

    protected int getHotLayout() {
        return R.layout.live_business_ms_hotword_popwindow_layout;
    }

    /**
     * Order matters here. The hot words load before the adapter that reads mHotWordRes, and the
     * RecyclerView is found before initHotRecycleView configures it. The final measure makes the
     * content size available before the window is shown.
     */
    protected void initCommonWord() {
        initHotWord();
        View contentView = View.inflate(mContext, getHotLayout(), null);
        mCommonWordWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        initHotWordAdapter();
        rvCommonWord = (RecyclerView) contentView.findViewById(R.id.live_business_lv_hotword);
        initHotRecycleView();
        rvCommonWord.setAdapter(mHotWordAdapter);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    protected void initHotWordAdapter() {
        // The popup stays open when buildMsgAndSend refuses the message, for example during the
        // cooldown.
        mHotWordAdapter = new MsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String hotwordCmd = mHotWordRes.get(position).text;
                boolean isSend = buildMsgAndSend(hotwordCmd);
                if (isSend) {
                    mCommonWordWindow.dismiss();
                }
            }
        });

    }

    protected void initHotRecycleView() {
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // 设置布局管理器
        rvCommonWord.setLayoutManager(layoutManager);
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
    }

    //上报快捷短语
    protected void upLoadHotWordLog(String hotwordCmd) {
        if (null != mProvider) {
            ChatLog.hotword(mProvider.getDLogger(), hotwordCmd);
        }
    }

    //上报切换至老师
    protected void uploadSwitchToLecturer(boolean isShowKeyboard) {
        if (null != mProvider) {
            ChatLog.switchToLecturer(mProvider.getDLogger(), isShowKeyboard);
        }
    }

    protected void disableVoiceInput(boolean disable) {

    }

    /**
     * Logs the text as a hot word before any check, so refused sends are logged too. The cooldown
     * is 5000 ms. Example: with 2000 ms elapsed, (5000-2000)/1000 shows 3 seconds. With 4500 ms
     * elapsed the result 0 is raised to 1. An exact 5000 ms still counts as too soon.
     */
    public boolean buildMsgAndSend(String msg) {
        upLoadHotWordLog(msg);
        boolean isSend = false;
        if (mChatStatus.isOpenChat(mode)) {//老师是否开启了聊天
            if (mChatStatus.isDisable()) {//个人是否被老师禁言
                BigLiveToast.showToast("你已被禁言!", true);
            } else {
                if (System.currentTimeMillis() - mChatStatus.getLastSendTime() > 5000) {
                    Map<String, String> addData = buildIRCExtraMsg();
                    if(sendMsg!=null){
                        sendMsg.sendMessage(msg,getChatName(),addData);
                    }else {
                        mProvider.sendMessage(msg,getChatName(),addData);
                    }
                    // Stamped only after a send is dispatched, so refused attempts do not restart
                    // the cooldown.
                    mProvider.getChatStatus().updateLastSendTime(System.currentTimeMillis());
                    isSend = true;
                } else {
                    long time = (5000 - System.currentTimeMillis() +
                            (mChatStatus.getLastSendTime())) / 1000;
                    if (time <= 0) {
                        time = 1;
                    }
                    BigLiveToast.showToast(time + "秒后才能再次发言", true);
                }
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", true);
        }
        return isSend;
    }

    /**
     * Returns null when there is nothing to add. For example, with right label 0, title "-1" and a
     * filter type other than 2, every condition fails, so no map is created.
     */
    protected Map<String, String> buildIRCExtraMsg() {
        Map<String, String> data = null;
        int rightLabel = mChatStatus.getRightLabel();
        if (rightLabel > 0) {
            data = new HashMap<>();
            data.put("evenexc", String.valueOf(rightLabel));
        }
        String titleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1")) {
            if (data == null) {
                data = new HashMap<>();
            }
            data.put("titleId", titleId);
        }
        return addGroupId(data);
    }

    //添加groupId
    protected Map<String, String> addGroupId(Map<String, String> data) {
        if (mProvider.getGroupId() != null && mChatStatus.getFilterType() == 2 &&
                !TextUtils.isEmpty(mProvider.getGroupId())) {
            if (data == null) {
                data = new HashMap<>();
            }
            data.put("groupId", mProvider.getGroupId());
        }
        return data;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Removes the observer that setMsgProvider added and closes the hot-word popup.
     */
    public void onDestroy() {
        if (null != mProvider) {
            mProvider.getChatStatus().chatStatus.removeObserver(dataObserver);
        }
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
    }

    /**
     * The tip shows at most once: the shared flag is turned off before the popup appears, so a
     * later call returns early.
     */
    public void showUnknowTips(View view) {
        if (view == null) {
            return;
        }
        ShareDataManager mShareDataManager = ShareDataManager.getInstance();
        boolean showTips = mShareDataManager.getBoolean
                ("sp_livevideo_unknow_tips_show", true, 1);

        if (!showTips) {
            return;
        }
        mShareDataManager.put("sp_livevideo_unknow_tips_show", false, 1);

        View contentView = View.inflate(mContext, R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(contentView);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int mPopupWidth = contentView.getMeasuredWidth();
        int mPopupHeight = contentView.getMeasuredHeight();
        int bubOffX = XesDensityUtils.dp2px(20);
        int bubOffY = XesDensityUtils.dp2px(16);
        // These are locals; the mPopWinOffX/Y fields are left unchanged. Example: width 200 px,
        // height 100 px, density 3 (20dp = 60, 16dp = 48) gives x = -100+30 = -70 and y = -148,
        // placing the bubble above the anchor.
        int mPopWinOffX = -(mPopupWidth / 2) + bubOffX / 2;
        int mPopWinOffY = -(mPopupHeight) - bubOffY;

        mUnknowTipsPopupWindow.showAsDropDown(view, mPopWinOffX, mPopWinOffY);

        //自动消失
        LiveMainHandler.postDelayed(mTipsRunnable, 3000);
    }

    /**
     * The reference is cleared only when the window was showing; a tip already dismissed keeps its
     * stale reference.
     */
    private void hideTips() {
        if (mUnknowTipsPopupWindow != null) {
            if (mUnknowTipsPopupWindow.isShowing()) {
                mUnknowTipsPopupWindow.dismiss();
                mUnknowTipsPopupWindow = null;
            }
        }
    }

    /**
     * Scans the whole list, so the last entry with a matching level wins. Any exception stops the
     * scan and returns the name found so far, or the empty string.
     */
    protected String getLightsName(int level) {
        String lightname = "";
        try {
            List<LightBoard> borderList = LiveDataStorageManager.getInstance().getDataStorage().getUserInfo().getLightBoardList();
            for (int i = 0; i < borderList.size(); i++) {
                if (level == borderList.get(i).getLightboardLevel()) {
                    lightname = borderList.get(i).getLightboardName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lightname;
    }
}
