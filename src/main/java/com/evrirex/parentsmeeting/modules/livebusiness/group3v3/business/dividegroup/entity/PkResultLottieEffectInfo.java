/*
 * Supplies the images for a Lottie PK-result animation, deciding per image file name what the
 * layer gets. fetchTargetBitMap applies its rules in a fixed order: hidden names return null,
 * "img_8.png" is swapped for a result-specific image chosen by mWinState, names registered through
 * addLogo start an asynchronous download, and all other names fall back to getBitMap. A downloaded
 * logo reaches the view later through animationView.updateBitmap under the asset's image id, so
 * its first return is null. addLogo, setNeedHideImgList and setWinState should all be called
 * before the animation asks for its images, because fetchTargetBitMap reads that state when it
 * runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * TeamPk 动画配置类
 */
public class PkResultLottieEffectInfo extends LottieEffectInfo {
    private static final String TAG = "PkResultLottieEffectInfo";
    private final Context mContext;
    private List<String> targetFileName;


    /**
     * File names listed here get a null bitmap, so their layers show no image; the setter replaces
     * the list by reference rather than copying it.
     */
    private ArrayList<String> needHideImgList = new ArrayList<>();

    /**
     * Logo overrides kept in insertion order; getLogo returns the first entry whose fileName
     * matches, so with duplicate names the earliest addLogo call wins.
     */
    private List<DetailIfo> logoInfoList = new ArrayList<>();


    /**
     * Value 2 selects img_9.png and 3 selects img_10.png; any other value, including the default
     * 0, keeps img_8.png.
     */
    private int mWinState;

    public PkResultLottieEffectInfo(Context activity, String imgdir, String jsonPath, String... fileName) {
        super(imgdir, jsonPath, fileName);
        this.mContext = activity;

    }

    /**
     * 设置logo图片
     */
    public void addLogo(String filename, String url) {
        DetailIfo associatedDetailInfo = new DetailIfo();
        associatedDetailInfo.fileName = filename;
        associatedDetailInfo.value = url;
        logoInfoList.add(associatedDetailInfo);
    }

    public ArrayList<String> getNeedHideImgList() {
        return needHideImgList;
    }

    public void setNeedHideImgList(ArrayList<String> needHideImgList) {
        this.needHideImgList = needHideImgList;
    }

    public void setWinState(int winState) {
        this.mWinState = winState;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String filename, String imageId, int width, int height) {
        // Runs before every other rule, so a hidden name stays empty even if it is also
        // "img_8.png" or a registered logo.
        if (needHideImgList.contains(filename)) {
            return null;
        }
        if (filename.equals("img_8.png")) {
            //胜利 or 失败
            String name = "img_8.png"; //初始默认打开胜利
            // Example: mWinState 3 fails the first test, sets name to "img_10.png", and
            // getBitMap("img_10.png") is returned in place of img_8.
            if(mWinState == 2) {
                name = "img_9.png";
            } else if (mWinState == 3) {
                name = "img_10.png";
            }
            return getBitMap(name);
        }
        PkResultLottieEffectInfo.DetailIfo logo = getLogo(filename);
        if(logo != null) {
            // Returns null now; the scaled download later replaces the image through updateBitmap,
            // keyed by imageId rather than by filename.
            upDateLottieBitmap(animationView,imageId,logo.value,width,height,false);
            return null;
        }

        return getBitMap(filename);
    }

    private void upDateLottieBitmap(LottieAnimationView animationView,
                                    String bitmapId, String url, final int width, final int height, boolean isCircle) {

        // A null or empty URL loads nothing, and since the caller already returned null, that
        // layer stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!isCircle) {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable resource) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(resource);
                    if (bitmap != null) {
                        // Scales by width only, keeping the aspect ratio: a target width of 200
                        // and a downloaded width of 400 give 0.5, so a 400x300 image becomes
                        // 200x150 and the height argument is not used.
                        float ratio = ((float) width) / ((float) bitmap.getWidth());
                        bitmap = scaleBitmap(bitmap, ratio);
                    }
                    Log.d("group3v3","bitmapId=" + bitmapId + ",url=" + url);
                    animationView.updateBitmap(bitmapId, bitmap);
                }

                @Override
                public void onFail() {
                    Log.d("group3v3","onFail bitmapId=" + bitmapId + ",url=" + url);
                }
            });
        } else {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable resource) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(resource);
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
     * Linear scan over logoInfoList; returns null when the list is empty or when no entry matches.
     */
    private PkResultLottieEffectInfo.DetailIfo getLogo(String filename) {
        if (logoInfoList.size() > 0) {
            for (int i = 0; i < logoInfoList.size(); i++) {
                if(logoInfoList.get(i).fileName .equals(filename)){
                    return logoInfoList.get(i) ;
                }
            }
        }
        return null;
    }

    /**
     * Pairs a Lottie image file name with the URL of the logo that replaces it.
     */
    public static class DetailIfo {
        String fileName;
        String value;

    }
}
