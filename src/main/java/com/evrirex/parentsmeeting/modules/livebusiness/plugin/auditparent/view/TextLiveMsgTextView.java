/*
 * Renders a templated message string with inline images. setTagText first strips <...> tags,
 * applying any color tag, then fills {...} placeholders from paramMap and converts the text to a
 * spannable builder. It then lays image spans over the [contiRight:n], [maxContinue:n], [智多星…],
 * [imageUrl:…] and fixed local tokens, and hands the builder to EmojiLoader under a UUID derived
 * from the processed text. Drawables scaled to the text size are kept in a static cache that all
 * instances share until clearCache is called. Span offsets are indexes into the processed content
 * string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本直播消息view
 */
public class TextLiveMsgTextView extends AppCompatTextView {

    /**
     * Matches a brace-wrapped placeholder such as {stuName}; [^}] stops each match at the first
     * closing brace.
     */
    static Pattern sPatternParam = Pattern.compile("\\{([^}])*\\}");
    /**
     * Matches an angle-bracket attribute tag such as <color:#FF8800>, ending at the first '>'.
     */
    static Pattern sPatternAttr = Pattern.compile("\\<([^>])*\\>");
    static Pattern sPatternEmoji = Pattern.compile("\\[([^]])*\\>");
    /**
     * Static and shared by all instances; every constructor puts the same two keys, so repeated
     * construction only overwrites them and the map keeps two entries.
     */
    static Map<String, Integer> localImageMap = new HashMap<>();

    /**
     * Keys are a local token, an image URL, or a label prefix followed by its number. Entries stay
     * until clearCache, across every view.
     */
    public static Map<String, Drawable> cacheDrawable = new HashMap<>();

    public TextLiveMsgTextView(Context context) {
        super(context);
        // Each constructor registers the same token-to-resource pairs for parseLocalImage.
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

    public void setTagText(String content, Map<String, String> paramMap) {
        setIncludeFontPadding(false);
        // Null or empty content skips all parsing, but the text is still replaced, so the previous
        // message never lingers.
        if (TextUtils.isEmpty(content)) {
            setText(" ");
            return;
        }
        // Tags are stripped before placeholders are filled, so text coming from paramMap values is
        // not scanned for tags.
        content = parseAttr(content);
        content = parseParam(content, paramMap);
        SpannableStringBuilder stringBuilder = LiveMessageEmojiParser.convertToHtml(content, getContext(), (int) getTextSize());
        parseSpecialEmoji(content, stringBuilder, paramMap);
        // A name-based UUID of the processed text, so identical rendered content always yields the
        // same id; getBytes uses the platform default charset.
        UUID uuid = UUID.nameUUIDFromBytes(content.getBytes());
        EmojiLoader.with(getContext()).setUuid(uuid).load(stringBuilder).into(this);
    }

    /**
     * 解析自定义表情
     */
    private void parseSpecialEmoji(String content, SpannableStringBuilder stringBuilder, Map<String, String> paramMap) {
        parseContiRight(content, stringBuilder, paramMap);
        parseCommonImage(content, stringBuilder, paramMap);
        parseLocalImage(content, stringBuilder);
    }

    /**
     * 解析本地表情
     */
    private void parseLocalImage(String content, SpannableStringBuilder stringBuilder) {
        // For each token, only its first occurrence gets a span. Example: "[金币]" found at index 5
        // with length 4 is covered from 5 to 9. The drawable is loaded and scaled once, then
        // served from the cache.
        if (localImageMap != null) {
            int index = -1;
            for (Map.Entry<String, Integer> entry : localImageMap.entrySet()) {
                String txt = entry.getKey();
                index = content.indexOf(txt);
                if (index != -1) {
                    Drawable drawable = null;
                    if (cacheDrawable.get(txt) != null) {
                        drawable = cacheDrawable.get(txt);
                    } else {
                        drawable = getContext().getDrawable(entry.getValue());
                        if (drawable != null) {
                            drawable = ImageFromUrlSpan.zoom(drawable, (int) (getTextSize()));
                            cacheDrawable.put(txt, drawable);
                        }
                    }
                    if (drawable != null) {
                        AlignImageSpan alignImageSpan = new AlignImageSpan(drawable);
                        stringBuilder.setSpan(alignImageSpan, index, index + txt.length() - 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * 解析普通图片
     */
    private void parseCommonImage(String content, SpannableStringBuilder stringBuilder, Map<String, String> paramMap) {
        // Only the first [imageUrl:…] token is handled; the URL is the text between the prefix and
        // the next ']'. Example: "[imageUrl:abc]" at 0 gives url "abc" from substring(10, 13) and
        // a span from 0 to 14. A scaled placeholder is cached under the URL and given to the span
        // with this view.
        int index = -1;
        String txt = "[imageUrl:";
        index = content.indexOf(txt);
        if (index != -1) {
            int endIndex = content.indexOf("]", index);
            String imageUrl = content.substring(index + txt.length(), endIndex);
            Drawable drawable = null;
            if (cacheDrawable.get(imageUrl) != null) {
                drawable = cacheDrawable.get(imageUrl);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.image_placeholder);
                drawable = ImageFromUrlSpan.zoom(drawable, (int) (getTextSize()));
                cacheDrawable.put(imageUrl, drawable);
            }
            ImageFromUrlSpan alignImageSpan = new ImageFromUrlSpan(imageUrl, this, drawable);
            stringBuilder.setSpan(alignImageSpan, index, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 解析连对、最高连对和智多星标签
     */
    private void parseContiRight(String content, SpannableStringBuilder stringBuilder, Map<String, String> paramMap) {
        // The number after the prefix defaults to 0 if it does not parse. Example:
        // "[contiRight:5]" gives key "[contiRight:5", so each count has its own cached label. The
        // span covers the token up to and including its ']'.
        int index = -1;
        String txt = "[contiRight:";
        String txt1 = "]";
        index = content.indexOf(txt);
        if (index != -1) {
            int endIdex = content.indexOf(txt1, index);
            int contiRight = XesConvertUtils.tryParseInt(content.substring(index + txt.length(), endIdex), 0);
            String key = txt + contiRight;
            Drawable drawable = null;
            if (cacheDrawable.get(key) != null) {
                drawable = cacheDrawable.get(key);
            } else {
                drawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), contiRight);
                if (drawable != null) {
                    drawable = ImageFromUrlSpan.zoom(drawable, (int) (getTextSize()));
                    cacheDrawable.put(key, drawable);
                }
            }

            if (drawable != null) {
                AlignImageSpan alignImageSpan = new AlignImageSpan(drawable);
                stringBuilder.setSpan(alignImageSpan, index, endIdex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Same flow for the maximum streak; it uses the same label source as contiRight, but its
        // cache keys use its own prefix, so the two never collide.
        txt = "[maxContinue:";
        index = content.indexOf(txt);
        if (index != -1) {
            int endIdex = content.indexOf(txt1, index);
            int maxContinue = XesConvertUtils.tryParseInt(content.substring(index + txt.length(), endIdex), 0);
            String key = txt + maxContinue;
            Drawable drawable = null;
            if (cacheDrawable.get(key) != null) {
                drawable = cacheDrawable.get(key);
            } else {
                drawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), maxContinue);
                if (drawable != null) {
                    drawable = ImageFromUrlSpan.zoom(drawable, (int) (getTextSize()));
                    cacheDrawable.put(key, drawable);
                }
            }

            if (drawable != null) {
                AlignImageSpan alignImageSpan = new AlignImageSpan(drawable);
                stringBuilder.setSpan(alignImageSpan, index, endIdex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //智多星标签
        int zdx = -1;
        String zdxKey = "[智多星";
        zdx = content.indexOf(zdxKey);
        if (zdx != -1) {
            int endIdex = content.indexOf(txt1, zdx);
            // The parsed number is discarded; the star label is always the same drawable, cached
            // under the prefix alone.
            XesConvertUtils.tryParseInt(content.substring(zdx + zdxKey.length(), endIdex), 0);
            Drawable zdxDrawable = null;
            if (cacheDrawable.get(zdxKey) != null) {
                zdxDrawable = cacheDrawable.get(zdxKey);
            } else {
                zdxDrawable = getContext().getDrawable(R.drawable.icon_livebusiness_title_zdx);

                if (zdxDrawable != null) {
                    zdxDrawable = ImageFromUrlSpan.zoom(zdxDrawable, (int) (getTextSize()));
                    cacheDrawable.put(zdxKey, zdxDrawable);
                }
            }

            if (zdxDrawable != null) {
                AlignImageSpan alignImageSpan = new AlignImageSpan(zdxDrawable);
                stringBuilder.setSpan(alignImageSpan, zdx, endIdex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Each placeholder is replaced by its paramMap value, or by an empty string when the key is
     * absent. String.replace swaps every copy of that placeholder at once. Example: "Hi {stuName}"
     * with stuName=Tom becomes "Hi Tom", and with no entry it becomes "Hi ". The matcher runs over
     * the original string, so the replacements do not disturb the search.
     */
    public static String parseParam(String content, Map<String, String> paramMap) {
        Matcher matcher = sPatternParam.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            String param = group.substring(1, group.length() - 1);
            String value = paramMap.get(param);
            if (value == null) {
                value = "";
            }
            content = content.replace(group, value);
        }
        return content;
    }

    /**
     * Every tag is removed from the text whatever its kind. For <color:X>, X goes to
     * Color.parseColor, which throws IllegalArgumentException on an unknown color; when several
     * color tags appear, the last one applied wins.
     */
    private String parseAttr(String content) {
        Matcher matcher = sPatternAttr.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            content = content.replace(group, "");
            if (group.startsWith("<color:")) {
                setTextColor(Color.parseColor(group.replace("<color:", "").replace(">", "")));
            } else if (group.startsWith("<click:")) {
                String click = group.replace("<click:", "").replace(">", "");
                "praise".equals(click);
            }
        }
        return content;
    }

    /**
     * Empties the cache shared by every instance; the next render loads and scales each drawable
     * again.
     */
    public static void clearCache() {
        cacheDrawable.clear();
    }
}
