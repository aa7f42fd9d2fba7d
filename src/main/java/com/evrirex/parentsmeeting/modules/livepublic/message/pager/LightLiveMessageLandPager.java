/*
 * Landscape chat panel for a light live class. It turns incoming channel, private and system
 * events into LiveMessageEntity rows and shows them newest-first in a RecyclerView. It also lets
 * the student type a message, pick emoji or tap a canned phrase, using the open-chat and
 * common-phrase buttons supplied by the bottom media controller. Every send checks room info, a
 * Chinese-text block, whether chat is open and a five-second gap before calling
 * ircState.sendMessage. Every new row goes through addMessage, which styles the text on a worker
 * pool and then appends to several shared lists on the UI thread. Two adapters over two lists, one
 * with all messages and one without private type 2, exist side by side, and justShowTeacher picks
 * which one is attached and notified.
 */
package com.evrirex.parentsmeeting.modules.livepublic.message.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.activity.item.HalfBodyLiveArtsCommonWordItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CatchLinearLayoutManager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livepublic.widget.LightLiveMediaControllerBottom;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LightLiveMessageLandPager extends BaseLiveMessagePager {
    ListView lvCommonWord;
    private static String TAG = "LightLiveMessageLandPager";
    private PopupWindow mCommonWordWindow;
    private View liveMessageContent;
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * mMsgAdapter shows mLiveMsgList and teacherMsgAdapter shows teacherLiveMessageEntities. Both
     * exist once initMsgRcyclView has run, and only the one matching justShowTeacher is attached
     * to the list.
     */
    private LiveMsgAdapter mMsgAdapter, teacherMsgAdapter;
    CommonAdapter<LiveMessageEntity> otherMessageAdapter;
    /**
     * Own copy of the history passed to the constructor, plus every later message; onDestroy
     * clears it.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Time in ms of the last successful send, shared by the send button and the phrase popup for
     * the five-second gap; it is 0 until the first send, so the first message is never held back.
     */
    private long lastSendMsg;
    private View rlMessageContent;
    private View rlInfo;
    private Button btMesOpen, btMsgCommon;
    private KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    private ImageView ivExpressionCancle;
    private ImageView ivMessageClose;
    private Button btMessageExpress;
    private Button btMessageSend;
    private PopupWindow mFlowerWindow;
    private View mFloatView;
    private long mOldTime = 0;
    private Activity liveVideoActivity;
    private KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    LiveAndBackDebug liveAndBackDebug;
    private String goldNum;
    /**
     * True when private (type 2) messages are hidden. addMessage, the fade listener and
     * initReclItemState read it to pick a list and adapter, and closeChat changes it.
     */
    boolean justShowTeacher;
    /**
     * Messages whose type is not 2, filled from liveMessageEntities at setup and by addMessage
     * afterwards.
     */
    private ArrayList<LiveMessageEntity> teacherLiveMessageEntities;
    /**
     * Optional extra list that addMessage also appends to, paired with otherMessageAdapter; it may
     * be null.
     */
    private ArrayList<LiveMessageEntity> otherLiveMessageEntities;


    public LightLiveMessageLandPager(Context context,
                                     KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug liveAndBackDebug,
                                     BaseLiveMediaControllerBottom liveMediaControllerBottom, ArrayList<LiveMessageEntity> liveMessageEntities,
                                     ArrayList<LiveMessageEntity> otherLiveMessageEntities, boolean justShowTeacher) {
        super(context);
        // The context must be an Activity, or this cast throws; the keyboard helpers and the
        // display size lookup later use it as one.
        this.liveVideoActivity = (Activity) context;
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveMessageEntities = liveMessageEntities;
        this.otherLiveMessageEntities = otherLiveMessageEntities;
        this.teacherLiveMessageEntities = new ArrayList<>();
        context.getResources();
        mLiveMsgList = new ArrayList<>();
        this.justShowTeacher = justShowTeacher;
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            // mLiveMsgList gets a copy of the entries, while liveMessageEntities keeps the
            // caller's list itself, so new messages reach the caller as well.
            mLiveMsgList.addAll(liveMessageEntities);
        }

        // Must come before initListener, which sets click listeners on the two buttons fetched
        // here.
        initBottomControllBtn();
        // Only the light controller reports hide events; when it hides, the common-phrase popup is
        // dismissed with it.
        if (liveMediaControllerBottom instanceof LightLiveMediaControllerBottom) {
            ((LightLiveMediaControllerBottom) liveMediaControllerBottom).setControllerStateListener(new LightLiveMediaControllerBottom.ControllerStateListener() {
                @Override
                public void onHide() {
                    if (mCommonWordWindow != null) {
                        mCommonWordWindow.dismiss();
                    }
                }

                @Override
                public void onSHow() {

                }
            });
        }

        // Listener wiring and list setup run in a later main-thread message rather than inside the
        // constructor.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });

    }

    @Override
    public CommonAdapter<LiveMessageEntity> getMessageAdapter() {
        // No CommonAdapter backs this pager; the RecyclerView adapters below drive the list.
        return null;
    }

    private void initBottomControllBtn() {
        btMesOpen = liveMediaControllerBottom.getBtMesOpen();
        btMesOpen.setBackgroundResource(getMsgBtnResId());
        btMsgCommon = liveMediaControllerBottom.getBtMsgCommon();
        btMsgCommon.setBackgroundResource(getHotwordBtnResId());
    }

    /**
     * 自定义控制器的常用语按钮图标资源id
     */
    protected int getHotwordBtnResId() {
        return R.drawable.livepublic_message_common;
    }

    /**
     * 自定义控制器的消息按钮图标资源id
     */
    protected int getMsgBtnResId() {
        return R.drawable.livepublic_message_open;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        rlInfo = mView.findViewById(R.id.rl_livepublic_info);
        rlMessageContent = mView.findViewById(R.id.rl_livepublic_message_content2);
        etMessageContent = (EditText) mView.findViewById(R.id.et_livepublic_message_content);
        btMessageExpress = (Button) mView.findViewById(R.id.bt_livepublic_message_express);
        btMessageSend = (Button) mView.findViewById(R.id.bt_livepublic_message_send);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) mView
                .findViewById(R.id.rl_livepublic_message_panelroot);
        ivExpressionCancle = (ImageView) mView.findViewById(R.id.iv_livepublic_message_expression_cancle);
        ivMessageClose = (ImageView) mView.findViewById(R.id.iv_livepublic_message_close);
        liveMessageContent = mView.findViewById(R.id.rl_livepublic_halfbody_msgcontent);
        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_livepublic_halfbody_msg);
        // Built with VERTICAL orientation and a true flag. The adapter maps position 0 to the
        // newest entry, and new entries are announced at position 0.
        liveMsgReclView.setLayoutManager(new CatchLinearLayoutManager(mContext, RecyclerView.VERTICAL, true));
        // Starts with both the emoji panel and the soft keyboard hidden.
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
        return mView;
    }

    protected int getLayoutId() {
        return R.layout.page_livepublic_message_halfbody_lightlive;
    }

    @Override
    public void initListener() {
        btMesOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is told of the click first; then the input bar appears and the
                // keyboard is raised on the text field.
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }


        });

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The IME send action and a hardware Enter both go through the send button, so
                // every typed send passes the same checks.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 隐藏键盘　&　发送消息
                    handled = true;
                    btMessageSend.performClick();
                }
                return handled;
            }
        });

        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before room info arrives, sending is refused with a wait toast; the getInfo
                // reads below depend on this guard.
                if (getInfo == null) {
                    XesToastUtils.showToast("直播间初始化中 请稍后!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                logger.i("onClick:time=" + (System.currentTimeMillis() - lastSendMsg));
                String message = etMessageContent.getText().toString();
                // Whitespace-only input takes the else branch and gets a system tip instead of
                // being sent.
                if (!XesStringUtils.isSpace(message)) {

                    // When the class blocks Chinese, text that isChinese accepts is rejected
                    // locally with a system tip, and the input bar closes.
                    if (getInfo != null && getInfo.getBlockChinese() && isChinese(message)) {

                        addMessage(SYSTEM_TIP, 3, "你的班级已禁止中文发言！", "");
                        onTitleShow(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (ircState.openchat()) {
                        // Sends must be more than 5000 ms apart. Example: last send at t and a
                        // click at t+2300 ms gives (5000-2300)/1000 = 2 in the toast. At t+4500 ms
                        // the division gives 0, which is shown as 1.
                        if (System.currentTimeMillis() - lastSendMsg > 5000) {
                            // The field is cleared, the text is echoed as the user's own type 0
                            // row and the timer is reset only when sendMessage returns true. A
                            // false return posts a tip and leaves both the text and the timer as
                            // they were.
                            if (ircState.sendMessage(message, getInfo.getStandLiveName())) {
                                etMessageContent.setText("");
                                addMessage("我", 0, message, getInfo.getHeadImgPath());
                                lastSendMsg = System.currentTimeMillis();
                                onTitleShow(true);
                            } else {
                                addMessage("提示", 3, "你被老师禁言了，请联系老师解除禁言！", "");
                            }
                        } else {
                            long tim = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                            XesToastUtils.showToast((tim <= 0 ? 1 : tim) + "秒后才能再次发言，要认真听课哦!");
                        }
                    } else {
                        // With chat closed, nothing is sent and the typed text stays in the field.
                        XesToastUtils.showToast("老师未开启聊天");
                    }
                } else {
                    addMessage(SYSTEM_TIP, 3, "请输入有效信息！", "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // The keyboard and panel helpers are attached 10 ms later on the handler.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // When the keyboard goes away and the emoji panel is not up either, the
                        // whole input bar is collapsed.
                        if (isShowing == false && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                            onTitleShow(true);
                        }
                        // onTitleShow reads keyboardShowing. The listener given to the constructor
                        // is also called, so it must not be null.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);

                        if (keyboardShowing) {
                            btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);
                        }
                    }
                });
                // The express button toggles between the emoji panel and the keyboard. Its icon
                // shows the mode it will switch to, and focus leaves the field while the panel is
                // up.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, btMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                if (switchToPanel) {
                                    btMessageExpress.setBackgroundResource(R.drawable.im_input_jianpan_icon_normal);
                                    etMessageContent.clearFocus();
                                } else {
                                    btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);
                                    etMessageContent.requestFocus();
                                }
                            }
                        });
            }
        }, 10);

        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace for the emoji panel: a synthetic DEL key-down deletes before the
                // cursor, as a keyboard key would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        liveMediaControllerBottom.getController().show();

        btMsgCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the controller visible while the popup is toggled.
                liveMediaControllerBottom.getController().show();
                // The popup is built on first use; initCommonWord also measures its content, and
                // the offsets below read those sizes.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    // Offsets are computed once and cached, centring the popup over the button and
                    // lifting it 5 dp above. Example: a button at x=800 that is 100 px wide, with
                    // a popup 300 px wide, gives 800-(300-100)/2 = 700. A button top of 900 with a
                    // 400 px tall popup gives 500, minus 5 dp.
                    if (mPopWinOffX == 0) {
                        int[] location = new int[2];
                        btMsgCommon.getLocationInWindow(location);
                        int offsetX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - btMsgCommon.getMeasuredWidth()) / 2;
                        int offsetY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                        mPopWinOffX = offsetX;
                        mPopWinOffY = offsetY - XesDensityUtils.dp2px(5);
                    }

                    mCommonWordWindow.showAtLocation(btMsgCommon, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Cached popup position in window coordinates; an x of 0 means it has not been computed yet.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;

    @Override
    public void initData() {
        super.initData();
        // The emoji panel is set up first, then the message list.
        showExpressionView(true);
        initMsgRcyclView();
    }

    private boolean isTouch = false;
    /**
     * Pixel size passed to the emoji parser; it is set in initMsgRcyclView and is 0 before that.
     */
    private int messageSize = 0;

    private void initMsgRcyclView() {
        float standard = 320.0f;
        float textSize = standard * XesScreenUtils.getScreenWidth() / 1280;
        // Emoji size scales with screen width against a 1280 px base, with a floor of 12 dp.
        // Example: width 1280 gives 320, cast to int and divided by 13 to give 24; at density 3
        // the floor of 36 wins.
        messageSize = (int) textSize / 13;
        messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), messageSize);
        mLastMsg = null;
        // The newest history entry is held back here and inserted 100 ms later by
        // initReclItemState.
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        // The teacher list is built from liveMessageEntities, which still holds that last entry.
        for (LiveMessageEntity liveMessageEntity : liveMessageEntities) {
            if (liveMessageEntity.getType() != 2) {
                teacherLiveMessageEntities.add(liveMessageEntity);
            }
        }
        mMsgAdapter = new LiveMsgAdapter(mLiveMsgList);
        teacherMsgAdapter = new LiveMsgAdapter(teacherLiveMessageEntities);
        if (justShowTeacher) {
            // In teacher-only mode, the held-back entry is replaced by the last entry of the
            // teacher list, which then becomes the delayed insertion.
            if (teacherLiveMessageEntities != null && teacherLiveMessageEntities.size() > 0) {
                mLastMsg = teacherLiveMessageEntities.remove(teacherLiveMessageEntities.size() - 1);
            }
            liveMsgReclView.setAdapter(teacherMsgAdapter);
        } else {
            liveMsgReclView.setAdapter(mMsgAdapter);
        }
        // 按屏幕短边计算列表高度和底部边距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a 1920x1080 display gives shortWH 1080, a height of 1080*0.573 = 618 px and a
        // bottom margin of 216 px. The width is 45% of getScreenWidth instead.
        int shortWH = Math.min(point.x, point.y);
        layoutParams.height = (int) (shortWH * 0.573);
        layoutParams.width = (int) (XesScreenUtils.getScreenWidth() * 0.45f);
        layoutParams.bottomMargin = (int) (shortWH * 0.2f);
        liveMsgReclView.setLayoutParams(layoutParams);
        // 消息之间的间距
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 9 dp top gap goes on positions below mLiveMsgList's size; all other positions
                // get none.
                outRect.set(0, parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(9) : 0, 0, 0);
            }
        });
        //支持列表中item的消失效果
        // The list cleared after every item has faded out is the one shown, chosen from
        // justShowTeacher when the fade ends, since closeChat swaps the adapters.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                if (justShowTeacher) {
                    teacherLiveMessageEntities.clear();
                    teacherMsgAdapter.notifyDataSetChanged();
                } else {
                    mLiveMsgList.clear();
                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
        //设置ICON
        dwSysIcon = mView.getResources().getDrawable(R.drawable.livepublic_icon_live_sys_msg);
        dwTeacherIcon = mView.getResources().getDrawable(R.drawable.livepublic_icon_live_teacher_msg);

        initReclItemState();

    }


    /**
     * 首次进入时先移出的最后一条消息，稍后再插入列表
     */
    private LiveMessageEntity mLastMsg;

    /**
     * Re-adds the held-back entry after 100 ms to the end of whichever list is shown. The reversed
     * binding maps the end of the data to position 0, so the insertion is announced at 0.
     */
    private void initReclItemState() {
        if (mLastMsg != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (justShowTeacher) {
                        teacherLiveMessageEntities.add(mLastMsg);
                        teacherMsgAdapter.notifyItemInserted(0);
                    } else {
                        mLiveMsgList.add(mLastMsg);
                        mMsgAdapter.notifyItemInserted(0);
                    }
                }
            }, 100);
        }
    }


    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);
    }

    /**
     * Builds the common-phrase popup with six fixed entries, three bracketed codes and three short
     * texts. Each is rendered by generateHotWordItem in a non-focusable, wrap-content window.
     */
    private void initCommonWord() {
        ArrayList<String> commonWordArr = new ArrayList<>();
        commonWordArr.add("[e]em_1[e]");
        commonWordArr.add("[e]em_11[e]");
        commonWordArr.add("[e]em_16[e]");
        commonWordArr.add("666");
        commonWordArr.add("2");
        commonWordArr.add("1");


        View mView = View.inflate(mContext, getHotWordPopwindLayout(), null);
        mCommonWordWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));

        lvCommonWord = (ListView) mView.findViewById(R.id.lv_livepublic_halfbody_common_word);


        lvCommonWord.setAdapter(new CommonAdapter<String>(commonWordArr) {

            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                return generateHotWordItem(this);
            }
        });

        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same room-info guard as the send button.
                if (getInfo == null) {
                    XesToastUtils.showToast("直播间初始化中 请稍后!");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The controller is hidden, if shown, before the phrase is sent.
                if (null != liveMediaControllerBottom.getController() && liveMediaControllerBottom.getController().isShow()) {
                    liveMediaControllerBottom.getController().hide();
                }
                final String message = commonWordArr.get(position);
                if (ircState.openchat()) {
                    // Shares lastSendMsg with the send button, so a phrase and typed text count
                    // against the same five-second gap.
                    if (System.currentTimeMillis() - lastSendMsg > 5000) {
                        String name = LiveAppUserInfo.getInstance().getName();
                        // The sender name comes from the app user info, falling back to the
                        // student name when it is null or empty.
                        if (name == null || name.isEmpty()) {
                            name = getInfo.getStuName();
                        }

                        // On success the input field is also cleared and the popup closes. A
                        // failed send keeps the popup open and shows a toast.
                        if (ircState.sendMessage(message, name)) {
                            etMessageContent.setText("");
                            addMessage("我", 0, message, "");
                            lastSendMsg = System.currentTimeMillis();
                            onTitleShow(true);
                            mCommonWordWindow.dismiss();
                        } else {
                            XesToastUtils.showToast("你已被禁言!");
                        }
                    } else {
                        long tim = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                        XesToastUtils.showToast((tim <= 0 ? 1 : tim) + "秒后才能再次发言，要认真听课哦!");
                    }
                } else {
                    XesToastUtils.showToast("老师未开启聊天");
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Measuring with unspecified specs fills in the measured width and height that the button
        // click reads to place the popup.
        mView.measure(0, 0);

    }

    /**
     * Item view used for each phrase row; subclasses may override it.
     */
    protected AdapterItemInterface<String> generateHotWordItem(CommonAdapter adapter) {
        return new HalfBodyLiveArtsCommonWordItem(mContext, adapter);
    }

    /**
     * 自定义常用发言的布局资源ID
     */
    protected int getHotWordPopwindLayout() {
        return R.layout.layout_livepublic_commonwrod_popwindow_arts;
    }

    /**
     * Collapses the input UI; isShow is not read. The emoji icon is reset, and the panel is hidden
     * 10 ms later only when the keyboard is down and the panel is still visible. If the input bar
     * is showing, the keyboard is dismissed and the bar is hidden.
     */
    @Override
    public void onTitleShow(boolean isShow) {


        btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);

        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);

        }
    }

    @Override
    public void closeChat(final boolean isChecked) {
        // The flag decides which adapter addMessage notifies, and the matching adapter is attached.
        justShowTeacher = isChecked;
        // Adapters are swapped only after initMsgRcyclView has created them. Before that only the
        // flag changes, and initMsgRcyclView reads it when choosing the first adapter.
        if (liveMsgReclView != null && mMsgAdapter != null && teacherMsgAdapter != null) {
            liveMsgReclView.setAdapter(isChecked ? teacherMsgAdapter : mMsgAdapter);
        }
    }

    @Override
    public boolean isCloseChat() {
        return justShowTeacher;
    }

    @Override
    public void onopenchat(final boolean openChat, final String onmicst, final boolean fromNotice) {
        // Runs on the main thread. When ircState.isDisable() is true, the open button is dimmed to
        // 40% whatever openChat says; otherwise openChat sets it to full or dim. Only
        // notice-driven changes show a toast, naming the main teacher when onmicst is "in-class"
        // and the tutor teacher otherwise.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {
                    btMesOpen.setAlpha(0.4f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                    return;
                }
                if (openChat) {
                    btMesOpen.setAlpha(1f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                } else {
                    btMesOpen.setAlpha(0.4f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                }
                if (fromNotice) {
                    if ("in-class".equals(onmicst)) {
                        XesToastUtils.showToast("主讲老师" + (openChat ? "打开" : "关闭") + "了聊天区");
                    } else {
                        XesToastUtils.showToast("辅导老师" + (openChat ? "打开" : "关闭") + "了聊天区");
                    }
                }
            }
        });
    }

    /**
     * Badge icons loaded in initMsgRcyclView; bindData reads them.
     */
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;

    @Override
    public void addMessage(final String from, final int type, final String message, final String headUrl) {
        final Exception e = new Exception();
        // Emoji parsing runs on the pool. The lists and adapters are touched only in the posted
        // block, so callers on any thread end up appending on the UI thread.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final SpannableStringBuilder sBuilder = LiveMessageEmojiParser.convertToHtml(message, mContext, messageSize);
                post(new Runnable() {
                    @Override
                    public void run() {


                        LiveMessageEntity liveMessageEntity = new LiveMessageEntity(from, type, sBuilder, headUrl);
                        // The entity goes to the caller's liveMessageEntities, to the optional
                        // other list, to the teacher list unless its type is 2, and to
                        // mLiveMsgList.
                        liveMessageEntities.add(liveMessageEntity);
                        if (otherLiveMessageEntities != null) {
                            otherLiveMessageEntities.add(liveMessageEntity);
                        }
                        if (otherMessageAdapter != null) {
                            otherMessageAdapter.notifyDataSetChanged();
                        }
                        // Each list grows in either mode, but only the attached adapter is
                        // notified. The other adapter rereads its list when closeChat attaches it
                        // with setAdapter.
                        if (type != 2) {
                            teacherLiveMessageEntities.add(liveMessageEntity);
                            if (teacherMsgAdapter != null && justShowTeacher) {
                                teacherMsgAdapter.notifyItemInserted(0);
                            }
                        }
                        mLiveMsgList.add(liveMessageEntity);
                        if (mMsgAdapter != null && !justShowTeacher) {
                            // Inserted at position 0 because the adapter binds position 0 to the
                            // last element.
                            mMsgAdapter.notifyItemInserted(0);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> otherMessageAdapter) {
        this.otherMessageAdapter = otherMessageAdapter;
    }

    public void showPeopleCount(final int peopleCount) {

    }

    /**
     * Adapter over a list it does not copy. It reads the live list on every bind, so callers
     * append to it and send notifications themselves.
     */
    private class LiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<LiveMessageEntity> mData;

        public LiveMsgAdapter(List<LiveMessageEntity> data) {
            super();
            this.mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livepublic_halfbody_msg, null));
        }

        /**
         * Example: with 5 entries, position 0 binds mData[4], the newest, and position 4 binds
         * mData[0].
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //列表倒序显示，position对应mData中的倒数位置
            int i = mData.size() - 1 - position;
            ((MsgItemHolder) holder).bindData(mData.get(i));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mData == null ? 0 : mData.size();
        }

    }

    @Override
    public void onGetMyGoldDataEvent(String goldNum) {
        this.goldNum = goldNum;
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private TextView tvMsg, tvSysMsg;

        public MsgItemHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_livepublic_halfbody_msg);
            tvSysMsg = (TextView) itemView.findViewById(R.id.tv_livepublic_halfbody_sys_msg);
        }

        public void bindData(LiveMessageEntity data) {
            // Empty text returns before any view is changed.
            if (XesStringUtils.isEmpty(data.getText())) {
                return;
            }
            final Drawable img;
            // Own messages (type 0) are yellow and all others white, on both text views.
            if (data.getType() == 0) {
                tvMsg.setTextColor(Color.parseColor("#FFDB5C"));
                tvSysMsg.setTextColor(Color.parseColor("#FFDB5C"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
                tvSysMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            //系统消息
            if (3 == data.getType()) {
                img = dwSysIcon;
            } else if ((1 == data.getType()) && (data.getSender().startsWith("t_") ||
                    data.getSender().equals("主讲老师")
            )) {
                img = dwTeacherIcon;
            } else {
                img = null;
            }
            // With a badge, the plain line is hidden, and tvSysMsg shows the icon drawn over the
            // first character of "# " at 40x18 dp, followed by the text with no sender name.
            if (img != null) {
                tvMsg.setVisibility(View.INVISIBLE);
                SpannableStringBuilder ss = new SpannableStringBuilder("# ");
                int leftIconWidth = XesDensityUtils.dp2px(40);
                int leftIconHegith = XesDensityUtils.dp2px(18);
                img.setBounds(0, 0, leftIconWidth, leftIconHegith);
                ss.setSpan(new CenterAlignImageSpan(img), 0, 1, 1);
                tvSysMsg.setVisibility(View.VISIBLE);
                // Only badged type 1 messages get web-link handling when urlclick is 1. Other rows
                // set the autolink mask to 0, since a recycled view may still have it on.
                if (urlclick == 1 && 1 == data.getType()) {
                    tvSysMsg.setAutoLinkMask(Linkify.WEB_URLS);
                    tvSysMsg.setText(data.getText());
                    urlClick(tvSysMsg);
                    tvSysMsg.setText(ss);
                    tvSysMsg.append(data.getText());
                } else {
                    tvSysMsg.setAutoLinkMask(0);
                    tvSysMsg.setText(ss);
                    tvSysMsg.append(data.getText());
                }
            } else {
                // Without a badge, tvMsg shows the sender, a full-width colon, then the text.
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(data.getSender() + "：");
                tvMsg.append(data.getText());
            }
        }
    }


    @Override
    public void setIsRegister(boolean isRegister) {
        super.setIsRegister(isRegister);
    }

    @Override
    public void setHaveFlowers(boolean haveFlowers) {
        super.setHaveFlowers(haveFlowers);
    }

    /**
     * Stores the ids in the fields declared near onDestroy.
     */
    public void setLiveTermId(String liveId, String termId) {
        this.liveId = liveId;
        this.termId = termId;
    }

    @Override
    public void onConnect() {
        // Posted to the main handler; onConnects adds the same tip directly, and addMessage does
        // its list updates through post either way.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                addMessage(SYSTEM_TIP, 3, "聊天服务器连接成功", "");
            }
        });
    }

    public void onConnects() {
        addMessage(SYSTEM_TIP, 3, "聊天服务器连接成功", "");
    }

    @Override
    public void onRegister() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // isRegister is updated only on the main thread here and in onDisconnect.
                isRegister = true;
            }
        });
    }

    @Override
    public void onDisconnect() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                isRegister = false;

                addMessage(SYSTEM_TIP, 3, "聊天服务器断开连接", "");
            }
        });
    }

    @Override
    public void onUserList(String channel, final User[] users) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onTeacherModeChange(String begin, final String mode, boolean begin2, final boolean openchat, final boolean show) {

    }

    @Override
    public void onQuit(final String sourceNick, final String sourceLogin, final String sourceHostname,
                       final String reason) {

    }

    @Override
    public void onJoin(final String target, final String sender, final String login, final String hostname) {

    }

    @Override
    public void onOpenVoicebarrage(boolean openchat, boolean show) {

    }

    @Override
    public void onOpenVoiceNotic(boolean voiceNotice, String id) {

    }

    @Override
    public void onFDOpenbarrage(boolean openFDChat, boolean show) {

    }

    @Override
    public void onKick(final String target, final String kickerNick, final String kickerLogin,
                       final String kickerHostname, final String recipientNick, final String reason) {

    }

    @Override
    public void onOpenbarrage(final boolean openchat, final boolean show) {


    }

    @Override
    public void onModeChange(final String mode) {

    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {

    }

    @Override
    public void onMessage(final String target, final String sender, final String login, final String hostname,
                          final String text, String headurl) {
        // Known sender prefixes are replaced by display labels: t_ becomes the main-teacher label
        // and COUNTTEACHER_PREFIX the tutor label, while other senders keep their raw name. Every
        // channel message is added as type 1.
        String send = sender;
        if (send.startsWith("t_")) {
            send = "主讲老师";
        } else if (send.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            send = "辅导老师";
        }
        addMessage(send, 1, text, headurl);
    }

    @Override
    public void onPrivateMessage(boolean selfSend, final String sender, final String login, final String hostname, String target,
                                 final String text) {
        // Private text is parsed as JSON. Type 130 is a chat line from name, added as type 2; type
        // 110 triggers a flower display with ftype and name; other types are dropped. Text that is
        // not JSON, or lacks one of the keys read, throws JSONException and is shown raw from
        // sender as type 2. For example, {"type":130} has no name and ends up shown raw.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    int type = jsonObject.getInt("type");
                    if (type == 130) {
                        String from = jsonObject.getString("name");
                        addMessage(from, 2, jsonObject.getString("msg"), "");
                    } else if (type == 110) {
                        String flowersName = jsonObject.getString("name");
                        int mHaveFlowers = jsonObject.getInt("ftype");
                        addDanmaKuFlowers(mHaveFlowers, flowersName);
                    }
                } catch (JSONException e1) {
                    addMessage(sender, 2, text, "");
                }

            }
        });
    }

    private String liveId;
    private String termId;

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the popup is closed and mLiveMsgList is emptied.
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
    }

    @Override
    public void onDisable(final boolean disable, final boolean onNotice) {
        // When disabled, the open button dims. When re-enabled, it returns to full only if chat is
        // open and otherwise stays dim. A toast appears only when onNotice is true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    if (onNotice) {
                        XesToastUtils.showToast("你被老师禁言了");
                    }
                    btMesOpen.setAlpha(0.4f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                } else {
                    if (onNotice) {
                        XesToastUtils.showToast("老师解除了你的禁言");
                    }
                    if (ircState.openchat()) {
                        btMesOpen.setAlpha(1f);
                        btMesOpen.setBackgroundResource(getMsgBtnResId());
                    } else {
                        btMesOpen.setAlpha(0.4f);
                        btMesOpen.setBackgroundResource(getMsgBtnResId());
                    }
                }
            }
        });
    }

}
