/*
 * Drives the loading and error overlay for the simple live player, built on LiveVideoLoadingCtr.
 * In landscape the teacher head area shows a generated bitmap: a drawable with a caption drawn
 * below it, built on a pool thread, held only weakly and applied on the main thread. Portrait
 * restores center-crop and the skin. In the in-class mode with pattern 13 or 25, play failures
 * only hide the loading view and never reach the superclass error handling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoLoadingCtr;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.lang.ref.WeakReference;

public class LiveBusinessSimplePlayController extends LiveVideoLoadingCtr {

    private static final int TEXT_SIZE_SP = 12;

    private static final String TEXT = "视频推流未收到";

    /**
     * Held weakly so the generated image can be reclaimed. getBitmap then returns null, and the
     * next landscape switch builds it again.
     */
    private WeakReference<Bitmap> mHeaderAreaBitmap;

    public LiveBusinessSimplePlayController
            (Activity activity, LiveBll2 mLiveBll, RelativeLayout mContentView, int skinType) {

        super(activity, mLiveBll, mContentView, skinType, mLiveBll.getMode());
    }

    /**
     * The head cover is visible in landscape and gone otherwise.
     */
    public void showTeacherHeaderFound(boolean isLand) {
        super.setHeadCoverVisiblity(isLand ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean show) {
        stateLayout.showVideoLoading();
    }

    public void updateTeacherHeaderArea(boolean land) {
        if (!land) {
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setScaleType(ImageView.ScaleType.CENTER_CROP);
                initSkin();
            }
        } else {
            setTeachAreaFullScreen();
        }

    }

    private void setTeachAreaFullScreen() {
        // Reuses the cached bitmap while it is alive and not recycled. Otherwise it builds one in
        // the background, and the posted callback calls this method again to apply it.
        Bitmap mode_frame_grey = getBitmap();
        if (mode_frame_grey != null) {
            // 有图片
            setFullImageRes(mode_frame_grey);
        } else {
            // 无图 走生成bitmap 逻辑
            createBitmapInThread();
        }
    }

    private void createBitmapInThread() {
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ivTeacherheadArea != null) {
                    // Built off the main thread because it decodes a resource and draws text. The
                    // field is written here on the pool thread.
                    mHeaderAreaBitmap =
                            new WeakReference<>(createBitmap(ivTeacherheadArea.getContext(), TEXT, TEXT_SIZE_SP));
                    // Posting to the main handler keeps the ImageView update on the UI thread.
                    // setTeachAreaFullScreen then picks up the new bitmap through getBitmap.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setTeachAreaFullScreen();
                        }
                    });
                }
            }
        });
    }

    private Bitmap getBitmap() {
        if (mHeaderAreaBitmap == null) {
            return null;
        }
        Bitmap bitmap = mHeaderAreaBitmap.get();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    private void setFullImageRes(Bitmap bitmap) {
        // CENTER shows the composed image unscaled on a white background, instead of the
        // CENTER_CROP used in portrait.
        if (ivTeacherheadArea != null) {
            ivTeacherheadArea.setImageBitmap(bitmap);
            ivTeacherheadArea.setBackgroundColor(Color.WHITE);
            ivTeacherheadArea.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    /**
     * Returns a bitmap as wide as the drawable and taller by the text height plus 3dp padding and
     * 5dp end space, with the text centred under the picture.
     */
    private Bitmap createBitmap(Context context, String text, int textSize) {

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(XesDensityUtils.sp2px(textSize));
        textPaint.setColor(Color.parseColor("#5B6169"));
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        int padding = XesDensityUtils.dp2px(3);
        int endSpace = XesDensityUtils.dp2px(5);
        // This is the extra band below the picture. For example, a 16px text height with 9px
        // padding and 15px space (3dp and 5dp at 3x density) gives dx = 40.
        int dx = textRect.height() + padding + endSpace;

        Bitmap bmOrigin = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_iv_3v3_load_monkey);

        int width = bmOrigin.getWidth();
        int height = bmOrigin.getHeight();

        Bitmap backBitmap = Bitmap.createBitmap(width, height + dx, Bitmap.Config.ARGB_8888);
        //创建一个画布（使用创建的空白位图）
        Canvas canvas = new Canvas(backBitmap);

        canvas.drawBitmap(bmOrigin, 0, 0, null);

        // The x value centres the text: a 300px-wide image with 120px-wide text starts it at 90.
        // The baseline sits at height + text height + padding, which places the text inside the dx
        // band.
        canvas.drawText(text, (width - textRect.width()) / 2,
                height + textRect.height() + padding, textPaint);

        canvas.save();
        canvas.restore();

        // The source drawable is needed only for drawing, so it is recycled once its pixels are on
        // the canvas.
        if (bmOrigin != null && !bmOrigin.isRecycled()) {
            bmOrigin.recycle();
        }

        return backBitmap;
    }

    @Override
    public void onPlayError() {
        super.onPlayError();
    }

    /**
     * True only when class info is present and its pattern is 13 or 25.
     */
    private boolean isRtcClass() {
        return mGetInfo != null && (mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25);
    }

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // In the in-class mode with these patterns, no error view is shown and only the loading
        // indicator is hidden. Every other case goes to the superclass error display.
        if (TextUtils.equals(mode, "in-class") && isRtcClass()) {
            //rtc 不显示错误
            if (stateLayout != null) {
                stateLayout.hideLoading();
            }
        } else {
            super.onFail(mediaErrorInfo);
        }
    }

    @Override
    public void onFail(int what, int extra) {
        // Applies the same rule to the what/extra form of the error.
        if (TextUtils.equals(mode, "in-class") && isRtcClass()) {
            //rtc 不显示错误
            if (stateLayout != null) {
                stateLayout.hideLoading();
            }
        } else {
            super.onFail(what, extra);
        }
    }

    /**
     * Has an empty body, so this class applies no head cover layout params.
     */
    @Override
    protected void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {

    }

}
