/*
 * Starts XwxScanActivity through the scanning library's configuration builder, passing the given
 * bundle along. The scan window is limited to a box sized in dp and converted to pixels, with a
 * shaded surround and rounded inner corners; the activity reads whiteList, msg and jumpType from
 * the bundle.
 */
package com.evrirex.common.scan;

import android.app.Activity;
import android.os.Bundle;

import com.belritec.library.ScanCodeConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.base.R;

public class XwxScanUtil {
    public static void openXwxScan(Activity context, boolean isMultiple, Bundle bundle) {
        ScanCodeConfig.create(context)
                .setStyle(1003)
                .setLimitRect(true)
                .setScanSize(XesDensityUtils.dp2px(252),0,XesDensityUtils.dp2px(-69))
                .setShowShadow(true)
                .setShadeInnerRadius(12)
                .setShadeColor(R.color.COLOR_80000000)
                .buidler()
                .start(XwxScanActivity.class,bundle);
    }
}
