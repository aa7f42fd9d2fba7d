/*
 * Shows the full reward panel for recorded playback: point markers over a disabled seek bar, a
 * selector arrow under the current point, and an icon, title and countdown text for the reward
 * being shown. The container is sized from LiveVideoPoint once when the view is inflated, and
 * again on each video size change through the registered callback. initPointData waits until the
 * seek bar has been laid out, asks RecordRewardBll for the current index and the entity to
 * display, and then calls updateReward, which seeds countTime. setProgress then steps the text
 * down from minutes to seconds through updateRewardMessage and rewardMessage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;

public class RecordRewardPager extends LiveBasePager implements IRecordReward {

    /**
     * Supplies the current reward index and the entity to display. The pager only reads from it.
     */
    private RecordRewardBll recordRewardBll;
    private RelativeLayout rlRewardList;
    private SeekBar sbReward;
    private ImageView ivRewardIcon;
    private TextView tvRewardName;
    private TextView tvRewardDesc;
    private ArrayList<RewardPointEntity> rewardTimeList;
    private ImageView ivSelectReward;
    private LiveGetInfo mLiveGetInfo;
    private LogToFile mLogtf;
    private ConstraintLayout clContainer;

    /**
     * The container width is x4 − x3, and its height is videoHeight − headHeight − 40 dp. The
     * bottom margin is y2 and the right margin is screenWidth − x4, so the right edge lines up
     * with x4. Example: screenWidth 2000, x3 200, x4 1800 gives width 1600 and right margin 200.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clContainer.getLayoutParams();
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            int height = liveVideoPoint.videoHeight - liveVideoPoint.headHeight - XesDensityUtils.dp2px(40);
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.bottomMargin = liveVideoPoint.y2;
            layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            LayoutParamsUtil.setViewLayoutParams(clContainer, layoutParams);
        }
    };

    public RecordRewardPager(Context context, RecordRewardBll recordRewardBll, LogToFile logToFile, LiveGetInfo liveGetInfo) {
        super(context, false);
        this.recordRewardBll = recordRewardBll;
        mLiveGetInfo = liveGetInfo;
        mLogtf = logToFile;
        mView = initView();
        initData();
        // Registered after initView, so clContainer already exists whenever the callback reads its
        // layout params.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_back_record_reward, null);
        clContainer = view.findViewById(R.id.live_business_record_cl_container);
        rlRewardList = (RelativeLayout) view.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = (SeekBar) view.findViewById(R.id.sb_livebusiness_reward);
        sbReward.setEnabled(false);
        ivRewardIcon = (ImageView) view.findViewById(R.id.iv_live_business_reward_icon);
        tvRewardName = (TextView) view.findViewById(R.id.tv_live_business_reward_name);
        tvRewardDesc = (TextView) view.findViewById(R.id.tv_live_business_reward_desc);
        ivSelectReward = (ImageView) view.findViewById(R.id.iv_livebusiness_select_reward);
        // The same sizing as the videoSizeChange callback, applied once with the LiveVideoPoint
        // values current at inflation.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clContainer.getLayoutParams();
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int width = liveVideoPoint.x4 - liveVideoPoint.x3;
        int height = liveVideoPoint.videoHeight - liveVideoPoint.headHeight - XesDensityUtils.dp2px(40);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.bottomMargin = liveVideoPoint.y2;
        layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        LayoutParamsUtil.setViewLayoutParams(clContainer, layoutParams);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initPointData(final ArrayList<RewardPointEntity> rewardTimeList) {
        mLogtf.d("奖励集合数据==" + rewardTimeList);
        // Posting to the seek bar defers the work until after layout, so getMeasuredWidth returns
        // the real width instead of 0.
        sbReward.post(new Runnable() {
            @Override
            public void run() {
                final int measuredWidth = sbReward.getMeasuredWidth();
                rlRewardList.removeAllViews();
                if (rewardTimeList == null || rewardTimeList.size() == 0) {
                    return;
                }
                int arrayCount = rewardTimeList.size();
                final int currentStudyReward = recordRewardBll.getFindIndex();
                rlRewardList.removeAllViews();
                int dp20 = XesDensityUtils.dp2px(20);
                boolean isAllReceive = true;
                for (int i = 0; i < arrayCount; i++) {
                    RewardPointEntity rewardPointEntity = rewardTimeList.get(i);
                    // The current point's marker is 26 dp wide and the others 14 dp. Half of that
                    // width is subtracted from the left margin so each marker is centred on its
                    // position.
                    int selectWidth = 14;
                    if (currentStudyReward == i) {
                        selectWidth = 26;
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Points are spread evenly over the seek bar width with a 20 dp offset.
                    // Example: width 600 px with 4 points gives a 200 px step, so point 2 is
                    // centred at 400 px + 20 dp. Integer division truncates the step. A single
                    // point is placed at 20 dp directly, which avoids dividing by arrayCount − 1 =
                    // 0.
                    if (arrayCount == 1){
                        params.leftMargin = dp20 - XesDensityUtils.dp2px(selectWidth) / 2;
                    }else {
                        params.leftMargin = measuredWidth / (arrayCount - 1) * i + dp20 - XesDensityUtils.dp2px(selectWidth) / 2;
                    }
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView ivReward = new ImageView(mContext);
                    ivReward.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Received status 1 takes priority over being the current point. isAllReceive
                    // stays true only if every point has status 1.
                    if (rewardPointEntity.getPointStatus() == 1) {
                        ivReward.setImageResource(R.drawable.bg_live_business_reward_already_receive);
                    } else if (currentStudyReward == i) {
                        //当前
                        isAllReceive = false;
                        ivReward.setImageResource(R.drawable.bg_live_business_reward_current);
                    } else {
                        isAllReceive = false;
                        ivReward.setImageResource(R.drawable.bg_live_business_reward_no_receive);
                    }
                    rlRewardList.addView(ivReward, params);
                }
                ConstraintLayout.LayoutParams rewardLayoutParams = (ConstraintLayout.LayoutParams) rlRewardList.getLayoutParams();
                // Setting the same params back makes the row request a new layout pass after its
                // children changed.
                rlRewardList.setLayoutParams(rewardLayoutParams);
                ConstraintLayout.LayoutParams selectParams = (ConstraintLayout.LayoutParams) ivSelectReward.getLayoutParams();
                // The 15 dp selector arrow is centred under the current point using the same
                // spacing formula as the markers.
                int selectWidth = XesDensityUtils.dp2px(15);
                if (arrayCount == 1){
                    selectParams.leftMargin = dp20 - selectWidth /2;
                }else {
                    selectParams.leftMargin = measuredWidth / (arrayCount - 1) * currentStudyReward + dp20 - selectWidth / 2;
                }
                ivSelectReward.setLayoutParams(selectParams);
                // The entity chosen here drives the icon, title, text and the countdown that
                // updateReward seeds.
                RewardPointEntity rewardEntity = recordRewardBll.getRewardEntity(isAllReceive, currentStudyReward);//获取当前最新的奖励点
                updateReward(rewardEntity);
            }
        });
    }

    @Override
    public int getWidth() {
        // Stays 0 until the row has been measured.
        return rlRewardList.getMeasuredWidth();
    }

    @Override
    public void setProgress(long duration, int currentPostion) {
        updateRewardMessage(duration, currentPostion);
    }

    /**
     * 根据时间最近距离设置文案
     *
     * @param currentPostion
     * @return
     */
    private int getCountTime(int currentPostion) {
        // Playback position in seconds from the player fragment. A position of 0 or less falls
        // back to the play progress stored in LiveGetInfo.
        long playingPosition = ProxUtil.getProvide(mContext, BasePlayerFragment.class).getCurrentPosition() / 1000;
        if (playingPosition <= 0) {
            playingPosition = mLiveGetInfo.getPlayProgress();
        }
        int countTime = -1;
        long time = currentPostion - playingPosition;
        Log.d("RecordRewardPager", "currentTime" + playingPosition + "  nextTime===" + currentPostion);
        Log.d("RecordRewardPager", "time difference===" + time);
        // The seconds until the point's begin time are bucketed: 300 or more gives 5, 240–299
        // gives 4, 180–239 gives 3, and anything lower, including negative values, gives 2.
        // Example: begin 900 with position 650 leaves 250, so countTime becomes 4.
        if (time >= 5 * 60) {//http请求，时间探测都在五分钟内，这里对时间点进行判定
            countTime = 5;
        } else if (time >= 4 * 60) {
            countTime = 4;
        } else if (time >= 3 * 60) {
            countTime = 3;
        } else {
            countTime = 2;
        }
        Log.d("RecordRewardPager", "getCountTime" + countTime);
        return countTime;
    }

    private void updateRewardMessage(long duration, int currentPostion) {
        // Text changes only while countTime is positive and the difference is at most 300. Once
        // countTime returns to -1, this method does nothing until updateReward seeds it again.
        long time = currentPostion - duration;
        if (countTime > 0) {
            Log.d("RecordRewardPager", "time==" + time + " countTime===" + countTime);
            //初始化 重新播放 countTime都为-1
            tvRewardDesc.setVisibility(View.VISIBLE);
            if (time <= 5 * 60) {
                rewardMessage(time);
            }
        }
    }

    /**
     * -1 means no countdown is running. updateReward sets it to a value from 2 to 5, and
     * rewardMessage lowers it.
     */
    int countTime = -1;

    /**
     * Above 1, the text shows countTime in minutes, and countTime drops by one once time falls to
     * (countTime − 1) × 60 or less. For example, 3 holds until time ≤ 120, then 2 holds until time
     * ≤ 60, then 1. At 1 the text shows seconds while time is positive, then hides and resets
     * countTime to -1.
     */
    private void rewardMessage(long time) {
        if (countTime == 1) {
            if (time > 0) {
                setRewardMessage("倒计时:" + time + "秒钟");
            } else {
                tvRewardDesc.setVisibility(View.GONE);
                countTime = -1;
            }
        } else {
            setRewardMessage("倒计时:" + countTime + "分钟");
            if (time <= (countTime - 1) * 60) {
                countTime = countTime - 1;
            }
        }
    }

    @Override
    public void setRewardProgress(int seekProgress) {
        sbReward.setProgress(seekProgress);
    }

    @Override
    public View getView() {
        return getRootView();
    }

    @Override
    public void updateReward(RewardPointEntity rewardPointEntity) {
        // The countdown restarts from the new entity's begin time every time a reward is
        // displayed.
        countTime = getCountTime(rewardPointEntity.getBeginTime());
        //设置当前奖励类型
        int imgId = 0;
        // Type -1 means every reward has been collected and hides the selector arrow. Types 1 and
        // 3 share the card drawable, and an unknown type leaves imgId at 0.
        switch (rewardPointEntity.getPointType()) {
            case -1:
                //领取结束
                imgId = R.drawable.bg_live_business_reward_all_receive;
                ivSelectReward.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //奖励卡
                imgId = R.drawable.bg_live_business_reward_card;
                break;
            case 2:
                imgId = R.drawable.bg_live_business_reward_redpackage;
                //红包
                break;
            case 3:
                //学习卡
                imgId = R.drawable.bg_live_business_reward_card;
                break;
            case 4:
                imgId = R.drawable.bg_live_business_reward_more_card;
                //学习卡+奖励卡
                break;
            case 5:
                imgId = R.drawable.bg_live_business_reward_box;
                //宝箱
                break;
            default:
                break;
        }
        ivRewardIcon.setImageResource(imgId);
        tvRewardName.setText(rewardPointEntity.getTitle());
        tvRewardDesc.setText(rewardPointEntity.getMessage());
        // Made visible again because rewardMessage may have hidden the text at the end of an
        // earlier countdown.
        tvRewardDesc.setVisibility(View.VISIBLE);
    }

    public void setRewardMessage(String message) {
        tvRewardDesc.setText(message);
    }

    @Override
    public void startPlayVideo() {

    }
}
