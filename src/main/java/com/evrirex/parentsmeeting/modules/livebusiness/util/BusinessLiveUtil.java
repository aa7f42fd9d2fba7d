/*
 * Static helpers for live business screens. They choose submit URLs with a fallback to the plugin
 * base URL, read the courseware page ratio, decide whether to add the rank list view, and animate
 * a view's margin. They also decode drawable resources into views in cheaper pixel formats. The
 * decode-and-set helpers catch OutOfMemoryError, close the stream in finally, and touch the view
 * only when a live bitmap came back, so a failed decode leaves the view unchanged. displayMembers
 * reads two per-live flags from shared preferences.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.InputStream;
import java.util.List;

/**
 * 直播工具类
 *
 */

public class BusinessLiveUtil {

    /**
     * A non-empty configured URL wins. Otherwise the path is appended to
     * LivePluginHttpConfig.baseUrl.
     */
    public static String getSpeechSubmit(String defaultSpeechRecognition) {
        if (!TextUtils.isEmpty(defaultSpeechRecognition)) {
            return defaultSpeechRecognition;
        }
        return LivePluginHttpConfig.baseUrl + "/v1/student/courseware/speechSubmit";
    }

    /**
     * Uses the same fallback as getSpeechSubmit, for question submission.
     */
    public static String getSuQuestionSubmit(String defaultsubmitUrl) {
        if (!TextUtils.isEmpty(defaultsubmitUrl)) {
            return defaultsubmitUrl;
        }
        return LivePluginHttpConfig.baseUrl + "/v1/student/suquestion/submitV2";
    }

    /**
     * Only the first page's ratio is used. A null or empty list gives the empty string.
     */
    public static String getRadio(List<CourseWarePageEntity.PageListBean> getPageList) {
        if (getPageList != null && !getPageList.isEmpty()) {
            return getPageList.get(0).getRatio();
        }
        return "";
    }

    /**
     * Returns true only for the exact string "1". Null, empty or any other value gives false.
     */
    public static boolean isCourseSize4_3(String radio) {
        if (TextUtils.isEmpty(radio)) {
            return false;
        }
        if (radio.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Requires a non-null provider. Playback and training mode never add the view. Otherwise the
     * EntityClassPkBll plugin is asked, and its isShowRankingListView flag decides, with false
     * when the plugin returns no data.
     */
    public static boolean isAddRankListView(ILiveRoomProvider provider) {
        if (provider.getDataStorage().isPlayback()) {
            /** 回放模式,竞赛不需要*/
            return false;
        }
        if (LiveBussUtil.isInTraningMode(provider)) {
            return false;
        }
        boolean shouldAdd = false;
        PluginActionData data = PluginActionData.obtainData("EntityClassPkBll");
        data = provider.doPluginAction(data);
        if (data != null) {
            shouldAdd = data.getBoolean("isShowRankingListView");
        }
        return shouldAdd;
    }

    /**
     * view从右边或者左边渐变到原位
     *
     * @param valueAnimator 动画
     * @param view          view
     * @param type          类型，0从右移动到当前位置，1从左移动到当前位置
     */
    public static void setMarginAnimation(ValueAnimator valueAnimator, final View view, final int type) {
        // Type 0 animates the right margin and any other type the left margin. The animator's
        // values must be Integers, because getAnimatedValue is cast to int.
        if (view == null || valueAnimator == null) {
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Margins change only for RelativeLayout params, but layout is requested on every
                // frame either way.
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (lp == null) {
                        return;
                    }
                    if (type == 0) {
                        lp.rightMargin = (int) animation.getAnimatedValue();
                    } else {
                        lp.leftMargin = (int) animation.getAnimatedValue();
                    }
                }
                view.requestLayout();
            }
        });
        // The listener is added before start, so the first frame already moves the margin.
        valueAnimator.start();
    }


    /**
     * Decodes with default options, runs compressZoom with 0, and sets the result as the view's
     * background.
     */
    public static void setBackgroundByCompressZoom(Resources resources, View view, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        bitmap = XesImageUtils.compressZoom(bitmap, 0);
        Drawable drawable = XesImageUtils.bitmap2Drawable(resources, bitmap);
        view.setBackground(drawable);
    }

    /**
     * Sets the same resource both as the background and as the image content.
     */
    public static void setImageBitmapCompressZoom(Resources resources, ImageView view, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        Drawable drawable = XesImageUtils.bitmap2Drawable(resources, XesImageUtils.compressZoom(bitmap, 0));
        view.setBackground(drawable);
        view.setImageBitmap(XesImageUtils.compressZoom(bitmap, 0));
    }

    /**
     * ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888 and keeps alpha. On
     * OutOfMemoryError bm stays null and the view keeps its current image.
     */
    public static void setImageBitmap4444(Resources resources, ImageView view, int resId) {
        Bitmap bm = null;
        InputStream is = null;
        BitmapFactory.Options opt;
        try {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            is = resources.openRawResource(resId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        } finally {
            CloseUtils.closeIO(is);
        }

        if (bm != null && !bm.isRecycled()) {
            view.setImageBitmap(bm);
        }
    }

    /**
     * Uses the same 4444 decode as setImageBitmap4444, applied as a background drawable.
     */
    public static void setBackground4444(Resources resources, View view, int resId) {
        Bitmap bm = null;
        InputStream is = null;
        BitmapFactory.Options opt;
        try {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            is = resources.openRawResource(resId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        } finally {
            CloseUtils.closeIO(is);
        }

        if (bm != null && !bm.isRecycled()) {
            Drawable drawable = XesImageUtils.bitmap2Drawable(resources, bm);
            view.setBackground(drawable);
        }
    }

    /**
     * RGB_565 also uses 2 bytes per pixel but has no alpha channel, so transparent areas do not
     * survive.
     */
    public static void setImageBitmap565(Resources resources, ImageView view, int resId) {
        Bitmap bm = null;
        InputStream is = null;
        BitmapFactory.Options opt;
        try {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            is = resources.openRawResource(resId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        } finally {
            CloseUtils.closeIO(is);
        }

        if (bm != null && !bm.isRecycled()) {
            view.setImageBitmap(bm);
        }
    }

    /**
     * Uses the 565 decode and applies it as a background drawable.
     */
    public static void setBackground565(Resources resources, View view, int resId) {
        Bitmap bm = null;
        InputStream is = null;
        BitmapFactory.Options opt;
        try {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            is = resources.openRawResource(resId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        } finally {
            CloseUtils.closeIO(is);
        }

        if (bm != null && !bm.isRecycled()) {
            Drawable drawable = XesImageUtils.bitmap2Drawable(resources, bm);
            view.setBackground(drawable);
        }
    }

    /**
     * Always closes the raw stream. Unlike the set helpers, it does not catch OutOfMemoryError;
     * ShowResImage catches it around this call.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /**
     * An instance method, unlike the rest. A failed or recycled decode returns without changing
     * the view.
     */
    public void ShowResImage(Context context, View view, int Resid) {
        Bitmap bmPic = null;
        try {
            bmPic = readBitMap(context, Resid);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }

        if (bmPic == null || bmPic.isRecycled()) {
            return;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bmPic);
        view.setBackground(drawable);
    }

    /**
     * 检查当前队伍内荣誉表彰和分享提示是否都处于关闭状态，都处于关闭状态时返回true，否则返回false
     */
    public static boolean displayMembers(String liveId) {
        // Keys are the config prefixes with liveId appended, so each live has its own flags. Both
        // default to false, so a live with nothing stored returns true.
        boolean displayStatus = ShareDataManager.getInstance().getBoolean(
                GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + liveId,
                false,
                1);
        boolean tipsStatus = ShareDataManager.getInstance().getBoolean(
                GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + liveId,
                false,
                1);
        if (!displayStatus && !tipsStatus) {
            return true;
        }
        return false;
    }
}
