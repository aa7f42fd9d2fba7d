/*
 * Draws the voice link-mic panel: a raise-hand button, a cancel-raise text and an on-mic tip in
 * one slot, a count line, and a horizontal row of three seats. Outside code drives it through
 * raiseHand status codes, updateUsers, updateVolume, updateRaiseNum, switchMode and stopRecord;
 * each of these does its view work inside post, so the changes run on the UI thread. stuEntityList
 * is shared with AudioCallAdapter, and every change mutates that list and then notifies the
 * adapter. Clicks on raise and on confirmed cancel are reported through RaiseHandCallback. The
 * flags isRaise, hasOnMic and isAlreadyInitView track the current session, so the end-of-session
 * status can pick its message and the placeholder seats are not rebuilt over a real list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AudioCallView extends BaseLayoutLivePluginView {
    private RecyclerView rvChatUsers;
    private RelativeLayout rlVideoBottom;
    private AudioCallAdapter userAdapter;
    private Drawable mokeyDrawable; // 猴状默认图
    private Drawable defaultDrawable; // 用户默认图
    private ImageView ivRaiseHand, ivHide, ivShow;
    private TextView tvRaiseCount, tvRaiseHandTip, tvRaiseHandCancel;
    /**
     * Fixed number of seats shown; setDefaultList always fills exactly this many.
     */
    private final int LISTSIZE = 3;
    /**
     * Format for the count line when nobody is on mic; it takes the raise count only.
     */
    private final String tipWaiting = "当前举手%d人，等待连麦中...";
    private final String tipMicroing = "当前举手%d人，连麦%d人";
    private boolean isStartMicro;
    /**
     * Last mic mode received; it stays 0 until updateUsers or switchMode sets it, so the first
     * placeholders are built with mode 0.
     */
    private int linkType;
    private final int rightMargin;
    /**
     * Values passed to setButtonVisibility; they match its cases 1, 2 and 3.
     */
    private final int TYPE_SHOW_RAISEBUTTON = 1, TYPE_SHOW_CANCELBUTTON = 2, TYPE_SHOW_TIPBUTTON = 3;
    private int raiseNum;
    private int microNum;
    private final boolean mIsPrimary;
    private ConfirmAlertDialog dialog;
    /**
     * Set once the user has raised a hand or been picked; together with hasOnMic it decides which
     * message status 7 shows.
     */
    private boolean isRaise;
    private boolean hasOnMic;
    /**
     * True after updateUsers has filled real data, which keeps status -1 and status 1 from
     * resetting the seats; status 7 clears it.
     */
    private boolean isAlreadyInitView;
    private ArrayList<StuStatusShowEntity> stuEntityList;
    private RaiseHandCallback mRaiseHandCallback;

    public AudioCallView(Context context, boolean isPrimary, int rightMargin) {
        super(context, isPrimary ?
                R.layout.live_business_agora_chat_pager_primary : R.layout.live_business_agora_chat_pager);
        this.mIsPrimary = isPrimary;
        this.rightMargin = rightMargin;
        // initView must run first, because initMyData uses rvChatUsers and tvRaiseCount, which are
        // looked up there.
        initView();
        initMyData();
    }

    private void initView() {
        rlVideoBottom = findViewById(R.id.rl_livebusiness_agora_bottom);
        tvRaiseCount = findViewById(R.id.tv_livebusiness_agora_raisehand_count);
        tvRaiseHandTip = findViewById(R.id.tv_livebusiness_agora_raisehand_tip);
        ivRaiseHand = findViewById(R.id.iv_livebusiness_agora_raisehand);
        tvRaiseHandCancel = findViewById(R.id.tv_livebusiness_agora_cancel);
        rvChatUsers = findViewById(R.id.rv_livebusiness_agora_chat_users);
        ivHide = findViewById(R.id.iv_livebusiness_agora_close);
        ivShow = findViewById(R.id.iv_livebusiness_agora_show_bottom);
        ivRaiseHand.setOnClickListener(v -> {
            // When the login alert is shown, only the click is tracked and nothing is sent.
            if (VistorLoginAlertUtils.loginAlertDialog(getContext())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // 设置不可连续点击
            ivRaiseHand.setEnabled(false);
            if (null != mRaiseHandCallback) {
                mRaiseHandCallback.onRaiseHand(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvRaiseHandCancel.setOnClickListener(v -> {
            // Cancelling needs confirmation; the callback is only called from the dialog's confirm
            // button.
            showCancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivHide.setOnClickListener(v -> {
            // Hiding the bottom panel shows the small show button, and tapping that button
            // restores the panel; the two are always toggled together.
            rlVideoBottom.setVisibility(GONE);
            ivShow.setVisibility(VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivShow.setOnClickListener(v -> {
            rlVideoBottom.setVisibility(VISIBLE);
            ivShow.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Assumes the show button sits in a parent that supplies margin layout params; the right
        // margin comes from the constructor.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivShow.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        LayoutParamsUtil.setViewLayoutParams(ivShow, layoutParams);
        setVideoLayout();
    }

    /**
     * 初始化列表
     */
    private void initMyData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChatUsers.setLayoutManager(manager);
        mokeyDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_monkey);
        if (mIsPrimary) {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default_primary);
        } else {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default);
        }
        // Created once and handed to the adapter; later code only clears, adds to or sets entries
        // in this same instance.
        stuEntityList = new ArrayList<>(LISTSIZE);
        userAdapter = new AudioCallAdapter(mIsPrimary, stuEntityList);
        rvChatUsers.setAdapter(userAdapter);
        setDefaultList(linkType, true);
        tvRaiseCount.setText("当前举手0人，等待连麦中...");
    }

    public void setRaiseHandCallback(RaiseHandCallback raiseHandCallback) {
        this.mRaiseHandCallback = raiseHandCallback;
    }

    /**
     * 根据连麦状态更新界面
     *
     * @param upateType 连麦状态
     */
    public void raiseHand(int upateType) {
        // Codes -1 to 8 are handled; any other value does nothing.
        post(() -> {
            switch (upateType) {
                case -1:
                    // 没有麦克风权限
                    BigLiveToast.showToast("没有获得麦克风权限，无法参与", mIsPrimary);
                    isRaise = false;
                    tvRaiseCount.setText("当前举手0人，等待连麦中...");
                    // 无数据显示三个默认值
                    if (!isAlreadyInitView) {
                        setDefaultList(linkType, true);
                    }
                    setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                    break;
                case 1:
                    // 老师开启连麦
                    isRaise = false;
                    BigLiveToast.showToast("老师开启了语音连麦，请踊跃参与吧", mIsPrimary);
                    tvRaiseCount.setText("当前举手0人，等待连麦中...");
                    setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                    // 无数据显示三个默认值
                    if (!isAlreadyInitView) {
                        setDefaultList(linkType, true);
                    }
                    break;
                case 2:
                    // 举手成功，可取消举手
                    ivRaiseHand.setEnabled(true);
                    setButtonVisibility(TYPE_SHOW_CANCELBUTTON);
                    isRaise = true;
                    break;
                case 3:
                    // Shows the raise button and leaves the flags and the seats as they are.
                    setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                    break;
                case 4:
                    // 被老师选中
                    isRaise = true;
                    hasOnMic = true;
                    BigLiveToast.showToast("恭喜你被老师选中，等待连麦", mIsPrimary);
                    setButtonVisibility(TYPE_SHOW_CANCELBUTTON);
                    rlVideoBottom.setVisibility(VISIBLE);
                    ivShow.setVisibility(GONE);
                    break;
                case 5:
                    // 连麦中
                    if (null != dialog) {
                        // Once the user is on mic, a pending cancel-confirm dialog is closed so
                        // the user cannot cancel after going live.
                        dialog.cancelDialog();
                    }
                    setButtonVisibility(TYPE_SHOW_TIPBUTTON);
                    rlVideoBottom.setVisibility(VISIBLE);
                    ivShow.setVisibility(GONE);
                    hasOnMic = true;
                    break;
                case 6:
                    // 下麦
                    BigLiveToast.showToast("你已下麦，可再次举手", mIsPrimary);
                    setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                    break;
                case 7:
                    // 老师结束连麦
                    if (!hasOnMic && isRaise) {
                        BigLiveToast.showToast("很遗憾本次没有被选中，下次再见哦", mIsPrimary);
                    } else {
                        BigLiveToast.showToast("老师已结束语音连麦", mIsPrimary);
                    }
                    hasOnMic = false;
                    isRaise = false;
                    isAlreadyInitView = false;
                    break;
                case 8:
                    // 举手失败
                    BigLiveToast.showToast("举手失败，请重试", mIsPrimary);
                    setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 更新用户音量
     *
     * @param uid    用户id，0 表示自己
     * @param volume 音量
     */
    public void updateVolume(long uid, int volume) {
        post(() -> {
            // Only the first match is updated; uid 0 matches the entry marked as the user, and
            // null slots left by updateUsers are skipped.
            for (int i = 0; i < stuEntityList.size(); i++) {
                if (stuEntityList.get(i) != null && (stuEntityList.get(i).getId() == uid ||
                        (uid == 0 && stuEntityList.get(i).isMe()))) {
                    stuEntityList.get(i).setVolume(volume);
                    // The volume payload redraws only the volume of that one item.
                    userAdapter.notifyItemChanged(i, AudioCallAdapter.PAYLOAD_UPDATE_VOLUME);
                    break;
                }
            }
        });
    }

    /**
     * 可用按钮
     */
    public void setRaiseButtonEnable(boolean enable) {
        ivRaiseHand.setEnabled(enable);
    }

    /**
     * 更新举手和连麦人数
     */
    public void updateRaiseNum(int raiseNum, int microNum) {
        // The fields are stored before posting, so a queued task shows the latest values; for
        // example, two quick calls display the second pair twice.
        this.raiseNum = raiseNum;
        this.microNum = microNum;
        post(() -> {
            // For example, (5, 2) gives the on-mic text with 5 and 2, while (5, 0) gives the
            // waiting text with 5.
            if (this.microNum != 0) {
                tvRaiseCount.setText(String.format(tipMicroing, this.raiseNum, this.microNum));
            } else {
                tvRaiseCount.setText(String.format(tipWaiting, this.raiseNum));
            }
        });
    }

    /**
     * 停止连麦
     */
    public void stopRecord() {
        post(() -> {
            for (int i = 0; i < stuEntityList.size(); i++) {
                // Only the user's own entry is set off mic; the full refresh redraws every seat.
                if (stuEntityList.get(i) != null && stuEntityList.get(i).isMe()) {
                    stuEntityList.get(i).setOnMic(false);
                    break;
                }
            }
            userAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 更新用户列表
     *
     * @param users 当前连麦的人列表
     */
    public void updateUsers(int micType, List<StuStatusShowEntity> users) {
        // The mode and the init flag change at once, but the list changes only in the posted task.
        linkType = micType;
        isAlreadyInitView = true;
        post(() -> {
            if (users.isEmpty()) {
                // An empty user list puts back the three placeholders and refreshes the view.
                setDefaultList(micType, true);
            } else {
                int userOnceNum = users.size();
                // The placeholders are reset without a refresh, so the single notify below covers
                // both the reset and the overwrite.
                setDefaultList(micType, false);
                boolean hasLive = false;
                for (int i = 0; i < users.size(); i++) {
                    stuEntityList.set(i, users.get(i));
                    if (users.get(i).isOnMic()) {
                        hasLive = true;
                    }
                }
                // 如果已经连麦
                if (hasLive && userOnceNum < LISTSIZE) {
                    for (int i = userOnceNum; i < stuEntityList.size(); i++) {
                        stuEntityList.set(i, null);
                    }
                }
                if (micType == AudioCallConstants.MICRO_TYPE_ORDER) {
                    // In order mode the first entry, which is the caller's own object, has its
                    // line turned on.
                    stuEntityList.get(0).setShowLine(true);
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换连麦模式
     */
    public void switchMode(int micType) {
        // A call with the current mode is ignored, and the mode is stored before the posted task
        // runs.
        if (linkType != micType) {
            linkType = micType;
            post(() -> {
                if (stuEntityList.isEmpty()) {
                    return;
                }
                StuStatusShowEntity first = stuEntityList.get(0);
                first.setShowLine(micType == AudioCallConstants.MICRO_TYPE_ORDER);
                // A placeholder first seat also swaps its image (monkey image in order mode) and
                // needs a full rebind; a real user only needs the line payload.
                if (first.isDefault()) {
                    if (AudioCallConstants.MICRO_TYPE_ORDER == micType) {
                        first.setDrawable(mokeyDrawable);
                    } else {
                        first.setDrawable(defaultDrawable);
                    }
                    userAdapter.notifyDataSetChanged();
                } else {
                    userAdapter.notifyItemChanged(0, AudioCallAdapter.PAYLOAD_UPDATE_LINE);
                }
            });
        }
    }

    private void setVideoLayout() {

    }

    /**
     * 设置底部按钮样式
     *
     * @param type 1.显示举手按钮 2.显示取消举手 3.显示连麦中提示
     */
    private void setButtonVisibility(int type) {
        // Case 1 also enables the raise button; cases 2 and 3 leave it disabled or enabled as it
        // was.
        switch (type) {
            case 1:
                ivRaiseHand.setEnabled(true);
                ivRaiseHand.setVisibility(VISIBLE);
                tvRaiseHandCancel.setVisibility(GONE);
                tvRaiseHandTip.setVisibility(GONE);
                break;
            case 2:
                ivRaiseHand.setVisibility(GONE);
                tvRaiseHandCancel.setVisibility(VISIBLE);
                tvRaiseHandTip.setVisibility(GONE);
                break;
            case 3:
                ivRaiseHand.setVisibility(GONE);
                tvRaiseHandCancel.setVisibility(GONE);
                tvRaiseHandTip.setVisibility(VISIBLE);
                tvRaiseHandTip.setText("连麦中，请发言");
                break;
            default:
                break;
        }
    }

    /**
     * 重置为三个默认麦位
     *
     * @param micType 连麦类型，顺序模式时首位显示猴子图
     */
    private void setDefaultList(int micType, boolean isNotify) {
        // Because the list is cleared first, each pass appends the new entry at index i.
        stuEntityList.clear();
        for (int i = 0; i < LISTSIZE; i++) {
            StuStatusShowEntity entity = new StuStatusShowEntity();
            if (i == 0) {
                // Only the first seat in order mode gets the monkey image and the line; all other
                // seats get the default image with no line.
                if (AudioCallConstants.MICRO_TYPE_ORDER == micType) {
                    entity.setDrawable(mokeyDrawable);
                    entity.setShowLine(true);
                } else {
                    entity.setDrawable(defaultDrawable);
                }
                entity.setName("1号麦位");
            } else {
                entity.setDrawable(defaultDrawable);
                entity.setShowLine(false);
                entity.setName("2号麦位");
            }
            // The third seat's name overrides the seat-2 name set in the else branch above.
            if (i == 2) {
                entity.setName("3号麦位");
            }
            entity.setOnMic(false);
            entity.setDefault(true);
            if (stuEntityList.size() < i + 1) {
                stuEntityList.add(i, entity);
            } else {
                stuEntityList.set(i, entity);
            }
        }
        // A false value lets the caller fill seats first and send one refresh afterwards.
        if (isNotify) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 放弃举手，取消连麦
     */
    private void showCancelDialog() {
        // The dialog is built once and reused; raiseHand status 5 also closes it.
        if (dialog == null) {
            dialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
            dialog.initInfo("正在排队中，确认放弃举手吗？");
            dialog.setVerifyBtnListener(v -> {
                // Confirming enables the raise button again and reports the cancel through the
                // callback with false.
                ivRaiseHand.setEnabled(true);
                if (null != mRaiseHandCallback) {
                    mRaiseHandCallback.onRaiseHand(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        dialog.showDialog();
    }
}
