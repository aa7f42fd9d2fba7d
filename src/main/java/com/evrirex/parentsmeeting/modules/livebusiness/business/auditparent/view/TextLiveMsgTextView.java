/*
 * Renders a message template into a styled TextView. Angle-bracket tags are stripped and applied
 * (a color tag sets the view's text color), curly-brace parameters are filled from a map, and
 * standard emoji are converted by LiveMessageEmojiParser. Square-bracket markers for gestures,
 * streak counts, image URLs and local icons are then overlaid with image spans at the same
 * character positions. Scaled drawables are kept in a static cache shared by every instance until
 * clearCache is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.AiGestureBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理文本消息的样式，主要处理表情
 */
public class TextLiveMsgTextView extends AppCompatTextView {
    /**
     * Shared by all instances and keyed by marker text or image URL, so each icon is scaled to
     * text size once. An icon is cached at the text size of the first view that asks for it.
     */
    static Map<String, Drawable> cacheDrawable = new HashMap<>();

    public TextLiveMsgTextView(Context context) {
        super(context);
        // localImageMap is static, so every constructor re-puts the same two entries, and each of
        // the three constructors does this.
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }


    public TextLiveMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }

    public TextLiveMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }

    /**
     * 匹配参数
     */
    static Pattern sPatternParam = Pattern.compile("\\{([^}])*\\}");

    /**
     * 匹配消息样式
     */
    static Pattern sPatternAttr = Pattern.compile("\\<([^>])*\\>");

    /**
     * 匹配消息里面的图片
     */
    static Pattern sPatternEmoji = Pattern.compile("\\[([^]])*\\>");

    /**
     * params must not be null, because parseSpecialEmoji reads the liveGetInfo entry from it.
     */
    public void setTagText(String tagText, Map<String, String> params) {
        setIncludeFontPadding(false);
        if (TextUtils.isEmpty(tagText)) {
            // Empty input sets a single space rather than an empty string.
            setText(" ");
        } else {
            // Tags are removed before parameters are filled, so angle brackets that come in
            // through a parameter value are not treated as tags.
            tagText = parseAttr(tagText);
            // 替换字符串参数
            tagText = parseParam(tagText, params);

            SpannableStringBuilder convertToHtml = LiveMessageEmojiParser.convertToHtml(tagText, getContext(), (int) getTextSize());
            // Special markers are looked up by index in tagText and applied to the builder, so
            // this relies on the converted builder keeping the same character positions as
            // tagText.
            parseSpecialEmoji(tagText, convertToHtml, params);
            // The UUID is name-based on the text bytes, so the same text always gives the same id
            // for the loader.
            EmojiLoader.with(getContext()).setUuid(UUID.nameUUIDFromBytes(tagText.getBytes()))
                    .load(convertToHtml).into(this);


        }
    }

    private void parseSpecialEmoji(String tagText, SpannableStringBuilder convertToHtml,
                                   Map<String, String> params) {
        // The live info is parsed from the JSON held under liveGetInfo. The gesture, streak and
        // URL image parsers do nothing when it is null, while local icons are still drawn.
        LiveGetInfo mGetInfo = JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class);

        //手势
        parseGesture(tagText, convertToHtml, params, mGetInfo);

        //连对右侧数字
        parseContiRight(tagText, convertToHtml, params, mGetInfo);

        //通用图片
        parseCommonImage(tagText, convertToHtml, params, mGetInfo);

        //本地图片
        parseLocalImage(tagText, convertToHtml);
    }

    /**
     * Maps a literal marker in the text to a bundled drawable resource.
     */
    static Map<String, Integer> localImageMap = new HashMap<>();

    /**
     * 本地图片样式替代
     *
     * @param tagText
     * @param convertToHtml
     */
    private void parseLocalImage(String tagText, SpannableStringBuilder convertToHtml) {
        if (localImageMap != null) {

            Iterator<Map.Entry<String, Integer>> it = localImageMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                String key = entry.getKey();
                // Only the first occurrence of each key gets an icon.
                int imageStartIndex = tagText.indexOf(key);
                if (imageStartIndex != -1) {
                    // The end index is inclusive and is turned exclusive by the +1 in setSpan.
                    // Example: a four-character key found at index 3 is covered by a span from 3
                    // to 7.
                    int imageEndIndex = imageStartIndex + key.length() - 1;
                    Drawable zom = null;
                    if (cacheDrawable.get(key) != null) {
                        zom = cacheDrawable.get(key);
                    } else {
                        Drawable drawable = getContext().getDrawable(entry.getValue());
                        if (drawable != null) {
                            zom = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                            cacheDrawable.put(key, zom);
                        }
                    }

                    if (zom != null) {
                        AlignImageSpan imageSpan =
                                new AlignImageSpan(zom);
                        convertToHtml.setSpan(imageSpan, imageStartIndex, imageEndIndex + 1, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    private void parseCommonImage(String tagText, SpannableStringBuilder convertToHtml,
                                  Map<String, String> params, LiveGetInfo mGetInfo) {

        if (mGetInfo == null) {
            return;
        }

        // Only the first [imageUrl:...] marker is handled, and it must be closed by ']'. The
        // prefix is 10 characters long, so for "[imageUrl:abc]" at index 0 the url is "abc" and
        // the span covers 0 to 14.
        int imageStartIndex = tagText.indexOf("[imageUrl:");
        if (imageStartIndex != -1) {
            int imageEndIndex = tagText.indexOf("]", imageStartIndex);
            String url = tagText.substring(imageStartIndex + 10, imageEndIndex);
            Drawable zom = null;
            if (cacheDrawable.get(url) != null) {
                zom = cacheDrawable.get(url);
            } else {
                // Until the remote image arrives, a placeholder scaled to the text size is shown
                // and cached under the url.
                zom = ImageFromUrlSpan.zoom(getContext().getResources().getDrawable(R.drawable.image_placeholder),
                        (int) getTextSize());
                cacheDrawable.put(url, zom);
            }

            ImageFromUrlSpan imageWithUrlSpan = new ImageFromUrlSpan(url, this, zom);
            convertToHtml.setSpan(imageWithUrlSpan, imageStartIndex, imageEndIndex + 1, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * AI 比赛表情
     *
     * @param tagText
     * @param convertToHtml
     * @param params
     * @param mGetInfo
     */
    private void parseGesture(String tagText, SpannableStringBuilder convertToHtml, Map<String, String> params,
                              LiveGetInfo mGetInfo) {

        if (mGetInfo == null) {
            return;
        }

        int gestureStartIndex = tagText.indexOf("[gesture_");
        if (gestureStartIndex != -1) {
            int imageEndIndex = tagText.indexOf("]", gestureStartIndex);
            // The prefix "[gesture_" is 9 characters long. A non-numeric id parses to 0, and the
            // cache key is rebuilt from the parsed number.
            String gesture = tagText.substring(gestureStartIndex + 9, imageEndIndex);
            int gestureId = XesConvertUtils.tryParseInt(gesture, 0);
            String key = "[gesture_" + gestureId;
            // The image URL comes from the gesture id and the live info, while the cached drawable
            // is only the scaled placeholder handed to ImageFromUrlSpan.
            String url = AiGestureBll.getGestureImageUrl(gestureId, mGetInfo);
            Drawable zom = null;
            if (cacheDrawable.get(key) != null) {
                zom = cacheDrawable.get(key);
            } else {
                zom = ImageFromUrlSpan.zoom(getContext().getResources().getDrawable(R.drawable.image_placeholder),
                        (int) getTextSize());
                cacheDrawable.put(key, zom);
            }

            ImageFromUrlSpan imageWithUrlSpan = new ImageFromUrlSpan(url, this, zom);
            convertToHtml.setSpan(imageWithUrlSpan, gestureStartIndex, imageEndIndex + 1, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 连对表情
     *
     * @param tagText
     * @param convertToHtml
     * @param params
     * @param mGetInfo
     */
    private void parseContiRight(String tagText, SpannableStringBuilder convertToHtml, Map<String, String> params,
                                 LiveGetInfo mGetInfo) {

        if (mGetInfo == null) {
            return;
        }

        int contiStartIndex = tagText.indexOf("[contiRight:");

        if (contiStartIndex != -1) {
            int imageEndIndex = tagText.indexOf("]", contiStartIndex);
            // The prefix "[contiRight:" is 12 characters long, so "[contiRight:5]" yields 5, and
            // the icon is cached under "[contiRight:5".
            String rightStr = tagText.substring(contiStartIndex + 12, imageEndIndex);
            int right = XesConvertUtils.tryParseInt(rightStr, 0);
            String key = "[contiRight:" + right;
            Drawable zom = null;
            if (cacheDrawable.get(key) != null) {
                zom = cacheDrawable.get(key);
            } else {
                // The live info JSON is parsed again here, because CorrectBll is built only on a
                // cache miss to produce the streak label for this count.
                final CorrectBll correctBll = new CorrectBll(getContext(), null, null,
                        JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class));
                Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), right, correctBll);
                if (drawable != null) {
                    zom = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                    cacheDrawable.put(key, zom);
                }

            }

            // If no label drawable is returned, the marker text stays visible and nothing is
            // cached, so the next call tries again.
            if (zom != null) {
                AlignImageSpan imageSpan =
                        new AlignImageSpan(zom);
                convertToHtml.setSpan(imageSpan, contiStartIndex, imageEndIndex + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        /** 历史最佳 */
        int maxStartIndex = tagText.indexOf("[maxContinue:");

        if (maxStartIndex != -1) {
            int imageEndIndex = tagText.indexOf("]", maxStartIndex);
            // The prefix "[maxContinue:" is 13 characters long. This uses the same label source as
            // the streak marker but its own cache key, so each count is cached separately for each
            // marker type.
            String rightStr = tagText.substring(maxStartIndex + 13, imageEndIndex);
            int right = XesConvertUtils.tryParseInt(rightStr, 0);
            String key = "[maxContinue:" + right;
            Drawable zom = null;
            if (cacheDrawable.get(key) != null) {
                zom = cacheDrawable.get(key);
            } else {
                final CorrectBll correctBll = new CorrectBll(getContext(), null, null,
                        JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class));
                Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), right, correctBll);
                if (drawable != null) {
                    zom = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                    cacheDrawable.put(key, zom);
                }
            }

            if (zom != null) {
                AlignImageSpan imageSpan =
                        new AlignImageSpan(zom);
                convertToHtml.setSpan(imageSpan, maxStartIndex, imageEndIndex + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }


    /**
     * 文本消息替换参数
     */
    public static String parseParam(String paramString, Map<String, String> paramMap) {

        // A null template is treated as empty and returns "".
        if (paramString == null) {
            paramString = "";
        }
        Matcher mather = sPatternParam.matcher(paramString);
        // Each {key} match is replaced everywhere in the string, and missing keys become "".
        // Example: "{stuName}同学" with stuName=A gives "A同学". paramMap must be non-null whenever
        // the template contains a brace pair.
        while (mather.find()) {
            String item = mather.group();
            String paramKey = item.substring(1, item.length() - 1);
            String paramValue = paramMap.get(paramKey);
            if (paramValue == null) {
                paramValue = "";
            }
            paramString = paramString.replace(item, paramValue);
        }

        return paramString;
    }

    private String parseAttr(String paramString) {

        Matcher mather = sPatternAttr.matcher(paramString);
        // Every <...> tag is removed from the text. A color tag sets the whole view's text color,
        // so with several color tags the last one wins, and Color.parseColor throws on a value it
        // cannot parse.
        while (mather.find()) {
            String item = mather.group();
            paramString = paramString.replace(item, "");
            if (item.startsWith("<color:")) {
                setTextColor(Color.parseColor(item.replace("<color:", "").replace(">", "")));
            } else if (item.startsWith("<click:")) {
                String interaction = item.replace("<click:", "").replace(">", "");
                if ("praise".equals(interaction)) {
                    //点赞
                }
            }
        }
        return paramString;
    }

    /**
     * Clears the icon cache for all instances. Icons are rebuilt at the current text size on next
     * use.
     */
    public static void clearCache() {
        cacheDrawable.clear();
    }

}
