/*
 * Shows the end-of-match result dialog for a 3v3 contest between teams and closes it on a button
 * tap, after a countdown, or on request. createView stores the result, attaches the view to the
 * live room, and sorts the groups into the student's own team and an opposing team. It then builds
 * the interleaved member list, plays a Lottie animation chosen by draw, win or loss, and fills the
 * two-column member grid. The group energies and icons found in that first step are later read by
 * the animation's image callbacks. The gold a row binding captures for the current student is read
 * when the dialog closes. Animation progress reveals the top section, and the animation's end
 * shows the close area and starts the countdown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 3v3 结算框 -多个小队比赛
 */
public class Group3v3MultResultPager extends BaseLivePluginView {
    /**
     * Grid of team members, two per row, with the opposing player on the left and the own player
     * on the right.
     */
    private TeamPkRecyclerView rclGroup3v3TeamMember;
    private TeamAdapter teamMemberAdapter;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Called once per closeView after the view is removed; it may be null.
     */
    public ResultOnCloseListener mOnCloseListener;

    private LottieAnimationView lvGroup3v3ResultMult;
    private LinearLayout llGroup3v3ResultTop;
    private LinearLayout llClose;
    private TextView tvCountdownTime;

    /**
     * 结果返回实体
     */
    private MultResultEntity mMultResultEntity;
    /**
     * 学生id
     */
    private int mStuId;
    /**
     * 学生所在组id
     */
    private long mGroupId;
    /**
     * 文本提示：完成时间或题数（依价值类型不同提示不同）
     */
    private TextView tvLeft;
    /**
     * Shows the own group's completion value, while tvLeft shows the opposing group's.
     */
    private TextView tvRight;
    /**
     * 本人获得的金币、能量值等信息
     */
    private int mGoldNum;
    private TextView tvGroup3v3ResultGold;
    private TextView tvGroup3v3ResultEnergy;
    private int mEnergyNum;

    /**
     * Created lazily in createView; bindData writes the current student's gold into it.
     */
    AchievementEntity entity;

    /**
     * Read in bindData to pick the English or the Chinese display name.
     */
    private Boolean mIsEnglish;
    /**
     * Fraction of the Lottie animation after which the top section with the member list is made
     * visible.
     */
    private static final float FRACTION_RECYCLERVIEW_IN = 0.08f;
    private static final float FRACTION_SHOW_CLOSEBTN = 0.05f;

    private boolean closeBtnAdded;
    /**
     * Guards the progress listener so the top section is shown only once, not on every later
     * frame.
     */
    private boolean teamListShowing;
    /**
     * When true, closeView skips the gold-fly event.
     */
    private Boolean mPkFinish;


    /**
     * The context comes from the room provider's weak reference, so it must still be alive when
     * the pager is built.
     */
    public Group3v3MultResultPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, Boolean isEnglish, Boolean pkFinish,
                                   ResultOnCloseListener onCloseListener) {
        super(liveRoomProvider.getWeakRefContext().get());
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = liveRoomProvider;
        this.mIsEnglish = isEnglish;
        this.mOnCloseListener = onCloseListener;
        this.mPkFinish = pkFinish;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_result_mult_new;
    }

    /**
     * Binds the layout views; the close button cancels the countdown before closing so the timer's
     * onFinish cannot close the view a second time.
     */
    @Override
    public void initViews() {
        super.initViews();
        lvGroup3v3ResultMult = (LottieAnimationView) findViewById(R.id.lv_group3v3_result_mult);
        llGroup3v3ResultTop = (LinearLayout) findViewById(R.id.ll_group3v3_result_top);
        llClose = (LinearLayout) findViewById(R.id.ll_close);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        rclGroup3v3TeamMember = (TeamPkRecyclerView) findViewById(R.id.rcl_group3v3_team_member);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * The order matters: initTeamData must run before the animation, because its image callbacks
     * read the group icons and energies. It must also run before showTeamMember, whose adapter
     * wraps itemsShow. The view is added across the whole region ("all") at the layer that the
     * plugin config gives for "resultPager".
     */
    public void createView(MultResultEntity multResultEntity, long groupId, int studentId) {
        this.mMultResultEntity = multResultEntity;
        this.mGroupId = groupId;
        this.mStuId = studentId;
        if (entity == null) {
            entity = new AchievementEntity();
        }
        LiveViewRegion region = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("resultPager");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, region);
        initTeamData();
        startLottieAnimationView();
        showTeamMember();
    }

    /**
     * Splits the groups by comparing each groupId with the student's group, then builds itemsShow
     * as pairs of (opposing, own) so that the two-column grid puts opponents on the left.
     */
    private void initTeamData() {
        List<MultResultEntity.GroupsBean> groups = mMultResultEntity.getGroups();
        // A group whose id differs overwrites the opposing fields each time, so with more than two
        // groups the last non-matching one in list order is the one shown.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId() == mGroupId) {
                myPlayersBeans = groups.get(i).getPlayers();
                myGroupEnergy = groups.get(i).getEnergy();
                myGroupIcon = groups.get(i).getGroupIcon();
                if (groups.get(i).isComplete()) {
                    // Value type 1 is formatted as a duration through generateTime; any other type
                    // is shown as a question count followed by "题".
                    if (mMultResultEntity.getValueType() == 1) {
                        tvRight.setText(mMultResultEntity.getValueText() + "：" + generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvRight.setText(mMultResultEntity.getValueText() + "：" + groups.get(i).getGroupValue() + "题");
                    }
                } else {
                    tvRight.setText("未完成");
                }
            } else {
                otherPlayersBeans = groups.get(i).getPlayers();
                otherGroupEnergy = groups.get(i).getEnergy();
                otherGroupIcon = groups.get(i).getGroupIcon();
                if (groups.get(i).isComplete()) {
                    if (mMultResultEntity.getValueType() == 1) {
                        tvLeft.setText(mMultResultEntity.getValueText() + "：" + generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvLeft.setText(mMultResultEntity.getValueText() + "：" + groups.get(i).getGroupValue() + "题");
                    }
                } else {
                    tvLeft.setText("未完成");
                }
            }
        }
        // If the own group was not found, myPlayersBeans stays null and no rows are added, so the
        // grid is empty.
        if (myPlayersBeans != null) {
            // Row count is the larger team size, and missing members become placeholder beans. For
            // example, 2 own and 3 opposing gives o0,m0 / o1,m1 / o2,placeholder.
            if (otherPlayersBeans != null && myPlayersBeans.size() < otherPlayersBeans.size()) {
                //我方小队人数少于对方时特殊处理
                for (int i = 0; i < otherPlayersBeans.size(); i++) {
                    otherPlayersBeans.get(i).setMyGroup(false);
                    itemsShow.add(otherPlayersBeans.get(i));
                    // Placeholders keep the own player in the right-hand column when the own team
                    // has fewer members.
                    if (myPlayersBeans.size() <= i) {
                        MultResultEntity.GroupsBean.PlayersBean nullBean = new MultResultEntity.GroupsBean.PlayersBean();
                        nullBean.setNullTag(true);
                        itemsShow.add(nullBean);
                    } else {
                        myPlayersBeans.get(i).setMyGroup(true);
                        itemsShow.add(myPlayersBeans.get(i));
                    }
                }
            } else {
                // Here the own team is at least as large, or the opponent is missing. For example,
                // 3 own and 2 opposing gives o0,m0 / o1,m1 / placeholder,m2.
                for (int i = 0; i < myPlayersBeans.size(); i++) {
                    if (otherPlayersBeans == null || otherPlayersBeans.size() <= i) {
                        MultResultEntity.GroupsBean.PlayersBean nullBean = new MultResultEntity.GroupsBean.PlayersBean();
                        nullBean.setNullTag(true);
                        itemsShow.add(nullBean);
                    } else {
                        otherPlayersBeans.get(i).setMyGroup(false);
                        itemsShow.add(otherPlayersBeans.get(i));
                    }
                    myPlayersBeans.get(i).setMyGroup(true);
                    itemsShow.add(myPlayersBeans.get(i));
                }
            }
        }
    }

    /**
     * Filled by initTeamData and read later by the Lottie image callbacks and the adapter; the
     * icons may stay null if no matching group is found.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> myPlayersBeans = null;
    List<MultResultEntity.GroupsBean.PlayersBean> otherPlayersBeans = null;
    List<MultResultEntity.GroupsBean.PlayersBean> itemsShow = new ArrayList<>();
    String myGroupIcon;
    String otherGroupIcon;
    int myGroupEnergy;
    int otherGroupEnergy;

    /**
     * 根据不同胜利状态开启lottie动画
     */
    private void startLottieAnimationView() {
        final String imagesfolder;
        final String datafilename;
        // A winGroup of 0 selects the draw animation, and equality with mGroupId selects the win
        // animation. Anything else is treated as a loss. The winning side's label is coloured with
        // COLOR_FF4836, and both labels use COLOR_90432B on a draw.
        if (mMultResultEntity.getWinGroup() == 0) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            imagesfolder = "livebusiness_3v3_result_mult_draw/images";
            datafilename = "livebusiness_3v3_result_mult_draw/data.json";
        } else if (mMultResultEntity.getWinGroup() == mGroupId) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            imagesfolder = "livebusiness_3v3_result_mult_win/images";
            datafilename = "livebusiness_3v3_result_mult_win/data.json";
        } else {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            imagesfolder = "livebusiness_3v3_result_mult_fail/images";
            datafilename = "livebusiness_3v3_result_mult_fail/data.json";
        }
        if (lvGroup3v3ResultMult != null) {
            // Names of the images in the animation's asset folder that the effect info is given.
            String[] imageNames = new String[]{"img_0.png", "img_1.png", "img_2.png", "img_4.png", "img_5.png", "img_6.png", "img_7.png"};
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesfolder, datafilename, imageNames) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imageName, String bitmapId, int desiredWidth, int desiredHeight) {
                    if (mMultResultEntity.getWinGroup() == 0) {
                        /**
                         * 平局
                         */
                        if ("img_6.png".equals(imageName)) {
                            // The energy is an int turned into a string, so the text is never
                            // empty and createMsgBitmap always draws a bitmap here.
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + myGroupEnergy);
                        } else if ("img_7.png".equals(imageName)) {
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + otherGroupEnergy);
                        } else if ("img_1.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, otherGroupIcon, desiredWidth);
                            return null;
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, myGroupIcon, desiredWidth);
                            return null;
                        }
                    } else if (mMultResultEntity.getWinGroup() == mGroupId) {
                        /**
                         * 我方赢
                         */
                        if ("img_5.png".equals(imageName)) {
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + myGroupEnergy);
                        } else if ("img_6.png".equals(imageName)) {
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + otherGroupEnergy);
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, otherGroupIcon, desiredWidth);
                            return null;
                        } else if ("img_1.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, myGroupIcon, desiredWidth);
                            return null;
                        }
                    } else {
                        /**
                         * 我方输
                         */
                        if ("img_5.png".equals(imageName)) {
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + myGroupEnergy);
                        } else if ("img_6.png".equals(imageName)) {
                            return createMsgBitmap(desiredWidth, desiredHeight, "" + otherGroupEnergy);
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, otherGroupIcon, desiredWidth);
                            return null;
                        } else if ("img_2.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, bitmapId, myGroupIcon, desiredWidth);
                            return null;
                        }
                    }
                    return getBitMapFromAssets(imageName, Group3v3MultResultPager.this.mContext);

                }
            };
            // The animation JSON is read from the assets folder chosen above before the image
            // delegate is set.
            lvGroup3v3ResultMult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lvGroup3v3ResultMult.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String imageFileName = asset.getFileName();
                    // Each image Lottie requests is passed to the effect info with its asset id
                    // and its size, so the callback above can create images of the asked
                    // dimensions.
                    return bubbleEffectInfo.fetchBitmapFromAssets(lvGroup3v3ResultMult, imageFileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lvGroup3v3ResultMult.setImageAssetDelegate(imageAssetDelegate);
            lvGroup3v3ResultMult.playAnimation();
            // These listeners are added after playAnimation is called; they still receive later
            // frames and the end event.
            lvGroup3v3ResultMult.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() >= FRACTION_RECYCLERVIEW_IN) {
                        if (!teamListShowing) {
                            llGroup3v3ResultTop.setVisibility(View.VISIBLE);
                            teamListShowing = true;
                        }
                    }

                }
            });
            lvGroup3v3ResultMult.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llClose.setVisibility(View.VISIBLE);
                    //倒计时
                    startCountDownTimer();
                }
            });

        }
    }

    /**
     * 动态修改动画里的文字
     */
    private Bitmap createMsgBitmap(int width, int height, String text) {
        // Returns null for empty text. Otherwise it draws white, left-aligned, anti-aliased text
        // with a soft shadow on a transparent ARGB_8888 bitmap of the size Lottie asks for.
        Bitmap dstbmp = null;
        if (!TextUtils.isEmpty(text)) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            dstbmp = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(dstbmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FFFFFF"));
            // The size is in raw pixels, not scaled by screen density.
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setShadowLayer(2, 1, 1, Color.parseColor("#80872E0F"));
            Rect textbounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textbounds);
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // Centres the line box vertically. For example, with height 40, ascent -26 and descent
            // 7, baselineY = (40 - 33) / 2 + 26 = 29.
            int baselineY = (height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
            canvas.drawText(text, 0, baselineY, paint);
        }
        return dstbmp;
    }

    private void showTeamMember() {
        // Two columns match the (opposing, own) pairs that initTeamData put into itemsShow.
        rclGroup3v3TeamMember.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        teamMemberAdapter = new TeamAdapter(itemsShow);
        rclGroup3v3TeamMember.setAdapter(teamMemberAdapter);
        rclGroup3v3TeamMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int heightOffSet = 0;
                // Every row after the first gets a 4dp top gap, and the right column (odd
                // positions) gets a 10dp left gap. Position 3, for example, gets both.
                if (itemPosition >= 2) {
                    heightOffSet = XesDensityUtils.dp2px(4);
                }
                int widthOffSet = itemPosition % 2 == 1 ? XesDensityUtils.dp2px(10) : 0;
                outRect.set(widthOffSet, heightOffSet, 0, 0);
            }

        });
        // The grid layout animation from the resources plays on the first layout because it is
        // scheduled here.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.group3v3_anim_teammember_list);
        rclGroup3v3TeamMember.setLayoutAnimation(controller);
        rclGroup3v3TeamMember.scheduleLayoutAnimation();
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result toward zero.
     */
    private static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private ImageView ivClose;

    /**
     * 倒计时显示
     */
    private CountDownTimer countDownTimer;

    public void startCountDownTimer() {
        if (countDownTimer == null) {
            // The timer runs for 6.3 seconds with one-second ticks. The first tick shows about
            // "6s后关闭", then 5 down to 1. A zero value is never shown, and onFinish then closes the
            // view.
            countDownTimer = new CountDownTimer(6300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tvCountdownTime.setText(time + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    closeView();

                }
            };
        }
        // The timer is created only once; calling start again restarts the same instance from the
        // full 6.3 seconds.
        countDownTimer.start();
    }

    public void closeView() {
        // The gold-fly event fires only when mPkFinish is false and the student earned gold.
        // mGoldNum is set only if the student's own row was bound in the grid, so otherwise it
        // stays 0 and no event is sent.
        if (!mPkFinish) {
            if (mGoldNum > 0) {
                AchieveEventBridge.achieveGoldFly(getClass(), 69, mGoldNum);
            }
        }

        // The view is removed before the listener is told that the dialog has closed.
        mILiveRoomProvider.removeView(this);
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener();
        }
        notifyResultPagerClose();
    }

    private void notifyResultPagerClose() {

    }

    /**
     * Cancels the countdown first so that the timer cannot call closeView again after this forced
     * close.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    /**
     * 时间拼接（秒，分 秒）
     */
    private String generateTime(long time) {
        int totalTime = (int) time;
        if (totalTime < 60) {
            return totalTime + "秒";
        } else {

            int seconds = totalTime % 60;
            int minutes = (totalTime / 60) % 60;
            return String.format("%02d分%02d秒", minutes, seconds);
        }
    }

    /**
     * Wraps the same itemsShow list reference that initTeamData filled.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MultResultEntity.GroupsBean.PlayersBean> items;

        public TeamAdapter(List<MultResultEntity.GroupsBean.PlayersBean> items) {
            this.items = items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeamMemberHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group3v3_result_mult, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MultResultEntity.GroupsBean.PlayersBean playersBean = items.get(position);
            ((TeamMemberHolder) holder).bindData(playersBean);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    private class TeamMemberHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGroup3v3ItemResultMult;
        private ImageView ivHead;
        private ImageView ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum;
        private TextView tvEnergyNum;
        private TextView tvTime;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            rlGroup3v3ItemResultMult = (RelativeLayout) itemView.findViewById(R.id.rl_group3v3_item_result_mult);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_group3v3_head);
            ivHeadMark = (ImageView) itemView.findViewById(R.id.iv_group3v3_head_mask);
            tvName = (TextView) itemView.findViewById(R.id.tv_group3v3_item_name);
            tvGoldNum = (TextView) itemView.findViewById(R.id.tv_group3v3_item_gold_num);
            tvEnergyNum = (TextView) itemView.findViewById(R.id.tv_group3v3_item_energy_num);
            tvTime = (TextView) itemView.findViewById(R.id.tv_group3v3_item_time);
        }

        /**
         * Placeholder beans are made invisible rather than gone, so their grid cell keeps its
         * space and the pairs stay aligned.
         */
        public void bindData(MultResultEntity.GroupsBean.PlayersBean playersBean) {
            if (playersBean.isNullTag()) {
                rlGroup3v3ItemResultMult.setVisibility(View.INVISIBLE);
            } else {
                // The current student's row captures gold, energy and its text views for later
                // use, and is highlighted with the "me" background and red name.
                if (playersBean.getStuId() == mStuId) {
                    mGoldNum = playersBean.getGold();
                    mEnergyNum = playersBean.getEnergy();
                    entity.setGold(playersBean.getGold());
                    tvGroup3v3ResultGold = tvGoldNum;
                    tvGroup3v3ResultEnergy = tvEnergyNum;
                    rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_me);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
                } else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                    rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_other);
                }
                // When extra is null, the avatar, head mark and name are not set for this row.
                if (playersBean.getExtra() != null) {
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(playersBean.getExtra().getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
                    // The head mark is red for own-team players and blue for opponents, matching
                    // the right and left columns.
                    if (playersBean.isMyGroup()) {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                    } else {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);
                    }
                    String name = null;
                    if (mIsEnglish) {
                        name = playersBean.getExtra().getEnglishName();
                    } else {
                        name = playersBean.getExtra().getChineseName();
                    }
                    // Falls back to a default display name when the chosen language's name is
                    // empty or null.
                    if (TextUtils.isEmpty(name)) {
                        name = "网校学员";
                    }
                    tvName.setText(name);


                }
                tvGoldNum.setText(playersBean.getGold() + "");
                tvEnergyNum.setText(playersBean.getEnergy() + "");
                if (mMultResultEntity.getValueType() == 1) {
                    if (playersBean.isComplete()) {
                        tvTime.setText(generateTime(playersBean.getStuValue()));
                        // Short durations of fewer than four characters, such as "45秒", get a 16dp
                        // left margin. Longer ones such as "02分05秒" get 7dp, and "未完成" always gets
                        // 11dp.
                        if (generateTime(playersBean.getStuValue()).length() < 4) {
                            setMarginLeft(tvTime, 16);
                        } else {
                            setMarginLeft(tvTime, 7);
                        }
                    } else {
                        tvTime.setText("未完成");
                        setMarginLeft(tvTime, 11);
                    }

                } else {
                    if (playersBean.isComplete()) {
                        tvTime.setText(playersBean.getStuValue() + "题");
                        setMarginLeft(tvTime, 16);
                    } else {
                        tvTime.setText("未完成");
                        setMarginLeft(tvTime, 11);
                    }
                }
            }
        }


    }

    /**
     * Builds fresh wrap-content params each call, so the margin and the two rules (right of
     * ll_center, vertically centred) replace whatever the item layout had set on the view.
     */
    private void setMarginLeft(TextView textView, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp2px(margin, mContext), 0, 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.ll_center);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(params);
    }

    /**
     * Scales both axes by the same ratio with filtering. A 200×160 bitmap at ratio 0.5 becomes
     * 100×80.
     */
    public static Bitmap scaleBitmap(Bitmap output, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(output, 0, 0, output.getWidth(),
                output.getHeight(), matrix, true);
    }

    /**
     * An empty url returns without loading, so that image slot stays empty because the callback
     * already returned null.
     */
    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView, final String bitmapId, final String url, final int width) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(lottieAnimationView.getContext()).load(url)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                        Bitmap image = null;
                        if (bitmap != null) {
                            // The ratio width/bitmapWidth makes the icon exactly as wide as the
                            // Lottie slot, with the height scaled to keep the aspect ratio.
                            image = scaleBitmap(bitmap, (float) width / (float) bitmap.getWidth());
                        }
                        Log.d("group3v3", "bitmapId=" + bitmapId + ",url=" + url);
                        // If the drawable could not be converted, image is still null and that
                        // null is passed on to the animation.
                        lottieAnimationView.updateBitmap(bitmapId, image);
                    }

                    @Override
                    public void onFail() {
                        // A failed load is only logged, and the slot keeps no image.
                        Log.d("group3v3", "onFail bitmapId=" + bitmapId + ",url=" + url);
                    }
                });
    }

    /**
     * Cancelling here prevents the timer's onFinish from calling closeView after the pager is
     * destroyed.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
