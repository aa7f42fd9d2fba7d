/*
 * Supplies bitmaps for a Lottie animation's image layers, chosen by the layer's asset file name.
 * Before the animation asks for images, callers register member names, which become text bitmaps,
 * and logo and header-avatar URLs, which load asynchronously and are pushed in with updateBitmap.
 * They also register header-background and light file names, which the base class's getBitMap
 * loads. fetchTargetBitMap checks the registries in a fixed order and the first match wins. A file
 * name registered in more than one list is served only by the earliest one. For asynchronous
 * matches it returns null and fills the layer when loading finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

public class CeremonyLottieEffectInfo extends LottieEffectInfo {
    private static final String TAG = "TeamPkResultLottieEffectInfo";

    private List<String> targetFileName;
    /**
     * Each registry is searched from the front, so if a file name is added twice, the first entry
     * added is used.
     */
    private List<DetailIfo> headerImgsList = new ArrayList<>();
    private List<DetailIfo> headerBgImgsList = new ArrayList<>();

    private List<DetailIfo> logoInfoList = new ArrayList<>();
    private List<TextInfo> memberNamesList = new ArrayList<>();
    private String headerLightImg;
    private int headerSize;
    private Drawable headerDrawable;
    private final Context mContext;

    public CeremonyLottieEffectInfo(Context context, String path, String destJson, String... targetFileName) {
        super(path, destJson, targetFileName);
        mContext = context;
        // 19 dp converted to pixels for the current screen density.
        headerSize = XesDensityUtils.dp2px(19);
        headerDrawable = context.getResources().getDrawable(R.drawable.layer_group3v3_ceremony_header);
    }

    /**
     * size is passed to Paint.setTextSize, so it is in pixels; color is a packed ARGB int.
     */
    public void addName(String fileName, int size, int color, String text) {
        TextInfo textInfo = new TextInfo();
        textInfo.fileName = fileName;
        textInfo.textSize = size;
        textInfo.textColor = color;
        textInfo.textContent = text;
        memberNamesList.add(textInfo);
    }

    /**
     * value is an image URL; the loaded image is cropped to a circle whose radius is half the
     * smaller side of the layer.
     */
    public void addHeaderImg(String fileName, String value) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = value;
        headerImgsList.add(detailIfo);
    }

    /**
     * Only the file name is stored, because the bitmap comes from the base class's getBitMap.
     */
    public void addHeaderBg(String fileName) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        headerBgImgsList.add(detailIfo);
    }

    public void setLightBg(String fileName) {
        headerLightImg = fileName;
    }

    /**
     * value is an image URL; the loaded logo is scaled to the layer width, not cropped.
     */
    public void addLogo(String fileName, String value) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = value;
        logoInfoList.add(detailIfo);
    }

    @Override
    public Bitmap fetchTargetBitMap(final LottieAnimationView animationView, String fileName, final String bitmapId, final int width, final int height) {
        // Lookup order is names, then logos, then header avatars, then header backgrounds, then
        // the light image; a file name with no registration returns null.
        TextInfo nameInfo = getNameInfo(fileName);

        if (nameInfo != null) {
            return createTextBitmap(width, height, nameInfo.textContent,
                    nameInfo.textSize, nameInfo.textColor);
        }
        DetailIfo logo = getLogo(fileName);
        if (logo != null) {
            upDateLottieBitmap(animationView, bitmapId, logo.value, width, height, false);
            // Returning null leaves the layer empty for now; the loaded image arrives later
            // through animationView.updateBitmap under the same bitmapId.
            return null;
        }
        DetailIfo head = getHead(fileName);
        if (head != null) {
            upDateLottieBitmap(animationView, bitmapId, head.value, width, height, true);
            return null;
        }
        DetailIfo headBg = getHeadBg(fileName);
        if (headBg != null) {
            return getBitMap(headBg.fileName);
        }
        // headerLightImg stays null until setLightBg is called, so this check comes before equals.
        if (headerLightImg != null && headerLightImg.equals(fileName)) {
            return getBitMap(headerLightImg);
        }
        return null;
    }

    private void upDateLottieBitmap(final LottieAnimationView animationView, final String bitmapId, final String url,
                                    final int width, final int height, boolean circle) {
        // An empty or null URL starts no load, so that layer never gets a bitmap.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!circle) {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {

                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    if (bitmap != null) {

                        // The factor maps the loaded width onto the layer width; for example, a
                        // 200 px image in a 100 px layer gives 0.5.
                        bitmap = scaleBitmap(bitmap, width / (float) bitmap.getWidth());
                    }
                    Log.d("group3v3", "bitmapId=" + bitmapId + ",url=" + url);
                    animationView.updateBitmap(bitmapId, bitmap);

                }

                @Override
                public void onFail() {
                    Log.d("group3v3", "onFail bitmapId=" + bitmapId + ",url=" + url);
                }
            });
        } else {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    // The radius is half the smaller layer side; for example, a 120 x 100 layer
                    // gives 50.
                    bitmap = circleBitmap(bitmap, Math.min(width, height) / 2);
                    animationView.updateBitmap(bitmapId, bitmap);

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Entries are compared with entry.fileName.equals, so every registered entry needs a non-null
     * file name; the same holds for the three lookups below.
     */
    private DetailIfo getHead(String fileName) {
        DetailIfo detailIfo = null;
        if (headerImgsList.size() > 0) {
            for (int i = 0; i < headerImgsList.size(); i++) {
                if (headerImgsList.get(i).fileName.equals(fileName)) {
                    return headerImgsList.get(i);
                }
            }
        }
        return detailIfo;
    }

    private DetailIfo getHeadBg(String fileName) {
        DetailIfo detailIfo = null;
        if (headerBgImgsList.size() > 0) {
            for (int i = 0; i < headerBgImgsList.size(); i++) {
                if (headerBgImgsList.get(i).fileName.equals(fileName)) {
                    return headerBgImgsList.get(i);
                }
            }
        }
        return detailIfo;
    }

    private DetailIfo getLogo(String fileName) {
        DetailIfo detailIfo = null;
        if (logoInfoList.size() > 0) {
            for (int i = 0; i < logoInfoList.size(); i++) {
                if (logoInfoList.get(i).fileName.equals(fileName)) {
                    return logoInfoList.get(i);
                }
            }
        }
        return detailIfo;
    }

    private TextInfo getNameInfo(String fileName) {
        TextInfo textInfo = null;
        if (memberNamesList.size() > 0) {
            for (int i = 0; i < memberNamesList.size(); i++) {
                if (memberNamesList.get(i).fileName.equals(fileName)) {
                    return memberNamesList.get(i);
                }
            }
        }
        return textInfo;
    }

    /**
     * Text longer than five characters is cut to its first five plus "...", so "Alexandra" becomes
     * "Alexa...". The bitmap is widened or made taller when the text does not fit the layer, and
     * the text is centred horizontally.
     */
    private Bitmap createTextBitmap(int width, int height, String mMsgContent, int textSize, int textColor) {
        if (TextUtils.isEmpty(mMsgContent)) {
            return null;
        }
        if (mMsgContent.length() > 5) {
            mMsgContent = mMsgContent.substring(0, 5) + "...";
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setTextAlign(Paint.Align.LEFT);
        int textwidth = (int) p.measureText(mMsgContent);
        Log.d("group3v3", "textwidth=" + textwidth + ",width=" + width + ",x=" + (width - textwidth) / 2 + ",msg=" + mMsgContent);
        if (textwidth > width) {
            width = textwidth;
        }

        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The line height is descent minus ascent; ascent is negative, so the result is the full
        // height of a line of this font.
        int textHeight = (int) ((fontMetrics.descent - fontMetrics.ascent));
        if (textHeight > height) {
            height = textHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = new Rect();
        p.getTextBounds(mMsgContent, 0, mMsgContent.length(), bounds);
        // The rectangle's bottom is height - textHeight/2, and the baseline formula below centres
        // the text vertically on that y; for example, height 40 and textHeight 20 centre it on y =
        // 30.
        Rect targetRect = new Rect(0, 0, width, height - textHeight / 2);  //矩形区域
        Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
        int baseline = (targetRect.bottom + targetRect.bottom -
                fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // When the bitmap was widened to the text width, this x is 0, so the text starts at the
        // left edge.
        canvas.drawText(mMsgContent, (width - textwidth) / 2, baseline, p);
        return bitmap;
    }

    /**
     * Wraps the text into at most two lines. The characters per line are estimated from the width
     * of the first character; for example, width 200 and a 20 px first character give 10 per line.
     * Each line then gets height / lines of vertical space and is drawn left-aligned.
     */
    private Bitmap createMsgBitmap(int width, int height, String mMsgContent, int textSize, int textColor) {
        if (TextUtils.isEmpty(mMsgContent)) {
            return null;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setTextAlign(Paint.Align.LEFT);
        String substring = mMsgContent.substring(0, 1);
        float v = p.measureText(substring);
        // The width must fit at least one character; a result of 0 reaches getStrList as the
        // length and would divide by zero there.
        int numPerScreen = (int) (width / v);

        List<String> strList = getStrList(mMsgContent, numPerScreen);
        // Pieces after the second are dropped; for example, 25 characters at 10 per line give
        // three pieces and only the first two are drawn.
        if (strList.size() > 2) {
            String s = strList.get(0);
            String s1 = strList.get(1);
            strList.clear();
            strList.add(s);
            strList.add(s1);
        }
        int rectHeight = height / strList.size();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect targetRect = null;
        for (int i = 0; i < strList.size(); i++) { // 循环获取底边距、距离左边距和距离右边距
            Rect bounds = new Rect();
            p.getTextBounds(strList.get(i), 0, strList.get(i).length(), bounds);
            int textwidth = bounds.width();
            int textheight = bounds.height();
            if (targetRect == null) {
                // The first row's rectangle ends at height/n - textheight/2; each later row's
                // rectangle starts where the previous one ended and is height/n tall.
                targetRect = new Rect(0, 0, width, height / strList.size() - textheight / 2);
            } else {
                targetRect.left = 0;  //矩形区域
                targetRect.top = targetRect.bottom;  //矩形区域
                targetRect.bottom = targetRect.top + height / strList.size();  //矩形区域
            }
            Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
            int baseline = (targetRect.bottom + targetRect.bottom -
                    fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            canvas.drawText(strList.get(i), 0, baseline, p);
        }

        return bitmap;

    }

    private List<String> getStrList(String inputString, int length) {
        // The piece count is the length divided by the piece size, rounded up; for example, 25
        // characters at 10 per piece give 3.
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    /**
     * 把字符串按固定长度分段,并将分段放入到列表当中
     *
     * @param inputString  字符串对象
     * @param length       截取段，也就是每段的长度
     * @param size         可以由方法 getStrList(String inputString,int length)得出
     */
    private List<String> getStrList(String inputString, int length,
                                    int size) {
        List<String> list = new ArrayList<String>();
        // The last piece may be shorter; for 25 characters at 10 per piece the ranges are 0-10,
        // 10-20 and 20-25.
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,
                    (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * 分割字符串，如果开始位置大于字符串长度，返回空
     *
     * @param str   原始字符串
     * @param f     开始位置
     * @param t    结束位置
     */
    private String substring(String str, int f, int t) {
        // With a size from the two-argument overload, the start is always below the string length,
        // so that caller never gets null.
        if (f > str.length()) return null;
        if (t > str.length()) {
            return str.substring(f, str.length());
        } else {
            return str.substring(f, t);
        }
    }

    /**
     * Holds one name layer: its asset file name and the text, size and colour used to draw it.
     */
    public static class TextInfo {
        String fileName;
        int textSize;
        int textColor;
        String textContent;
    }

    /**
     * Holds an asset file name and a value; the value is the image URL for logos and header
     * avatars, and backgrounds leave it unset.
     */
    public static class DetailIfo {
        String fileName;
        String value;
    }

}
