/*
 * Base view for the energy rank pages: it inflates the rank layout, plays a Lottie animation and
 * lays a RecyclerView of rank rows over it. Each Lottie image is fetched through an
 * ImageAssetDelegate that calls RankLottieEffectInfo, whose fetchTargetBitMap is overridden here
 * to reach getTargetBitmap, the hook subclasses use to replace or drop single frames. The expected
 * order is initViews first, then setRankData and showWithAnimation for each showing, then
 * closePage. mIsCloseRank records whether closePage has run since the last show, and onClickClose
 * and onReceiveClose are empty hooks for subclass logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;

import java.util.List;

public class RankViewBase extends BaseLivePluginView {

    private RecyclerView mRecyclerView;
    private ImageView mCloseBtn;
    private VideoRankAdapter mRankAdapter;
    private LottieAnimationView mLottieAnimationView;
    protected String mInteractId;
    protected final ILiveRoomProvider mLiveRoomProvider;
    /**
     * Set false by showWithAnimation and true by closePage; subclasses read it through
     * isCloseRank.
     */
    private boolean mIsCloseRank;
    /**
     * Image asset file names of the animation; subclasses match fileName against entries by index,
     * so reordering this array changes which frame each subclass replaces.
     */
    protected static final String []IMAGES = {
            "img_0.png",
            "img_2.png",
            "img_3.png",
            "img_4.png",
            "img_5.png",
            "img_7.png" };

    public RankViewBase(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_rank;
    }

    @Override
    public void initViews() {
        super.initViews();
        // A clickable view consumes touches on its empty area, so they do not reach views behind
        // the page.
        setClickable(true);
        mRecyclerView = findViewById(R.id.video_many_people_rank_recycler);
        mCloseBtn = findViewById(R.id.video_many_people_rank_close);
        mLottieAnimationView = findViewById(R.id.video_many_people_rank_lottie);
        // onClickClose runs before closePage, so a subclass hook still sees isCloseRank() as false
        // while it logs the tap.
        mCloseBtn.setOnClickListener(view -> {
            onClickClose();
            closePage();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRankAdapter = new VideoRankAdapter();
        mRecyclerView.setAdapter(mRankAdapter);
        // The anonymous subclass sends every frame request back to getTargetBitmap, so the
        // concrete view decides each image.
        RankLottieEffectInfo lottieEffectInfo = new RankLottieEffectInfo("livebusiness_livevideo_many_people/rank/images", "livebusiness_livevideo_many_people/rank/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
                return RankViewBase.this.getTargetBitmap(this, lottieAnimationView, fileName, bitmapId, width, height);
            }
        };
        mLottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        mLottieAnimationView.setImageAssetDelegate(this.getImageAssetDelegate(lottieEffectInfo));
        // showWithAnimation makes the list INVISIBLE; it is shown again once the animation passes
        // 40 percent of its run, so the rows appear only partway through.
        mLottieAnimationView.addAnimatorUpdateListener(valueAnimator -> {
            if (valueAnimator.getAnimatedFraction() >= 0.4f) {
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posted so it runs after layout, when the Lottie view has a measured size and position.
        // For a 1000x800 view at x=0, y=100, the list becomes 800 wide and 400 high with top
        // margin 100+336=436, and the close button gets top margin 100+176=276 and left margin
        // 960.
        mLottieAnimationView.post(() -> {
            int lottieHeight = mLottieAnimationView.getMeasuredHeight();
            int lottieWidth = mLottieAnimationView.getMeasuredWidth();
            float lottieY = mLottieAnimationView.getY();
            ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            mMarginLayoutParams.width = (int) (lottieWidth * 0.8);
            mMarginLayoutParams.height = (int) (lottieHeight * 0.5);
            mMarginLayoutParams.topMargin = (int) (lottieY + lottieHeight * 0.42);
            mRecyclerView.setLayoutParams(mMarginLayoutParams);
            mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mCloseBtn.getLayoutParams();
            mMarginLayoutParams.topMargin = (int) (lottieY + lottieHeight * 0.22);
            mMarginLayoutParams.leftMargin = (int) (mLottieAnimationView.getX() + lottieWidth * 0.96);
            mCloseBtn.setLayoutParams(mMarginLayoutParams);
        });
    }

    /**
     * Returns null here; each subclass overrides it to choose a bitmap per file name.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        return null;
    }

    public void onClickClose() {

    }

    public void onReceiveClose() {

    }

    /**
     * Does nothing if called before initViews has created the adapter.
     */
    public void setRankData(List<EnergyEntity> energyEntityList) {
        if (mRankAdapter != null) {
            mRankAdapter.setData(energyEntityList);
        }
    }

    /**
     * Needs initViews to have run first. It resets the closed flag and hides the list until the
     * animation update listener shows it again.
     */
    public void showWithAnimation() {
        mIsCloseRank = false;
        mRecyclerView.setVisibility(View.INVISIBLE);
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Hands every Lottie image lookup to the effect info, passing the asset's file name, id and
     * size.
     */
    private ImageAssetDelegate getImageAssetDelegate(LottieEffectInfo lottieEffectInfo) {
        return new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationView, fileName,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(), mContext);
                return bitmap;
            }
        };

    }

    /**
     * Returns null for null or empty text. Otherwise it returns a width by height ARGB bitmap with
     * the text drawn in white at 14dp, using the named font when FontCache returns one.
     */
    protected Bitmap createTitleBitmap(int width, int height, String text) {
        Bitmap backgroundBitmap = null;
        if (!TextUtils.isEmpty(text)) {
            backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backgroundBitmap);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(XesDensityUtils.dp2px(14));
            textPaint.setTextAlign(Paint.Align.LEFT);
            String path = "fangzhengcuyuan.ttf";
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), path);
            if (typeface != null) {
                textPaint.setTypeface(typeface);
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Centers the text horizontally, clamped to 0 when it is wider than the bitmap: width
            // 200 with text bounds 120 gives x=40.
            int x = Math.max((width - bounds.width()) / 2, 0);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // y is the baseline that centers the font's ascent-to-descent box: height 60, ascent
            // -30 and descent 8 give (60-38)/2+30 = 41.
            int y = (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            canvas.drawText(text, x, y, textPaint);
        }
        return backgroundBitmap;
    }

    public boolean isCloseRank() {
        return mIsCloseRank;
    }

    /**
     * Marks the page closed, stops a running animation, then asks the live room provider to remove
     * this view.
     */
    public void closePage() {
        mIsCloseRank = true;
        if (mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        mLiveRoomProvider.removeView(this);
    }

    public void setInteractId(String id) {
        mInteractId = id;
    }
}
