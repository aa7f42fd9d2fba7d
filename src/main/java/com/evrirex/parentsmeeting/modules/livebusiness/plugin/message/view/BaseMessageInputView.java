/*
 * Base chat input bar for a live-class plugin: it takes text and emoji from an EditText, shows a
 * counter against a 40-unit limit, and sends the message through a provider or an injected
 * callback. The constructor stores the provider, subscribes to its chat-status LiveData, then
 * wires the listeners; a short delayed post then attaches keyboard and emoji-panel switching.
 * Showing the keyboard or panel sets the input container's margins to zero; hiding both puts it
 * back over the anchor rect of its region. Sending passes through blank, mute, open-chat and
 * five-second throttle checks on the shared mChatStatus. Subclasses supply hideInput and the emoji
 * icon resources.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver.ChatMessageDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLengthFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log.ChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessageInputView extends BaseLivePluginView implements IInputMessageAction {
    /**
     * 输入框文字个数
     */
    protected TextView tvInputCount;
    /**
     * 输入框最大字数
     */
    protected final int MSG_CONTENT_MAX_LEN = 40;
    protected ExpressionView mExpressionView;
    protected IMsgProvider mProvider;
    /**
     * 输入模块显示位置，主场，横屏 副场，互动，全部模块（默认）
     */
    @LiveRegionType
    protected String mRegion;
    /**
     * 子类聊天输入框的父布局
     */
    protected View rlMessageContent;
    /**
     * 表情切换控件
     */
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    /**
     * 聊天状态数据
     */
    protected ChatStatusEntity mChatStatus;
    /**
     * 点击表情
     */
    protected ImageView mIvExpress;
    /**
     * 聊天输入
     */
    protected EditText mEtContent;
    /**
     * 发送聊天
     */
    protected Button mBtnSend;
    /**
     * 键盘是否展示
     */
    protected boolean keyboardShowing = false;
    /**
     * Optional delete button in the emoji panel; its listener is set only when it is non-null.
     */
    protected ImageView ivExpressionCancle;

    /**
     * Kept as a field so onDestroy can remove the same observer instance from the status LiveData.
     */
    protected Observer<StatusData<ChatStatusEntity>> dataObserver;

    /**
     * Optional touch area; touching it hides the input.
     */
    protected View viewBlank;

    /**
     * setMsgProvider runs first, so mProvider and mChatStatus are set before any listener can
     * fire.
     */
    public BaseMessageInputView(Context context, IMsgProvider provider) {
        super(context);
        setMsgProvider(provider);
        initListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Unlike mKeyboardLayoutListener, this field is never assigned here.
     */
    protected KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;

    /**
     * Stays null until the delayed attach in initKeyBoard has run; onDestroy detaches only when it
     * is set.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * mBtnSend and mEtContent are used without null checks here, so both must already exist when
     * this runs from the constructor.
     */
    protected void initListener() {
        // OnUnDoubleClickListener is used so a quick double tap does not send twice.
        mBtnSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                sendMsg();
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit recomputes the counter from the whole text, not just the changed
                // range.
                updateInputwrodsNum(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key press; returning true
                // consumes the event so no newline is inserted.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    senMsgByActionSend();
                    return true;
                }
                return false;
            }
        });

        if (null != ivExpressionCancle) {
            ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a synthetic DEL key-down to the EditText, so the panel's delete button
                    // removes text the way the keyboard backspace does.
                    KeyEvent keyLeft = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyLeft);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (null != viewBlank) {
            viewBlank.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideInput();
                    // Returning false lets the touch keep going to other views after the input is
                    // hidden.
                    return false;
                }
            });
        }

        initKeyBoard();
    }

    protected void initKeyBoard() {
        // The 10 ms delay means both attaches happen after construction; mContext must be an
        // Activity or the cast fails.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Runs before keyboardShowing is updated, so relayoutInputView gets the
                        // new state only through its argument.
                        relayoutInputView(isShowing, true);
                        keyboardShowing = isShowing;
                        if (keyboardShowing) {
                            if (null != mIvExpress) {
                                // getMsgExpressRes() must have at least two entries: index 0 is
                                // the icon shown with the keyboard, index 1 the icon shown with
                                // the emoji panel.
                                mIvExpress.setImageResource(getMsgExpressRes()[0]);
                            }
                        }
                    }
                });

                // 键盘和面板冲突处理
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, mIvExpress, mEtContent, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            // Opening the panel is logged, and the layout is treated as shown so
                            // the container stays at zero margins.
                            uploadEmojiLog();
                            relayoutInputView(switchToPanel, true);
                            if (null != mIvExpress) {
                                mIvExpress.setImageResource(getMsgExpressRes()[1]);
                            }
                            // 表情面板显示时输入框失去焦点
                            mEtContent.clearFocus();
                        } else {
                            if (null != mIvExpress) {
                                mIvExpress.setImageResource(getMsgExpressRes()[0]);
                            }
                            mEtContent.requestFocus();
                        }
                    }
                });
            }
        }, 10);
    }

    /**
     * @param keyBoardShow 状态
     * @param anim         动画
     */
    protected void relayoutInputView(boolean keyBoardShow, boolean anim) {
        // Requires rlMessageContent to sit in a ConstraintLayout; the margins are derived from the
        // provider's anchor rects.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlMessageContent.getLayoutParams();
        Rect rect = mProvider.getAnchorPointViewRect(mRegion);
        Rect rectAll = mProvider.getAnchorPointViewRect("all");

        int fromLeft = layoutParams.leftMargin;
        int fromRight = layoutParams.rightMargin;
        int fromBottom = layoutParams.bottomMargin;

        // The keyboard or panel being visible counts as shown; margins are written only when one
        // is not already zero, which avoids a needless relayout.
        if (keyBoardShow || switchFSPanelLinearLayout.getVisibility() == View.VISIBLE) {
            if (fromLeft != 0 || fromRight != 0 || fromBottom != 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                rlMessageContent.setLayoutParams(layoutParams);
            }
        } else if (!keyBoardShow && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
            // Example: region rect left 100, right 900, bottom 1500 inside an "all" rect with
            // right 1080 and bottom 1920 gives margins left 100, right 180, bottom 420.
            layoutParams.leftMargin = rect.left;
            layoutParams.rightMargin = rectAll.right - rect.right;
            layoutParams.bottomMargin = rectAll.bottom - rect.bottom;
            rlMessageContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化表情视图
     */
    public void initExpressionView() {
        // setFilters replaces any filters already on the EditText, so only the emoji-aware length
        // filter stays in force.
        mEtContent.setFilters(new InputFilter[]{
                new EmojiLengthFilter(MSG_CONTENT_MAX_LEN)});

        mExpressionView = new ExpressionView(mContext, findViewById(R.id.layout_live_business_chat_expression), mEtContent, new LiveExPressionEditData()) {
            @Override
            public void clickGridItem(int position, int catogaryId, String expressionId, int exPressionUrl, String exPressionName, int exPressionGifUrl, int bottomId) {
                // Items with no bitmap from EmojiHelper are ignored.
                Bitmap bitmap = EmojiHelper.getImageBitmap(expressionId);
                if (bitmap != null) {
                    VerticalImageSpan imageSpan = new VerticalImageSpan(mContext,
                            Bitmap.createScaledBitmap(bitmap, (int) (mEtContent.getTextSize() * 1.5), (int) (mEtContent.getTextSize() * 1.5), true));
                    SpannableString spannableString = new SpannableString(exPressionName);
                    // The span covers the whole emoji name, so the name stays in the text (and is
                    // sent as text) while the image is drawn in its place.
                    spannableString.setSpan(imageSpan, 0, exPressionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // An emoji is inserted only while the current length is below the limit;
                    // EmojiLengthFilter still applies to the insert.
                    if (EmojiHelper.getTextLength(mEtContent.getText()) < MSG_CONTENT_MAX_LEN) {
                        mEtContent.getEditableText().insert(mEtContent.getSelectionStart(), spannableString);
                    }
                }
            }
        };
        ExpressionListAdapter expressionListAdapter = new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(), mExpressionView);
        mExpressionView.loadPagerData(expressionListAdapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
        mExpressionView.show();
    }

    protected void setMsgProvider(IMsgProvider provider) {
        mProvider = provider;
        dataObserver = new Observer<StatusData<ChatStatusEntity>>() {
            @Override
            public void onChanged(StatusData<ChatStatusEntity> data) {
                // Every update replaces mChatStatus, which the send checks read.
                mChatStatus = data.getData();
                switch (data.getType()) {
                    // Only type 3 updates are acted on: a nonzero answer-question status closes
                    // the input.
                    case 3:
                        if (mChatStatus.getAnswerQuestionStatus() != 0) {
                            hideInput();
                        }
                        break;
                }
            }
        };
        // The current status is read at once, so the send checks work before the first LiveData
        // update.
        mChatStatus = provider.getChatStatus().getStatus();
        // mContext must be a LifecycleOwner; the observer is tied to its lifecycle and is also
        // removed in onDestroy.
        provider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    /**
     * When true, sendMsg turns the text into a danmaku event instead of a chat message.
     */
    private boolean isFutureVideoPlay = false;

    public void setIsFutureVideoPlay(boolean isFutureVideoPlay) {
        this.isFutureVideoPlay = isFutureVideoPlay;
    }
    /**
     * 更新输入字符串数字
     *
     * @param s
     */
    protected void updateInputwrodsNum(CharSequence s) {

        int sLen;

        // Length is measured by EmojiHelper, not String.length, matching the limit used when emoji
        // are inserted.
        sLen = EmojiHelper.getTextLength(s);
        String result = "" + sLen;
        SpannableString text = new SpannableString("(" + result + "/" + MSG_CONTENT_MAX_LEN + ")");
        if (sLen > 0) {
            tvInputCount.setTextColor(mNumColor);
            // The span covers only the count digits: for 12 the text is "(12/40)" and indices 1 to
            // 3 hold "12".
            text.setSpan(new ForegroundColorSpan(mCurNumColor), 1, result.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(text);
            // The send button is enabled only while there is at least one unit of input.
            mBtnSend.setEnabled(true);//按钮设置可用
        } else {
            tvInputCount.setTextColor(mInitNumColor);
            tvInputCount.setText("(" + result + "/" + MSG_CONTENT_MAX_LEN + ")");
            mBtnSend.setEnabled(false);
        }
    }

    protected int mNumColor = 0xFF5B4837;

    protected int mCurNumColor = 0xFFEB002A;

    protected int mInitNumColor = 0xFFADB4BE;

    /**
     * Enter or IME send goes straight to sendIRCMsg, skipping the send log and the danmaku branch
     * of sendMsg.
     */
    private void senMsgByActionSend() {
        if (mEtContent != null) {
            String content = mEtContent.getText().toString();
            sendIRCMsg(content);
        }
    }

    /**
     * Optional external sender; when set, it replaces mProvider.sendMessage in sendIRCMsg.
     */
    private SendMsg sendMsg;

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * 发送消息
     */
    protected void sendMsg() {
        if (mEtContent != null) {
            String content = mEtContent.getText().toString();
            if (mProvider != null) {
                // The text is logged before any validation, so rejected or blank attempts are
                // logged too.
                ChatLog.sendMessage(mProvider.getDLogger(), content);
            }
            //弹幕功能
            if (isFutureVideoPlay) {
                PluginEventData data = new PluginEventData(getClass(), "");
                data.putString("message", content);
                PluginEventBus.onEvent("playTheVideoSendDanmu", data);
                mEtContent.setText("");
                hideInput();
                return;
            }
            sendIRCMsg(content);
        }
    }

    /**
     * 发送IRC消息
     *
     * @param msg
     */
    protected boolean sendIRCMsg(String msg) {
        boolean send = false;
        // Blank text is rejected with a local system message added to the list, not a toast.
        if (XesStringUtils.isSpace(msg)) {
            JSONObject object = buildLocalMsg("系统通知", "请输入有效信息！");
            mProvider.addMessage("", 3, object);
            return false;
        }
        if (mChatStatus.isDisable()) {
            BigLiveToast.showToast("你已被禁言!", true);
            return false;
        }
        String currentMode = "";
        // Only a ChatMessageDriver provider supplies a mode; any other provider passes an empty
        // string to isOpenChat.
        if (mProvider instanceof ChatMessageDriver) {
            currentMode = ((ChatMessageDriver) mProvider).getCurrentMode();
        }
        if (mChatStatus.isOpenChat(currentMode)) {
            // At most one message per five seconds, measured from the last send time stored in the
            // chat status.
            if ((System.currentTimeMillis() - mChatStatus.getLastSendTime()) > 5000L) {
                // 中间页状态下同步发出的聊天消息
                if (mChatStatus.getAnswerQuestionStatus() == 3) {
                    PluginEventData data = new PluginEventData(getClass(), "");
                    data.putString("message", msg);
                    PluginEventBus.onEvent("getSendChatMessage", data);
                }
                Map<String, String> params = buildIRCExtraMsg();
                if (sendMsg != null) {
                    sendMsg.sendMessage(msg, getChatName(), params);
                    // With the external sender, success is assumed and true is returned.
                    send = true;
                } else {
                    send = mProvider.sendMessage(msg, getChatName(), params);
                }
                // The throttle time is updated, the field cleared and the input hidden even if
                // mProvider.sendMessage returned false.
                mProvider.getChatStatus().updateLastSendTime(System.currentTimeMillis());
                mEtContent.setText("");
                hideInput();
            } else {
                // Integer division rounds down: 1800 ms left shows 1, 4500 ms shows 4, and
                // anything under 1000 ms is raised to 1.
                long interval = 5000L - System.currentTimeMillis() + mChatStatus.getLastSendTime();
                long sec = interval / 1000;
                sec = sec <= 0 ? 1 : sec;
                BigLiveToast.showToast(sec + "秒后才能再次发言", true);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", true);
        }
        return send;
    }

    /**
     * 构造发送IRC附加字段
     */
    protected Map<String, String> buildIRCExtraMsg() {
        int rightLabel = mChatStatus.getRightLabel();
        Map<String, String> params = null;
        if (rightLabel > 0) {
            params = new HashMap<>();
            params.put("evenexc", String.valueOf(rightLabel));
        }
        String studentTitleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        // A title id of "-1" is left out of the message.
        if (!TextUtils.isEmpty(studentTitleId) && !TextUtils.equals(studentTitleId, "-1")) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("titleId", studentTitleId);
        }
        params = addGroupId(params);
        return params;
    }

    protected Map<String, String> addGroupId(Map<String, String> params) {
        // A group id is added only when filter type is 2 and the provider's group id is non-empty.
        if (mProvider.getGroupId() != null && mChatStatus.getFilterType() == 2 &&
                !TextUtils.isEmpty(mProvider.getGroupId())) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("groupId", mProvider.getGroupId());
        }
        return params;
    }

    /**
     * 获取发送人
     *
     * @return
     */
    protected String getChatName() {
        return mChatStatus.getChatName();
    }

    /**
     * An empty nickname omits the "name" key; a JSONException is printed and the partly filled
     * object is still returned.
     */
    protected JSONObject buildLocalMsg(String nickName, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg", msg);
            if (!XesStringUtils.isEmpty(nickName)) {
                object.put("name", nickName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public CharSequence getInputText() {
        if (mEtContent != null) {
            return mEtContent.getText();
        }
        // With no EditText, an empty string is returned instead of null.
        return "";
    }

    public void setInputText(CharSequence charSequence) {
        if (mEtContent != null) {
            mEtContent.setText(charSequence);
        }
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    //隐藏输入法
    protected abstract void hideInput();

    protected abstract int[] getMsgExpressRes();

    protected void uploadEmojiLog() {
        if (mProvider != null) {
            ChatLog.emoji(mProvider.getDLogger());
        }
    }

    protected void uploadInputBoxClick() {
        if (mProvider != null) {
            ChatLog.InputBox(mProvider.getDLogger());
        }
    }

    /**
     * Removes the status observer and detaches the keyboard layout listener; the emoji-panel
     * conflict handling is not detached here.
     */
    public void onDestroy() {
        if (mProvider != null && null != dataObserver) {
            mProvider.getChatStatus().chatStatus.removeObserver(dataObserver);
        }
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }
}
