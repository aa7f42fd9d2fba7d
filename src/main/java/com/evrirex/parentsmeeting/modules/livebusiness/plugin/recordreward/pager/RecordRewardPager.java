/*
 * Floating reward panel for recorded playback: it draws one marker per reward point over a
 * disabled SeekBar, shows the current reward's icon, title and text, and counts down to that
 * reward. initPointData lays out the markers once the bar is measured, asks the business object
 * which entity to show, and passes it to updateReward. updateReward seeds countTime from the
 * reward's begin time and the last player position, and each setProgress call then steps that
 * countdown down. Views are looked up in initViews and used by the other methods, so initViews has
 * to run before them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

/**
 * 录播奖励悬浮窗
 */
public class RecordRewardPager extends IRecordReward {

    private ConstraintLayout clContainer;
    private TextView tvRewardName;
    private TextView tvRewardDesc;
    private RelativeLayout rlRewardList;
    private SeekBar sbReward;
    private ImageView ivRewardIcon;
    private ImageView ivSelectReward;

    private ArrayList<RewardPointEntity> rewardTimeList;
    /**
     * Supplies the index of the current reward and the entity to display.
     */
    private RecordRewardBll recordRewardBll;
    ILiveRoomProvider liveRoomProvider;

    private DLLoggerToDebug mLogtf;

    /**
     * Minutes left in the countdown, 1 while seconds are shown, and -1 when no countdown runs; it
     * starts at -1, so setProgress does nothing before updateReward.
     */
    int countTime = -1;

    public RecordRewardPager(Context mContext, RecordRewardBll recordRewardBll, ILiveRoomProvider roomProvider, DLLoggerToDebug mLogtf) {
        super(mContext);

        this.liveRoomProvider=roomProvider;
        this.recordRewardBll = recordRewardBll;
        this.mLogtf = mLogtf;
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_back_record_reward;
    }

    @Override
    public void initViews() {
        clContainer = (ConstraintLayout) findViewById(R.id.live_business_record_cl_container);
        rlRewardList = (RelativeLayout) findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = (SeekBar) findViewById(R.id.sb_livebusiness_reward);
        // Disabled so the bar only displays progress and cannot be dragged.
        sbReward.setEnabled(false);
        ivRewardIcon = (ImageView) findViewById(R.id.iv_live_business_reward_icon);
        tvRewardName = (TextView) findViewById(R.id.tv_live_business_reward_name);
        tvRewardDesc = (TextView) findViewById(R.id.tv_live_business_reward_desc);
        ivSelectReward = (ImageView) findViewById(R.id.iv_livebusiness_select_reward);
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void setRewardProgress(int seekProgress) {
        sbReward.setProgress(seekProgress);
    }

    @Override
    public void initPointData(final ArrayList<RewardPointEntity> rewardTimeList) {
        mLogtf.d("奖励集合数据==" + rewardTimeList);
        // Posted to the bar so the work runs after it has been laid out; before that, its measured
        // width would be 0.
        sbReward.post(new Runnable() {
            @Override
            public void run() {
                int seekWidth = sbReward.getMeasuredWidth();//获取总共长度
                rlRewardList.removeAllViews();
                // A null or empty list leaves the row cleared and the reward text unchanged.
                if (rewardTimeList == null || rewardTimeList.size()==0){
                    return;
                }
                int listSize = rewardTimeList.size();
                int findIndex = recordRewardBll.getFindIndex();
                // Stays true only if every point has status 1; together with findIndex, it decides
                // which entity is shown.
                boolean isAllReward = true;
                rlRewardList.removeAllViews();
                int initMargin = XesDensityUtils.dp2px(20);//初始transparent距离margin值
                for (int j = 0; j < listSize; j++) {
                    RewardPointEntity entity = rewardTimeList.get(j);
                    //选中奖励的标识
                    int imageSize = 26;
                    // imageSize only shifts the marker left by half its dp width so that its
                    // centre sits on the point; the view itself wraps its content.
                    if (findIndex != j) {
                        imageSize = 14;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A single point sits at the start of the bar, which also avoids dividing by
                    // zero.
                    if (listSize == 1){
                        layoutParams.leftMargin = initMargin - XesDensityUtils.dp2px(imageSize) / 2;
                    }else {
                        // Points are spread evenly using integer division: for a bar 600 px wide,
                        // 4 points and j = 2, the offset is 600 / 3 * 2 = 400 px, plus initMargin,
                        // minus half the marker width.
                        layoutParams.leftMargin = seekWidth / (listSize - 1) * j + initMargin - XesDensityUtils.dp2px(imageSize) / 2;
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView transparentImg = new ImageView(mContext);
                    transparentImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (entity.getPointStatus() == 1) {//已领取
                        transparentImg.setImageResource(R.drawable.bg_live_business_reward_already_receive);
                    } else {//未领取
                        // Any unclaimed point means not everything has been received.
                        isAllReward = false;
                        if (findIndex == j) {//当前奖励点
                            transparentImg.setImageResource(R.drawable.bg_live_business_reward_current);
                        } else {//普通奖励点
                            transparentImg.setImageResource(R.drawable.bg_live_business_reward_no_receive);
                        }
                    }
                    rlRewardList.addView(transparentImg, layoutParams);
                }

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlRewardList.getLayoutParams();
                // Setting the same params back requests a new layout for the row.
                rlRewardList.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams ivSelectRewardLp = (ConstraintLayout.LayoutParams) ivSelectReward.getLayoutParams();
                int dp15 = XesDensityUtils.dp2px(15);
                if (listSize == 1){
                    ivSelectRewardLp.leftMargin = initMargin - dp15/2;
                }else {
                    // The selection arrow uses the same spacing, centred on findIndex with a fixed
                    // width of 15 dp.
                    ivSelectRewardLp.leftMargin = seekWidth / (listSize - 1) * findIndex + initMargin - dp15 / 2;
                }
                ivSelectReward.setLayoutParams(ivSelectRewardLp);

                RewardPointEntity rewardEntity = recordRewardBll.getRewardEntity(isAllReward, findIndex);
                updateReward(rewardEntity);
            }
        });
    }

    @Override
    public int getViewWidth(){
        // Returns the measured width, so this is 0 until the row has been laid out.
        return rlRewardList.getMeasuredWidth();
    }

    /**
     * 更新播放进度
     *
     * @param progress
     * @param nextTime
     */
    @Override
    public void setProgress(long progress, int nextTime) {
        updateRewardMessage(progress, nextTime);
    }

    private long currentPosition;

    @Override
    public void setPlayerProgress(long currentPosition) {
        // Kept for getCountTime, which divides it by 1000 to get the seconds it compares against.
        this.currentPosition = currentPosition;
    }

    /**
     * 获取定时显示的时间
     *
     * @param nextTime　下次领取的时间
     * @return
     */
    private int getCountTime(int nextTime) {
        //  获取直播播放进度的开始时间
        long currentTime = currentPosition / 1000;

        /**
         * 直播进入时，播放器初始化还没成功会当前播放时间是0
         */
        if (currentTime <= 0) {
            // Falls back to the entry config's play progress, which is then treated as seconds
            // like currentTime.
            currentTime = liveRoomProvider.getDataStorage().getEnterConfig().getPlayProgress();
        }
        long l = nextTime - currentTime;

        Log.d("RewardLog", "currentTime" + currentTime + "  nextTime===" + nextTime);
        Log.d("RewardLog", "time difference===" + l);

        //  得出差值时间的分钟数
        int countTime;
        // Buckets the seconds left into a starting minute count: 300 or more gives 5, 240 gives 4,
        // 180 gives 3, and anything smaller, including negative values, gives 2. For example,
        // nextTime 1000 and currentTime 760 leave 240, so the result is 4.
        if (l >= 300) {
            //  奖励点时间　－　进入停留时间 >= 5分钟　显示"还有5分钟后可以领取哦"
            countTime = 5;
        } else if (l >= 240) {
            //  显示"还有４分钟后可以领取哦"
            countTime = 4;
        } else if (l >= 180) {
            //  显示"还有３分钟后可以领取哦"
            countTime = 3;
        } else {
            //  显示"还有２分钟后可以领取哦"
            countTime = 2;
        }
        Log.d("RewardLog", "getCountTime" + countTime);

        return countTime;
    }

    private void updateRewardMessage(long progress, int nextTime) {
        // The countdown text replaces the reward message only within 300 of nextTime; before that,
        // the description just stays visible.
        long time = nextTime - progress;
        if (countTime > 0) {
            Log.d("RewardLog", "time==" + time + "" + " countTime===" + countTime);
            tvRewardDesc.setVisibility(View.VISIBLE);
            if (time <= 300) {
                rewardMessage(time);
            }
        }
    }

    /**
     * 进度改变时弹窗的文案
     */
    private void rewardMessage(long time) {
        // In the last minute, seconds are shown until time reaches 0; then the text is hidden and
        // countTime is set to -1, which stops updateRewardMessage.
        if (countTime == 1) {
            if (time > 0) {
                setRewardMessage("还有"+time+"秒后可以领取哦");
            } else {
                tvRewardDesc.setVisibility(View.GONE);
                countTime = -1;
            }
        } else {
            // The text uses countTime before it is lowered, so the new minute appears on the next
            // call; for example, with countTime 3 it drops to 2 once time is 120 or less.
            setRewardMessage("还有"+countTime+"分钟后可以领取哦");
            if (time <= (countTime - 1) * 60) {
                countTime = countTime - 1;
            }
        }
    }

    @Override
    public View getView() {
        return getRootView();
    }


    @Override
    public void updateReward(RewardPointEntity rewardPointEntity) {
        // Restarts the countdown for this reward, starting from 2 to 5 minutes.
        countTime = getCountTime(rewardPointEntity.getBeginTime());

        int rewardIcon = 0;
        int pointType = rewardPointEntity.getPointType();
        switch (pointType) {
            // Type -1 gets the all-received icon and hides the selection arrow; types 1 and 3
            // share the card icon, and any unlisted type leaves rewardIcon at 0.
            case -1:
                rewardIcon = R.drawable.bg_live_business_reward_all_receive;
                ivSelectReward.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rewardIcon = R.drawable.bg_live_business_reward_card;
                break;
            case 2:
                rewardIcon = R.drawable.bg_live_business_reward_redpackage;
                break;
            case 3:
                rewardIcon = R.drawable.bg_live_business_reward_card;
                break;
            case 4:
                rewardIcon = R.drawable.bg_live_business_reward_more_card;
                break;
            case 5:
                rewardIcon = R.drawable.bg_live_business_reward_box;
                break;
        }
        ivRewardIcon.setImageResource(rewardIcon);
        tvRewardName.setText(rewardPointEntity.getTitle());
        // The entity's message shows first; once within 300 of the begin time, setProgress
        // overwrites it with the countdown.
        tvRewardDesc.setText(rewardPointEntity.getMessage());
        tvRewardDesc.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPlayVideo() {

    }

    public void setRewardMessage(String msg){
        tvRewardDesc.setText(msg);
    }

}
