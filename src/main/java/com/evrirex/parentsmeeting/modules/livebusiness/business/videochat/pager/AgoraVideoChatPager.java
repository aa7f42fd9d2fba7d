/*
 * Runs the voice co-mic panel of a live class: a bottom bar that shows a raise-hand button, a
 * cancel button or a speaking tip, a line with the raised-hand and on-mic counts, and a horizontal
 * list of three mic seats. The constructor builds views, then listeners, then data, and later
 * calls from the presenter drive all changes through the IVideoChatView methods. Those callbacks
 * pass status codes, counts, seat users, mode switches and volumes, and most of them post their
 * view work instead of doing it inline. The seat list stuEntityList is the same list object the
 * adapter draws, so each change to it is followed by a notify call. The flags isRaise and hasOnMic
 * track the user's own state and decide which message appears when the session ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter.AgoraUserAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IRaiseHandListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;

/**
 * <声网> 语音连麦页面
 *
 */
public class AgoraVideoChatPager extends LiveBasePager implements IVideoChatView {

    /**
     * Draws stuEntityList directly, so the seats only change on screen after notifyDataSetChanged
     * or notifyItemChanged.
     */
    private AgoraUserAdapter userAdapter;

    private ImageView ivRaiseHand;
    private TextView tvRaiseHandTip;
    private TextView tvRaiseHandCancel;
    private TextView tvRaiseCount;
    private RecyclerView rvChatUsers;
    /**
     * Set by statuses 2 and 4 and cleared by -1, 1 and 7; together with hasOnMic it chooses the
     * toast shown at status 7.
     */
    private boolean isRaise;

    /**
     * Compared against VideoChatConfig.MICRO_TYPE_ORDER to decide the first seat's line and icon;
     * it keeps its initial value until updateUsers or switchMode assigns it.
     */
    private int linkType;// 连麦类型 顺序，排队，抢麦
    LiveGetInfo mGetInfo;
    LiveViewAction liveViewAction;
    /**
     * Created lazily by showCancelDialog and reused afterwards; status 5 cancels it if it exists.
     */
    private ConfirmAlertDialog dialog; // 取消举手dialog
    private boolean isStartMicro; // 名师开启连麦
    private int raiseNum; // 当前举手人数
    private int microNum; // 连麦人数
    private Drawable defaultDrawable; // 头像底部默认图片
    private Drawable mokeyDrawable; // 猴子icon
    private IRaiseHandListener raiseHandListener;
    /**
     * Set by statuses 4 and 5 and cleared by status 7.
     */
    private boolean hasOnMic; // 是否在连麦中
    private RelativeLayout rlVideoBottom;
    private ImageView ivHide;
    private ImageView ivShow;

    // 动态变化的数据源
    ArrayList<StuStatusShowEntity> stuEntityList;
    /**
     * Fixed number of mic seats built by setDefalultList.
     */
    private final int LISTSIZE = 3;
    /**
     * Takes one count; tipMicroing takes two, so 5 raised and 2 linked give "当前举手5人，连麦2人".
     */
    private final String tipWaiting = "当前举手%d人，等待连麦中...";
    private final String tipMicroing = "当前举手%d人，连麦%d人";
    /**
     * These three values select which single control setButtonVisibility leaves visible.
     */
    private final int TYPE_SHOW_RAISEBUTTON = 1;
    private final int TYPE_SHOW_CANCELBUTTON = 2;
    private final int TYPE_SHOW_TIPBUTTON = 3;
    /**
     * Set by updateUsers and cleared by status 7; while it is true, statuses -1 and 1 leave the
     * current seats alone instead of restoring placeholders.
     */
    private boolean isAlreadyInitView; // 是否已按用户数据初始化麦位列表

    public AgoraVideoChatPager(Activity context, LiveViewAction liveViewAction, VideoChatEvent videoChatEvent, LiveGetInfo getInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        // mGetInfo must be assigned before initView, because isPrimary reads it to pick the layout
        // and drawables.
        mGetInfo = getInfo;
        // initListener and initData both use views found in initView, so this order is required.
        initView();
        initListener();
        initData();
    }

    @Override
    public View initView() {
        // Both layouts must contain every id looked up below, since the same findViewById calls
        // serve either one.
        if (isPrimary()) {
            mView = liveViewAction.inflateView(R.layout.live_business_agora_chat_pager_primary);
        } else {
            mView = liveViewAction.inflateView(R.layout.live_business_agora_chat_pager);
        }
        rlVideoBottom = mView.findViewById(R.id.rl_livebusiness_agora_bottom);
        tvRaiseCount = mView.findViewById(R.id.tv_livebusiness_agora_raisehand_count);
        tvRaiseHandTip = mView.findViewById(R.id.tv_livebusiness_agora_raisehand_tip);
        ivRaiseHand = mView.findViewById(R.id.iv_livebusiness_agora_raisehand);
        tvRaiseHandCancel = mView.findViewById(R.id.tv_livebusiness_agora_cancel);
        rvChatUsers = mView.findViewById(R.id.rv_livebusiness_agora_chat_users);
        ivHide = mView.findViewById(R.id.iv_livebusiness_agora_close);
        ivShow = mView.findViewById(R.id.iv_livebusiness_agora_show_bottom);
        // Registers the size callback that positions the show-bar button.
        setVideoLayout();
        return mView;
    }

    @Override
    public void initListener() {
        // 举手
        ivRaiseHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When loginAlertDialog returns true the click ends here, without disabling the
                // button or notifying the listener.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    return;
                }
                // The button stays disabled until a result arrives: status 2 re-enables it
                // directly, and statuses -1, 1, 3, 6 and 8 do so through setButtonVisibility.
                // raiseHandListener must have been set through setRaiseHandListener; false here
                // asks to raise, while the cancel dialog passes true.
                ivRaiseHand.setEnabled(false);
                raiseHandListener.onClickLinstener(false);
            }
        });
        // 取消举手
        tvRaiseHandCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // The hide and show buttons swap visibility between the bottom bar and ivShow; statuses 4
        // and 5 force the bar back open.
        ivHide.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                rlVideoBottom.setVisibility(View.GONE);
                ivShow.setVisibility(View.VISIBLE);
            }
        });
        ivShow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                rlVideoBottom.setVisibility(View.VISIBLE);
                ivShow.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChatUsers.setLayoutManager(manager);
        mokeyDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_monkey);
        if (isPrimary()) {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default_primary);
        } else {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default);
        }

        // Starts empty with capacity LISTSIZE; setDefalultList then fills three placeholder seats
        // and redraws. The current linkType decides whether the first placeholder shows the monkey
        // icon.
        stuEntityList = new ArrayList<>(LISTSIZE);
        userAdapter = new AgoraUserAdapter(mContext, stuEntityList, isPrimary());
        rvChatUsers.setAdapter(userAdapter);
        setDefalultList(linkType, true);
        // The count line starts at zero raised hands until updateRaiseNum reports real numbers.
        tvRaiseCount.setText(String.format(tipWaiting, 0));
    }

    @Override
    public void raiseHand(final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                // Status codes: -1 no microphone permission, 1 teacher opened co-mic, 2 raised, 3
                // cancelled, 4 chosen, 5 on mic, 6 taken off mic, 7 session ended, 8 raise failed;
                // other values are ignored.
                switch (status) {
                    case -1: /*该用户没有麦克风权限*/
                        BigLiveToast.showToast("没有获得麦克风权限，无法参与", isPrimary());
                        isRaise = false;
                        tvRaiseCount.setText(String.format(tipWaiting, 0));
                        // Before any user data has arrived, the seats are reset to placeholders.
                        // After updateUsers has run, the real seats are kept.
                        if (!isAlreadyInitView) { // 还是加入默认图像
                            setDefalultList(linkType, true);
                        }
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    case 1:/* 老师开启语音连麦 */
                        BigLiveToast.showToast("老师开启了语音连麦，请踊跃参与吧", isPrimary());
                        isRaise = false;
                        tvRaiseCount.setText(String.format(tipWaiting, 0));
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        if (!isAlreadyInitView) {
                            setDefalultList(linkType, true);
                        }
                        break;
                    case 2:/* 举手 */
                        // Re-enables the raise button even though it is about to be hidden, so it
                        // is clickable when shown again.
                        ivRaiseHand.setEnabled(true);
                        setButtonVisibility(TYPE_SHOW_CANCELBUTTON);
                        isRaise = true;
                        break;
                    case 3:/* 取消举手 */
                        // Only the buttons change here; isRaise keeps its value until status 1, -1
                        // or 7.
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    case 4:/* 被选中，等待连麦 */
                        isRaise = true;
                        hasOnMic = true;
                        BigLiveToast.showToast("恭喜你被老师选中，等待连麦", isPrimary());
                        setButtonVisibility(TYPE_SHOW_CANCELBUTTON);
                        rlVideoBottom.setVisibility(View.VISIBLE);
                        ivShow.setVisibility(View.GONE);
                        break;
                    case 5:/* 连麦中 */
                        // The cancel prompt no longer applies once the user is speaking, so an
                        // open one is closed.
                        if (dialog != null) {
                            dialog.cancelDialog();
                        }
                        setButtonVisibility(TYPE_SHOW_TIPBUTTON);
                        rlVideoBottom.setVisibility(View.VISIBLE);
                        ivShow.setVisibility(View.GONE);
                        hasOnMic = true;
                        break;
                    case 6:/* 下麦 */
                        BigLiveToast.showToast("你已下麦，可再次举手", isPrimary());
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    case 7:/* 结束连麦 */
                        // Example: isRaise true and hasOnMic false means the user raised a hand
                        // but was never picked, which gives the "not chosen" toast; being on mic
                        // or never raising a hand gives the "teacher ended" toast.
                        if (hasOnMic || !isRaise) {
                            BigLiveToast.showToast("老师已结束语音连麦", isPrimary());
                        } else {
                            BigLiveToast.showToast("很遗憾本次没有被选中，下次再见哦", isPrimary());
                        }
                        hasOnMic = false;
                        isRaise = false;
                        // Clearing this lets the next session's status -1 or 1 restore placeholder
                        // seats. The buttons and seats themselves are not changed here.
                        isAlreadyInitView = false;
                        break;

                    case 8:
                        BigLiveToast.showToast("举手失败，请重试", isPrimary());
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Returns false when no live info was supplied, so the non-primary layout and drawables are
     * used.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            // 是否为小学直播间
            return mGetInfo.isBigLivePrimarySchool();
        } else {
            return false;
        }
    }

    /**
     * 举手、取消举手Button控制
     */
    private void setButtonVisibility(int type) {
        switch (type) {
            // This is the only branch that re-enables ivRaiseHand, undoing the disable done on
            // click.
            case TYPE_SHOW_RAISEBUTTON:
                ivRaiseHand.setEnabled(true);
                ivRaiseHand.setVisibility(View.VISIBLE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;
            case TYPE_SHOW_CANCELBUTTON:
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;
            case TYPE_SHOW_TIPBUTTON:
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setText("连麦中，请发言");
                break;
            default:
                break;
        }
    }

    @Override
    public void updateRaiseNum(int handNum, final int linkNum) {
        logger.i("handNum: " + handNum + " linkNum:" + linkNum);
        // The fields are written before posting and the task reads them, so a newer call made
        // before the task runs shows the newer counts. Example: (4, 0) shows the waiting text with
        // 4; (4, 1) shows "当前举手4人，连麦1人".
        raiseNum = handNum;
        microNum = linkNum;
        post(new Runnable() {
            @Override
            public void run() {
                if (linkNum != 0) {
                    tvRaiseCount.setText(String.format(tipMicroing, raiseNum, microNum));
                } else {
                    tvRaiseCount.setText(String.format(tipWaiting, raiseNum));
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        post(new Runnable() {
            @Override
            public void run() {
                // Seats can be null after updateUsers empties spare seats, hence the null check;
                // only the first seat marked as the user's own is set off mic.
                for (int i = 0; i < stuEntityList.size(); i++) {
                    if (stuEntityList.get(i) != null && stuEntityList.get(i).isMe()) {
                        stuEntityList.get(i).setOnMic(false);
                        break;
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateUsers(final int linkType, final ArrayList<StuStatusShowEntity> classmateEntities) {
        // linkType and isAlreadyInitView change at once, while the seat list is only rebuilt when
        // the posted task runs.
        this.linkType = linkType;
        isAlreadyInitView = true;
        logger.i("VideoChatBll " + classmateEntities.size());
        post(new Runnable() {
            @Override
            public void run() {
                if (!classmateEntities.isEmpty()) {
                    int sourceListSize = classmateEntities.size();
                    // Resets to placeholders without a redraw, then overwrites seats by index.
                    // classmateEntities therefore may hold at most LISTSIZE entries, because set
                    // works only on the three existing positions.
                    setDefalultList(linkType, false);
                    boolean isTeacher = false; // 是否有人在麦

                    for (int i = 0; i < classmateEntities.size(); i++) {
                        stuEntityList.set(i, classmateEntities.get(i));
                        if (classmateEntities.get(i).isOnMic()) {
                            isTeacher = true;
                        }
                    }
                    // 有人在麦时，其余麦位置空
                    if (isTeacher && sourceListSize < stuEntityList.size()) {
                        for (int i = sourceListSize; i < stuEntityList.size(); i++) {
                            stuEntityList.set(i, null);
                        }
                    }

                    // 顺序连麦时首个麦位显示连线
                    if (linkType == VideoChatConfig.MICRO_TYPE_ORDER) {
                        // Seat 0 is always non-null here, because the list is non-empty and its
                        // first entry replaced the placeholder.
                        stuEntityList.get(0).setShowLine(true);
                    }
                    userAdapter.notifyDataSetChanged();

                } else { // 恢复默认麦位
                    // An empty user list restores all three placeholders and redraws them.
                    setDefalultList(linkType, true);
                }
            }
        });
    }

    /**
     * 连麦切换连麦方式 顺序 <-->抢麦
     */
    @Override
    public void switchMode(final int linkType) {
        // Does nothing when the mode is unchanged.
        if (this.linkType != linkType) {
            this.linkType = linkType;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!stuEntityList.isEmpty()) {
                        StuStatusShowEntity entity = stuEntityList.get(0);
                        entity.setShowLine(linkType == VideoChatConfig.MICRO_TYPE_ORDER);
                        // A placeholder seat also swaps between the monkey and default icons and
                        // needs a full redraw. A real user's seat only refreshes its line through
                        // the "UPDATALINE" payload.
                        if (entity.isDefault()) {
                            if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                                entity.setDrawable(mokeyDrawable);
                            } else {
                                entity.setDrawable(defaultDrawable);
                            }
                            userAdapter.notifyDataSetChanged();
                        } else {
                            userAdapter.notifyItemChanged(0, "UPDATALINE");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setRaiseHandListener(IRaiseHandListener listener) {
        this.raiseHandListener = listener;
    }

    /**
     * 设置当前列表默认头像
     *
     * @param isDraw 是否重绘列表
     */
    private void setDefalultList(int linkType, boolean isDraw) {
        // Builds three fresh placeholders. Seat 0 is named 1号 and, in order mode, gets the monkey
        // icon and a line; seats 1 and 2 get the default icon and 2号, and seat 2's name is then
        // overwritten to 3号.
        stuEntityList.clear();
        for (int i = 0; i < LISTSIZE; i++) {
            StuStatusShowEntity entity = new StuStatusShowEntity();
            if (i == 0) {
                if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                    entity.setDrawable(mokeyDrawable);
                    entity.setShowLine(true);// 猴子播动画
                } else {
                    entity.setDrawable(defaultDrawable);
                }
                entity.setName("1号麦位");
            } else {
                entity.setDrawable(defaultDrawable);
                entity.setShowLine(false);
                entity.setName("2号麦位");
            }
            if (i == 2) {
                entity.setName("3号麦位");
            }
            entity.setOnMic(false);
            // Marks each seat as a placeholder, which switchMode checks before swapping icons.
            entity.setDefault(true); // 标记为默认图片
            if (stuEntityList.size() < (i + 1)) {
                stuEntityList.add(i, entity);
            } else {
                stuEntityList.set(i, entity);
            }
        }
        // updateUsers passes false so that it can fill the real users first and redraw only once.
        if (isDraw) {
            userAdapter.notifyDataSetChanged();
        }
    }

    private void setVideoLayout() {
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivShow.getLayoutParams();
                //站位隐藏按钮
                int holdTx = liveVideoPoint.screenWidth  - liveVideoPoint.x3 + XesDensityUtils.dp2px(20.0F);
                layoutParams.rightMargin = holdTx;
                LayoutParamsUtil.setViewLayoutParams(ivShow, layoutParams);
            }
        });
    }

    // 更新说话人音量
    public void updataVolume(final long uid, final int volume) {
        post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (int i = 0; i < stuEntityList.size(); i++) {
                    if (stuEntityList.get(i) == null) {
                        continue;
                    }
                    // A uid of 0 matches the user's own seat through isMe; any other uid matches
                    // by id. Only the first match is updated, through the "UPDATAVOLUME" partial
                    // payload.
                    if ((stuEntityList.get(i).getId() == uid) || (uid == 0 && stuEntityList.get(i).isMe())) {
                        index = i;
                        stuEntityList.get(index).setVolume(volume);
                        userAdapter.notifyItemChanged(index, "UPDATAVOLUME");
                        break;
                    }
                }
            }
        });
    }

    public void setRaiseButtonEnable(boolean enable) {
        // Unlike the click handler, this changes only the enabled state, not which button is
        // visible.
        ivRaiseHand.setEnabled(enable);
    }

    // 弹出取消举手提醒
    private void showCancelDialog() {
        // The dialog and its confirm listener are built once and reused. Confirming re-enables the
        // raise button and asks the listener to cancel with true; the buttons change only when
        // status 3 arrives.
        if (dialog == null) {
            dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.initInfo("正在排队中，确认放弃举手吗？");
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivRaiseHand.setEnabled(true);
                    raiseHandListener.onClickLinstener(true);
                }
            });
        }
        dialog.showDialog();
    }

}
