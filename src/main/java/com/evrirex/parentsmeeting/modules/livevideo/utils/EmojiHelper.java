/*
 * Supplies the live-room emoji panel. It parses the expression map JSON into an ExpressionBean to
 * list emotions and hot words, and it resolves the static PNG for an emoji name. Each lookup first
 * asks getPreloadFileDir whether the downloaded emotion directory exists under DownloadFiler's
 * Lottie directory. Only when that directory is absent does it fall back to the bundled copy
 * opened with AssertUtil.open. Nothing is cached, so every call re-checks the directory and
 * re-reads the file. getTextLength measures text with each VerticalImageSpan counted as one
 * character, which EmojiLengthFilter relies on.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.ExpressionBean;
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
     * Returns a path relative to the bundled files, not a URL; for fileName "smile" it gives
     * live_emotions/static/wxlive_expression_smile.png. Whether the file exists is not checked.
     */
    public static String getImageUrlFromAsset(String fileName) {
        XesLog.dt("live_emoji_debug", "从asset中读取表情包静态图片地址：" + fileName);
        return "live_emotions/static/wxlive_expression_" + fileName + ".png";
    }

    /**
     * Builds an absolute path inside the downloaded directory; getImageBitmap calls this only
     * after getPreloadFileDir has returned non-null.
     */
    public static String getImageUrlFromSDCard(String fileName) {
        XesLog.dt("live_emoji_debug", "从sd卡中读取表情包静态图片地址：" + fileName);
        return getPreloadFileDir() + File.separator + "static/wxlive_expression_" + fileName + ".png";
    }

    /**
     * Chooses the source on each call: the downloaded directory when it exists, otherwise the
     * bundled file. Returns null when decoding fails or opening the bundled stream throws
     * IOException.
     */
    public static Bitmap getImageBitmap(String fileName) {
        Bitmap bitmap = null;
        if (getPreloadFileDir() != null) {
            bitmap = BitmapFactory.decodeFile(getImageUrlFromSDCard(fileName));
        } else {
            try (InputStream stream = AssertUtil.open(getImageUrlFromAsset(fileName))) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取笑脸列表
     */
    public static ArrayList<EmojiBean> getEmojiList() {
        // Each call re-reads and re-parses the whole JSON; when no bean is parsed, a new empty
        // list is returned instead of null.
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
        // Uses the same source and parsing as getEmojiList, taking the hotwords part of the same
        // bean.
        ExpressionBean expressionBean = getExpressionBean();
        if (expressionBean != null) {
            XesLog.dt("live_emoji_debug", "读取热词列表");
            return expressionBean.getHotwords();
        }
        return new ArrayList<>();
    }

    /**
     * Once the downloaded directory exists, the downloaded wxlive_expressionMap.json is the only
     * file tried; the bundled copy is read only when the directory is absent.
     */
    private static ExpressionBean getExpressionBean() {
        File file = getPreloadFileDir();
        if (file != null) {
            XesLog.dt("live_emoji_debug", "从sd卡中读取表情包配置文件");
            String json = getJsonStr(file + File.separator + "wxlive_expressionMap.json");
            return JsonUtil.getEntityFromJson(json, ExpressionBean.class);
        }
        XesLog.dt("live_emoji_debug", "从asset中读取表情包配置文件");
        String json = getJsonStrFromAssets("live_emotions/wxlive_expressionMap.json");
        return JsonUtil.getEntityFromJson(json, ExpressionBean.class);
    }

    public static File getPreloadFileDir() {
        // The directory counts as present on existence alone; its contents are not checked.
        String path = DownloadFiler.getLottieDir() + File.separator + "live_emotions/live_emotions/live_emotions/";
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }


    /**
     * Reads the whole file line by line and appends "\n" after each line, so non-empty content
     * always ends with a newline. Any exception, for example a missing file, yields null.
     * InputStreamReader decodes with the platform default charset.
     */
    private static String getJsonStr(String path) {
        String jsonString = null;
        BufferedReader reader = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String tempString;
            StringBuilder sb = new StringBuilder();
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString).append("\n");
            }
            // The close in the finally block covers the exception path; closing a BufferedReader a
            // second time does nothing.
            reader.close();
            jsonString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }

    /**
     * Performs the same line-by-line read as getJsonStr, but opens the path through
     * AssertUtil.open; it returns null on any failure.
     */
    private static String getJsonStrFromAssets(String path) {
        String jsonString = null;
        BufferedReader reader = null;
        try {
            InputStream fileInputStream = AssertUtil.open(path);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String tempString;
            StringBuilder sb = new StringBuilder();
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString).append("\n");
            }
            reader.close();
            jsonString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }


    /**
     * 计算EditText文字长度
     * 每个VerticalImageSpan不论覆盖多少字符，都按长度1计算
     */
    public static int getTextLength(CharSequence text) {
        // Starts from the raw char count and subtracts width minus one for each VerticalImageSpan.
        // For example, "hi" followed by a span over the six chars "[cool]" has raw length 8, minus
        // 5, giving 3. Only SpannableStringBuilder and SpannableString are inspected; any other
        // CharSequence is measured by its raw length.
        int textLength = text.length();
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) text;
            VerticalImageSpan spans[] = ssb.getSpans(0, ssb.length(), VerticalImageSpan.class);
            if (spans.length > 0) {
                for (VerticalImageSpan span : spans) {
                    textLength -= ssb.getSpanEnd(span) - ssb.getSpanStart(span) - 1;
                }
            }
        } else if (text instanceof SpannableString) {
            SpannableString ss = (SpannableString) text;
            VerticalImageSpan spans[] = ss.getSpans(0, ss.length(), VerticalImageSpan.class);
            if (spans.length > 0) {
                for (VerticalImageSpan span : spans) {
                    textLength -= ss.getSpanEnd(span) - ss.getSpanStart(span) - 1;
                }
            }
        }
        return textLength;
    }
}
