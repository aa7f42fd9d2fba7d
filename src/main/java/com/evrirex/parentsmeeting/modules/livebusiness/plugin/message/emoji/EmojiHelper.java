/*
 * Finds emoji resources and measures text that contains emoji. Each lookup first asks
 * getPreloadFileDir whether the downloaded emoji directory exists. If it does, files under it are
 * used; otherwise the bundled asset copies under live_emotions are used. The configuration JSON is
 * read whole, parsed into an ExpressionBean, and its emotion or hotword list is returned, or an
 * empty list when parsing gives null. Images are found by key and decoded to a Bitmap.
 * getTextLength gives a length in which each VerticalImageSpan counts as one character, and
 * EmojiLengthFilter relies on it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import com.evrirex.common.business.emoji.ExpressionBean;

import com.evrirex.common.business.emoji.EmojiBean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmojiHelper {

    /**
     * 从asset中读取表情包静态图片地址
     */
    public static String getImageUrlFromAsset(String imageKey) {
        XesLog.dt("live_emoji_debug", "从asset中读取表情包静态图片地址：" + imageKey);
        // The path is relative, so it only resolves through an asset opener like the one in
        // getImageBitmap. For key "01" it gives live_emotions/static/wxlive_expression_01.png.
        return "live_emotions/static/wxlive_expression_" + imageKey + ".png";
    }

    /**
     * 从sd卡中读取表情包静态图片地址
     */
    public static String getImageUrlFromSDCard(String imageKey) {
        XesLog.dt("live_emoji_debug", "从sd卡中读取表情包静态图片地址：" + imageKey);
        // getPreloadFileDir is called again here and its result is concatenated as is, so callers
        // should first check that it is non-null, as getImageBitmap does.
        return getPreloadFileDir() + File.separator + "static/wxlive_expression_" + imageKey + ".png";
    }

    /**
     * Picks the source the same way as the config. When the downloaded directory exists, a missing
     * image file there is not retried from assets. Returns null when decoding fails or the asset
     * cannot be opened, so callers must handle null.
     */
    public static Bitmap getImageBitmap(String imageKey) {
        Bitmap bitmap;
        if (getPreloadFileDir() != null) {
            bitmap = BitmapFactory.decodeFile(getImageUrlFromSDCard(imageKey));
        } else {
            try (InputStream inputStream = AssertUtil.open(getImageUrlFromAsset(imageKey))) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * 获取表情包列表
     */
    public static ArrayList<EmojiBean> getEmojiList() {
        ExpressionBean expressionBean = getExpressionBean();
        if (expressionBean != null) {
            XesLog.dt("live_emoji_debug", "读取表情包列表");
            return expressionBean.getEmotions();
        }
        return new ArrayList<>();
    }

    /**
     * 获取热词列表
     */
    public static ArrayList<EmojiBean> getHotWordList() {
        ExpressionBean expressionBean = getExpressionBean();
        if (expressionBean != null) {
            XesLog.dt("live_emoji_debug", "读取热词列表");
            return expressionBean.getHotwords();
        }
        return new ArrayList<>();
    }

    /**
     * 读取表情包配置，优先使用sd卡中的预加载文件
     */
    private static ExpressionBean getExpressionBean() {
        File sdCardFile = getPreloadFileDir();
        if (sdCardFile != null) {
            XesLog.dt("live_emoji_debug", "从sd卡中读取表情包配置文件");
            // A File concatenated with a String uses its path, giving
            // <dir>/wxlive_expressionMap.json; json is null here when the read failed.
            String json = getJsonStr(sdCardFile + File.separator + "wxlive_expressionMap.json");
            return JsonUtil.getEntityFromJson(json, ExpressionBean.class);
        } else {
            XesLog.dt("live_emoji_debug", "从asset中读取表情包配置文件");
            String json = getJsonStrFromAssets("live_emotions/wxlive_expressionMap.json");
            return JsonUtil.getEntityFromJson(json, ExpressionBean.class);
        }
    }


    /**
     * Only checks that the directory exists, not what it contains. A null result is what
     * getImageBitmap and getExpressionBean use to fall back to bundled assets.
     */
    public static File getPreloadFileDir() {
        //获取表情包目录
        File lottieDir = new File(DownloadFiler.getLottieDir() + File.separator + "live_emotions/live_emotions/live_emotions/");
        if (lottieDir.exists()) {
            return lottieDir;
        } else {
            return null;
        }
    }

    /**
     * 从sd卡中读取表情包配置json文本
     *
     * @param fileName 文件名
     * @return json文本字符串
     */
    private static String getJsonStr(String fileName) {
        String resultString = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Every line gets \n appended, so line endings become \n and non-empty text ends
                // with one. Decoding uses the platform default charset.
                result.append(line).append("\n");
            }
            // Closing here and then setting br to null means the finally block only closes the
            // reader when an exception skipped this step.
            br.close();
            br = null;
            resultString = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultString;
    }

    /**
     * 从asset中读取表情包配置json文本
     *
     * @param fileName 文件名
     * @return json文本字符串
     */
    private static String getJsonStrFromAssets(String fileName) {
        String resultString = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = AssertUtil.open(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                result.append(line).append("\n");
            }
            br.close();
            br = null;
            resultString = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultString;
    }

    /**
     * Counts each VerticalImageSpan as one character, however many characters it covers. A
     * 9-character text where one span covers 7 gives 9 - (7 - 1) = 3. Only SpannableStringBuilder
     * and SpannableString are inspected; a plain String or any other CharSequence returns its raw
     * length. text must not be null.
     */
    public static int getTextLength(CharSequence text) {
        int textLength = text.length();
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder spanStringBuilder = (SpannableStringBuilder) text;
            VerticalImageSpan[] tags = spanStringBuilder.getSpans(0, spanStringBuilder.length(), VerticalImageSpan.class);
            if (tags.length > 0) {
                for (VerticalImageSpan verticalImageSpan : tags) {
                    textLength -= (spanStringBuilder.getSpanEnd(verticalImageSpan) - spanStringBuilder.getSpanStart(verticalImageSpan) - 1);
                }
            }
        } else if (text instanceof SpannableString) {
            SpannableString spanStringBuilder = (SpannableString) text;
            VerticalImageSpan[] tags = spanStringBuilder.getSpans(0, spanStringBuilder.length(), VerticalImageSpan.class);
            if (tags.length > 0) {
                for (VerticalImageSpan verticalImageSpan : tags) {
                    textLength -= (spanStringBuilder.getSpanEnd(verticalImageSpan) - spanStringBuilder.getSpanStart(verticalImageSpan) - 1);
                }
            }
        }
        return textLength;
    }

}
