/*
 * Static helpers for the live-class business module that share no state of their own. They resolve
 * submission URLs, where a caller-supplied URL wins over a built-in endpoint. They read the
 * courseware aspect ratio and compute layout margins from the LiveVideoPoint singleton and the
 * session flags in LiveGetInfo. They also animate a view's margins, decode drawable resources into
 * bitmaps at a reduced colour depth, and answer per-session feature questions: RTC speech, member
 * display and PK. The member-display check reads flags stored in ShareDataManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.InputStream;
import java.util.List;

public class BusinessLiveUtil {

    /**
     * 题目提交
     */
    public static String getCourseWareSubmit(String url, LiveGetInfo mGetInfo) {
        // A non-empty caller URL always wins. TextUtils.isEmpty treats null and "" the same way,
        // so both fall through to the default endpoint.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            // Live type 2 posts to the main standard host under the lecturecamp path, and every
            // other type uses the integrated live host. mGetInfo is only read on this branch, so a
            // null info causes no problem when a URL is supplied.
            if (mGetInfo.getLiveType() == 2) {
                /** v1 版本使用*/
                return AppConfig.HOST_MAIN_STANDARD + "/lecturecamp/v1/student/courseware/submitV2";

            } else {
                return LiveIntegratedCfg.HTTP_HOST + "/v1/student/courseware/submitV2";
            }
        }
    }

    /**
     * 语音题目提交
     */
    public static String getSpeechSubmit(String url) {
        // Same override rule as getCourseWareSubmit, but with a single default endpoint and no
        // live-type branch.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return LiveIntegratedCfg.HTTP_HOST + "/v1/student/courseware/speechSubmit";
        }
    }

    public static String getSuQuestionSubmit(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return LiveIntegratedCfg.HTTP_HOST + "/v1/student/suquestion/submitV2";
        }
    }

    /**
     * 0 (或小于0)：16:9
     * 1：4:3
     *
     * @param getPageList
     * @return
     */
    public static String getRadio(List<CourseWarePageEntity.PageListBean> getPageList) {
        // The first page decides the ratio for the whole list. A null or empty list yields "",
        // which isCourseSize4_3 reads as not 4:3.
        if (getPageList != null && !getPageList.isEmpty()) {
            return getPageList.get(0).getRatio();
        }
        return "";
    }

    //是否是4:3 课件
    public static boolean isCourseSize4_3(String radio) {
        if (TextUtils.isEmpty(radio)) {
            return false;
        }
        // Only the exact string "1" counts as 4:3. "0", negative numbers, any other text and empty
        // input all return false.
        if (radio.equals("1")) {
            return true;
        }
        return false;
    }

    public static int getTopMargin(LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return LiveVideoPoint.getInstance().y2;
        }
        return LiveVideoPoint.getInstance().y2;
    }

    public static int getBottomMargin(LiveGetInfo liveGetInfo) {
        // Without session info this falls back to y2, the same value the top-margin helpers
        // return.
        if (liveGetInfo == null) {
            return LiveVideoPoint.getInstance().y2;
        }
        // studentHeight is added only for a 1v6 session in "in-class" mode that is not full screen
        // and not on a pad. Example: screenHeight 1080, y4 900, studentHeight 120 gives 1080 - 900
        // + 120 = 300 in that case, and 180 otherwise.
        boolean is1v6Class = LiveVideoConfig.is1v6(liveGetInfo.getPattern()) && "in-class".equals(liveGetInfo.getMode());

        boolean isNoFullScreen = !liveGetInfo.isFullScreenMode();

        boolean isPad = LiveVideoPoint.getInstance().isPad();

        int studentHeight = 0;
        if (is1v6Class && isNoFullScreen && !isPad) {
            studentHeight = LiveVideoPoint.getInstance().studentHeight;
        }

        return LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4 + studentHeight;
    }

    public static int getTopMargin() {
        return LiveVideoPoint.getInstance().y2;
    }

    public static int getRightMargin(LiveGetInfo mGetInfo, boolean isCourseSize4_3) {
        // The frame margin is kept unless one of two cases applies, and those cases switch to
        // LiveVideoPoint.getRightMargin(). The first is 4:3 courseware outside half-body UI;
        // otherwise, the second is a 1v6 in-class session that is not full screen. Unlike the
        // one-argument overload, mGetInfo must be non-null here.
        int rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();//默认是渐进式的
        if (!mGetInfo.isHalfBodyUI() && isCourseSize4_3) {//课件是 4：3
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            if (!mGetInfo.isFullScreenMode()) {
                rightMargin = LiveVideoPoint.getInstance().getRightMargin();
            }
        }
        return rightMargin;
    }

    public static boolean is1v6Class(LiveGetInfo mGetInfo) {
        return LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
    }

    /**
     * 探头上移功能使用
     */
    public static int getRightMargin(LiveGetInfo mGetInfo) {
        // Null info gets the frame margin, which is the same value a half-body session gets.
        if (checkArgumentIsNull(mGetInfo)) {
            return LiveVideoPoint.getInstance().getRightFrameMargin();
        }
        int rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();//默认是渐进式的
        if (!mGetInfo.isHalfBodyUI()) {//非半身直播
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return rightMargin;
    }


    /**
     * 探头上移功能使用
     */
    public static int getLeftMargin(LiveGetInfo mGetInfo) {
        // Null info is accepted and returns the shared left margin without reading any session
        // flags.
        if (checkArgumentIsNull(mGetInfo)) {
            return LiveVideoPoint.getInstance().getLeftMargin();
        }

        int leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        if (!mGetInfo.isHalfBodyUI()) {//非半身直播
            leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        } else {
            if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
                if (!mGetInfo.isFullScreenMode()) {
                    leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                }
            }
        }
        return leftMargin;
    }

    /**
     * 设置动画
     *
     * @param valueAnimator 动画控制器
     * @param view          执行对象
     * @param type          类型 0 rightMargin 1 leftMargin
     */
    public static void setMarginAnimation(ValueAnimator valueAnimator, final View view, final int type) {
        // When either argument is null, no listener is registered and the animator is not started.
        if (view == null || valueAnimator == null) {
            return;
        }
        // Listeners accumulate on the animator, so reusing one animator across calls keeps earlier
        // listeners writing margins too.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only RelativeLayout params are written. getAnimatedValue is cast to int, so the
                // animator must produce Integer values, for example from ValueAnimator.ofInt;
                // otherwise the cast throws ClassCastException.
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (lp == null) {
                        return;
                    } else {
                        // Type 0 writes rightMargin; any other value, not only 1, writes
                        // leftMargin.
                        if (type == 0) {
                            lp.rightMargin = (int) valueAnimator.getAnimatedValue();
                        } else {
                            lp.leftMargin = (int) valueAnimator.getAnimatedValue();
                        }
                    }
                }
                // This sits outside the type check, so layout is requested on every frame even
                // when the params are of another type.
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }

    public static void setBackgroundByCompressZoom(Resources resources, View view, int resid) {

        Bitmap bitmap = null;
        // The full decode is passed through XesImageUtils.compressZoom with argument 0, then
        // wrapped as a drawable for the background.
        bitmap = BitmapFactory.decodeResource(resources, resid);
        bitmap = XesImageUtils.compressZoom(bitmap, 0);
        view.setBackground(XesImageUtils.bitmap2Drawable(resources, bitmap));
    }

    public static void setImageBitmapCompressZoom(Resources resources, ImageView view, int resid) {
        Bitmap immagebitmap = BitmapFactory.decodeResource(resources, resid);
        // One decode feeds two separate compressZoom calls. One result becomes the background and
        // the other becomes the image content.
        view.setBackground(XesImageUtils.bitmap2Drawable(resources, XesImageUtils.compressZoom(immagebitmap, 0)));
        view.setImageBitmap(XesImageUtils.compressZoom(immagebitmap, 0));
    }

    public static void setImageBitmap4444(Resources resources, ImageView view, int resid) {
        try {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // ARGB_4444 asks for 2 bytes per pixel instead of the 4 bytes of ARGB_8888. It is
                // only a preference, and newer Android versions decode as ARGB_8888 anyway.
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                InputStream is = resources.openRawResource(resid);
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } finally {
                    // The stream is closed whether decoding returns or throws, before an
                    // OutOfMemoryError reaches the catch below.
                    CloseUtils.closeIO(is);
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError during decode is swallowed: a GC and finalization are
                // requested and bitmap stays null. The view is then left unchanged.
                System.gc();
                System.runFinalization();
            }

            // The view is only touched when a live bitmap came back; a failed decode leaves the
            // current image in place.
            if (bitmap != null && !bitmap.isRecycled()) {
                view.setImageBitmap(bitmap);
            }
        } finally {
        }
    }

    public static void setBackground4444(Resources resources, View view, int resid) {
        try {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                InputStream is = resources.openRawResource(resid);
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } finally {
                    CloseUtils.closeIO(is);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                view.setBackground(XesImageUtils.bitmap2Drawable(resources, bitmap));
            }
        } finally {
        }
    }

    public static void setImageBitmap565(Resources resources, ImageView view, int resid) {
        try {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 has no alpha channel and uses 2 bytes per pixel. The decoder may still
                // choose another config for an image with transparency.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                InputStream is = resources.openRawResource(resid);
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } finally {
                    CloseUtils.closeIO(is);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                view.setImageBitmap(bitmap);
            }
        } finally {
        }
    }

    public static void setBackground565(Resources resources, View view, int resid) {
        try {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                InputStream is = resources.openRawResource(resid);
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } finally {
                    CloseUtils.closeIO(is);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                view.setBackground(XesImageUtils.bitmap2Drawable(resources, bitmap));
            }
        } finally {
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable are ignored from Android Lollipop onward, so on those
        // versions only the RGB_565 preference affects the result.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Unlike the set* helpers, this does not catch OutOfMemoryError itself. ShowResImage
            // wraps it for that.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /**
     * This is an instance method, unlike every other helper here, so calling it needs a
     * BusinessLiveUtil object.
     */
    public void ShowResImage(Context context, View view, int Resid) {
        Bitmap BitpImage = null;
        try {
            try {
                BitpImage = readBitMap(context, Resid);
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }
            if (BitpImage != null && !BitpImage.isRecycled()) {
                view.setBackground(new BitmapDrawable(context.getResources(), BitpImage));
            }
        } finally {
        }
    }

    public static boolean isRtcSpeech(LiveGetInfo mGetInfo, boolean isPlackBack) {
        if (mGetInfo == null) {
            return false;
        }
        final boolean is3v3 = LiveVideoConfig.is3v3(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
        final boolean is1v6 = LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
        final boolean accompany = mGetInfo.getLiveStatus().isAccompany();
        // RTC speech needs a live, non-playback session that is 3v3 in-class, 1v6 in-class, or
        // accompany. Example: a 1v6 pattern in mode "in-class" gives true live and false in
        // playback.
        return (!isPlackBack && (is3v3 || is1v6 || accompany));
    }

    /**
     * 小班进行中，是否显示lgin
     */
    public static boolean displayMembers(final LiveGetInfo mGetInfo) {
        if (mGetInfo == null) {
            // Null info shows members, which is the opposite of the false defaults in the other
            // session checks here.
            return true;
        }
        // Both flags are keyed by a prefix plus the live id, so each live session keeps its own
        // record, and a missing key reads as false.
        final boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(),
                false, 1);

        // 判断是否弹过仪式感弹窗, 弹过就不在显示头像
        boolean isJoinedCeremonyTips = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false, 1);
        // Members show only while neither flag has been stored as true for this live id.
        return !isDisplayCeremony && !isJoinedCeremonyTips;
    }

    public static boolean hasPk(LiveGetInfo mGetInfo) {
        if (mGetInfo == null) {
            return false;
        }

        // Triple-group classes use the dedicated 1v6 PK flag. Other classes count as having PK
        // when a plugin with module id 113 or 119 is present.
        if (mGetInfo.isTripleGroupClass()) {
            return mGetInfo.isHas1v6Pk();
        } else {
            final LivePlugin confirmTeam = mGetInfo.getLivePluginByModuleId(113);
            final LivePlugin packLeaderboard = mGetInfo.getLivePluginByModuleId(119);

            return confirmTeam != null || packLeaderboard != null;
        }
    }

    private static boolean checkArgumentIsNull(LiveGetInfo info) {
        return info == null;
    }

}
