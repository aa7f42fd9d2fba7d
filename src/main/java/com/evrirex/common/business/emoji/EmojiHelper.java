/*
 * Turns an emoji's text into a Drawable. It looks the text up in the emotion and hot-word lists
 * read from wxlive_expressionMap.json, then decodes the PNG named after the matching entry. Each
 * lookup checks whether the downloaded directory exists under the lottie directory. If it does,
 * the JSON and images are read from there, and otherwise from the app assets. The two lists are
 * loaded lazily into static fields and never reset here, so only image loading follows later
 * changes to that directory.
 */
package com.evrirex.common.business.emoji;

import static com.evrirex.common.business.emoji.EmojiConfig.ASSETS_DIR;
import static com.evrirex.common.business.emoji.EmojiConfig.SD_CARD_DIR;
import static com.evrirex.common.business.emoji.EmojiConfig.STATIC_DIR;
import static com.evrirex.common.business.emoji.EmojiConfig.STATIC_FILE_PREFIX;
import static com.evrirex.common.business.emoji.EmojiConfig.TAG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiHelper {
    /**
     * These stay null until the first text lookup loads them.
     */
    private static ArrayList<EmojiBean> emojiList;
    private static ArrayList<EmojiBean> hotWordList;

    private static String getImageUrlFromAsset(String res) {
        XesLog.dt(TAG, "从asset中读取表情包静态图片地址：" + res);
        // For example, res "smile" gives "live_emotions/static/wxlive_expression_smile.png".
        return ASSETS_DIR + STATIC_DIR + STATIC_FILE_PREFIX + res + ".png";
    }

    private static String getImageUrlFromSDCard(String res) {
        XesLog.dt(TAG, "从sd卡中读取表情包静态图片地址：" + res);
        return getPreloadFileDir() + File.separator + STATIC_DIR + STATIC_FILE_PREFIX + res + ".png";
    }

    public static Drawable getImageDrawableByText(Context context, String str) {
        Bitmap bitmap = getImageBitmapByText(str);
        // Returns null when the text matches no entry or the image cannot be decoded.
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    private static Bitmap getImageBitmapByText(String text) {
        EmojiBean emoji = getEmoji(text);
        return (emoji != null) ? getImageBitmap(emoji.name) : null;
    }

    private static Bitmap getImageBitmap(String res) {
        Bitmap bitmap = null;
        // The source is chosen again on every call. If the directory exists but the PNG is
        // missing, decodeFile returns null and the assets are not tried.
        if (getPreloadFileDir() != null) {
            bitmap = BitmapFactory.decodeFile(getImageUrlFromSDCard(res));
        } else {
            try (InputStream stream = AssertUtil.open(getImageUrlFromAsset(res))) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static File getPreloadFileDir() {
        // The result is the lottie download directory plus "/" plus SD_CARD_DIR, and it is
        // returned only if it already exists.
        File file = new File(DownloadFiler.getLottieDir() + File.separator + SD_CARD_DIR);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    private static EmojiBean getEmoji(String text) {
        List<EmojiBean> emojiList = getEmojiList();
        // Emotions are searched before hot words, so on duplicate text the emotion entry wins.
        // Empty or null text never matches but still loads both lists.
        for (EmojiBean e : emojiList) {
            if (!TextUtils.isEmpty(text)) {
                if (text.equals(e.text)) {
                    return e;
                }
            }
        }
        List<EmojiBean> hotWordList = getHotWordList();
        for (EmojiBean e : hotWordList) {
            if (!TextUtils.isEmpty(text)) {
                if (text.equals(e.text)) {
                    return e;
                }
            }
        }
        return null;
    }

    private static List<EmojiBean> getEmojiList() {
        if (emojiList == null) {
            // The list is loaded once. Later calls reuse it even if the source it came from has
            // changed.
            emojiList = getEmojiList1();
        }

        return emojiList;
    }

    private static List<EmojiBean> getHotWordList() {
        if (hotWordList == null) {
            hotWordList = getHotWordList1();
        }

        return hotWordList;
    }

    private static ArrayList<EmojiBean> getEmojiList1() {
        ExpressionBean entity = getExpressionBean();
        if (entity != null) {
            XesLog.dt(TAG, "读取表情包列表");
            return entity.getEmotions();
        }

        // An empty list is returned when getExpressionBean yields null, so lookups simply find
        // nothing.
        return new ArrayList<>();
    }

    private static ArrayList<EmojiBean> getHotWordList1() {
        ExpressionBean entity = getExpressionBean();
        if (entity != null) {
            XesLog.dt(TAG, "读取热词列表");
            return entity.getHotwords();
        }

        return new ArrayList<>();
    }

    /**
     * getEmojiList1 and getHotWordList1 each call this separately, so the JSON file is read and
     * parsed twice on first use.
     */
    private static ExpressionBean getExpressionBean() {
        File preloadFile = getPreloadFileDir();
        if (preloadFile != null) {
            XesLog.dt(TAG, "从sd卡中读取表情包配置文件");
            String preloadFileDir = preloadFile + File.separator + "wxlive_expressionMap.json";
            String jsonStr = getJsonStr(preloadFileDir);
            return JsonUtil.getEntityFromJson(jsonStr, ExpressionBean.class);
        } else {
            XesLog.dt(TAG, "从asset中读取表情包配置文件");
            return JsonUtil.getEntityFromJson(getJsonStrFromAssets(ASSETS_DIR + "wxlive_expressionMap.json"), ExpressionBean.class);
        }
    }

    /**
     * Returns null if the file cannot be read. Lines are joined with "\n", which adds a trailing
     * newline, and bytes are decoded with the platform default charset.
     */
    private static String getJsonStr(String jsonFilePath) {
        String result = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFilePath)));
            StringBuilder stringBuffer = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }
            br.close();
            result = stringBuffer.toString();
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
        return result;
    }

    /**
     * Works the same way as getJsonStr, but the stream is opened from the assets through
     * AssertUtil.open.
     */
    private static String getJsonStrFromAssets(String jsonFilePath) {
        String result = null;
        BufferedReader br = null;
        try {
            InputStream stream = AssertUtil.open(jsonFilePath);
            br = new BufferedReader(new InputStreamReader(stream));
            StringBuilder stringBuffer = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }
            br.close();
            result = stringBuffer.toString();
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
        return result;
    }
}
