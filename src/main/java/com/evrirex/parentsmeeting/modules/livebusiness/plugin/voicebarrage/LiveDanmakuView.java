/*
 * Renders live chat danmaku as right-to-left scrolling entries on a DanmakuFlameMaster view, each
 * prefixed by a round portrait and drawn over a shared background drawable. initDanmaku configures
 * a DanmakuContext with at most 3 scrolling lines, overlap prevention and the custom
 * BackgroundCacheStuffer, then prepares the view with an empty parser and starts it once prepared.
 * addDanmu builds a BaseDanmaku from a DanmakuEntity and only inserts it after the portrait loads
 * or falls back to a default image. The host drives the view through onPause, onResume and
 * onDestroy, and onDestroy nulls the view so later calls do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;

import java.util.HashMap;

import master.flame.danmaku.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.ui.widget.DanmakuView;

public class LiveDanmakuView extends DanmakuAction {

    private static final String TAG = "LiveDanmakuView";

    /**
     * Delay in milliseconds added to the view's current time, so a new entry is scheduled just
     * after now.
     */
    private static final long DANMU_TIME = 300;

    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;

    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;


    /**
     * Pixel sizes are resolved once per instance from dp; the portrait height also sets the
     * background offset in drawBackground.
     */
    private int HEAD_IMAGE_WIDTH = XesDensityUtils.dp2px(34);
    private int HEAD_IMAGE_HEIGHT = XesDensityUtils.dp2px(34);
    private int DANMU_BACKGROUND_HEIGHT = XesDensityUtils.dp2px(40);
    private int DANMU_PADDING_VERTICLE = XesDensityUtils.dp2px(5);
    private float DANMU_TEXT_SIZE = XesDensityUtils.dp2px(13);
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFD9953D");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    private int DANMU_TEXT_COLOR_MINE_PRIMARY = Color.parseColor("#FFB92C");
    /**
     * Loaded on first use in drawBackground and then reused for every entry.
     */
    private Drawable DANMU_BACKGROUND = null;

    /**
     * Without a plugin driver or room provider, isPrimary always returns false, so own messages
     * use DANMU_TEXT_COLOR_MINE.
     */
    public LiveDanmakuView(Context mContext) {
        super(mContext);
        initData();
        initDanmaku();
    }

    /**
     * This path skips initData; initDanmaku needs mDanmakuView to be set already by initViews.
     */
    public LiveDanmakuView(Context mContext, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(mContext);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        initDanmaku();
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_danmaku_layout;
    }

    @Override
    public void initViews() {
        mDanmakuView = (DanmakuView) findViewById(R.id.dv_live_business_danmaku);
    }

    @Override
    public void initData() {
    }

    /**
     * prepareDrawing does nothing; releaseResource lets the library drop each finished entry's
     * span and its portrait drawable, while plain strings are kept.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 清理含有ImageSpan的text中占用内存的资源，例如drawable
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * Builds the shared context that createDanmaku later uses as its factory, so it must run
     * before any addDanmu call.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Setting true for both scrolling and top-fixed types stops entries of those types from
        // drawing over one another.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // 设置弹幕滚动速度系数,只对滚动弹幕有效
        float speed = 1.2f;
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext
                // 描边样式
                .setDanmakuStyle(2, 3)
                // 是否启用合并重复弹幕
                .setDuplicateMergingEnabled(false)
                // 设置弹幕滚动速度系数,只对滚动弹幕有效
                .setScrollSpeedFactor(speed)
                // 弹幕的缩放系数
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)// 设置缓存绘制填充器
                // 设置最大显示行数
                .setMaximumLines(maxLinesPair)
                // 设置防弹幕重叠
                .preventOverlapping(overlappingEnablePair);

        // The view starts playing only after prepare completes asynchronously; the other callbacks
        // are left empty.
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // The parser returns an empty Danmakus, so nothing is preloaded and every entry comes from
        // addDanmaku.
        mDanmakuView.prepare(createParser(), mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);

    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * Logs how long creating the entry and starting the portrait load took, not the time until the
     * entry appears.
     */
    @Override
    public void addDanmu(final DanmakuEntity danmakuEntity, final boolean isLive) {
        long startTime = System.currentTimeMillis();
        final BaseDanmaku danmaku = createDanmaku(danmakuEntity, isLive);
        addDanmakuAndLoadPortrait(danmakuEntity, danmaku);
        XesLog.dt(TAG, "add danmaku: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Returns null when the factory gives no entry or the view was already released by onDestroy.
     * The text is set to the plain message here and later replaced by the portrait span.
     */
    private BaseDanmaku createDanmaku(final DanmakuEntity danmakuEntity, boolean isLive) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return null;
        }
        final String text = danmakuEntity.getMessage();
        danmaku.text = text;
        danmaku.padding = DANMU_PADDING_VERTICLE;
        danmaku.priority = 0;
        danmaku.isLive = isLive;
        // Example: if the view's clock reads 10000 ms, the entry is timed for 10300 ms.
        danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
        danmaku.textSize = DANMU_TEXT_SIZE;
        // Own messages are colored by whether the room is primary; everyone else's are white.
        if (danmakuEntity.isMine()) {
            if (isPrimary()) {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE_PRIMARY;
            } else {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE;
            }
        } else {
            danmaku.textColor = DANMU_TEXT_COLOR_OTHER;
        }
        danmaku.textShadowColor = 0;

        danmaku.borderColor = 0;

        return danmaku;
    }

    /**
     * The entry is added only inside the image callbacks, so a slow image load delays its display.
     * Both branches check mDanmakuView again because onDestroy may have run while the image
     * loaded.
     */
    private void addDanmakuAndLoadPortrait(final DanmakuEntity danmakuEntity, final BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        ImageLoader.with(mContext).load(danmakuEntity.getImgPath()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                drawable.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), drawable);
                if (mDanmakuView != null) {
                    mDanmakuView.addDanmaku(danmaku);
                }
            }

            @Override
            public void onFail() {
                // On load failure the default head icon is used at the same 34dp size, so each
                // entry still gets a portrait.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_business_default_head);
                drawable.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), drawable);
                if (mDanmakuView != null) {
                    mDanmakuView.addDanmaku(danmaku);
                }
            }
        });
    }

    @Override
    public void clearDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.clearDanmakusOnScreen();
        }
    }

    /**
     * Pads the text with two spaces on each side and formats it as name, colon, message.
     */
    private SpannableStringBuilder createSpannable(String name, String message, Drawable drawable) {
        String text = "  " + name + ": " + message + "  ";
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.append(text);
        // 用VerticalImageSpan把头像替换到第一段文字上，使头像与文字垂直居中对齐
        spannable.setSpan(new VerticalImageSpan(drawable), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Pausing before prepare completes is skipped, since the view has nothing to pause yet.
     */
    public void onPause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void onResume() {
        // Resumes only a view that is both prepared and paused, so repeated onResume calls are
        // harmless.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * After release the field is nulled, so createDanmaku returns null and addDanmu, clearDanmu,
     * onPause and onResume become no-ops.
     */
    public void onDestroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Keeps the library's span measuring, draws no stroke, and paints a rounded background behind
     * each entry.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 自定义弹幕背景样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            float backgroundHeight = DANMU_BACKGROUND_HEIGHT;
            // Centers the 40dp background on the 34dp portrait, giving an offset of (34 - 40) / 2
            // = -3dp.
            float heightOffset = (HEAD_IMAGE_HEIGHT - backgroundHeight) / 2.0f;
            if (DANMU_BACKGROUND == null) {
                DANMU_BACKGROUND = mContext.getResources().getDrawable(R.drawable.bg_livebusiness_junior_danmaku);
            }
            // With 5dp padding the bounds run from left+2dp and top+2dp to left+paintWidth and
            // top+42dp, so the background is 40dp tall.
            DANMU_BACKGROUND.setBounds((int)(left + danmaku.padding + heightOffset), (int)(top + danmaku.padding + heightOffset), (int)(left + danmaku.paintWidth), (int)(top + backgroundHeight + heightOffset + danmaku.padding));
            DANMU_BACKGROUND.draw(canvas);
        }
    }

    /**
     * Reads the primary flag from the room's data storage through LiveBussUtil; returns false when
     * there is no provider.
     */
    private boolean isPrimary() {
        if (mLiveRoomProvider != null) {
            return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        }
        return false;
    }
}
