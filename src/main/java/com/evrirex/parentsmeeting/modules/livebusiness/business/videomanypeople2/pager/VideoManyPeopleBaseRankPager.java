/*
 * Shows a ranking list over a Lottie animation loaded from assets, with a close button that is
 * positioned over the animation. After the first layout pass, the list and the button are sized
 * and placed as fractions of the animation's measured bounds. showWithAnimation hides the list and
 * starts the animation, and an update listener reveals the list once 40% of the animation has
 * played. closePage cancels the animation and removes the pager's root view. Image assets are
 * served through an ImageAssetDelegate, with overridable hooks for target bitmaps and close
 * events, plus a helper that renders centered title text into a bitmap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoRankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

/**
 * 公用
 */
public class VideoManyPeopleBaseRankPager extends LiveBasePager {

    private RecyclerView mRecyclerView;

    private LottieAnimationView mLottieAnimationView;

    private VideoRankAdapter mRankAdapter;

    private ImageView mCloseBtn;

    private LiveViewAction mLiveViewAction;

    /**
     * Set to true by closePage and reset to false by showWithAnimation; read through isCloseRank.
     */
    private boolean mIsCloseRank;

    /**
     * Stored as given by setInteractId; protected so extending classes can read it.
     */
    protected String mInteractId;

    /**
     * Image asset file names passed with the image folder and JSON path to the
     * RankLottieEffectInfo built in initView.
     */
    protected static final String[] IMAGES = new String[]{"img_0.png",
            "img_2.png", "img_3.png", "img_4.png", "img_5.png", "img_7.png"};

    public VideoManyPeopleBaseRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View rootView = mLiveViewAction.inflateView(R.layout.page_video_many_people_rank);
        // A clickable root consumes touches, so taps on the overlay do not reach the views
        // underneath it.
        rootView.setClickable(true);
        mRecyclerView = rootView.findViewById(R.id.video_many_people_rank_recycler);
        mCloseBtn = rootView.findViewById(R.id.video_many_people_rank_close);
        mLottieAnimationView = rootView.findViewById(R.id.video_many_people_rank_lottie);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The onClickClose hook runs before closePage, so an override still sees the page
                // attached and the flag not yet set.
                onClickClose();
                closePage();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRankAdapter = new VideoRankAdapter();
        mRecyclerView.setAdapter(mRankAdapter);

        // fetchTargetBitMap is routed to getTargetBitmap, which returns null here; extending
        // classes override that method to supply bitmaps.
        RankLottieEffectInfo lottieEffectInfo = new RankLottieEffectInfo("livebusiness_livevideo_many_people/rank/images", "livebusiness_livevideo_many_people/rank/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
                return getTargetBitmap(this, lottieAnimationView, fileName, id, width, height);
            }
        };
        mLottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        mLottieAnimationView.setImageAssetDelegate(getImageAssetDelegate(lottieEffectInfo));
        mLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The list stays hidden for the first part of the animation. The visibility check
                // stops setVisibility from being called again on every later frame.
                if (animation.getAnimatedFraction() >= 0.4f && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        //rv 设置
        mLottieAnimationView.post(new Runnable() {
            @Override
            public void run() {
                int lottieAnimationHeight = mLottieAnimationView.getMeasuredHeight();
                int lottieAnimationWidth = mLottieAnimationView.getMeasuredWidth();

                float lottieAnimationViewY = mLottieAnimationView.getY();

                ViewGroup.MarginLayoutParams rvLp = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                rvLp.width = (int) (lottieAnimationWidth * 0.8);
                rvLp.height = (int) (lottieAnimationHeight * 0.5);
                rvLp.topMargin = (int) (lottieAnimationViewY + lottieAnimationHeight * 0.42);
                mRecyclerView.setLayoutParams(rvLp);

                ViewGroup.MarginLayoutParams close = (ViewGroup.MarginLayoutParams) mCloseBtn.getLayoutParams();
                close.topMargin = (int) (lottieAnimationViewY + lottieAnimationHeight * 0.22);
                close.leftMargin = (int) (mLottieAnimationView.getX() + lottieAnimationWidth * 0.96);
                mCloseBtn.setLayoutParams(close);
            }
        });

        return rootView;
    }

    public void setRankData(List<EnergyEntity> rankList) {
        if (mRankAdapter != null) {
            mRankAdapter.setData(rankList);
        }
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout size while waiting for
     * the update listener to reveal it.
     */
    public void showWithAnimation() {
        mIsCloseRank = false;
        mRecyclerView.setVisibility(View.INVISIBLE);
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Each image Lottie requests is looked up by its file name, id and size through
     * lottieEffectInfo.fetchBitmapFromAssets, using this pager's context.
     */
    private ImageAssetDelegate getImageAssetDelegate(final LottieEffectInfo lottieEffectInfo) {
        return new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationView, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                return bitmap;
            }
        };
    }

    /**
     * Returns null in this class.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView lottieAnimationView, String fileName, final String bitmapId, final int width, final int height) {
        return null;
    }

    /**
     * Hooks with empty bodies here. onClickClose is called from the close button just before
     * closePage.
     */
    public void onClickClose() {
    }

    public void onReceiveClose() {
    }

    /**
     * Returns null when the title is null or empty; otherwise it draws white anti-aliased text,
     * using the named font if FontCache returns it. The text is centered horizontally, with its
     * start clamped at 0: with w 100 and text 60 wide the start is 20, and with text 120 wide it
     * would be -10, so it becomes 0.
     */
    protected Bitmap createTitleBitmap(int w, int h, String title) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(title)) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(14));// 文字大小
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            Rect rect = new Rect();
            paint.getTextBounds(title, 0, title.length(), rect);
            int offsetX = Math.max((w - rect.width()) / 2, 0);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The baseline sits so the text's ascent-to-descent span is centered vertically. For
            // example, with h 40, ascent -15 and descent 5, the span is 20 and the baseline is (40
            // - 20) / 2 + 15 = 25.
            int offsetY = (h - (fm.descent - fm.ascent)) / 2 - fm.ascent;
            canvas.drawText(title, offsetX, offsetY, paint);
        }
        return bitmap;
    }


    public boolean isCloseRank() {
        return mIsCloseRank;
    }

    /**
     * The flag is set first, so isCloseRank reports true even while the removal is under way. The
     * animation is cancelled only if it is still running, before the root view is removed from the
     * host.
     */
    public void closePage() {
        mIsCloseRank = true;
        if (mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        mLiveViewAction.removeView(getRootView());
    }

    public void setInteractId(String id) {
        mInteractId = id;
    }
}
