/*
 * A base pager for playback chat: it builds the message input area, counts typed characters,
 * limits how often the user can send, and switches between the soft keyboard and the expression
 * panel. It also passes incoming messages through a one-thread pool into a bounded list, which is
 * updated and shown on the main thread. initInputLayout must run before hideInput,
 * updateInputwrodsNum or showExpressionView, because those use the views it assigns. Subclasses
 * supply getMsgExpressRes and sendMsg, and may override filterMsg, displayMsg and the panel-flag
 * hooks. liveMessageEntities is never assigned in this class, so it must be set before the first
 * message is posted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 直播消息基类
 */

public abstract class BaseMsgRecordPager extends LiveBasePager implements IBackMsgView, ILiveMsgService {

    /**
     * Shown as the denominator of the counter, for example "(12/40)"; clickGridItem checks the
     * same limit with the literal 40.
     */
    protected static final int MAX_INPUT_LEN = 40;
    /**
     * Minimum gap in milliseconds between two accepted sends, enforced by canSend.
     */
    protected static final long SEND_MSG_INTERVAL = 5 * 1000;
    public String titleId;
    /**
     * Upper bound for liveMessageEntities, but the trim runs only when size is already greater
     * than this before the add, so the list settles at 31 entries: at 30 nothing is removed and
     * the add makes 31, and at 31 one is removed and one added.
     */
    protected int MAX_MSG_COUNT = 30;
    protected Handler mainHandler;
    /**
     * Cached text size in pixels for message spans; 0 means getMsgSize has not computed it yet.
     */
    protected int messageSize = 0;
    /**
     * Time of the last accepted send; it starts at 0, so the first send always passes canSend.
     */
    private long lastSendMsg;
    protected LiveViewAction liveViewAction;
    protected SendMsg sendMsg;

    protected EditText etMessageContent;
    protected TextView tvInputCount;
    protected Button btMessageSend;
    protected ImageView ivMessageExpress;
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    protected ExpressionView mExpressionView;
    /**
     * Written only by the keyboard listener set up in initInputLayout.
     */
    protected boolean keyboardShowing;

    protected ArrayList<EmojiBean> mHotWordRes;
    protected View inputLayout;
    //输入界面
    protected View rlMessageTextContent;
    protected View rlMessageContent;
    protected View viewBlank;

    public String SYSTEM_TIP = "系统通知";
    protected ThreadPoolExecutor pool;
    /**
     * Read and changed only inside the runnable posted to mainHandler in addMessage.
     */
    protected ArrayList<LiveBackMessageEntity> liveMessageEntities;
    protected LiveBackMediaCtrBottom liveBackMediaCtrBottom;
    protected LiveGetInfo liveGetInfo;

    /**
     * Sets up the main-thread handler and hot-word list; the pool created here is the queue that
     * every addMessage call feeds.
     */
    public BaseMsgRecordPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, false);
        mainHandler = LiveMainHandler.createMainHandler();
        mHotWordRes = EmojiHelper.getHotWordList();
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        // A single worker builds message entities in arrival order. Rejected tasks go to
        // MsgRejectedExecutionHandler.
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        pool.setRejectedExecutionHandler(new MsgRejectedExecutionHandler());
    }

    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    /**
     * Inflates the input layout, adds it at the message-input level filling its parent, and wires
     * the blank area, counter, send button, expression panel and keyboard switching. It ends by
     * showing the expression view.
     */
    protected void initInputLayout() {
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layout);

        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area outside the input closes it; returning false leaves the touch
        // unconsumed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlMessageTextContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_text_message_content);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);

        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        // The counter is refreshed on every change, including the reset to empty after a send.
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputwrodsNum(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSend also stamps the send time or shows a wait toast; both branches still
                // report the click to analytics.
                if (!canSend()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Passing true closes the input before the message goes out.
                onTitleShow(true);
                String content = etMessageContent.getText().toString();
                sendMsg(content);
                // Clearing the text fires the TextWatcher with length 0, which greys the counter
                // and disables the send button.
                etMessageContent.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 处理表情面板布局和输入框布局之间的切换
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        initExpressionView(inputLayout);

        // 监听键盘的显示与隐藏
        KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                logger.i("onKeyboardShowing:isShowing=" + isShowing);
                keyboardShowing = isShowing;
                // When the keyboard appears, the expression icon is reset and the panel flag is
                // cleared, so the margin logic below runs.
                if (keyboardShowing) {
                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                    setSwitchToPanel(false);
                }
                if (inputLayout != null) {
                    if (!isSwitchToPanel()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                inputLayout.getLayoutParams();
                        // With the keyboard up, both margins go to 0 so the input spans the full
                        // width; with it down, the left margin comes back from LiveVideoPoint and
                        // the right margin becomes screenWidth minus x4. Each branch runs only
                        // when leftMargin differs from the target, which avoids needless layout
                        // passes.
                        if (isShowing && layoutParams.leftMargin != 0) {
                            layoutParams.rightMargin = 0;
                            layoutParams.leftMargin = 0;
                            LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                        } else if (!isShowing && layoutParams.leftMargin !=
                                LiveVideoPoint.getInstance().getLeftMargin()) {
                            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth -
                                    LiveVideoPoint.getInstance().x4;
                            layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                            LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                        }
                    }
                }
            }

        });
        // On each switch the flag is stored. true shows icon index 1 and drops focus from the text
        // box; false shows index 0 and requests focus. getMsgExpressRes must therefore return at
        // least two resource ids.
        KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {

            @Override
            public void onClickSwitch(boolean switchToMessageLayout) {
                setSwitchToPanel(switchToMessageLayout);
                if (switchToMessageLayout) {
                    ivMessageExpress.setImageResource(getMsgExpressRes()[1]);
                    etMessageContent.clearFocus();
                } else {
                    ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                    etMessageContent.requestFocus();
                }
            }
        });
        showExpressionView(true);
    }

    /**
     * Binds the expression panel to etMessageContent, so it must run after that field is assigned,
     * as it is in initInputLayout.
     */
    public void initExpressionView(View inputLayout) {

        mExpressionView = new ExpressionView(mContext, inputLayout.findViewById(R.id.layout_chat_expression), etMessageContent, new LiveExPressionEditData()) {

            @Override
            public void clickGridItem(int position, int catogaryId, String expressionId, int exPressionUrl, String exPressionName, int exPressionGifUrl, int bottomId) {
                // The expression name is inserted at the cursor only if the total stays within 40
                // characters. For example, 38 typed characters plus a 3-character name gives 41,
                // so the tap is ignored.
                if (etMessageContent.getText().length() + exPressionName.length() <= 40) {
                    etMessageContent.getEditableText().insert(etMessageContent.getSelectionStart(), exPressionName);
                }
            }
        };

        ExpressionListAdapter expressionListAdapter = new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(), mExpressionView);
        mExpressionView.loadPagerData(expressionListAdapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    protected void showExpressionView(boolean isshow) {
        if (isshow) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /**
     * Only true has an effect: it closes the input; false does nothing.
     */
    public void onTitleShow(boolean isOpen) {
        if (isOpen) {
            hideInput();
        }
    }

    /**
     * Allows a send only when more than 5000 ms have passed, so exactly 5000 ms is still refused.
     * For a refusal, the wait is floored to whole seconds: a send 2000 ms ago gives
     * (5000-2000)/1000 = 3, and the toast reads 3 seconds. With under 1 s left the result 0 is
     * raised to 1.
     */
    protected boolean canSend() {
        if ((System.currentTimeMillis() - lastSendMsg) > SEND_MSG_INTERVAL) {
            lastSendMsg = System.currentTimeMillis();
            return true;
        } else {
            long l = (SEND_MSG_INTERVAL - (System.currentTimeMillis() - lastSendMsg)) / 1000;
            if (l <= 0) {
                l = 1;
            }
            BigLiveToast.showToast(l + "秒后才能再次发言", true);
        }
        return false;
    }

    /**
     * Same as the five-argument form with an empty right label.
     */
    public void addMessage(String name, int isLocal, String message, String headUrl) {
        addMessage(name, isLocal, message, headUrl, "");
    }

    /**
     * For isLocal 0, the entity is built here on the caller's thread, tagged with the student's
     * title id, and titleId is refreshed. Other types are built later on the worker.
     */
    public void addMessage(final String name, final int isLocal, final String message, final String headUrl, final String evelnNum) {
        if (isLocal == 0) {
            LiveBackMessageEntity liveBackMessageEntity = buildMsgEntity(name, isLocal, message, headUrl, evelnNum, "");
            liveBackMessageEntity.setNewTitleId("" + NewTitleUtil.getStudentTitleId(mContext));
            titleId = "" + NewTitleUtil.getStudentTitleId(mContext);
            addMessage(name, isLocal, message, headUrl, evelnNum, "", liveBackMessageEntity);
        } else {
            addMessage(name, isLocal, message, headUrl, evelnNum, "", null);
        }
    }

    /**
     * Calls made after the pool is shut down are dropped silently.
     */
    public void addMessage(final String name, final int isLocal, final String message, final String headUrl, final String evelnNum, final String groupId, final LiveBackMessageEntity msgEntity) {
        if (pool.isShutdown()) {
            return;
        }
        // Entities are built off the main thread, and list changes and display are posted back to
        // the main handler, in the order of the addMessage calls.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                LiveBackMessageEntity liveMessageEntity = msgEntity;
                // With no prebuilt entity, one is built on the worker; the sender field is set
                // explicitly only for types 0 and 3.
                if (liveMessageEntity == null) {
                    liveMessageEntity = buildMsgEntity(name, isLocal, message, headUrl, evelnNum, groupId);
                    if (isLocal == 0) {
                        liveMessageEntity.setFrom(0);
                    } else if (isLocal == 3) {
                        liveMessageEntity.setFrom(3);
                    }
                }
                if (liveMessageEntity != null) {
                    // titleId is a shared field. Only type 0 refreshes it, so other messages carry
                    // the title id from the most recent type-0 message, or null before any.
                    if (isLocal == 0) {
                        titleId = "" + NewTitleUtil.getStudentTitleId(mContext);
                    }
                    liveMessageEntity.setNewTitleId(titleId);
                    final LiveBackMessageEntity msgEntity = liveMessageEntity;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Filtered messages are still displayed but are not added to the
                            // stored list; unfiltered ones are appended after the trim.
                            if (!filterMsg(msgEntity)) {
                                if (liveMessageEntities.size() > MAX_MSG_COUNT) {
                                    liveMessageEntities.remove(0);
                                }
                                liveMessageEntities.add(msgEntity);
                                displayMsg(msgEntity);
                            } else {

                                logger.d("BigLiveBaseMsgPager 更新聊天列表信息哦");
                                displayMsg(msgEntity);
                            }
                        }
                    });
                } else {
                    Log.e("BaseLiveMsgPager", "====>addMsg msgEntity is null");
                }
            }
        });
    }

    protected boolean filterMsg(LiveBackMessageEntity msgEntity) {
        return false;
    }

    protected void displayMsg(LiveBackMessageEntity msgEntity) {
    }

    /**
     * Cleans the text with chatSendContentDeal, then turns it into a span string sized by
     * getMsgSize. The type is stored as isLocal in string form, and rightLabel becomes the even
     * number.
     */
    protected LiveBackMessageEntity buildMsgEntity(String name, int isLocal, String message, String headUrl, String
            rightLabel, String groupId) {
        SpannableStringBuilder spanMessage = LiveMessageEmojiParser.convertToHtml(
                XesRegexUtils.chatSendContentDeal(message), mContext, getMsgSize());
        LiveBackMessageEntity liveMessageEntity = new LiveBackMessageEntity();
        liveMessageEntity.setSender(name);
        liveMessageEntity.setType(isLocal + "");
        liveMessageEntity.setText(spanMessage);
        liveMessageEntity.setHeadImg(headUrl);
        liveMessageEntity.setEvenNum(rightLabel);
        return liveMessageEntity;
    }

    /**
     * Default hooks report that the panel is never active, so the keyboard listener always adjusts
     * the margins.
     */
    protected void setSwitchToPanel(boolean mSwitchToPanel) {

    }

    protected boolean isSwitchToPanel() {
        return false;
    }

    public void onMarkShow(String headSisterUrl) {
    }

    protected abstract int[] getMsgExpressRes();

    /**
     * Takes the larger of 1/13 of a quarter of the screen width and 12 scaled by density. For
     * example, a width of 2400 gives 2400*320/1280 = 600, then 600/13 = 46, while density 2.75
     * gives 33, so the size is 46.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            int width = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280);
            width = width / 13;
            int r = (int) (XesScreenUtils.getScreenDensity() * 12);
            messageSize = Math.max(r, width);
        }
        return messageSize;
    }

    protected abstract void sendMsg(String message);

    /**
     * Hides the keyboard, content area and blank view only while the content is visible; the panel
     * is hidden on its own check. It needs initInputLayout to have run first.
     */
    protected void hideInput() {
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For length 12 the text is "(12/40)", with a red span over indexes 1 to 3 covering "12", and
     * the send button is enabled. For length 0 it shows plain grey "(0/40)" and disables sending.
     */
    protected void updateInputwrodsNum(int len) {
        String yells_count = "" + len;// 输入的字数
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(yells_count).append("/").append(MAX_INPUT_LEN)
                .append(")");
        SpannableString ssb = new SpannableString(sb.toString());
        if (len > 0) {
            tvInputCount.setTextColor(0xFF5B4837);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFEB002A);
            ssb.setSpan(span, 1, 1 + yells_count.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(ssb);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0xFFADB4BE);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Returns null when no achievement provider or state exists; the int form below returns 0 in
     * the same case.
     */
    protected String getRightLabel() {
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            AchievementEntity achieveState = achievementAction.getAchieveState();
            if (achieveState != null) {
                return "" + achieveState.getRightLabel();
            }
        }
        return null;
    }

    protected int getRightLabelInt() {
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            AchievementEntity achieveState = achievementAction.getAchieveState();
            if (achieveState != null) {
                return achieveState.getRightLabel();
            }
        }
        return 0;
    }

    /**
     * The overrides from here to the end do nothing, or return false or null.
     */
    @Override
    public void autoDisableLiveMessage(boolean disable) {

    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {

    }

    @Override
    public boolean isDisableLiveMessage() {
        return false;
    }

    @Override
    public void autoHideLiveMessage(boolean hide) {

    }

    @Override
    public void moveMsgLayout(int translationY, int durationTime) {

    }

    @Override
    public void addMessage(String sender, int type, String text) {

    }

    @Override
    public void addMessage(LiveMessageEntity liveMessageEntity) {

    }

    @Override
    public void config(Param param) {

    }

    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig messageConfig) {

    }

    @Override
    public void setFutureVideoOpen(boolean isOpen) {

    }

    @Override
    public ILiveMsgPager getMessagePager() {
        return null;
    }
}
