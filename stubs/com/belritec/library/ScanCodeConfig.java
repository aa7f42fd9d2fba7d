// Stand-in for ScanCodeConfig: the maker's scan-code library (not served).
package com.belritec.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Settings of the scanning page, passed to it as intent extras when it is started. */
public class ScanCodeConfig {
    public static final String EXTRA_STYLE = "scan_style";
    public static final String EXTRA_LIMIT_RECT = "scan_limit_rect";
    public static final String EXTRA_SCAN_SIZE = "scan_size";
    public static final String EXTRA_OFFSET_X = "scan_offset_x";
    public static final String EXTRA_OFFSET_Y = "scan_offset_y";
    public static final String EXTRA_SHOW_SHADOW = "scan_show_shadow";
    public static final String EXTRA_SHADE_RADIUS = "scan_shade_radius";
    public static final String EXTRA_SHADE_COLOR = "scan_shade_color";

    private final Activity activity;
    private int style;
    private boolean limitRect;
    private int scanSize;
    private int offsetX;
    private int offsetY;
    private boolean showShadow;
    private int shadeInnerRadius;
    private int shadeColor;

    private ScanCodeConfig(Activity activity) {
        this.activity = activity;
    }

    public static ScanCodeConfig create(Activity activity) {
        return new ScanCodeConfig(activity);
    }

    public ScanCodeConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public ScanCodeConfig setLimitRect(boolean limitRect) {
        this.limitRect = limitRect;
        return this;
    }

    public ScanCodeConfig setScanSize(int size, int offsetX, int offsetY) {
        this.scanSize = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public ScanCodeConfig setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        return this;
    }

    public ScanCodeConfig setShadeInnerRadius(int radius) {
        this.shadeInnerRadius = radius;
        return this;
    }

    public ScanCodeConfig setShadeColor(int color) {
        this.shadeColor = color;
        return this;
    }

    /** Ends the settings (the name is the library's). */
    public ScanCodeConfig buidler() {
        return this;
    }

    /** Starts the scanning page with these settings and the extras of the bundle. */
    public void start(Class<? extends Activity> page, Bundle extras) {
        Intent intent = new Intent(activity, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_LIMIT_RECT, limitRect);
        intent.putExtra(EXTRA_SCAN_SIZE, scanSize);
        intent.putExtra(EXTRA_OFFSET_X, offsetX);
        intent.putExtra(EXTRA_OFFSET_Y, offsetY);
        intent.putExtra(EXTRA_SHOW_SHADOW, showShadow);
        intent.putExtra(EXTRA_SHADE_RADIUS, shadeInnerRadius);
        intent.putExtra(EXTRA_SHADE_COLOR, shadeColor);
        activity.startActivity(intent);
    }
}
