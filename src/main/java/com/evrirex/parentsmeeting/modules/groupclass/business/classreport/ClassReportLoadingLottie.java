/*
 * Class-report loading animation that draws only a fixed subset of its images. The superclass gets
 * the asset paths and an empty target name. The asset fetch is overridden so files outside
 * showImages give null and that layer gets no bitmap, while listed files load through the
 * superclass as usual.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;
import android.graphics.Bitmap;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.Arrays;
import java.util.List;

public class ClassReportLoadingLottie extends LottieEffectInfo {

    private static String LOTTIE_RES_ASSETS_ROOT_DIR = "class_report";

    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";

    private final Context mContext;

    /**
     * Exact file names allowed to load. Membership is a plain string comparison over these fifteen
     * entries.
     */
    private static List<String> showImages = Arrays.asList("img_34.png",
            "img_33.png",
            "img_32.png",
            "img_29.png"
            , "img_28.png"
            , "img_27.png"
            , "img_26.png"
            , "img_25.png"
            , "img_24.png"
            , "img_23.png"
            , "img_22.png"
            , "img_21.png"
            , "img_20.png"
            , "img_19.png"
            , "img_11.png");

    public ClassReportLoadingLottie(Context context) {
        super(IMAGE_RES_PATH, JSON_PATH, "");
        mContext = context;
    }

    @Override
    public Bitmap fetchBitmapFromAssets(LottieAnimationView lottieView, String fileName, String fileId,
                                        int width, int height, Context context) {
        // An unlisted name returns null before any asset is read.
        if (!showImages.contains(fileName)) {
            return null;
        }
        return super.fetchBitmapFromAssets(lottieView, fileName, fileId, width, height, context);
    }

}
