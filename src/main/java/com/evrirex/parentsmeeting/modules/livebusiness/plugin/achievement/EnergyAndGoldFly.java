/*
 * Turns achievement events from the plugin bus into a short reward animation, followed by an
 * achievement state update. For "achieve_update", onChanged builds an entity and updates at once.
 * For "achieve_gold_fly", it first picks an anchor view from iAchievementAction. With an anchor,
 * goldFlyAndUpdate places a gold view near screen centre, and updateGold flies it along a curve
 * onto the anchor, shrinking it to the anchor's width. When the flight lands, the state is
 * updated, the gold is removed and addBlast plays a Lottie burst over the anchor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

/**
 * 金币爆裂炸开
 * 金币飞行
 * 更新成就状态
 */
public class EnergyAndGoldFly implements Observer<PluginEventData>{

    String TAG = "EnergyAndGoldFly";

    ILiveRoomProvider mLiveRoomProvider;

    BaseLivePluginDriver pluginDriver;

    /**
     * Receives every update request and supplies the anchor views. It must be set before an
     * "achieve_gold_fly" event arrives, since setAnchorViewInfo calls it without a null check.
     */
    IAchievementAction iAchievementAction;

    private DLLoggerToDebug mLogtf;

    /**
     * Target of the fly and blast animations. addBlast, goldFlyAndUpdate and updateGold read it
     * without null checks, so they run only after an anchor has been chosen.
     */
    AnchorViewInfo anchorViewInfo;

    public EnergyAndGoldFly(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver liveBasePlugin) {
        mLiveRoomProvider = liveRoomProvider;
        pluginDriver = liveBasePlugin;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    public void setIAchievementAction(IAchievementAction iAchievementAction) {
        this.iAchievementAction = iAchievementAction;
    }


    public void setAnchorViewInfo() {
        // Takes the first anchor. When the list is null or empty, the anchor chosen by an earlier
        // call stays in place.
        List<AnchorViewInfo> anchorViews = iAchievementAction.getAnchorViews();
        if(anchorViews != null && !anchorViews.isEmpty()) {
            anchorViewInfo = anchorViews.get(0);
        }
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // A null operation would throw in the string switch, and unknown operations fall through
        // with no effect.
        String operation = pluginEventData.getOperation();

        switch (operation) {
            case "achieve_gold_fly":
                //金币飞行事件
                int goldFlyPluginId = pluginEventData.getInt("pluginId");
                int goldNum = pluginEventData.getInt("goldNum");
                int cardNum = pluginEventData.getInt("cardNum");
                int goldFlyUpdateType = pluginEventData.getInt("updateType");
                mLogtf.d("achieve_gold_fly:goldNum=" + goldNum + ",pluginId=" + goldFlyPluginId);
                // This event supplies only gold, card count and update type; the streak fields are
                // left unset.
                AchievementEntity goldentity = new AchievementEntity();
                goldentity.setGold(goldNum);
                goldentity.setCardNum(cardNum);
                goldentity.setUpdateType(goldFlyUpdateType);
                setAnchorViewInfo();
                // With no anchor there is nothing to fly to, so the reward is applied without
                // animation.
                if (anchorViewInfo == null) {
                    updateAchieveState(mLiveRoomProvider.getWeakRefContext().get(), goldentity);
                } else {
                    goldFlyAndUpdate(mLiveRoomProvider.getWeakRefContext().get(), goldentity, null);
                }
                break;
            case "achieve_update":
                //更新成就状态
                int achieveUpdatePluginId = pluginEventData.getInt("pluginId");
                AchievementEntity achievementEntity = new AchievementEntity();
                int updateType = pluginEventData.getInt("updateType");
                int cardNum2 = pluginEventData.getInt("cardNum");
                int goldNum2 = pluginEventData.getInt("goldNum");
                int contiRights = pluginEventData.getInt("contiRights");
                int effectLevel = pluginEventData.getInt("effectLevel");
                int rightLabel = pluginEventData.getInt("rightLabel");
                achievementEntity.setUpdateType(updateType);
                achievementEntity.setCardNum(cardNum2);
                achievementEntity.setGold(goldNum2);
                achievementEntity.setContiRights(contiRights);
                achievementEntity.setEffectLevel(effectLevel);
                achievementEntity.setRightLabel(rightLabel);

                mLogtf.d("achieve_update:" + achievementEntity.toString() + ",pluginId=" + achieveUpdatePluginId);
                // Applied directly with no animation, whatever the update type.
                updateAchieveState(mLiveRoomProvider.getWeakRefContext().get(),achievementEntity);
                break;
        }

    }

    private void addBlast(final Context context) {
        String assertRes = "red_package_blast/";
        //动画图片路径
        String imgPath = assertRes + "images";
        //动画json数据从哪读入
        String jsonDataPath = assertRes + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgPath, jsonDataPath);
        String rpBlastDir = "red_package_blast";
        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(context);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(context), rpBlastDir);
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        final ViewGroup.MarginLayoutParams lParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int w = anchorViewInfo.getWidth();
        int h = anchorViewInfo.getHeight();

        float density = XesScreenUtils.getScreenDensity();
        // Treats the burst as a square of side sw and centres it on the anchor. Density 3 gives sw
        // = 150, so an anchor at x = 500 with w = 50 gets leftMargin 500 - (150 - 50) / 2 = 450.
        float scale = density / 2f * 100;
        int sw = (int) (scale);
        lParams.leftMargin = x - (sw - w) / 2;
        lParams.topMargin = y - (sw - h) / 2;

        final EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
        emptyRelePlugView.addView(lvBusiRedPackBlast, lParams);

        String viewLevel = pluginDriver.getPluginConfData().getViewLevel("achievement_fly");
        // Wrapped in its own container at the configured "achievement_fly" level over the whole
        // room, so the burst can be removed as one unit.
        mLiveRoomProvider.addView(pluginDriver, emptyRelePlugView, viewLevel, new LiveViewRegion("all"));
        // Supplies frame images from the assets under red_package_blast/images through the effect
        // info, using each asset's own size.
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileNmae = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileNmae, asset.getId(), asset.getWidth(), asset.getHeight(), context);
                return bitmap;
            }
        });
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is dropped as soon as the burst finishes, so each call leaves no
                // view behind.
                mLiveRoomProvider.removeView(emptyRelePlugView);
            }

        });
        lvBusiRedPackBlast.playAnimation();
    }


    /**
     * When v is non-null, it is faded out while the gold flies; the fade and the flight both last
     * 500 ms.
     */
    public void goldFlyAndUpdate(final Context context, final AchievementEntity data, final View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_business_vote_gold_fly, null);
        float density = XesScreenUtils.getScreenDensity();
        float rDensity = density;
        // The gold view is a square 39 dp wide. At density 2, w = 78, and on a 1080-wide screen
        // leftMargin = (1080 - 78) / 2 + 4 = 505. The top margin centres on the anchor's height,
        // then adds 33 dp.
        float scale = 39 * rDensity;
        int w = (int) scale;
        final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(w, w);
        int h = anchorViewInfo.getHeight();
        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        lParams.leftMargin = (int) ((width - w) / 2 + 2 * rDensity);
        lParams.topMargin = (int) ((height - h) / 2 + 33 * rDensity);
        final EmptyRelePlugView rl = new EmptyRelePlugView(context);
        rl.addView(view, lParams);

        String viewLevel = pluginDriver.getPluginConfData().getViewLevel("achievement_fly");
        mLiveRoomProvider.addView(pluginDriver, rl, viewLevel, new LiveViewRegion("all"));

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        //传入的view从不透明渐变为透明
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float alpha = (Float) animation.getAnimatedValue();
                if (v != null) {
                    v.setAlpha(alpha);
                }
            }
        });
        // updateGold reads the layout params that addView just attached, so the view must be added
        // first. It also starts the alpha animator together with the flight.
        ValueAnimator translateAnimator = updateGold(context, view, data, alphaAnimator);
        if (translateAnimator != null) {
            // Added after updateGold's own end listener, so the state update and gold removal run
            // before the container is removed and the burst starts.
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLiveRoomProvider.removeView(rl);
                    addBlast(context);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
    }

    /**
     * Starts every animator at once and returns the position animator, so callers can attach work
     * to its end. The items are played alongside the flight.
     */
    public ValueAnimator updateGold(final Context context, final View view, final AchievementEntity data, Animator... items) {

        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int w = anchorViewInfo.getWidth();
        int h = anchorViewInfo.getHeight();

        // Requires the view to sit in a parent with margin params; its current margins become the
        // start point.
        final ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Point startPoint = new Point(mMarginLayoutParams.leftMargin,
                mMarginLayoutParams.topMargin);
        // Ends with the view centred on the anchor. A 78 px view and an anchor at x = 100 with w =
        // 40 end at leftMargin 100 - (78 - 40) / 2 = 81.
        Point endPoint = new Point(x - (mMarginLayoutParams.width - w) / 2, y
                - (mMarginLayoutParams.height - h) / 2);
        // The control point sits halfway across horizontally at a fixed y of 40 px, and
        // BezierEvaluator uses it to bend the path between start and end.
        final Point controlPoint = new Point((startPoint.x + (endPoint.x - startPoint.x) / 2f), 40);
        ValueAnimator pointAnimtor = ValueAnimator.ofObject(new BezierEvaluator(controlPoint),
                startPoint, endPoint);
        pointAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Point p = (Point) animation.getAnimatedValue();
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Margins are rewritten on every frame, and the layout utility reapplies them to
                // move the view.
                layoutParams.topMargin = (int) p.getY();
                layoutParams.leftMargin = (int) p.getX();
                LayoutParamsUtil.setViewLayoutParams(view, layoutParams);
            }
        });

        pointAnimtor.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The reward is committed once the gold lands, and the gold view is detached from
                // its container. The container itself is removed by the caller's listener.
                updateAchieveState(context, data);
                final ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
        pointAnimtor.setDuration(500);
        ValueAnimator scaleAnimtor = null;
        // Scaling is skipped when the view already matches the anchor's width. Otherwise it
        // shrinks to w / width, for example 40 / 78 ≈ 0.51, around the view's pivot, which is its
        // centre by default.
        if (w != mMarginLayoutParams.width) {
            scaleAnimtor = ValueAnimator.ofFloat(1f, w * 1f / mMarginLayoutParams.width);
            scaleAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final Float scale = (Float) animation.getAnimatedValue();
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
            });
            scaleAnimtor.setDuration(500);
        }
        AnimatorSet mAnimatorSet = new AnimatorSet();
        if (scaleAnimtor != null) {
            // Each playTogether call adds its animators so that they start at the same moment as
            // the others.
            mAnimatorSet.playTogether(scaleAnimtor);
        }
        mAnimatorSet.playTogether(pointAnimtor);
        if (items != null) {
            mAnimatorSet.playTogether(items);
        }
        mAnimatorSet.start();
        return pointAnimtor;
    }

    /**
     * Ignores context. It does nothing without an action or data; otherwise it copies the entity's
     * fields into one request.
     */
    public void updateAchieveState(Context context, AchievementEntity data) {
        if (iAchievementAction != null && data != null) {
            UpdateRequest updateRequest = new UpdateRequest();
            // Any update type other than 1 is sent as 2.
            if (data.getUpdateType() == 1) {
                updateRequest.setUpdateType(1);
            } else {
                updateRequest.setUpdateType(2);
            }
            updateRequest.setCardNum(data.getCardNum());
            updateRequest.setGoldNum(data.getGold());

            updateRequest.setEffectLevel(data.getEffectLevel());
            updateRequest.setContiRights(data.getContiRights());
            updateRequest.setRightLabel(data.getRightLabel());
            iAchievementAction.update(updateRequest);
        }
    }
}
