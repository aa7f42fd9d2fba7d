package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.ArrayList;
import java.util.List;

/**
 * The mark types of the Chinese class (name and icon of "important", "not understood", custom...)
 * that the server configures for the live, and the bitmap helpers the mark screenshots use.
 */
public class YwMarkData {
    private static final List<BaseYwMarkBll.YwMarkTypeBean> sTypes = new ArrayList<>();

    private YwMarkData() {
    }

    /** Keeps the configured mark types (replacing those of an earlier live). */
    public static synchronized void init(List<BaseYwMarkBll.YwMarkTypeBean> types) {
        sTypes.clear();
        if (types != null) {
            sTypes.addAll(types);
        }
    }

    /** True when no mark type is configured. */
    public static synchronized boolean isEmpty() {
        return sTypes.isEmpty();
    }

    /** Forgets the mark types when the live closes. */
    public static synchronized void onDestory() {
        sTypes.clear();
    }

    private static synchronized BaseYwMarkBll.YwMarkTypeBean find(int type) {
        for (BaseYwMarkBll.YwMarkTypeBean bean : sTypes) {
            if (bean != null && bean.type == type) {
                return bean;
            }
        }
        return null;
    }

    /** The configured name of the mark's type, or null. */
    public static String getNameByType(YWMarkItemEntity2 entity) {
        if (entity == null) {
            return null;
        }
        BaseYwMarkBll.YwMarkTypeBean bean = find(entity.getType());
        return bean != null ? bean.name : null;
    }

    /** The configured icon address of the mark's type, or null. */
    public static String getIconByType(YWMarkItemEntity2 entity) {
        if (entity == null) {
            return null;
        }
        BaseYwMarkBll.YwMarkTypeBean bean = find(entity.getType());
        return bean != null ? bean.icon : null;
    }

    /** The built-in icon of a mark type, used while the configured one loads or when it fails. */
    public static int getIconByType(int type) {
        switch (type) {
            case BaseYwMarkBll.YwMarkTypeBean.TYPE_NOT_UNDERSTAND:
                return R.drawable.live_business_ywmark_type_not_understand;
            case BaseYwMarkBll.YwMarkTypeBean.TYPE_CUSTOMIZE:
                return R.drawable.live_business_ywmark_type_customize;
            case BaseYwMarkBll.YwMarkTypeBean.TYPE_IMPORTANCE:
            default:
                return R.drawable.live_business_ywmark_type_importance;
        }
    }

    /** True for a null or recycled bitmap, or one without pixels. */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Draws the view (its whole content, for a scroll view: the first child) into a new bitmap;
     * null when it has no size yet.
     */
    public static Bitmap buildBitmapCacheByView(View view) {
        if (view == null) {
            return null;
        }
        View content = view;
        if (view instanceof android.view.ViewGroup && view instanceof android.widget.ScrollView
                && ((android.view.ViewGroup) view).getChildCount() > 0) {
            content = ((android.view.ViewGroup) view).getChildAt(0);
        }
        int width = content.getWidth();
        int height = content.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        content.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the overlay on top of the background (scaled to its size) into a new bitmap; the
     * background alone when the overlay is empty, null when the background is.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (isEmptyBitmap(background)) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (!isEmptyBitmap(foreground)) {
            Bitmap scaled = Bitmap.createScaledBitmap(foreground, background.getWidth(), background.getHeight(), true);
            canvas.drawBitmap(scaled, 0, 0, null);
        }
        return result;
    }

    /**
     * Cuts the rectangle (x, y, width, height) out of the bitmap, kept inside the bitmap; null when
     * nothing is left. With mutableCopy true the result is always a new, mutable bitmap (never the
     * source itself), so that the caller can draw on it. The source is left as it is.
     */
    public static Bitmap clip(Bitmap bitmap, int x, int y, int width, int height, boolean mutableCopy) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(width - (left - x), bitmap.getWidth() - left);
        int h = Math.min(height - (top - y), bitmap.getHeight() - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, left, top, w, h);
        if (mutableCopy && (result == bitmap || !result.isMutable())) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            if (result != bitmap) {
                result.recycle();
            }
            result = copy;
        }
        return result;
    }
}
