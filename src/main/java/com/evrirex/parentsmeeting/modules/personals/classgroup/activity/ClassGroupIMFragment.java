/*
 * Runs the chat panel of a class group on top of a `ClassGroupIMManager`. The manager is created
 * in onCreateView with this fragment as its listener, and its callbacks (messages, history, login
 * and join, mute, kick, red packets, network) are turned into view changes, mostly posted through
 * `AppMainHandler`. The content layout has three height states: collapsed at 119dp when chat is
 * open or 77dp when closed, expanded to f8Height, and keyboard-up at fullHeight minus the keyboard
 * height minus f2Height. The fields openChat, inputStatus, the mute flags and the selected state
 * of tvExpandMsgContent are shared by all of these paths and decide which height and which
 * controls are shown. Chat info may arrive through setClassChatInfo before or after the view
 * exists, so openCloseChat only records the flag until onViewCreated applies it.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XesBaseFragment;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.ClassGroupIMManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.ClassGroupIMAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ImFragmentListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.redpack.RedPackageDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.RecyclerViewUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.header.ImLoadingHeader;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班级群，聊天fragment
 */
public class ClassGroupIMFragment extends XesBaseFragment implements ClassGroupMessageListener,
        SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener, View.OnClickListener {

    private EditText etMsgInput;
    private View tvMsgSend;
    private TextView tvExpandMsgContent;
    private TextView tvChatStatus;
    /**
     * Collapsed height of the content layout, read lazily on the first expand or collapse;
     * resetLayoutLiveForce sets it back to 0 so the next toggle measures again.
     */
    private int initChatAreaHeight;
    private View vMsgContentLayout;
    private RecyclerView rvChatContent;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout smartRefreshLayout;
    private ClassGroupIMAdapter classGroupIMAdapter;
    private ClassGroupChatInfoEntity chatInfoEntity;//聊天室信息
    private ClassGroupIMManager classGroupIMManager;//im操作类
    private String inputContext;//输入框文字
    /**
     * Written only by resetLayoutIfInputChanged from the keyboard callbacks; expandMsgContent
     * waits 100 ms before running when it is 1.
     */
    private int inputStatus;//输入框状态；0关闭，1打开
    private View vMsgSingleMain;//输入框下面单条展示的view
    public CircleImageView ivMsgSingleTitleImg;//头像
    public TextView tvMsgSingleNickName, tvMsgSingleContent;//名字和内容
    /**
     * Target height of the content layout while expanded; also the distance the layout slides,
     * minus the collapsed height, in the toggle animation.
     */
    private int f8Height;//全屏高度减去f2Height，展开时聊天区域高度
    private int fullHeight;//全屏
    private int f2Height;//底部预留高度
    private ImFragmentListener imFragmentListener;

    private View vMsgInputLayout;
    private View vMsgEmpty;
    /**
     * Combined with forbiddenWordStudentStatus in setMuteRoomStatus: if either is 1, the input is
     * disabled.
     */
    private int muteRoomNoticeStatus = 0;//房间是否全体禁言
    private int forbiddenWordStudentStatus = 0;//学生是否被禁言
    /**
     * Set by openCloseChat and resetLayoutLiveForce; read to choose the 119dp or 77dp collapsed
     * height and whether the single-message preview may show.
     */
    private boolean openChat = false;//聊天室是否开通
    /**
     * Cursor for older history, passed back to getRoomHistoryMessages on pull-to-refresh; a value
     * of 0 or less makes the refresh use the current time instead.
     */
    private long historyLastTime;//历史消息传递
    /**
     * True only between a pull-to-refresh request and its history result, so that result does not
     * scroll the list to the bottom.
     */
    private boolean isRefresh = false;//是否是刷新
    private MyUserInfoEntity myUserInfoEntity;
    /**
     * Reset to 1 in onCreateView; onJoinRoomSuccess pulls history only while it is at most 1 and
     * then increments it, so only the first join per view creation pulls (1 becomes 2, and later
     * joins skip).
     */
    private int isFirstLogin;//是否是第一次登录
    /**
     * Shown as the input hint whenever chat is closed; onKickoutNotice replaces it before closing
     * the chat.
     */
    private String hintText;//没开通或者被踢时的提示语

    /**
     * Taken from the chat info in onCreateView or setClassChatInfo and put into analytics maps;
     * stays null if no chat info was given.
     */
    private String classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: a 2340 px screen plus an 80 px status bar gives fullHeight 2420; at density 3,
        // f2Height of 246dp is 738 px, so f8Height is 1682.
        fullHeight = XesScreenUtils.getScreenHeight() + XesBarUtils.getStatusBarHeight(mContext);
        String mActivityType = SpaceFlightSkinUtils.getmActivityType();
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(mActivityType)
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(mActivityType)) {
            f2Height = XesDensityUtils.dp2px(252);
        } else {
            f2Height = XesDensityUtils.dp2px(246);
        }
        f8Height = fullHeight - f2Height;
        isFirstLogin = 1;
        hintText = "当前讨论区还未开放~";
        try {
            // Registers for keyboard show and hide on the activity content root; a failure is only
            // logged, so the view is still built without keyboard callbacks.
            SoftKeyBoardStateHelper.setListener((ViewGroup) mActivity.findViewById(android.R.id.content), this);
            SoftKeyBoardUtils.assistActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The manager receives whatever chatInfoEntity is set at this point, which is null if
        // setClassChatInfo has not run yet; setClassChatInfo then passes the info and calls
        // onCreate again.
        classGroupIMManager = new ClassGroupIMManager(mContext, this);
        classGroupIMManager.setChatInfo(chatInfoEntity);
        classGroupIMManager.onCreate();
        if (chatInfoEntity != null) {
            classId = chatInfoEntity.getClassId();
        }
        return inflater.inflate(R.layout.fragment_class_group_im, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vMsgInputLayout = findViewById(R.id.ll_class_group_im_input);
        etMsgInput = findViewById(R.id.et_class_group_im);
        // The watcher greys the send button and caps input at 120 characters; long-click, text
        // selection and the action mode callback together keep the copy and paste menu from
        // appearing.
        etMsgInput.addTextChangedListener(imEditTextWatcher);
        etMsgInput.setLongClickable(false);
        etMsgInput.setTextIsSelectable(false);
        etMsgInput.setCustomSelectionActionModeCallback(editTextAction);
        tvMsgSend = findViewById(R.id.tv_class_group_im_send);
        tvMsgSend.setOnClickListener(this);
        // The send button stays hidden until the keyboard opens or text is typed.
        tvMsgSend.setVisibility(View.GONE);
        tvChatStatus = findViewById(R.id.tv_class_group_status);
        vMsgEmpty = findViewById(R.id.v_class_group_im_empty);
        vMsgContentLayout = findViewById(R.id.ll_class_group_im_content);
        smartRefreshLayout = findViewById(R.id.srl_class_group_list);
        smartRefreshLayout.setRefreshHeader(new ImLoadingHeader(mContext));
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);//进教室时，关闭刷新。等加入房间成功后再决定是否可刷新
        // Pull-to-refresh loads messages older than historyLastTime and marks the result as a
        // refresh so it is prepended without scrolling.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (classGroupIMManager != null) {
                    isRefresh = true;
                    classGroupIMManager.getRoomHistoryMessages(historyLastTime <= 0 ? System.currentTimeMillis() : historyLastTime);
                }
            }
        });
        rvChatContent = findViewById(R.id.ll_class_group_im_list);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChatContent.setLayoutManager(linearLayoutManager);
        rvChatContent.setHasFixedSize(true);
        // The full list is hidden while collapsed; the single-message preview stands in for it
        // until the area is expanded.
        rvChatContent.setVisibility(View.GONE);
        classGroupIMAdapter = new ClassGroupIMAdapter(mContext);
        rvChatContent.setAdapter(classGroupIMAdapter);
        myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        vMsgSingleMain = findViewById(R.id.fl_class_group_single_main);
        tvMsgSingleContent = vMsgSingleMain.findViewById(R.id.tv_class_group_item_content);
        tvMsgSingleNickName = vMsgSingleMain.findViewById(R.id.tv_class_group_item_nickname);
        ivMsgSingleTitleImg = vMsgSingleMain.findViewById(R.id.civ_class_group_item_icon);
        tvExpandMsgContent = findViewById(R.id.tv_class_group_expand);
        tvExpandMsgContent.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                expandMsgContent();
            }
        });

        // The field is unfocusable while chat is closed or muted, since
        // setMsgInputFocusable(false) was called, so a tap there only shows a toast.
        etMsgInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!etMsgInput.isFocusable()){
                    XesToastUtils.showToast("老师还没开启哦~");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Applies the collapsed height and open state; openChat may already have been set by
        // openCloseChat before the view existed.
        setMsgContentLayoutHeight(openChat);
        openCloseChat(openChat);
    }

    //展开或收起聊天区域
    private void expandMsgContent() {
        // Toggles between collapsed and expanded using the selected state of tvExpandMsgContent,
        // where selected means expanded; the work is posted so any keyboard hide is issued first.
        if (mActivity.isFinishing()) {
            return;
        }
        if (inputStatus == 1) {
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measured only once, while collapsed, so later toggles reuse the collapsed height
                // instead of the expanded one.
                if (initChatAreaHeight <= 0) {
                    initChatAreaHeight = vMsgContentLayout.getHeight();
                }
                boolean isSelected = tvExpandMsgContent.isSelected();
                float startHeight = 0;
                float endHeight = 0;
                // When collapsing, the layout keeps its tall height and slides down from 0 to
                // f8Height minus the collapsed height; onAnimationEnd then restores the short
                // height.
                ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
                //开始收起。
                if (isSelected) {
                    //展开区域的高度-原来讨论区域的高度
                    endHeight = f8Height - initChatAreaHeight;
                } else {
                    //展开
                    vMsgSingleMain.setVisibility(View.GONE);
                    layoutParams.height = f8Height;
                    vMsgInputLayout.setVisibility(View.VISIBLE);
                    vMsgEmpty.setVisibility(View.VISIBLE);
                    // Expanding sets the tall height at once but starts the slide offset by the
                    // difference, so nothing jumps; for example, with f8Height 1682 and a
                    // collapsed height of 357, the slide runs from 1325 to 0.
                    startHeight = f8Height - initChatAreaHeight;
                    vMsgContentLayout.setLayoutParams(layoutParams);
                    rvChatContent.setVisibility(View.VISIBLE);
                }

                // The animation only moves translationY for 300 ms; heights are changed directly
                // before it starts or after it ends.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vMsgContentLayout, "translationY", startHeight, endHeight);
                objectAnimator.setDuration(300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The selected state was already flipped below before the animation ended,
                        // so not selected here means this run was a collapse: offset, height and
                        // visibility go back to the collapsed layout.
                        if (!tvExpandMsgContent.isSelected()) {
                            vMsgContentLayout.setTranslationY(0);
                            vMsgInputLayout.setVisibility(View.GONE);
                            vMsgEmpty.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
                            layoutParams.height = initChatAreaHeight;
                            vMsgContentLayout.setLayoutParams(layoutParams);
                            // Reapplies the open or closed layout; with the keyboard closed and
                            // the area collapsed, this also resets initChatAreaHeight to 0.
                            resetLayoutLiveForce(openChat);
                            if (openChat) {
                                // The preview comes back only if setIMSingleMsgTop has bound a
                                // message into it and tagged it.
                                String ta = (String) vMsgSingleMain.getTag();
                                if (TextUtils.equals(ta, "hasMsg")) {
                                    vMsgSingleMain.setVisibility(View.VISIBLE);
                                } else {
                                    vMsgSingleMain.setVisibility(View.GONE);
                                }
                            }
                            rvChatContent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                vMsgContentLayout.clearAnimation();
                objectAnimator.start();

                //设置底部点击区域文字，图标
                tvExpandMsgContent.setText(isSelected ? "展开" : "收起");
                // Text and icon describe the next action: after a collapse the button offers to
                // expand, and after an expand it offers to collapse.
                tvExpandMsgContent.setCompoundDrawablesRelativeWithIntrinsicBounds(isSelected ? R.drawable.ic_class_group_double_arrow_up : R.drawable.ic_class_group_double_arrow_d, 0, 0, 0);
                tvExpandMsgContent.setSelected(!isSelected);

                // In analytics, type 1 means a collapse and type 2 an expand; open_type falls back
                // to 2 when there is no chat info.
                Map<String, String> map = new HashMap<>();
                map.put("type", isSelected ? "1" : "2");
                map.put("class_id", classId);
                int openStatus = 2;
                if (chatInfoEntity != null) {
                    openStatus = chatInfoEntity.getChatOpen();
                }
                //1开启 2未开启
                map.put("open_type", String.valueOf(openStatus));
                BuryUtil.click4("click_05_125_013", map.toString());
                if (isSelected) {//收起的时候上报，展开的时候不上报
                    BuryUtil.show4("show_05_125_012");
                }
            }
        }, inputStatus == 1 ? 100 : 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the screen marks chat closed and tears down the IM manager.
        openChat = false;
        if (classGroupIMManager != null) {
            classGroupIMManager.onDestroy();
        }
        // Clearing the animation and hiding the keyboard are wrapped so an exception here cannot
        // interrupt the rest of destroy.
        try {
            if (vMsgContentLayout != null) {
                vMsgContentLayout.clearAnimation();
            }
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天室消息监听
     *
     * @param messageEntity 实体
     */
    @Override
    public void onClassGroupMessage(final ClassGroupMessageEntity messageEntity) {
        // The avatar path and name are filled in on the calling thread; adding, scrolling and
        // updating the preview are posted to the main thread.
        createDefaultPath(messageEntity);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                classGroupIMAdapter.addMessageEntity(messageEntity);
                showTeacherCloseRoom(messageEntity);
                cvScrollToBottom();
                setIMSingleMsgTop();
            }
        });
    }

    /**
     * 历史消息监听
     *
     * @param isMore 是否还有更多历史消息
     */
    @Override
    public void onClassGroupHistoryMessage(final List<ClassGroupMessageEntity> messageEntity, long lastTime, int isMore) {
        // The refresh spinner stops even on an empty result; isMore equal to 0 turns
        // pull-to-refresh off so no further older pages are requested.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.setEnableRefresh(isMore == 0 ? false : true);//当没有数据的时候，不可以再刷新。
        if (messageEntity == null || messageEntity.size() == 0) {
            return;
        }

        // Null entries are skipped for avatar filling only; they stay in the list.
        for (ClassGroupMessageEntity groupMessageEntity : messageEntity) {
            if (groupMessageEntity == null) {
                continue;
            }
            createDefaultPath(groupMessageEntity);
        }
        // Sorts by timestamp in ascending order, oldest first: timestamps 300, 100, 200 become
        // 100, 200, 300, ready to be inserted ahead of the newer messages already shown.
        Collections.sort(messageEntity, new Comparator<ClassGroupMessageEntity>() {
            @Override
            public int compare(ClassGroupMessageEntity o1, ClassGroupMessageEntity o2) {
                if (o1.getTimestamp() > o2.getTimestamp()) {
                    return 1;
                } else if (o1.getTimestamp() < o2.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // Saved before the post, so a refresh started right after this already uses the new
        // cursor.
        historyLastTime = lastTime;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Prepends the older batch at index 0; only a first load scrolls to the bottom,
                // while a pull-to-refresh result leaves the scroll position alone.
                classGroupIMAdapter.addMessageEntity(0, messageEntity);
                setIMSingleMsgTop();
                if (!isRefresh) {
                    cvScrollToBottom();
                }
                isRefresh = false;
            }
        });
    }

    /**
     * 展示图标等操作
     *
     * @param messageEntity 实体
     */
    private void createDefaultPath(ClassGroupMessageEntity messageEntity) {
        if (messageEntity == null) {
            return;
        }
        // Mutates the entity in place based on its local type; types other than 1001, 1003 and
        // 1004 are left unchanged.
        int type = messageEntity.getLocalType();
        switch (type) {
            //使用老师头像和名字
            case 1001:
            case 1004:
                messageEntity.setPath(chatInfoEntity.getTeacherHeadImg());
                if (TextUtils.isEmpty(messageEntity.getName()) && !TextUtils.isEmpty(chatInfoEntity.getTeacherName())) {
                    messageEntity.setName(chatInfoEntity.getTeacherName());
                }
                break;
            //学生
            case 1003:
                // Ownership is judged by the manager from the nickname; only the user's own
                // student messages get the avatar of the logged-in user, and the flag is stored
                // for every student message.
                boolean studentIsOwn = classGroupIMManager.studentIsOwn(messageEntity.getNickname());
                if (studentIsOwn && myUserInfoEntity != null) {
                    messageEntity.setPath(myUserInfoEntity.getHeadImg());
                }
                messageEntity.setStudentIsOwn(studentIsOwn);
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(int code, String errorMsg) {
        // Code and message are ignored; the manager carries on after login.
        classGroupIMManager.onLoginSuccess();
    }

    /**
     * 被踢下线监听
     *
     * @param code     code
     * @param errorMsg errorMsg
     */
    @Override
    public void onKickoutNotice(int code, String errorMsg) {
        // Only codes 301, 302 and 399 with a non-empty message close the chat; any other code, or
        // an empty message, changes nothing.
        switch (code) {
            case 301:
            case 302:
            case 399:
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The hint must be set before openCloseChat(false), because that call
                            // copies hintText into the input hint.
                            hintText = "您的账号被踢出聊天室~";
                            openCloseChat(false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入房间成功
     */
    @Override
    public void onJoinRoomSuccess() {
        if (classGroupIMManager != null) {
            // Each successful join sends the notice and queries mute status; history is pulled
            // only on the first join, and never when the course category is 12.
            classGroupIMManager.sendMessageNotice();
            //拉取历史消息。
            if (isFirstLogin <= 1) {
                isFirstLogin++;
                boolean pullHistory = true;
                if (chatInfoEntity != null) {
                    ClassGroupRoomEntity.CourseInfoEntity courseInfo = chatInfoEntity.getCourseInfo();
                    //课程类别为12时不拉取历史消息
                    if (courseInfo != null && courseInfo.getCategory() == 12) {
                        smartRefreshLayout.setEnableRefresh(false);
                        pullHistory = false;
                    }
                }
                if (pullHistory) {
                    smartRefreshLayout.setEnableRefresh(true);
                    classGroupIMManager.getRoomHistoryMessages(System.currentTimeMillis());
                }
            }

            classGroupIMManager.getRoomMuteStatus();
        }
        // Enables input again after a join when chat is open; a mute status that arrives later can
        // disable it again.
        if (openChat) {
            setMsgInputFocusable(true);
        }
    }

    /**
     * 房间全体禁言
     */
    @Override
    public void onMuteRoomNotice(int status) {
        // Stores the room-wide mute flag and reapplies the combined mute state on the main thread.
        this.muteRoomNoticeStatus = status;
        setMuteRoomStatus();
    }

    /**
     * 学生被禁言监听,这个根据list
     */
    @Override
    public void onForbiddenWordStudent(List<ClassGroupForbiddenEntity> forbiddenEntity) {
        // Mutes the user only if their own nickname is in the list; an empty list, a null list or
        // an empty nickname clears the flag to 0.
        if (classGroupIMManager == null) {
            return;
        }
        String nickName = classGroupIMManager.getNickName();
        boolean isDisable = false;
        if (!TextUtils.isEmpty(nickName) && forbiddenEntity != null && forbiddenEntity.size() > 0) {
            for (ClassGroupForbiddenEntity forbiddenEntity101 : forbiddenEntity) {
                if (forbiddenEntity101 == null) {
                    continue;
                }
                if (nickName.equals(forbiddenEntity101.getNickname())) {
                    isDisable = true;
                    break;
                }
            }
        }
        if (isDisable) {
            forbiddenWordStudentStatus = 1;
        } else {
            forbiddenWordStudentStatus = 0;
        }
        setMuteRoomStatus();
    }

    /**
     * 禁言消息监听
     */
    @Override
    public void onForbiddenWordStudent(JSONObject disableObj) {
        // For type 104, the "disable" boolean sets the flag; for any other type, the flag is 1
        // exactly when the JSON has a key equal to the user's nickname.
        if (disableObj == null) {
            return;
        }
        if (disableObj.optInt("type") == 104) {//全体禁言
            if (disableObj.optBoolean("disable")) {
                forbiddenWordStudentStatus = 1;
            } else {
                forbiddenWordStudentStatus = 0;
            }
        } else {
            String nickName = classGroupIMManager.getNickName();
            if (disableObj.has(nickName)) {//判断当前用户是否禁言
                forbiddenWordStudentStatus = 1;
            } else {
                forbiddenWordStudentStatus = 0;
            }
        }
        setMuteRoomStatus();
    }

    /**
     * 聊天室开启关闭监听
     */
    @Override
    public void onOpenChat(final boolean chatstatus) {
        // Acts only when the chat info reports chatOpen 1, so a status push cannot open a chat
        // that the chat info marks as not opened.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatInfoEntity != null && chatInfoEntity.getChatOpen() == 1) {
                    resetLayoutLiveForce(chatstatus);
                }
            }
        });
    }

    /**
     * 聊天室红包监听
     */
    @Override
    public void onRedPackage(final String interactId, int isRob, final String from) {
        // A dialog appears only when isRob is not 1, from starts with "f" and chat info exists; if
        // the plugin map has no "luckyReceive" entry, a debug event is logged and nothing is
        // shown.
        if (isRob != 1 && from.startsWith("f") && chatInfoEntity != null) {
            Map<String, String> sPageMap = EnterModuleManager.getInstance().getRedPackPlugin();
            if (sPageMap == null || TextUtils.isEmpty(sPageMap.get("luckyReceive"))) {
                UmsAgentManager.umsAgentDebug(mContext, "WXClassChat", "普通红包插件为空");
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String classId = chatInfoEntity.getClassId();
                    final String planId = chatInfoEntity.getPlanId();
                    // When the dialog's animation ends, the plan id, class id, interaction id and
                    // result are passed on to the host listener, if one is set.
                    RedPackageDialog redPackageDialog = new RedPackageDialog(mContext);
                    redPackageDialog.redEnvelopeShow(planId, classId, interactId);
                    redPackageDialog.setOnRedPackageListener(new RedPackageDialog.OnRedPackageListener() {
                        @Override
                        public void onShowLottieEnd(boolean isSuccess) {
                            if (imFragmentListener != null) {
                                imFragmentListener.onRedPackageClose(planId, classId, interactId, isSuccess);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 聊天室信息拉取成功
     */
    @Override
    public void onClassChatInfoSuccess(ClassGroupChatInfoEntity chatInfoEntity) {
        // The parameter shadows the field, so the stored chat info is not changed here; a
        // synthetic entity with priority 1 and type 2001 makes showTeacherCloseRoom hide the
        // keyboard, while the open case uses -1 and does nothing.
        if (chatInfoEntity != null) {
            int chatOpen = chatInfoEntity.getChatOpen();
            ClassGroupMessageEntity classGroupMessageEntity = new ClassGroupMessageEntity();
            if (chatOpen == 1) {//已开通
                classGroupMessageEntity.setMessagePriority(-1);
                classGroupMessageEntity.setType(-1);
            } else {//未开通
                classGroupMessageEntity.setMessagePriority(1);
                classGroupMessageEntity.setType(2001);
            }
            showTeacherCloseRoom(classGroupMessageEntity);
        }
    }

    /**
     * 聊天室信息拉取失败
     */
    @Override
    public void onClassChatInfoFailed() {

    }

    /**
     * 网络状态
     */
    @Override
    public void onNetStatusChanged(int netStatus) {
        // Each status is turned into a local connection message through the manager; status 2 and
        // unlisted values use the default text.
        if (classGroupIMManager == null) {
            return;
        }
        switch (netStatus) {
            case 0:
                classGroupIMManager.sendLocalConnectMessage("网络未知");
                break;
            case 1:
                classGroupIMManager.sendLocalConnectMessage("网络不可用");
                break;
            case 3:
                classGroupIMManager.sendLocalConnectMessage("服务器连接中");
                break;
            case 4:
                classGroupIMManager.sendLocalConnectMessage("服务器连接成功");
                break;
            case 5:
                classGroupIMManager.sendLocalConnectMessage("服务器断开连接");
                break;
            default:
                classGroupIMManager.sendLocalConnectMessage("网络出现问题");
                break;
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginFailed() {

    }

    /**
     * 加入房间失败
     */
    @Override
    public void onJoinRoomFailed() {

    }


    /**
     * Reacts only to the pair priority 1 and type 2001; any other entity passes through with no
     * effect.
     */
    private void showTeacherCloseRoom(ClassGroupMessageEntity roomBody) {
        //聊天室未开通时收起键盘
        if (roomBody.getMessagePriority() == 1 && roomBody.getType() == 2001) {
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        }
    }

    /**
     * A mute from either source disables input and shows the mute hint; without a mute, input is
     * enabled again only if chat is open, otherwise the closed state set by openCloseChat is left
     * as is.
     */
    private void setMuteRoomStatus() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (muteRoomNoticeStatus == 1 || forbiddenWordStudentStatus == 1) {
                    SoftKeyBoardUtils.hideKeyboard(mActivity);
                    etMsgInput.setHint("禁言中");
                    setMsgInputFocusable(false);
                } else if (openChat) {
                    etMsgInput.setHint("我来说点吧");
                    setMsgInputFocusable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sends the field text as typed, then clears both the field and the saved draft so
        // keyBoardShow does not restore a message that was already sent.
        if (v.getId() == R.id.tv_class_group_im_send) {
            HashMap<String, String> map = new HashMap<>();
            map.put("class_id", classId);
            BuryUtil.click4("click_05_125_014", map);
            if (classGroupIMManager != null) {
                Editable text = etMsgInput.getText();
                if (text != null) {
                    String context = text.toString();
                    classGroupIMManager.sendRoomMessage(context);
                    etMsgInput.setText("");
                    inputContext = "";
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void keyBoardShow(int oldHeight) {
        // Restores the draft saved by keyBoardHide and puts the cursor at its end before the
        // layout is resized for the keyboard.
        if (!TextUtils.isEmpty(inputContext)) {
            etMsgInput.setText(inputContext);
            etMsgInput.setSelection(inputContext.length());
        }
        vMsgInputLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF));
        tvMsgSend.setVisibility(View.VISIBLE);
        vMsgEmpty.setVisibility(View.VISIBLE);
        Editable text = etMsgInput.getText();

        // The send button is dimmed to 0.3 alpha when the field is empty; the text watcher updates
        // this as the user types.
        if (text != null && TextUtils.isEmpty(text.toString())) {
            tvMsgSend.setAlpha(0.3f);
        } else {
            tvMsgSend.setAlpha(1f);
        }
        etMsgInput.setBackgroundResource(R.drawable.shape_corners_20_solid_1a999999);
        cvScrollToBottom();
        // Sets inputStatus to 1 and shrinks the content area to fit above the keyboard.
        resetLayoutIfInputChanged(true, oldHeight);
    }

    @Override
    public void keyBoardHide(int oldHeight) {
        // Non-empty text is saved as a draft and the field is cleared, so the collapsed input
        // shows its hint; an empty field keeps the earlier draft.
        vMsgInputLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        tvMsgSend.setVisibility(View.GONE);
        Editable text = etMsgInput.getText();
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            inputContext = text.toString();
        }
        etMsgInput.setText("");
        etMsgInput.setBackgroundResource(R.drawable.shape_class_group_im_input_bg);
        resetLayoutIfInputChanged(false, oldHeight);
    }

    //滑动列表到底部
    private void cvScrollToBottom() {
        RecyclerViewUtils.scrollBottomPosition(linearLayoutManager, rvChatContent);
    }

    //设置小区域显示最新消息
    private void setIMSingleMsgTop() {
        // Binds the newest message into the preview row through a throwaway adapter and a view
        // holder that wraps vMsgSingleMain, using single-line text with an ellipsis and no avatar
        // click handler.
        if (classGroupIMAdapter != null) {
            List<ClassGroupMessageEntity> messageEntities = classGroupIMAdapter.getMessageEntities();
            if (messageEntities != null && !messageEntities.isEmpty()) {
                ClassGroupMessageEntity messageEntity = messageEntities.get(messageEntities.size() - 1);
                if (messageEntity != null) {
                    ClassGroupIMAdapter imAdapter = new ClassGroupIMAdapter(mContext);
                    imAdapter.addMessageEntity(messageEntity);
                    ClassGroupIMAdapter.ImViewHolder imViewHolder = new ClassGroupIMAdapter.ImViewHolder(vMsgSingleMain);
                    imViewHolder.tvContent.setSingleLine(true);
                    imViewHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    imAdapter.onBindViewHolder(imViewHolder, 0);
                    imViewHolder.civImage.setOnClickListener(null);
                    // The "hasMsg" tag is what expandMsgContent and openCloseChat check before
                    // showing the preview.
                    vMsgSingleMain.setTag("hasMsg");
                    // The preview is shown only while collapsed and while chat is open.
                    if (!tvExpandMsgContent.isSelected() && openChat) {//收起时显示单条区域
                        vMsgSingleMain.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    TextWatcher imEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text over 120 characters is cut back; the setText call runs this watcher again with
            // 120 characters, which passes. For example, pasting 130 characters keeps the first
            // 120, moves the cursor to the end and shows a toast.
            if (s != null) {
                String trim = s.toString();
                if (TextUtils.isEmpty(trim)) {
                    tvMsgSend.setAlpha(0.3f);
                } else {
                    tvMsgSend.setAlpha(1f);
                    tvMsgSend.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(trim)) {
                    if (trim.length() > 120) {
                        String substring = trim.substring(0, 120);
                        etMsgInput.setText(substring);
                        etMsgInput.setSelection(substring.length());
                        XesToastUtils.showToast("最多输入120个字");
                    }
                }

            }
        }
    };

    ActionMode.Callback editTextAction = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here cancels the action mode, so no selection menu ever appears.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Resolves through getView(), so it works only after onCreateView has returned, from
     * onViewCreated onward.
     */
    private <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * Arguments are empty; chat info must be supplied separately through setClassChatInfo.
     */
    public static ClassGroupIMFragment newInstance() {

        Bundle args = new Bundle();
        ClassGroupIMFragment fragment = new ClassGroupIMFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Keyboard open: for example, 2420 minus an oldHeight of 800 minus 738 gives 882 px. Keyboard
     * closed: the height becomes f8Height if expanded, otherwise 119dp or 77dp depending on
     * openChat. Does nothing before the view exists or once the fragment is detached.
     */
    public void resetLayoutIfInputChanged(boolean isOpen, int oldHeight) {
        if (vMsgContentLayout != null && isAdded()) {
            inputStatus = isOpen ? 1 : 0;
            ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
            if (isOpen) {
                layoutParams.height = fullHeight - oldHeight - f2Height;
            } else {
                if (tvExpandMsgContent.isSelected()) {//如果是展开的，修改高度为展开高度
                    layoutParams.height = f8Height;
                } else {//不是展开的，走这修改下面布局逻辑。
                    if (openChat) {//开启高度119
                        layoutParams.height = XesDensityUtils.dp2px(119);
                    } else {//关闭的77
                        layoutParams.height = XesDensityUtils.dp2px(77);
                    }
                }
            }
            vMsgContentLayout.setLayoutParams(layoutParams);
        }
    }

    public void resetLayoutLiveForce(boolean isOpen) {
        //变更布局，改变聊天室是否是关闭的。
        if (vMsgContentLayout != null && isAdded()) {
            // Changes the layout only when the keyboard is closed and the area is collapsed; in
            // other states the height is left to the keyboard or expand logic, but the open state
            // below is always updated.
            if (inputStatus == 0 && !tvExpandMsgContent.isSelected()) {
                vMsgContentLayout.setTranslationY(0);
                initChatAreaHeight = 0;//重置为0
                vMsgInputLayout.setVisibility(View.GONE);
                vMsgEmpty.setVisibility(View.GONE);
                setMsgContentLayoutHeight(isOpen);
                if (isOpen) {
                    rvChatContent.requestLayout();
                }
            }
        }
        openCloseChat(isOpen);
        openChat = isOpen;
    }


    /**
     * 开启关闭聊天室
     */
    public void openCloseChat(boolean isOpen) {
        // Before the view exists, only the flag is kept; onViewCreated applies it through
        // openCloseChat(openChat).
        if (!isAdded() || vMsgContentLayout == null) {
            openChat = isOpen;
            return;
        }
        setMsgInputFocusable(isOpen);
        etMsgInput.setHint(isOpen ? "我来说点吧" : hintText);
        tvChatStatus.setText(isOpen ? "（讨论中）" : " ");
        if (isOpen) {
            // The preview shows only when a message has been bound and the area is collapsed.
            String ta = (String) vMsgSingleMain.getTag();
            //开启
            //没有内容为GONE，有内容且不是展开状态是VISIBLE
            if (!TextUtils.equals(ta, "hasMsg") || tvExpandMsgContent.isSelected()) {
                vMsgSingleMain.setVisibility(View.GONE);
            } else {
                vMsgSingleMain.setVisibility(View.VISIBLE);
            }
        } else
        //关闭
        {
            vMsgSingleMain.setVisibility(View.GONE);
        }
        openChat = isOpen;
    }


    /**
     * Toggles only when the current state differs from the one requested, so repeated calls with
     * the same value do not flip the area back.
     */
    public void upChatView(boolean checkUp) {
        if (checkUp) {
            if (!tvExpandMsgContent.isSelected()) {
                expandMsgContent();
            }
        } else {
            if (tvExpandMsgContent.isSelected()) {
                expandMsgContent();
            }
        }
    }

    /**
     * Turning focus off only clears focusable; turning it on also enables touch focus and requests
     * focus.
     */
    private void setMsgInputFocusable(boolean isFocusable) {
        etMsgInput.setFocusable(isFocusable);
        if (isFocusable) {
            etMsgInput.setFocusableInTouchMode(true);
            etMsgInput.requestFocus();
        }
    }


    /**
     * Needs vMsgContentLayout, so it can run only after onViewCreated has looked the view up.
     */
    private void setMsgContentLayoutHeight(boolean isOpen) {
        ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
        if (isOpen) {//开启高度119
            layoutParams.height = XesDensityUtils.dp2px(119);
        } else {//关闭的77
            layoutParams.height = XesDensityUtils.dp2px(77);
        }
        vMsgContentLayout.setLayoutParams(layoutParams);
    }

    /**
     * May run before or after onCreateView; once the manager exists, it receives the new info and
     * onCreate runs again.
     */
    public void setClassChatInfo(ClassGroupChatInfoEntity classChatInfo) {
        this.chatInfoEntity = classChatInfo;
        if (classChatInfo != null) {
            classChatInfo.getChatOpen();
            classId = classChatInfo.getClassId();
        }
        if (classGroupIMManager != null) {
            classGroupIMManager.setChatInfo(chatInfoEntity);
            classGroupIMManager.onCreate();
        }
    }

    /**
     * The listener is used only to report the outcome when a red packet dialog closes.
     */
    public void setImFragmentListener(ImFragmentListener imFragmentListener) {
        this.imFragmentListener = imFragmentListener;
    }

}
