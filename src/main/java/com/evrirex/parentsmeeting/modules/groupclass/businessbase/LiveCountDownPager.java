/*
 * Shows a looping background Lottie with a min:sec countdown, then a sub-group reveal. An optional
 * pre-animation leads into a grouping animation that shows the user's name and the other member's
 * name, and a confirm button reports completion through SubGroupListener. upDataData fills the
 * shared state: the group entity, both member fields, the effect info and the image delegate,
 * which the asset callbacks later read. initData and initListener use views found in initView, so
 * those views must exist when the constructor calls them.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils.SubGroupLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener.SubGroupListener;
import com.evrirex.parentsmeeting.modules.groupclass.widget.SubGroupLottieView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class LiveCountDownPager extends LiveBasePager {
    private LottieAnimationView mLottieView;
    private TextView tvMin;
    private TextView tvSec;
    private RelativeLayout rlTime;
    private LottieAnimationView lottiePreView;
    private TextView tvConfirm;
    private TextView tvMyName;
    private TextView tvTeamName;
    /**
     * Latest countdown value in seconds, set by updateTime. Listeners read it to decide whether
     * the time row may be shown again.
     */
    int mTime;
    private View mRootView;
    SubGroupLottieView lottieGroupingView;
    private SubGroupEntity mSubMemberEntity;
    SubGroupLottieEffectInfo lottieEffectInfo;
    /**
     * Asset paths for the grouping animation: its JSON is subgroup/grouping/data.json and its
     * images sit in subgroup/grouping/images.
     */
    public static final String GROUP_GROUPING_JSON_FILE_DIR = "subgroup/grouping";
    public static final String GROUP_GROUPING_JSON_FILE = GROUP_GROUPING_JSON_FILE_DIR + "/" + "data.json";
    public static final String GROUP_GROUPING_JSON_FILE_IMAGES = GROUP_GROUPING_JSON_FILE_DIR + "/" + "images";
    private TextView tvTeamNameTitle;

    SubMemberEntity myMemberEntity;
    SubMemberEntity otherMemberEntity;
    ImageAssetDelegate imageAssetDelegate;
    /**
     * Decremented on every updateTime call. The completion callback can fire only on the call that
     * brings it to exactly 0, which is the fourth call, and only if that call's time is negative.
     */
    int count = 4;
    SubGroupEntity mSubGroupEntity;
    SubGroupListener subGroupListener;
    private LogToFile mLogtf;

    public LiveCountDownPager(Context context, SubGroupEntity mSubGroupEntity) {
        super(context);
        initData();
        initListener();
        this.mSubGroupEntity = mSubGroupEntity;
        mLogtf = new LogToFile(context, "LiveCountDownPager");
    }

    @Override
    public View initView() {
        mContext.getResources().getClass().getName();
        mView = View.inflate(mContext, R.layout.pager_groupclass_live_countdown, null);
        mLottieView = (LottieAnimationView) mView.findViewById(R.id.lav_groupclass_live_countdown);
        tvMin = (TextView) mView.findViewById(R.id.tv_groupclass_live_countdown_min);
        tvSec = (TextView) mView.findViewById(R.id.tv_groupclass_live_countdown_sec);
        rlTime = (RelativeLayout) mView.findViewById(R.id.rl_groupclass_live_countdown_time);
        lottieGroupingView = (SubGroupLottieView) mView.findViewById(R.id.lav_groupclass_sub_group_loading);
        tvConfirm = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_confirm);
        lottiePreView = (LottieAnimationView) mView.findViewById(R.id.lav_groupclass_sub_group_pre);
        tvMyName = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_my_name);
        tvTeamName = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_other_name);
        tvTeamNameTitle = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_team_name_title);
        // The start button skips the pre-animation and goes straight to the grouping view, using
        // the entity held in mSubGroupEntity.
        mView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupingView(mSubGroupEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mView;
    }

    @Override
    public void initData() {
        startLottie();
    }

    @Override
    public void initListener() {
        // Each time the background animation starts, the time row reappears, but only while the
        // countdown is above zero.
        mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getmTime() > 0) {
                    rlTime.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void startLottie() {
        // The delegate resolves every image of the background animation from the
        // liveroom_background assets. The JSON is read from the assets and loaded under the key
        // live_countdown, then looped with hardware acceleration.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("liveroom_background/images", "liveroom_background/data.json");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);

            }
        };
        String json = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        mLottieView.setAnimationFromJson(json, "live_countdown");
        mLottieView.setImageAssetDelegate(imageAssetDelegate);
        mLottieView.useHardwareAcceleration(true);
        mLottieView.loop(true);
        mLottieView.playAnimation();
    }

    /**
     * Example: a time of 125 gives min 2 and sec 5, shown as "02" and "05", and 600 gives "10" and
     * "00". A negative time leaves both labels unchanged.
     */
    public void updateTime(int time) {
        setmTime(time);
        if (time > 0) {
            if (rlTime != null) {
                rlTime.setVisibility(View.VISIBLE);
            }

        }
        // Counts the call before the completion check, so the fourth call is the one that sees 0.
        count--;
        if (count == 0 && time < 0) {
            if (subGroupListener != null) {
                subGroupListener.groupingComplete();
            }
        }


        if (time >= 0) {
            int min = time / 60;
            if (min < 10) {
                tvMin.setText("0" + min);
            } else {
                tvMin.setText("" + min);
            }

            int sec = time % 60;
            if (sec < 10) {
                tvSec.setText("0" + sec);
            } else {
                tvSec.setText("" + sec);
            }
        }
    }

    /**
     * Hides the timer and plays the pre-animation. When that animation ends, its listener opens
     * the grouping view with the entity given here.
     */
    public void showPreLoadingView(final SubGroupEntity subMemberEntity) {
        mLogtf.d("showPreLoadingView");
        rlTime.setVisibility(View.GONE);
        lottiePreView.setVisibility(View.VISIBLE);
        lottiePreView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showGroupingView(subMemberEntity);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottiePreView.playAnimation();

    }

    /**
     * Hides the timer and the pre-animation, rebuilds the grouping data and plays it. The confirm
     * handler calls subGroupListener without a null check, so a listener must be set before
     * confirm can be tapped.
     */
    public void showGroupingView(SubGroupEntity subMemberEntity) {
        mLogtf.d("showGroupingView");
        rlTime.setVisibility(View.GONE);
        lottiePreView.setVisibility(View.GONE);
        lottiePreView.useHardwareAcceleration(true);
        lottieGroupingView.setVisibility(View.VISIBLE);
        upDataData(subMemberEntity);
        lottieGroupingView.playAnimation();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getmTime() > 0) {
                    rlTime.setVisibility(View.VISIBLE);
                }
                subGroupListener.groupingComplete();
                lottiePreView.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                lottieGroupingView.setVisibility(View.GONE);
                tvMyName.setVisibility(View.GONE);
                tvTeamName.setVisibility(View.GONE);
                tvTeamNameTitle.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds a new effect info with three target image names and gives the entity to both the view
     * and this pager, which fills the name labels. The JSON is loaded now, but the image delegate
     * is set only on the next global layout.
     */
    public void upDataData(SubGroupEntity mSubMemberEntity) {
        lottieEffectInfo = new SubGroupLottieEffectInfo(mSubMemberEntity, GROUP_GROUPING_JSON_FILE_IMAGES, GROUP_GROUPING_JSON_FILE, "img_1.png", "img_21.png", "img_16.png");
        lottieGroupingView.setmSubGroupEntity(mSubMemberEntity);
        setmSubGroupEntity(mSubMemberEntity);
        lottieGroupingView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        lottieGroupingView.useHardwareAcceleration(true);
        imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return getLottieData(asset);
            }
        };
        // Runs once at the first layout after this call, because it removes itself. It sets the
        // delegate, refreshes the user's head image and starts playback.
        lottieGroupingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                lottieGroupingView.setImageAssetDelegate(imageAssetDelegate);
                lottieGroupingView.updateMyHeadUrl();
                lottieGroupingView.playAnimation();
                // removeOnGlobalLayoutListener exists from API 16. Older devices use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    lottieGroupingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieGroupingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The confirm button and both name labels appear as soon as the grouping animation starts.
        lottieGroupingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvConfirm.setVisibility(View.VISIBLE);
                tvTeamNameTitle.setVisibility(View.VISIBLE);
                tvTeamName.setVisibility(View.VISIBLE);
                tvMyName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /***
     * 将要缩放的图片按照宽度ratiow、高度ratioh比例缩放
     * @return 成功缩放的Bitmap图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratiow, float ratioh) {
        //实例化矩阵
        Matrix matrix = new Matrix();
        // Example: ratiow 0.5 and ratioh 2 turn a 200x100 bitmap into a 100x200 one. The final
        // true argument turns on filtering while scaling.
        matrix.postScale(ratiow, ratioh);
        //获取原图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //创建新的Bitmap图片
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap2;
    }

    /**
     * Loads every image from the grouping assets through lottieEffectInfo, so the delegate only
     * works once upDataData has set that field.
     */
    private Bitmap getLottieData(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        return lottieEffectInfo.fetchBitmapFromAssets(lottieGroupingView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
    }

    /**
     * For img_20 and img_17, starts an asynchronous avatar load and returns null at once; the
     * scaled image arrives later through updateBitmap, keyed by asset id. If the matching member
     * is missing, the URL stays empty. Other files load from the assets.
     */
    private Bitmap getLottieData1(final LottieImageAsset asset) {
        String fileName = asset.getFileName();
        final int width = asset.getWidth();
        final int height = asset.getHeight();
        final String imgId = asset.getId();
        if ("img_20.png".equals(fileName) || "img_17.png".equals(fileName)) {
            String headurl = "";
            if ("img_20.png".equals(fileName) && myMemberEntity != null) {
                headurl = myMemberEntity.getIconUrl();
            } else if ("img_17.png".equals(fileName) && otherMemberEntity != null) {
                headurl = otherMemberEntity.getIconUrl();
            }
            ImageLoader.with(mContext).load(headurl).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    if (bitmap != null) {
                        // The factors fit the downloaded image exactly to the asset's size. For
                        // example, a 132x132 image fitted to a 66x66 asset is scaled by 0.5 on
                        // both axes.
                        float w = width / (float) bitmap.getWidth();
                        float h = height / (float) bitmap.getHeight();
                        bitmap = scaleBitmap(bitmap, w, h);
                    }
                    lottieGroupingView.updateBitmap(imgId, bitmap);
                }

                @Override
                public void onFail() {
                    logger.d("getLottieData onFail myhead");
                }
            });
            return null;
        } else {
            return lottieEffectInfo.fetchBitmapFromAssets(lottieGroupingView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
        }


    }

    public int getmTime() {
        return mTime;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public SubGroupListener getSubGroupListener() {
        return subGroupListener;
    }

    public void setSubGroupListener(SubGroupListener subGroupListener) {
        this.subGroupListener = subGroupListener;
    }

    /**
     * Splits members in the same way as SubGroupLottieEffectInfo and then writes their English
     * names. The other member's name goes into both the team title label and the team name label.
     */
    public void setmSubGroupEntity(SubGroupEntity mSubGroupEntity) {
        this.mSubGroupEntity = mSubGroupEntity;
        if (mSubGroupEntity != null && mSubGroupEntity.getGroupList().size() > 0) {
            for (int i = 0; i < mSubGroupEntity.getGroupList().size(); i++) {
                if (mSubGroupEntity.getGroupList().get(i).isMy()) {
                    myMemberEntity = mSubGroupEntity.getGroupList().get(i);
                } else {
                    otherMemberEntity = mSubGroupEntity.getGroupList().get(i);
                }
            }
        }
        if (myMemberEntity != null) {
            tvMyName.setText(myMemberEntity.getEnglishName());
        }
        if (otherMemberEntity != null) {
            tvTeamNameTitle.setText(otherMemberEntity.getEnglishName());
            tvTeamName.setText(otherMemberEntity.getEnglishName());
        }
    }
}
