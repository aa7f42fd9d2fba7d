/*
 * Turns bracketed emoji tokens in a text builder into animated Lottie spans on a TextView. request
 * scans the text for tokens that match the emoji or hot-word lists. If the request's UUID already
 * has a builder cached, that builder is reused. Otherwise a composition is loaded for each match
 * from the in-memory map, the preload directory or the bundled assets. Every loader ends in
 * onRequestSuccess, which attaches an AnimatedImageSpan to the request's own builder and shows it
 * only if that request is still the view's latest. The singleton's caches, lists and
 * latest-request map are shared by all calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LruCache;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.evrirex.contentcommon.view.AnimatedImageSpan;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * 类描述： Lottie表情资源管理
 */

public class EmojiRequestManager {

    /**
     * Created lazily by getInstance, so every caller shares this instance and its caches.
     */
    private static EmojiRequestManager instance;
    private Logger logger = LoggerFactory.getLogger("live_emoji_debug");
    private ArrayList<EmojiBean> emojiList;
    private ArrayList<EmojiBean> hotWordList;
    /**
     * Builders that already carry spans, keyed by request UUID; it holds at most 50 entries and
     * evicts the least recently used one.
     */
    private LruCache<UUID, SpannableStringBuilder> stringBuilders = new LruCache<>(50);
    /**
     * Parsed compositions, keyed by the path string each loader used, so later requests for the
     * same emoji can skip parsing.
     */
    private HashMap<String, LottieComposition> compositions = new HashMap<>();
    //每个控件最近一次的请求
    private WeakHashMap<Object, WeakReference<EmojiRequest>> lastRequests = new WeakHashMap<>();

    public static EmojiRequestManager getInstance() {
        if (instance == null) {
            instance = new EmojiRequestManager();
        }
        return instance;
    }

    /**
     * Records this request as the view's latest and clears the view before any loading starts, so
     * the view shows nothing until text or spans arrive.
     */
    public void request(final EmojiRequest emojiRequest) {
        lastRequests.put(emojiRequest.mTextView, new WeakReference<>(emojiRequest));
        emojiRequest.mTextView.setText("");
        String str = emojiRequest.text.toString();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // The first pass only counts tokens that resolve to an emoji, to decide whether any
        // loading is needed. Each round finds the next '[' and ']' from endIndex and steps past
        // the ']'; for "a[smile]b" that gives 1 and 7, endIndex becomes 8 and the token is
        // "[smile]".
        int endIndex = 0;
        int length = str.length();
        int emojiSize = 0;
        while (endIndex <= length) {
            // 遍历记录表情所在位置
            int startIndex = str.indexOf("[", endIndex);
            endIndex = str.indexOf("]", endIndex);
            // Stops once either bracket is missing from endIndex on.
            if (startIndex == -1 || endIndex == -1) {
                break;
            }
            endIndex++;
            // When a ']' comes before the next '[', as in "x]y[z]", startIndex is not below
            // endIndex, so the round only moves the search past that ']'.
            if (startIndex < endIndex && length >= endIndex) {
                if (getEmoji(str.substring(startIndex, endIndex)) != null) {
                    emojiSize++;
                }
            }
        }
        if (emojiSize == 0) {
            // 无emoji直接显示文本
            emojiRequest.mTextView.setText(emojiRequest.text);
            return;
        }

        // A UUID hit reuses the builder that already holds spans. Each span's drawable drops its
        // old update listeners and gets one that invalidates this request's view, so frames redraw
        // the view that now shows it.
        if (emojiRequest.uuid != null && stringBuilders.get(emojiRequest.uuid) != null) {
            SpannableStringBuilder spannableStringBuilder = stringBuilders.get(emojiRequest.uuid);
            AnimatedImageSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedImageSpan.class);
            if (spans.length > 0) {
                for (AnimatedImageSpan span : spans) {
                    if (span.getDrawable() != null) {
                        span.getDrawable().removeAllUpdateListeners();
                        span.getDrawable().addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                emojiRequest.mTextView.invalidate();
                            }
                        });
                    }
                }
            }
            emojiRequest.mTextView.setText(spannableStringBuilder);
            return;
        }

        // The second pass repeats the same scan and starts a load for each matching token. The
        // index passed on is the position of the ']' (endIndex - 1), which onRequestSuccess widens
        // by one.
        endIndex = 0;
        while (endIndex <= length) {
            // 遍历记录表情所在位置
            int startIndex = str.indexOf("[", endIndex);
            endIndex = str.indexOf("]", endIndex);
            if (startIndex == -1 || endIndex == -1) {
                break;
            }
            endIndex++;
            if (startIndex < endIndex && length >= endIndex) {
                EmojiBean emoji = getEmoji(str.substring(startIndex, endIndex));
                if (emoji != null) {
                    // 显示表情
                    // 根据路径获取lottie缓存
                    String emojiRelativePath = getEmojiRelativePath(emoji);
                    // The memory path is taken only for a non-null composition stored under the
                    // relative path.
                    if (compositions.containsKey(emojiRelativePath) && compositions.get(emojiRelativePath) != null) {
                        requestFromMemory(emoji, emojiRequest, startIndex, endIndex - 1);
                    } else {
                        // Without a preload directory the bundled assets are the source; a file
                        // missing from that directory falls back to assets inside
                        // requestFromSDCard.
                        final File preloadFileDir = EmojiHelper.getPreloadFileDir();
                        if (preloadFileDir != null) {
                            requestFromSDCard(preloadFileDir, emoji, emojiRequest, startIndex, endIndex - 1);
                        } else {
                            requestFromAsset(emoji, emojiRequest, startIndex, endIndex - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从内存中加载lottie动画
     *
     * @param emojiRequest
     * @param startIndex
     * @param endIndex
     */
    private void requestFromMemory(final EmojiBean emojiBean, final EmojiRequest emojiRequest, int startIndex, int endIndex) {
        String path = getEmojiRelativePath(emojiBean);
        logger.i("从内存中加载lottie动画：" + emojiBean.text);
        // Each span gets its own drawable built from the shared composition, with the view as
        // callback so it can request redraws.
        LottieDrawable lottieDrawable = new LottieDrawable();
        lottieDrawable.setCallback(emojiRequest.mTextView);
        lottieDrawable.setComposition(compositions.get(path));
        final File fileDir = EmojiHelper.getPreloadFileDir();
        // Images come from this emoji's folder in the preload directory when that directory
        // exists, else from its folder in the assets.
        if (fileDir != null) {
            lottieDrawable.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return BitmapFactory.decodeFile(fileDir + File.separator + "lottie/" + emojiBean.name + "/images/" + File.separator + asset.getFileName());
                }
            });
        } else {
            lottieDrawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");
        }
        logger.i("lottie动画加载成功：" + emojiRequest.text);
        onRequestSuccess(lottieDrawable, emojiRequest, startIndex, endIndex);
    }

    /**
     * 从sd卡中加载lottie动画
     *
     * @param emojiRequest
     * @param startIndex
     * @param endIndex
     */
    private void requestFromSDCard(final File fileDir, final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int startIndex, final int endIndex) {
        logger.i("从sd卡中加载lottie动画：" + emojiBean.text);
        final String path = getEmojiRelativePath(emojiBean);
        try {
            // The stream is opened here, so a missing file throws at once and reaches the catch
            // below. Parsing then completes in the listener, which builds the drawable and caches
            // the result under the relative path if nothing is stored there yet.
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(fileDir + File.separator + path), path).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    LottieDrawable lottieDrawable = new LottieDrawable();
                    lottieDrawable.setCallback(emojiRequest.mTextView);
                    lottieDrawable.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            return BitmapFactory.decodeFile(fileDir + File.separator + "lottie/" + emojiBean.name + "/images/" + File.separator + asset.getFileName());
                        }
                    });
                    lottieDrawable.setComposition(result);
                    if (!compositions.containsKey(path)) {
                        compositions.put(path, result);
                    }

                    logger.i("lottie动画加载成功：" + emojiRequest.text);
                    onRequestSuccess(lottieDrawable, emojiRequest, startIndex, endIndex);
                }
            });
        } catch (FileNotFoundException e) {
            // A missing file is logged, the text is shown as it is and this emoji is then loaded
            // from the bundled assets.
            logger.i("lottie动画加载失败：" + e.getMessage());
            e.printStackTrace();
            emojiRequest.mTextView.setText(emojiRequest.text);
            requestFromAsset(emojiBean, emojiRequest, startIndex, endIndex);
        }
    }

    /**
     * 从asset中加载lottie动画
     *
     * @param emojiRequest
     * @param startIndex
     * @param endIndex
     */
    private void requestFromAsset(final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int startIndex, final int endIndex) {
        logger.i("从asset中加载lottie动画：" + emojiBean.text);
        // The asset path adds the live_emotions prefix to the relative path, and this full string
        // is also the key written to compositions.
        final String path = "live_emotions/" + getEmojiRelativePath(emojiBean);
        // Loads through the application context from ContextManager rather than the request's own
        // context.
        LottieCompositionFactory.fromAsset(ContextManager.getContext(), path).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                // 添加Lottie动画
                LottieDrawable lottieDrawable = new LottieDrawable();
                lottieDrawable.setCallback(emojiRequest.mTextView);
                lottieDrawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");
                lottieDrawable.setComposition(result);

                if (!compositions.containsKey(path)) {
                    compositions.put(path, result);
                }

                logger.i("lottie动画加载成功：" + emojiRequest.text);
                onRequestSuccess(lottieDrawable, emojiRequest, startIndex, endIndex);
            }
        });
    }

    private void onRequestSuccess(LottieDrawable lottieDrawable, final EmojiRequest emojiRequest, int startIndex, int endIndex) {
        // From API 26 the animation plays twice (one repeat) and invalidates the view on each
        // frame; older versions show the last frame without animating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lottieDrawable.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    emojiRequest.mTextView.invalidate();
                }
            });
            lottieDrawable.setRepeatCount(1);
            lottieDrawable.playAnimation();
        } else {
            lottieDrawable.setProgress(1f);
        }

        // Scales the drawable so its intrinsic width becomes 60: a composition 120 wide gets scale
        // 0.5.
        float scale = 60f / lottieDrawable.getIntrinsicWidth();
        lottieDrawable.setScale(scale);
        AnimatedImageSpan span = new AnimatedImageSpan(lottieDrawable);
        // Mutates the caller's builder. The end is exclusive, so +1 covers the ']'. Each emoji
        // that loads calls setText again while the view still shows this request.
        emojiRequest.text.setSpan(span, startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the view's latest request may set text, so a view reused for other text is not
        // overwritten by this earlier load; the span is still added to this request's builder
        // either way.
        WeakReference<EmojiRequest> lastRequest = lastRequests.get(emojiRequest.mTextView);
        if (lastRequest != null && lastRequest.get() == emojiRequest) {
            emojiRequest.mTextView.setText(emojiRequest.text);
        }
        // The builder is stored after each span, so a later request with the same UUID reuses
        // whatever spans have loaded so far.
        if (emojiRequest.uuid != null) {
            stringBuilders.put(emojiRequest.uuid, emojiRequest.text);
        }
    }

    /**
     * Matches the whole token, brackets included, against the emoji list first and then the hot
     * words; the first equal entry wins, and empty text matches nothing.
     */
    public EmojiBean getEmoji(String text) {
        for (EmojiBean emoji : getEmojiList()) {
            if (!TextUtils.isEmpty(text) && text.equals(emoji.text)) {
                return emoji;
            }
        }

        for (EmojiBean emoji : getHotWordList()) {
            if (!TextUtils.isEmpty(text) && text.equals(emoji.text)) {
                return emoji;
            }
        }

        return null;
    }

    /**
     * For name "x" this gives "lottie/x/wxlive_lottie_expression_x.json", used under both the
     * preload directory and the live_emotions asset folder.
     */
    private String getEmojiRelativePath(EmojiBean emojiBean) {
        return "lottie/" + emojiBean.name + "/wxlive_lottie_expression_" + emojiBean.name + ".json";
    }

    /**
     * Loaded from EmojiHelper on first use and then reused.
     */
    public List<EmojiBean> getEmojiList() {
        if (emojiList == null) {
            emojiList = EmojiHelper.getEmojiList();
        }
        return emojiList;
    }

    public List<EmojiBean> getHotWordList() {
        if (hotWordList == null) {
            hotWordList = EmojiHelper.getHotWordList();
        }
        return hotWordList;
    }

    /**
     * Swaps in an empty cache of the same size, so later requests rebuild their spans instead of
     * reusing earlier builders.
     */
    public void resetLruCache() {
        stringBuilders = new LruCache<>(50);
    }
}
