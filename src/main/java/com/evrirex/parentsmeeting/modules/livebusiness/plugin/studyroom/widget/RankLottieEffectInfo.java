/*
 * Thin LottieEffectInfo subclass that passes its image folder, animation JSON path and target file
 * names straight to the parent; its bitmap-loading override only delegates to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class RankLottieEffectInfo extends LottieEffectInfo {
    public RankLottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        super(imgDir, jsonFilePath, targetFileNames);
    }

    @Override
    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        return super.getBitMapFromAssets(fileName, context);
    }
}
