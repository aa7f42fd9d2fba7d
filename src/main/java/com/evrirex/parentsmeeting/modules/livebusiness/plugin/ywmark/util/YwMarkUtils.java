/*
 * Helpers for screenshots and for text shown around knowledge points. The bitmap helpers capture a
 * SurfaceView with PixelCopy or a View through its drawing cache. They draw an annotation layer
 * over a base capture, scale the result to 240 px high and save it as a JPEG. Most of them recycle
 * their inputs, so a caller must not reuse a bitmap after passing it in unless the method's flag
 * says otherwise. The text helpers build fixed Chinese prompts with an optional 【subject】 prefix,
 * and getTimeText formats a seconds count as a clock string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.image.XesImageUtils;

import java.io.File;

public class YwMarkUtils {
    /**
     * SurfaceView 截屏
     */
    public static void usePixelCopyScreenShot(SurfaceView surfaceView, final OnScreeShotCallBack callBack) {
        // The target bitmap matches the view's current size; a view that has not been laid out yet
        // has width or height 0, which createBitmap rejects.
        final Bitmap mOriginBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(),
                Bitmap.Config.ARGB_4444);
        // The copy is asynchronous. The result arrives through a Handler bound to the calling
        // thread's Looper, so this must be called from a thread that has one.
        PixelCopy.request(surfaceView, mOriginBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                switch (copyResult) {
                    case PixelCopy.SUCCESS:
                        if (callBack != null) {
                            callBack.success(mOriginBitmap);
                        }
                        break;
                    default:
                        if (callBack != null) {
                            callBack.failure("on pixel copy finished copy result = " + copyResult);
                        }
                        break;
                }
            }
        }, new Handler());
    }
    /**
     * 合并截图和webView bitmap,并进行像素压缩
     */
    public static Bitmap combineAndScaleBitmap(Bitmap mWebMarkBitmap, Bitmap mWebViewBitmap, boolean isRecycle) {
        // The base bitmap is required; without it nothing is composed.
        if (isEmptyBitmap(mWebViewBitmap)) {
            return null;
        }
        int width = -1;
        int height = -1;

        if (!isEmptyBitmap(mWebMarkBitmap)) {
            width = mWebMarkBitmap.getWidth();
            height = mWebMarkBitmap.getHeight();
        }

        // When the base is present its size overrides the mark's, so the output always has the
        // base bitmap's dimensions. The mark is drawn at the origin unscaled and is cropped if
        // larger.
        if (!isEmptyBitmap(mWebViewBitmap)) {
            width = mWebViewBitmap.getWidth();
            height = mWebViewBitmap.getHeight();

        }
        if (width == -1 || height == -1) {
            return null;
        }

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(composeBitmap);
        bitmapCanvas.setDensity(Bitmap.DENSITY_NONE);

        //PPT/EV截图
        bitmapCanvas.drawBitmap(mWebViewBitmap, 0, 0, null);

        // 批注截图合并
        if (!isEmptyBitmap(mWebMarkBitmap)) {
            bitmapCanvas.drawBitmap(mWebMarkBitmap, 0, 0, null);
            if (isRecycle) {
                mWebMarkBitmap.recycle();
            }
        }
        if (isRecycle && !isEmptyBitmap(mWebViewBitmap) && !mWebViewBitmap.isRecycled()) {
            mWebViewBitmap.recycle();
        }

        // The composed bitmap is always recycled by createScaleBitmap unless scaling returns the
        // same object.
        return createScaleBitmap(composeBitmap, isRecycle);
    }


    /**
     * 创建截图并缓存
     */
    public static Bitmap buildBitmapCache(View rootView) {
        if (rootView == null) {
            return null;
        }
        // The cache bitmap belongs to the View, so it is copied into a mutable ARGB_4444 bitmap
        // before caching is disabled.
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        Bitmap screenShot = null;
        if (bitmap != null) {
            screenShot = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            rootView.setDrawingCacheEnabled(false);
        }
        return screenShot;
    }

    public static Bitmap createScaleBitmap(Bitmap srcBitmap, boolean isRecycle) {
        if (isEmptyBitmap(srcBitmap)) {
            return null;
        }
        // 按比例缩放到高度 240
        float dstWidth = srcBitmap.getWidth() * 240.0F / srcBitmap.getHeight();
        // Keeps the aspect ratio at a fixed height of 240: a 1920x1080 source gives 1920*240/1080
        // = 426.67, truncated to width 426.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) dstWidth, 240, true);
        // The source is recycled whenever a new bitmap was produced, regardless of isRecycle.
        if (srcBitmap != null && scaleBitmap != srcBitmap && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return scaleBitmap;
    }

    public static File createLocalFiled(Bitmap composeBitmap) {
        if (isEmptyBitmap(composeBitmap)) {
            return null;
        }
        File dir = new File(BaseApplication.getContext().getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files are named by the current millisecond, so two saves within the same millisecond
        // share a path. The bitmap is recycled after saving.
        File screenShotFile = new File(dir, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(composeBitmap, screenShotFile, Bitmap.CompressFormat.JPEG);
        if (!composeBitmap.isRecycled()) {
            composeBitmap.recycle();
        }
        return screenShotFile;
    }

    /**
     * 裁剪
     *
     * @param src 源图片
     * @param x   起始x坐标
     * @param y   起始y坐标
     * @param w   需要裁剪的宽度
     * @param h   需要裁剪的高度
     * @return 裁剪后的图片
     */
    public static Bitmap clip(final Bitmap src, final int x, final int y, final int w, final int h, final boolean isRecycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        // createBitmap may hand back src itself when the region covers it unchanged, hence the
        // identity check before recycling.
        Bitmap ret = Bitmap.createBitmap(src, x, y, w, h);
        if (isRecycle && !src.isRecycled() && ret != src) {
            src.recycle();
        }
        return ret;
    }

    /**
     * 判断bitmap对象是否为空
     *
     * @param src 源图片
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0 || src.isRecycled();
    }

    /**
     * 开始看知识点组装文案
     * @param showSubject 是否展示【】中的标签
     */
    public static String getStartWatchText(String subjectName, String title,boolean showSubject) {
        // Titles over 13 characters are cut to their first 13 plus "...", so a 20-character title
        // becomes 16 characters. A null title is formatted as "null".
        if (!TextUtils.isEmpty(title)&&title.length()>13){
            title = title.substring(0,13)+"...";
        }
        if (showSubject&&!TextUtils.isEmpty(subjectName)) {
            return String.format("开始学习“【%s】%s”知识点！", subjectName,title);
        } else {
            return String.format("开始学习“%s”知识点！", title);
        }
    }

    /**
     * 完成知识点学习组装文案
     * @param showSubject 是否展示【】中的标签
     */
    public static String getCompleteText(String subjectName, String title,boolean showSubject) {
        if (!TextUtils.isEmpty(title)&&title.length()>13){
            title = title.substring(0,13)+"...";
        }
        if (showSubject&&!TextUtils.isEmpty(subjectName)) {
            return String.format("恭喜你完成了“【%s】%s”知识点的学习！", subjectName,title);
        } else {
            return String.format("恭喜你完成了“%s”知识点的学习！", title);
        }
    }

    /**
     * 获取Title文案
     * @param showSubject 是否展示【】中的标签
     */
    public static String getTitle(String subjectName, String title,boolean showSubject) {
        // Unlike the two prompt builders, the title here is not truncated.
        if (showSubject&&!TextUtils.isEmpty(subjectName)) {
            return String.format("【%s】%s", subjectName,title);
        } else {
            return String.format("%s",title);
        }
    }

    /**
     * Receives the PixelCopy outcome: the filled bitmap on success, or a message with the copy
     * result code on failure.
     */
    public interface OnScreeShotCallBack {
        void success(Bitmap bitmap);

        void failure(String info);
    }

    public static String getTimeText(long time) {
        // Converts seconds to a clock string, padding minutes only when hours are shown. For
        // example, 3725 gives 62 minutes, so hr 1, mi 2, sc 5, and the result is "1:02:05", while
        // 125 gives "2:05".
        int mi = (int) Math.floor(((double) time) / 60);
        int hr = (int) Math.floor(((double) mi) / 60);
        mi = mi % 60;
        int sc = (int) (time % 60);
        String stringSc = sc >= 10 ? String.valueOf(sc) : "0" + sc;
        return hr > 0 ? hr + ":" + (mi >= 10 ? String.valueOf(mi) : "0" + mi) + ":" + stringSc :
                mi + ":" + stringSc;
    }
}
