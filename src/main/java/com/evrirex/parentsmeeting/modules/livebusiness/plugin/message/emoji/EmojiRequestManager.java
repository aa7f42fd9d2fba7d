/*
 * Turns message text holding bracketed tokens such as "[name]" into a span string in which matched
 * tokens are drawn as Lottie animations, and puts it on a text view. request scans the text, and
 * if no token matches the emoji or hot word lists it shows the plain text. Otherwise it reuses a
 * builder cached under the request's uuid, or loads each matched animation from the
 * parsed-composition map, the preload directory or the app assets. Each load, direct or through a
 * Lottie listener, ends in onRequestSuccess, which attaches a span over the token, redraws the
 * view only if that request is still the view's latest, and caches the builder. The instance is a
 * lazily created singleton, so its caches and emoji lists are shared by every caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import com.evrirex.common.business.emoji.EmojiBean;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;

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
 * 图片表情请求管理器
 */
public class EmojiRequestManager {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static EmojiRequestManager instance;
    /**
     * Finished span builders keyed by request uuid, at most 50 entries; a hit lets request reuse
     * the existing animation spans instead of loading them again.
     */
    private LruCache<UUID, SpannableStringBuilder> stringBuilders = new LruCache<>(50);
    /**
     * Parsed Lottie compositions keyed by the path they were loaded from; requestFromMemory looks
     * them up by the path from getEmojiRelativePath.
     */
    private HashMap<String, LottieComposition> compositions = new HashMap<>();
    //每个控件最近一次的请求
    private WeakHashMap<Object, WeakReference<EmojiRequest>> lastRequests = new WeakHashMap<>();
    private Logger logger = LoggerFactory.getLogger("live_emoji_debug");
    private ArrayList<EmojiBean> emojiList;//表情数据
    private ArrayList<EmojiBean> hotWordList;//热词数据

    public static EmojiRequestManager getInstance() {
        if (instance == null) {
            instance = new EmojiRequestManager();
        }
        return instance;
    }

    /**
     * 发送图片表情请求
     */
    public void request(final EmojiRequest emojiRequest) {
        // Recorded first, so a load that finishes later for an older request on a reused view can
        // tell it is stale and leave the view alone.
        lastRequests.put(emojiRequest.mTextView, new WeakReference<>(emojiRequest));
        // Computed from the raw text before any span is attached, and passed on to showText as the
        // emoji-only flag for ExpandableTextView.
        boolean allEmoji = isAllIsEmoji(emojiRequest.text);
        // The view is cleared, and for ExpandableTextView its emoji flag, width and more color are
        // reset, so the previous message never shows while the new one is processed.
        if (emojiRequest.mTextView instanceof ExpandableTextView) {
            ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(false);
            ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(0);
            ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(0);
            ((ExpandableTextView) emojiRequest.mTextView).setText("");
        } else {
            emojiRequest.mTextView.setText("");
        }
        String text = emojiRequest.text.toString();
        // Empty text leaves the view cleared, with only the last-request entry updated.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        EmojiBean emojiBean = null;
        int length = text.length();
        int position = 0;
        //统计能匹配到的表情数量
        int count = 0;
        // This first pass only counts tokens that match a known emoji or hot word, so plain text
        // is shown at once without touching any cache. For "a ] [x]" the "]" at 2 gives position
        // 3, which is not after the "[" at 4, so it is skipped; the next round pairs the "[" at 4
        // with the "]" at 6 and tests "[x]".
        while (position <= length) {
            int start = text.indexOf("[", position);
            position = text.indexOf("]", position);
            if (start == -1 || position == -1) {
                //分析完毕,如果没有找到表情则设置为原文字
                break;
            }
            position += 1;
            // This skips a "]" that comes before the next "[", where the substring would be
            // reversed.
            if (start < position && length >= position) {
                emojiBean = getEmoji(text.substring(start, position));
                if (emojiBean != null) {
                    count++;
                }
            }
        }
        // With no match the request's own text is shown unchanged, with the expandable settings
        // reset as when clearing.
        if (count == 0) {
            if (emojiRequest.mTextView instanceof ExpandableTextView) {
                ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(false);
                ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(0);
                ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(0);
                ((ExpandableTextView) emojiRequest.mTextView).setText(emojiRequest.text);
            } else {
                emojiRequest.mTextView.setText(emojiRequest.text);
            }
            return;
        }
        //缓存命中
        if (emojiRequest.uuid != null && stringBuilders.get(emojiRequest.uuid) != null) {
            // A cached builder already holds drawables from an earlier load, and their update
            // listeners may redraw another view, so they are replaced by one that redraws this
            // request's view.
            SpannableStringBuilder builder = stringBuilders.get(emojiRequest.uuid);
            AnimatedImageSpan[] imageSpans = builder.getSpans(0, builder.length(), AnimatedImageSpan.class);

            if (imageSpans.length > 0) {
                for (AnimatedImageSpan imageSpan : imageSpans) {
                    if (imageSpan.getDrawable() != null) {
                        imageSpan.getDrawable().removeAllUpdateListeners();
                        //更新监听
                        imageSpan.getDrawable().addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                emojiRequest.mTextView.invalidate();
                            }
                        });
                    }
                }
            }

            // The cached builder is shown in place of emojiRequest.text, and no loading starts.
            showText(emojiRequest, builder, allEmoji);
            return;
        }


        //缓存未命中
        position = 0;
        // The second pass repeats the scan but starts one load per matched token. end keeps the
        // index of "]" so the span later covers the whole token. Loads for several tokens may
        // finish in any order, and each one shows the text again.
        while (position <= length) {
            int start = text.indexOf("[", position);
            int end = text.indexOf("]", position);
            if (start == -1 || end == -1) {
                //分析完毕
                break;
            }
            position = end + 1;
            if (start < position && length >= position) {
                //字符串提取出来去匹配表情库
                emojiBean = getEmoji(text.substring(start, position));
                if (emojiBean != null) {
                    String path = getEmojiRelativePath(emojiBean);
                    // Memory is tried first, then the preload directory, then assets; a null
                    // stored under the key counts as absent.
                    if (compositions.containsKey(path) && compositions.get(path) != null) {
                        requestFromMemory(emojiBean, emojiRequest, start, end, allEmoji);
                    } else {
                        File fileDir = EmojiHelper.getPreloadFileDir();
                        if (fileDir != null) {
                            //如果 sd 上存在文件，则从 sd 上加载
                            requestFromSDCard(fileDir, emojiBean, emojiRequest, start, end, allEmoji);
                        } else {
                            //如果 sd 上不存在，直接从asset加载
                            requestFromAsset(emojiBean, emojiRequest, start, end, allEmoji);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从内存中加载已经解析的 lottie 动画
     */
    private void requestFromMemory(final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int start, final int end, boolean allEmoji) {
        // A new drawable is built for each token over the shared composition, so several spans can
        // show the same emoji and animate on their own.
        final String path = getEmojiRelativePath(emojiBean);
        logger.i("从内存中加载lottie动画：" + emojiBean.text);
        LottieDrawable drawable = new LottieDrawable();
        drawable.setCallback(emojiRequest.mTextView);
        drawable.setComposition(compositions.get(path));
        File fileDir = EmojiHelper.getPreloadFileDir();
        // Image layers are read from where the JSON came from: decoded from the preload directory
        // when there is one, else taken from the asset folder.
        if (fileDir != null) {
            drawable.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return BitmapFactory.decodeFile(fileDir + File.separator + "lottie/" + emojiBean.name + "/images/" + File.separator + asset.getFileName());
                }
            });
        } else {
            //如果 sd 上不存在，直接从asset加载
            drawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");
        }
        logger.i("lottie动画加载成功：" + emojiRequest.text);
        onRequestSuccess(drawable, emojiRequest, start, end, allEmoji);
    }

    /**
     * 从 sd 卡中加载预加载的 lottie 动画
     */
    private void requestFromSDCard(final File fileDir, final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int start, final int end, boolean allEmoji) {
        logger.i("从sd卡中加载lottie动画：" + emojiBean.text);
        final String path = getEmojiRelativePath(emojiBean);
        try {
            // The file is opened at once, so a missing file is caught below, while parsing
            // completes later in the listener. The listener builds a drawable that decodes its
            // image assets from the same directory.
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(fileDir + File.separator + path), path).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    LottieDrawable drawable = new LottieDrawable();
                    drawable.setCallback(emojiRequest.mTextView);
                    drawable.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            return BitmapFactory.decodeFile(fileDir + File.separator + "lottie/" + emojiBean.name + "/images/" + File.separator + asset.getFileName());
                        }
                    });
                    drawable.setComposition(result);
                    // The first composition parsed for a path is kept; later loads of that path do
                    // not replace it.
                    if (!compositions.containsKey(path)) {
                        //仅仅做缓存，不用判断返回值
                        compositions.put(path, result);
                    }
                    logger.i("lottie动画加载成功：" + emojiRequest.text);
                    onRequestSuccess(drawable, emojiRequest, start, end, allEmoji);
                }
            });
        } catch (FileNotFoundException e) {
            logger.i("lottie动画加载失败：" + e.getMessage());
            e.printStackTrace();
            // On a missing file the plain text is shown at once and the asset copy is tried, which
            // shows the text again once it loads.
            showText(emojiRequest, emojiRequest.text, allEmoji);
            requestFromAsset(emojiBean, emojiRequest, start, end, allEmoji);
        }
    }

    /**
     * 从 asset 中加载
     */
    private void requestFromAsset(final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int start, final int end, boolean allEmoji) {
        logger.i("从asset中加载lottie动画：" + emojiBean.text);
        // For a bean named "smile" this reads
        // "live_emotions/lottie/smile/wxlive_lottie_expression_smile.json", and image layers come
        // from that emoji's images folder.
        final String path = "live_emotions/" + getEmojiRelativePath(emojiBean);
        LottieCompositionFactory.fromAsset(ContextManager.getContext(), path).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                LottieDrawable drawable = new LottieDrawable();
                drawable.setCallback(emojiRequest.mTextView);
                drawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");
                drawable.setComposition(result);
                if (!compositions.containsKey(path)) {
                    //仅仅做缓存，不用判断返回值
                    compositions.put(path, result);
                }
                logger.i("lottie动画加载成功：" + emojiRequest.text);
                onRequestSuccess(drawable, emojiRequest, start, end, allEmoji);
            }
        });
    }

    /**
     * 把文字显示到请求的控件上，可折叠控件带上折叠设置
     */
    private void showText(EmojiRequest emojiRequest, SpannableStringBuilder text, boolean allEmoji) {
        // ExpandableTextView gets the request's width, more color, expand state and emoji flag
        // through updateForRecyclerView; other views just get setText.
        if (emojiRequest.mTextView instanceof ExpandableTextView) {
            ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(allEmoji);
            ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(emojiRequest.textviewWidth);
            ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(emojiRequest.moreColor);
            ((ExpandableTextView) emojiRequest.mTextView).updateForRecyclerView(text, 0, emojiRequest.expandState);
        } else {
            emojiRequest.mTextView.setText(text);
        }
    }

    /**
     * 请求成功后处理工作
     */
    private void onRequestSuccess(LottieDrawable drawable, final EmojiRequest emojiRequest, int start, int end, boolean allEmoji) {
        // From API 26 the drawable plays, and each frame invalidates the view so the span
        // repaints; below that it is frozen on its last frame.
        if (Build.VERSION.SDK_INT >= 26) {
            drawable.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    emojiRequest.mTextView.invalidate();
                }
            });
            // A repeat count of 1 plays the animation once more after the first run, then it
            // stops.
            drawable.setRepeatCount(1);
            drawable.playAnimation();
        } else {
            drawable.setProgress(1);
        }
        // Scales the drawable to 60 px wide whatever its source size; an animation 120 wide gets
        // scale 0.5.
        drawable.setScale(60 / (float) drawable.getIntrinsicWidth());
        AnimatedImageSpan imageSpan = new AnimatedImageSpan(drawable);
        //表情 span 覆盖从 [ 到 ] 的整段文字
        emojiRequest.text.setSpan(imageSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The weak map holds the latest request for each view. If the view has since taken another
        // request, or has no entry, the span is still added but nothing is shown.
        WeakReference<EmojiRequest> lastRequest = lastRequests.get(emojiRequest.mTextView);
        //控件已被其他消息复用时，不再更新控件
        if (lastRequest != null && lastRequest.get() == emojiRequest) {
            showText(emojiRequest, emojiRequest.text, allEmoji);
        }
        // The builder is stored again after each token loads, replacing the entry under that uuid.
        if (emojiRequest.uuid != null) {
            stringBuilders.put(emojiRequest.uuid, emojiRequest.text);
        }
    }

    /**
     * Needs an exact, case-sensitive match of the whole bracketed token, such as "[x]". The emoji
     * list is searched before the hot word list, so on duplicate text the emoji wins. Null or
     * empty input returns null.
     */
    public EmojiBean getEmoji(String v) {
        for (EmojiBean emojiBean : getEmojiList()) {
            if (!TextUtils.isEmpty(v)) {
                if (v.equals(emojiBean.text)) {
                    return emojiBean;
                }
            }
        }
        for (EmojiBean emojiBean : getHotWordList()) {
            if (!TextUtils.isEmpty(v)) {
                if (v.equals(emojiBean.text)) {
                    return emojiBean;
                }
            }
        }
        return null;
    }

    private String getEmojiRelativePath(EmojiBean emojiBean) {
        // For name "smile" this gives "lottie/smile/wxlive_lottie_expression_smile.json", relative
        // to the preload directory or, with a prefix, to the asset folder.
        return "lottie/" + emojiBean.name + "/" + "wxlive_lottie_expression_" + emojiBean.name + ".json";
    }

    /**
     * Loaded from EmojiHelper on first use and then reused; the hot word list below works the same
     * way.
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
     * 重置lru缓存
     */
    public void resetLruCache() {
        // Drops every cached builder by swapping in a new empty cache of the same size; parsed
        // compositions are kept.
        stringBuilders = new LruCache<>(50);
    }

    /**
     * Returns true when the first "[" comes right after the first ": " and each "]" is followed
     * either by the end of the text or directly by another "[". Tokens are not checked against the
     * emoji list here, and any exception, such as null text, gives false.
     */
    private boolean isAllIsEmoji(CharSequence mOrigText) {
        try {
            //消息内容紧跟在 ": " 之后，第一个表情须从那里开始
            if (mOrigText.toString().indexOf(": ") + 2 != mOrigText.toString().indexOf("[")) {
                // For "Tom: hi [x]" this returns false, since "[" is at 8, not 5.
                return false;
            }
            int start = 0;
            int end = 0;
            while (start <= mOrigText.length()) {
                int bracket = mOrigText.toString().indexOf("[", start);
                // end is 0 only in the first round; later rounds step past the previous "]" and
                // need a "[" right there. For "Tom: [a][b]" the "]" at 7 is followed by "[" at 8.
                // After the "]" at 10, end becomes 11, the length, so the check is skipped and the
                // loop ends.
                if (end != 0) {
                    end++;
                    // This guard stops charAt from being called at the text's length, where it
                    // would throw.
                    if (end != mOrigText.length()) {
                        if (mOrigText.charAt(end) != '[') {
                            return false;
                        }
                    }
                }
                end = mOrigText.toString().indexOf("]", start);
                if (bracket == -1 || end == -1) {
                    //分析完毕
                    break;
                }
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
