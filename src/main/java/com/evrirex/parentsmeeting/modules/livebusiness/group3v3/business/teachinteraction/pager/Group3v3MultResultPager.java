/*
 * Shows the full-screen result of a group-versus-group challenge over the live video and closes it
 * again. createView stores the result data, attaches the inflated layout and then runs three steps
 * in a fixed order: pair up the two groups' players, start the outcome animation, then fill a
 * two-column player grid. While the animation plays, energy totals are drawn into its image slots
 * as text bitmaps and group avatars are loaded over the network and swapped in. When it ends, a
 * close button and a countdown appear. Closing, whether by click, by timer or by force, may fly
 * gold and energy from the current student's row, then removes the view, calls the close listener
 * and posts a close event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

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
import android.util.DisplayMetrics;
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
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamPkRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述:小组赛3v3多人比拼结果
 */
public class Group3v3MultResultPager extends LiveBasePager {

    /**
     * Root of the inflated result layout; it is null until initView runs, and createView uses that
     * null to decide whether to inflate.
     */
    private View resultView;
    private LottieAnimationView lvGroup3v3ResultMult;
    private LinearLayout llGroup3v3ResultTop, llClose;
    private TextView tvLeft;
    private TextView tvGroup3v3ResultGold, tvGroup3v3ResultEnergy;
    private TextView tvRight, tvCountdownTime;
    private TeamPkRecyclerView rclGroup3v3TeamMember;
    /**
     * When mPkFinish is true, closeView skips the gold and energy fly animations; mIsEnglish
     * chooses between the English and Chinese player names in the grid.
     */
    private Boolean mPkFinish, mIsEnglish;
    private CountDownTimer countDownTimer;
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private MultResultEntity mMultResultEntity;
    private TeamAdapter teamMemberAdapter;
    /**
     * Created in createView; it receives the current student's gold in bindData and is later
     * handed to the gold fly animation.
     */
    AchievementEntity entity;
    AnimationBusiness animationBusiness;
    private long mGroupId;
    private int mStuId, mGoldNum, mEnergyNum;

    /**
     * Players of the viewer's group and of the other group, taken from the result in initTeamData;
     * both stay null if no group matches.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> myPlayersBeans = null;
    List<MultResultEntity.GroupsBean.PlayersBean> otherPlayersBeans = null;

    private ImageView ivClose;
    private boolean closeBtnAdded;
    /**
     * Set once the top result bar has been shown, so the per-frame animation listener makes it
     * visible only once.
     */
    private boolean teamListShowing;

    /**
     * Animation progress fraction, between 0 and 1, at which the top result bar is revealed.
     */
    private static final float FRACTION_RECYCLERVIEW_IN = 0.08f;
    private static final float FRACTION_SHOW_CLOSEBTN = 0.05f;
    /**
     * Grid rows in display order: an other-group player, then a viewer-group player, repeated,
     * with placeholders filling gaps. The adapter keeps a reference to this same list.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> itemsShow = new ArrayList<>();


    /**
     * Called from closeView after the view has been removed, on every close path.
     */
    public ResultOnCloseListener mOnCloseListener;

    /**
     * Only stores its arguments; no views exist until initView or createView runs.
     */
    public Group3v3MultResultPager(Context context, LiveViewAction liveViewAction, Boolean isEnglish, Boolean pkFinish, ResultOnCloseListener onCloseListener) {
        super(context, false);
        mContext = context;
        mLiveViewAction = liveViewAction;
        mIsEnglish = isEnglish;
        mOnCloseListener = onCloseListener;
        mPkFinish = pkFinish;
    }


    /**
     * Inflates the result layout and looks up the views that the later steps fill. The close
     * icon's click stops any running countdown before closing, so the timer cannot close the page
     * a second time.
     */
    @Override
    public View initView() {

        resultView = LayoutInflater.from(mContext).inflate(R.layout.page_group3v3_result_mult, null);
        lvGroup3v3ResultMult = resultView.findViewById(R.id.lv_group3v3_result_mult);
        llGroup3v3ResultTop = resultView.findViewById(R.id.ll_group3v3_result_top);
        llClose = resultView.findViewById(R.id.ll_close);
        tvLeft = resultView.findViewById(R.id.tv_left);
        tvRight = resultView.findViewById(R.id.tv_right);
        rclGroup3v3TeamMember = resultView.findViewById(R.id.rcl_group3v3_team_member);
        tvCountdownTime = resultView.findViewById(R.id.tv_countdown_time);
        ivClose = resultView.findViewById(R.id.iv_close);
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
        return resultView;
    }

    /**
     * Entry point that shows the page for one result. groupId identifies the viewer's group and
     * stuId the viewer, and both are compared against the result data.
     */
    public void createView(MultResultEntity multResultEntity, long groupId, int stuId) {
        mMultResultEntity = multResultEntity;
        mGroupId = groupId;
        mStuId = stuId;
        if (resultView == null) {
            initView();
        }
        if (entity == null) {
            entity = new AchievementEntity();
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The view is added at full size before any content is filled in, and the later steps
        // reveal parts of it.
        mLiveViewAction.addView(resultView, layoutParams);
        // initTeamData must run first: it fills the energy totals and icons that the animation's
        // image slots read, and the itemsShow list that the grid adapter shows.
        initTeamData();
        startLottieAnimationView();
        showTeamMember();
    }

    /**
     * Splits the result's groups into the viewer's group, shown on the right, and the other group,
     * shown on the left, and sets each side's summary text. A complete group shows the value label
     * and either a formatted time (value type 1) or a question count; an incomplete group shows a
     * fixed unfinished text.
     */
    private void initTeamData() {
        List<MultResultEntity.GroupsBean> groups = mMultResultEntity.getGroups();
        // A group whose id does not match counts as the other group. If there are several such
        // groups, the last one in the list overwrites the earlier ones.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId() == mGroupId) {
                myPlayersBeans = groups.get(i).getPlayers();
                myGroupEnergy = groups.get(i).getEnergy();
                myGroupIcon = groups.get(i).getGroupIcon();
                if (groups.get(i).isComplete()) {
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
        // Interleaves the two player lists so that, in the two-column grid, even positions (left
        // column) hold other-group players and odd positions (right column) hold viewer-group
        // players. For example, with 2 viewer players and 3 other players the list becomes other0,
        // my0, other1, my1, other2, placeholder.
        if (myPlayersBeans != null) {
            if (otherPlayersBeans != null && myPlayersBeans.size() < otherPlayersBeans.size()) {
                // Used when the other group is larger; the loop runs over the other group and pads
                // the right column.
                for (int i = 0; i < otherPlayersBeans.size(); i++) {
                    otherPlayersBeans.get(i).setMyGroup(false);
                    itemsShow.add(otherPlayersBeans.get(i));
                    if (myPlayersBeans.size() <= i) {
//                        此处是解决蓝色组人数比较多的问题
                        MultResultEntity.GroupsBean.PlayersBean playersBean = new MultResultEntity.GroupsBean.PlayersBean();
                        playersBean.setNullTag(true);
                        itemsShow.add(playersBean);
                    } else {
                        myPlayersBeans.get(i).setMyGroup(true);
                        itemsShow.add(myPlayersBeans.get(i));
                    }

                }
            } else {
                // Used when the viewer's group is at least as large, or when the other group is
                // missing; the loop runs over the viewer's group and pads the left column with
                // placeholders.
                for (int i = 0; i < myPlayersBeans.size(); i++) {
                    if (otherPlayersBeans != null && otherPlayersBeans.size() > i) {
                        otherPlayersBeans.get(i).setMyGroup(false);
                        itemsShow.add(otherPlayersBeans.get(i));
                    } else {
                        MultResultEntity.GroupsBean.PlayersBean playersBean = new MultResultEntity.GroupsBean.PlayersBean();
                        playersBean.setNullTag(true);
                        itemsShow.add(playersBean);
                    }
                    myPlayersBeans.get(i).setMyGroup(true);
                    itemsShow.add(myPlayersBeans.get(i));
                }
            }
        }
    }

    /**
     * Per-group energy totals and avatar URLs filled by initTeamData and read later by the
     * animation's image callback.
     */
    int myGroupEnergy, otherGroupEnergy;
    String myGroupIcon, otherGroupIcon;

    private void startLottieAnimationView() {
        // Chooses the animation and the side text colors from the winning group id: 0 means a draw
        // (both sides get the same color), a match with the viewer's group means a win, and any
        // other id means a loss. In a win or a loss, the winning side's text gets COLOR_FF4836.
        String jsonStrFileName, imgPath;
        //根据组队pk结果，选择不同的json文件和图片
        if (mMultResultEntity.getWinGroup() == 0) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            jsonStrFileName = "livebusiness_3v3_result_mult_draw/data.json";
            imgPath = "livebusiness_3v3_result_mult_draw/images";
        } else {
            if (mMultResultEntity.getWinGroup() == mGroupId) {
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
                jsonStrFileName = "livebusiness_3v3_result_mult_win/data.json";
                imgPath = "livebusiness_3v3_result_mult_win/images";
            } else {
                tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
                tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                jsonStrFileName = "livebusiness_3v3_result_mult_fail/data.json";
                imgPath = "livebusiness_3v3_result_mult_fail/images";
            }
        }


        if (lvGroup3v3ResultMult != null) {
            // 外部元素动态支持
            String[] imgNames = new String[]{
                    "img_0.png",
                    "img_1.png",
                    "img_2.png",
                    "img_4.png",
                    "img_5.png",
                    "img_6.png",
                    "img_7.png"
            };
            //动画效果配置相关信息
            LottieEffectInfo bubbleEffectInfo =
                    new LottieEffectInfo(
                            imgPath,
                            jsonStrFileName,
                            imgNames) {

                        // Supplies the bitmap for one named image in the animation. The slot names
                        // differ per outcome: energy totals go to img_6 and img_7 in a draw and to
                        // img_5 and img_6 otherwise, and the avatars go to img_0 and img_1 or
                        // img_0 and img_2. Any other name falls back to the bundled asset image.
                        @Override
                        public Bitmap fetchTargetBitMap(final LottieAnimationView lottieAnimationView, final String imgName, final String id, int width, int height) {
                            //小组总能量、小组头像动态设置
                            //平局
                            if (mMultResultEntity.getWinGroup() == 0) {
                                if ("img_6.png".equals(imgName)) {
                                    // The slot's own width and height are used, so the number is
                                    // drawn at the size that slot expects.
                                    return createMsgBitmap(width, height, myGroupEnergy + "");
                                } else if ("img_7.png".equals(imgName)) {
                                    return createMsgBitmap(width, height, otherGroupEnergy + "");
                                } else if ("img_1.png".equals(imgName)) {
                                    // Avatar slots return null at once; upDateLottieBitmap
                                    // replaces the image by id later, when the download finishes.
                                    upDateLottieBitmap(lottieAnimationView, id, otherGroupIcon, width);
                                    return null;
                                } else if ("img_0.png".equals(imgName)) {
                                    upDateLottieBitmap(lottieAnimationView, id, myGroupIcon, width);
                                    return null;
                                }
                            } else if (mMultResultEntity.getWinGroup() == mGroupId) {
//                                胜方是我的小组
                                if ("img_5.png".equals(imgName)) {
                                    return createMsgBitmap(width, height, myGroupEnergy + "");
                                } else if ("img_6.png".equals(imgName)) {
                                    return createMsgBitmap(width, height, otherGroupEnergy + "");
                                } else if ("img_0.png".equals(imgName)) {
                                    upDateLottieBitmap(lottieAnimationView, id, otherGroupIcon, width);
                                    return null;
                                } else if ("img_1.png".equals(imgName)) {
                                    upDateLottieBitmap(lottieAnimationView, id, myGroupIcon, width);
                                    return null;
                                }
                            } else {
//                                胜方是别人家的小组
                                if ("img_5.png".equals(imgName)) {
                                    return createMsgBitmap(width, height, myGroupEnergy + "");
                                } else if ("img_6.png".equals(imgName)) {
                                    return createMsgBitmap(width, height, otherGroupEnergy + "");
                                } else if ("img_0.png".equals(imgName)) {
                                    upDateLottieBitmap(lottieAnimationView, id, otherGroupIcon, width);
                                    return null;
                                }else if ("img_2.png".equals(imgName)) {
                                    upDateLottieBitmap(lottieAnimationView, id, myGroupIcon, width);
                                    return null;
                                }
                            }
                            return getBitMapFromAssets(imgName, mContext);
                        }

                    };

            // The animation JSON has to be set before the image delegate and playback. The
            // delegate below passes each image asset's file name, id and size to the effect info,
            // which ends up in fetchTargetBitMap for the dynamic slots.
            lvGroup3v3ResultMult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lvGroup3v3ResultMult.useHardwareAcceleration(true);

            // 外部元素动态支持
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String imageFileName = asset.getFileName();
                    return
                            bubbleEffectInfo.fetchBitmapFromAssets(
                                    lvGroup3v3ResultMult,
                                    imageFileName,
                                    asset.getId(),
                                    asset.getWidth(),
                                    asset.getHeight(),
                                    mContext);
                }
            };
            lvGroup3v3ResultMult.setImageAssetDelegate(assetDelegate);
            lvGroup3v3ResultMult.playAnimation();
            lvGroup3v3ResultMult.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedFraction runs from 0 to 1 over the playback, so 0.08 reveals the
                    // top bar at 8% of the animation.
                    float progress = animation.getAnimatedFraction();
                    //动画进行到8%，展示顶部结果栏
                    if (progress >= FRACTION_RECYCLERVIEW_IN && !teamListShowing) {
                        llGroup3v3ResultTop.setVisibility(View.VISIBLE);
                        teamListShowing = true;
                    }
                }
            });
            //动画结束时，设置顶部关闭按钮出现并开始倒计时
            lvGroup3v3ResultMult.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The close button and the countdown appear only after the animation has
                    // finished, so the page cannot auto-close mid-animation.
                    llClose.setVisibility(View.VISIBLE);
                    startCountDownTimer();
                }
            });

        }
    }

    /**
     * 绘制一张中间带数字的  bitmap
     *
     * @param msg 具体需要绘制的数字
     */
    private Bitmap createMsgBitmap(final int width, final int height, String msg) {
        // Returns null when msg is empty. Otherwise it draws white 28-pixel text with a shadow,
        // left-aligned at x = 0 and centred vertically, on a transparent bitmap of the requested
        // size.
        Bitmap bm = null;
        if (!TextUtils.isEmpty(msg)) {

            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor("#FFFFFF"));
            textPaint.setTextSize(28f);
            textPaint.setTextAlign(Paint.Align.LEFT);
            //阴影效果
            textPaint.setShadowLayer(2f, 1f, 1f, Color.parseColor("#80872E0F"));

            Rect textBound = new Rect();
            textPaint.getTextBounds(msg, 0, msg.length(), textBound);
            float x = 0;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Vertical centring: ascent is negative, so descent minus ascent is the line height.
            // With height 40, ascent -26 and descent 7, dy = (40 - 33) / 2 = 3 (integer division)
            // and the baseline y = 3 + 26 = 29.
            int dy = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2;
            float y = dy - fontMetrics.ascent; //baseline
            canvas.drawText(msg, x, y, textPaint);

        }
        return bm;
    }

    /**
     * Sets up the two-column grid over itemsShow, adds spacing between cells and plays a staggered
     * entry animation for the rows.
     */
    private void showTeamMember() {
        //设置布局管理器
        rclGroup3v3TeamMember.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        //设置适配器
        teamMemberAdapter = new TeamAdapter(itemsShow);
        rclGroup3v3TeamMember.setAdapter(teamMemberAdapter);
        //设置每个item的间隔
        rclGroup3v3TeamMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 and 1 form the first row and get no top gap; odd positions are the
                // right column and get a 10dp left gap that separates the two columns.
                int position = parent.getChildAdapterPosition(view);
                //每行两列的处理方式
                int top = position >= 2 ? XesDensityUtils.dp2px(4) : 0;
                int left = position % 2 == 1 ? XesDensityUtils.dp2px(10) : 0;
                outRect.set(left, top, 0, 0);
            }
        });

        // The layout animation has to be set and scheduled on the RecyclerView so the items
        // animate when they are first laid out.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.group3v3_anim_teammember_list);
        rclGroup3v3TeamMember.setLayoutAnimation(controller);
        rclGroup3v3TeamMember.scheduleLayoutAnimation();

    }

    /**
     * 开启倒计时
     */
    public void startCountDownTimer() {
        // The timer is created once and reused, so a later call restarts the same 6.3-second
        // countdown.
        if (countDownTimer == null) {
            // With 6300 ms and 1000 ms ticks, the ticks arrive near 6300, 5300, ... 300 ms, giving
            // 6, 5, 4, 3, 2, 1 and 0 whole seconds. The last of these is skipped below, so the
            // label ends on 1s before onFinish closes the page.
            countDownTimer = new CountDownTimer(6300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, e.g. 5300 ms becomes 5.
                    int seconds = (int) (millisUntilFinished / 1000);
                    if (seconds > 0) {
                        tvCountdownTime.setText(seconds + "s后关闭");
                    }

                }

                @Override
                public void onFinish() {
                    closeView();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Runs on click, on timer finish and from closeViewForce. mGoldNum, mEnergyNum and the two
     * source text views are set only when bindData binds the current student's row. Until then the
     * counts stay 0 and neither fly animation starts.
     */
    public void closeView() {
        if (!mPkFinish) {
            if (mGoldNum > 0) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                // The animation helper is created lazily and shared by the gold and energy
                // branches.
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tvGroup3v3ResultGold);
            }
            if (mEnergyNum > 0) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                // The animation starts from the energy text view of the current student's row.
                animationBusiness.energyFlyAndUpdate(mContext, mEnergyNum, mLiveViewAction, tvGroup3v3ResultEnergy, 101);

            }
        }
        // The view is removed before the listener and the event run, so they see the page already
        // detached.
        if (mLiveViewAction != null && resultView != null) {
            mLiveViewAction.removeView(resultView);
        }
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener();
        }
        // The close event is posted on every close path, whether or not the fly animations ran.
        notifyResultPagerClose();
    }


    /**
     * Cancels the countdown first, so onFinish cannot call closeView a second time after this
     * close.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    /**
     * @description 发出事件，通知view层关闭结果页
     */
    private void notifyResultPagerClose() {
        // Posts a close-result-page event with notice type 127 on the default EventBus, for other
        // parts of the app to react to.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        questionResultEvent.setNoticeType(127);
        EventBus.getDefault().post(questionResultEvent);
        Log.e("PkTrace", "========>Group3v3MultResultPager  notifyRolePlay send questionResultEvent");
    }


    /**
     * 解答用时的秒数转换
     */
    private String generateTime(long time) {
        // The long is cast to int. Values under 60 show as seconds only (45 becomes 45秒).
        // Otherwise the minutes and seconds are zero-padded: 125 becomes 02分05秒. Minutes are taken
        // modulo 60, so 3725 seconds (62 minutes) also shows 02分05秒.
        int totalTime = (int) time;
        if (totalTime < 60) {
            return totalTime + "秒";
        } else {
            int second = totalTime % 60;
            int minute = totalTime / 60;
            return String.format("%02d分%02d秒", minute % 60, second);
        }
    }

    /**
     * Loads the avatar at url and replaces the animation image with the given id. An empty url
     * returns without loading, and a failed load is only logged.
     */
    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView, final String id, final String url, final int width) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(lottieAnimationView.getContext())
                .load(url)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap drawableToBitmap = DrawableHelper.drawable2bitmap(drawable);
                        Bitmap scaleBitmap = null;
                        if (drawableToBitmap != null) {
                            // The image is scaled uniformly so that its width matches the slot
                            // width. A 200-pixel-wide avatar in a 100-pixel slot gets scale 0.5.
                            float scale = (float) width / drawableToBitmap.getWidth();
                            scaleBitmap = scaleBitmap(drawableToBitmap, scale);
                        }
                        Log.d("group3v3", "bitmapId=" + id + ",url=" + url);
                        // If the drawable could not be converted, scaleBitmap stays null and null
                        // is passed on for this id.
                        lottieAnimationView.updateBitmap(id, scaleBitmap);
                    }

                    @Override
                    public void onFail() {
                        Log.d("group3v3", "onFail bitmapId=" + id + ",url=" + url);
                    }
                });
    }

    /**
     * 根据缩放比例放大或缩小图片
     *
     * @param scale 倍数
     */
    public static Bitmap scaleBitmap(Bitmap bm, float scale) {
        // Scales both axes by the same factor with filtering on. bm must not be null, because its
        // width and height are read.
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        return bitmap;
    }


    /**
     * Cancels the countdown so that its onFinish cannot close a destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Binds the interleaved itemsShow list to one item layout per cell; every row, placeholders
     * included, uses the same view type.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MultResultEntity.GroupsBean.PlayersBean> items;

        public TeamAdapter(List<MultResultEntity.GroupsBean.PlayersBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated against the parent with attachToRoot false, so the grid's layout
            // parameters apply.
            return new TeamMemberHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group3v3_result_mult, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MultResultEntity.GroupsBean.PlayersBean playersBean = items.get(position);
            TeamMemberHolder teamMemberHolder = (TeamMemberHolder) holder;
            teamMemberHolder.bindData(playersBean);

        }

        @Override
        public int getItemCount() {
            // Reports 0 items when the list is null.
            return items != null ? items.size() : 0;
        }
    }


    /**
     * Holds one player cell. Its bindData also records the current student's gold, energy and text
     * views for closeView.
     */
    private class TeamMemberHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead, ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum, tvTime, tvEnergyNum;
        private RelativeLayout rlGroup3v3ItemResultMult;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            rlGroup3v3ItemResultMult = itemView.findViewById(R.id.rl_group3v3_item_result_mult);
            ivHead = itemView.findViewById(R.id.iv_group3v3_head);
            ivHeadMark = itemView.findViewById(R.id.iv_group3v3_head_mask);
            tvName = itemView.findViewById(R.id.tv_group3v3_item_name);
            tvGoldNum = itemView.findViewById(R.id.tv_group3v3_item_gold_num);
            tvEnergyNum = itemView.findViewById(R.id.tv_group3v3_item_energy_num);
            tvTime = itemView.findViewById(R.id.tv_group3v3_item_time);
        }

        /**
         * Placeholder items are made INVISIBLE rather than GONE, so the cell keeps its space and
         * the two columns stay aligned.
         */
        public void bindData(MultResultEntity.GroupsBean.PlayersBean playersBean) {
            if (playersBean.isNullTag()) {
                rlGroup3v3ItemResultMult.setVisibility(View.INVISIBLE);
            } else {
                // The current student's row feeds closeView: it stores the gold and energy
                // amounts, sets the achievement gold, and keeps this row's gold and energy text
                // views as the starting points of the fly animations.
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
                // Without the extra data, the avatar, the head mark and the name are left as they
                // are.
                if (playersBean.getExtra() != null) {
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(playersBean.getExtra().getIconUrl())
                            .placeHolder(R.drawable.ic_group3v3_head_default)
                            .into(ivHead);
                    if (playersBean.isMyGroup()) {
                        // The head mark depends on which group the player is in (viewer's group or
                        // other group), not on whether the player is the current student.
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                    } else {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);
                    }
                    String name;
                    if (mIsEnglish) {
                        name = playersBean.getExtra().getEnglishName();
                    } else {
                        name = playersBean.getExtra().getChineseName();
                    }
                    // An empty name in the chosen language falls back to the default student
                    // label.
                    if (TextUtils.isEmpty(name)) {
                        name = "网校学员";
                    }
                    tvName.setText(name);
                }
                tvGoldNum.setText(playersBean.getGold() + "");
                tvEnergyNum.setText(playersBean.getEnergy() + "");
                // Value type 1 shows a time, and any other value type shows a question count,
                // matching the group summary in initTeamData.
                if (mMultResultEntity.getValueType() == 1) {
                    if (playersBean.isComplete()) {
//                        不足一分钟显示"x秒"，否则显示"mm分ss秒"
                        tvTime.setText(generateTime(playersBean.getStuValue()));
                        // The left margin depends on the text length: a short seconds-only text
                        // such as 45秒 (3 characters) gets 16dp, while the minute format such as
                        // 02分05秒 (6 characters) gets 7dp.
                        if (generateTime(playersBean.getStuValue()).length() < 4) {
                            setMarginLeft(tvTime, 16);
                        } else {
                            setMarginLeft(tvTime, 7);
                        }
                    } else {
                        tvTime.setText("未完成");
                        // The unfinished text gets an 11dp margin in both modes.
                        setMarginLeft(tvTime, 11);
                    }
                } else {
//                    个人题数"x题"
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
     * Replaces the view's layout parameters with new wrap-content ones placed right of ll_center
     * and centred vertically, so any earlier rules on the view are dropped. The parent must be a
     * RelativeLayout.
     */
    private void setMarginLeft(TextView textView, int margin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp2px(margin, mContext), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_center);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: at density 2.0,
     * 16dp becomes 32px.
     */
    private static int dp2px(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
