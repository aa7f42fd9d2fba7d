/*
 * Shows a scrolling danmaku layer on a live page. Each incoming message becomes a right-to-left
 * item whose text is swapped for a spannable that carries a round portrait, the sender's name and
 * the message, drawn over one shared background drawable. initView must inflate the layout before
 * initData configures the DanmakuContext and prepares the view with an empty parser; the prepared
 * callback then starts playback. addDanmaku builds the item at once but hands it to the view only
 * from the image loader callback, so an item shows up after its portrait load succeeds or fails.
 * The lifecycle methods pause, resume and finally release the view, nulling it so that late
 * callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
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

public class LiveDanmakuView extends LiveBasePager implements LiveDanmakuAction {

    private DanmakuView mDanmakuView;
    /**
     * Portrait bounds are 34x34 dp, converted to pixels once per instance and applied to every
     * loaded or fallback head drawable.
     */
    private int HEAD_IMAGE_WIDTH = XesDensityUtils.dp2px(34f);
    private int HEAD_IMAGE_HEIGHT = XesDensityUtils.dp2px(34f);

    /**
     * The background is 40 dp tall, taller than the 34 dp portrait; drawBackground centres on this
     * difference.
     */
    private int DANMU_BACKGROUND_HEIGHT = XesDensityUtils.dp2px(40f);
    private int DANMU_PADDING_VERTICLE = XesDensityUtils.dp2px(5f);
    private float DANMU_TEXT_SIZE = XesDensityUtils.dp2px(13f);
    /**
     * Own messages use the colour below or the primary-school colour chosen by isPrimary; everyone
     * else's messages are white.
     */
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFD9953D");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    private int DANMU_TEXT_COLOR_MINE_PRIMARY = Color.parseColor("#FFB92C");
    private DanmakuContext mDanmakuContext;
    /**
     * Loaded lazily on the first drawBackground call and then shared by all items; its bounds are
     * reset before each draw.
     */
    private Drawable DANMU_BACKGROUND = null;
    private LiveGetInfo mGetInfo;
    /**
     * Added to the view's current time, so a new item is scheduled 300 ms ahead of the view's
     * clock.
     */
    private static final long DANMU_TIME = 300;//单位毫秒
    /**
     * 展示 自定义cache stuffer
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, final boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Items carrying the portrait spannable get their text replaced with an empty string
            // when the library releases them, which drops the reference to the spannable and its
            // drawable; plain-string texts are left as they are.
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要需要更新弹幕
                danmaku.text = "";
            }
        }
    };

    public LiveDanmakuView(Context context) {
        super(context);
        initData();
    }

    /**
     * getInfo may be null, in which case isPrimary returns false and own messages use the
     * non-primary colour.
     */
    public LiveDanmakuView(Context context, LiveGetInfo getInfo) {
        super(context);
        mGetInfo = getInfo;
        initData();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_layout, null);
        mDanmakuView = mView.findViewById(R.id.dv_live_business_danmaku);
        return mView;
    }

    @Override
    public void initData() {
        initDanmaku();
    }

    /**
     * Precondition: mDanmakuView must already be set by initView, otherwise setCallback throws a
     * NullPointerException.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Limits scrolling right-to-left items to 3 rows.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(5, true);
        mDanmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so identical messages from different senders each get their
        // own item.
        mDanmakuContext.setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)  // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // Only prepared() does work: the view starts as soon as preparation completes.
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                mDanmakuView.start();
            }
        });
        // The parser returns an empty Danmakus, so nothing is preloaded and all content arrives
        // through addDanmaku.
        mDanmakuView.prepare(createParser(), mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    private BaseDanmakuParser createParser() {
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        return parser;
    }

    @Override
    public void addDanmaku(final LiveDanmakuEntity liveDanmakuEntity, boolean isLive) {
        // The logged time covers only building the item and starting the image load, not the load
        // itself.
        long enter = System.currentTimeMillis();
        BaseDanmaku danmaku = createDanmaku(liveDanmakuEntity, isLive);
        addDanmakuAndLoadPortrait(liveDanmakuEntity, danmaku);
        long l = System.currentTimeMillis() - enter;
        XesLog.dt(TAG, "add danmaku: " + l + "ms");
    }

    private BaseDanmaku createDanmaku(LiveDanmakuEntity liveDanmakuEntity, boolean isLive) {
        // Returns null when the factory yields null or the view has been released;
        // addDanmakuAndLoadPortrait skips a null item.
        final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null && mDanmakuView != null) {
            // The plain message is only a placeholder; the image callback replaces it with the
            // spannable before the item is added.
            danmaku.text = liveDanmakuEntity.getMessage();
            danmaku.padding = DANMU_PADDING_VERTICLE;
            danmaku.priority = 0; // 可能会被各种过滤器过滤并隐藏显示
            danmaku.isLive = isLive;
            // For example, a view time of 10000 ms gives the item a time of 10300 ms.
            danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
            danmaku.textSize = DANMU_TEXT_SIZE;
            if (liveDanmakuEntity.isMine()) {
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
        return null;
    }

    /**
     * Asynchronous: the item reaches the view only inside onSuccess or onFail, never on this
     * call's own path.
     */
    private void addDanmakuAndLoadPortrait(final LiveDanmakuEntity liveDanmakuEntity, final BaseDanmaku danmaku) {
        if (danmaku != null) {
            ImageLoader.with(mContext).load(liveDanmakuEntity.getImgPath())
                    .asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    drawable.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                    danmaku.text = createSpannable(liveDanmakuEntity.getName(), liveDanmakuEntity.getMessage(), drawable);
                    // The view may have been released in onDestroy while the image was loading;
                    // the item is then dropped.
                    if (mDanmakuView != null) {
                        mDanmakuView.addDanmaku(danmaku);
                    }
                }

                @Override
                public void onFail() {
                    // Falls back to the bundled default head so a failed load still shows the
                    // message with a portrait.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_business_default_head);
                    drawable.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                    danmaku.text = createSpannable(liveDanmakuEntity.getName(), liveDanmakuEntity.getMessage(), drawable);
                    if (mDanmakuView != null) {
                        mDanmakuView.addDanmaku(danmaku);
                    }
                }
            });
        }
    }

    @Override
    public void clearDanmaku() {
        // Removes the items currently on screen; nothing happens once the view is released.
        if (mDanmakuView != null) {
            mDanmakuView.clearDanmakusOnScreen();
        }
    }

    /**
     * Wraps the text as two spaces, name, colon, space, message and two spaces; for example name
     * "Ann" and message "hi" give "  Ann: hi  ".
     */
    private SpannableStringBuilder createSpannable(String name, String message, Drawable drawable) {
        String text = "  " + name + ": " + message + "  ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.append(text);
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is skipped until the view is prepared.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a prepared view that is actually paused, so a running view is not resumed
        // twice.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes later image callbacks, clearDanmaku, onPause and onResume skip
        // the view.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Draws each item over the shared background drawable and suppresses the text stroke.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        /**
         * Left empty so no outline is drawn around the text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            // dy is (34 dp - 40 dp) / 2 = -3 dp, so the background's left and top start 3 dp
            // before the padded origin, and its bottom is top + padding + 37 dp, giving a full 40
            // dp height centred on the portrait; the right edge is left + paintWidth with no
            // offset.
            float dy = (HEAD_IMAGE_HEIGHT - (float) DANMU_BACKGROUND_HEIGHT) / 2.0f;
            if (DANMU_BACKGROUND == null) {
                DANMU_BACKGROUND = mContext.getResources().getDrawable(R.drawable.bg_livevideo_junior_danmaku);
            }
            DANMU_BACKGROUND.setBounds((int) (left + danmaku.padding + dy), (int) (top + danmaku.padding + dy),
                    (int) (danmaku.paintWidth + left), (int) (danmaku.padding + DANMU_BACKGROUND_HEIGHT + top + dy));
            DANMU_BACKGROUND.draw(canvas);
        }
    }
}
