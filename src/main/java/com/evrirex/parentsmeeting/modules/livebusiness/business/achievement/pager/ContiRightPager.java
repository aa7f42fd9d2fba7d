/*
 * Plays a one-shot Lottie animation chosen by an animation level, then removes its own page from
 * the page framework. onCreate reads the level and a count from its arguments and builds the asset
 * paths from them. It passes these paths to a ContiRightEffectInfo, which supplies both the
 * animation JSON and each image the animation asks for. When playback ends, an optional listener
 * set through setAnimListener is told first, and then PageManager finishes the page. An
 * "achieve_end_anim" action ends the page early.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.ContiRightEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.XesLottieAnimView;

public class ContiRightPager extends AbsPageView {

    /**
     * Root asset folder; every path built in onCreate sits under it, in either a per-level folder
     * or the shared public folder.
     */
    private static final String ANIM_ROOT_DIR = "contiright_anim";

    private XesLottieAnimView xesLottieAnimView;
    private ContiRightEffectInfo effectInfo;
    private AnimatorListenerAdapter mListener;

    @Override
    public void onCreate(ArgumentSet arguments) {
        addContentView(R.layout.live_business_contiright_anim_layout);
        xesLottieAnimView = findViewById(R.id.live_business_ltv_contiright);
        xesLottieAnimView.useHardwareAcceleration();

        int level = arguments.getInt("animLevel");
        int gradeContiRights = arguments.getInt("contiRights");

        // For level 3 and contiRights 5 the paths become contiright_anim/level_3/images,
        // contiright_anim/level_3/data.json and
        // contiright_anim/public/live_business_contiright_5.png.
        String imagesFolder = ANIM_ROOT_DIR + "/level_" + level + "/images";
        String path = ANIM_ROOT_DIR + "/level_" + level + "/data.json";
        String replaceFileName = ANIM_ROOT_DIR + "/public/live_business_contiright_" + gradeContiRights + ".png";

        String targetFileName = getTargetFileName(level);
        effectInfo = null;
        // Levels 1 to 4 have a target file name and use the three-argument constructor; any other
        // level gets null from getTargetFileName and falls back to the two-argument one.
        if (!TextUtils.isEmpty(targetFileName)) {
            effectInfo = new ContiRightEffectInfo(imagesFolder, path, targetFileName);
        } else {
            effectInfo = new ContiRightEffectInfo(imagesFolder, path);
        }
        effectInfo.setReplaceFileName(replaceFileName);
        // The JSON has to be set before playAnimation, and the delegate below is what Lottie asks
        // for each image the animation uses.
        xesLottieAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        xesLottieAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Every image request is resolved through effectInfo, passing the asset's file
                // name, id and declared size along with the view and context.
                return effectInfo.fetchBitmapFromAssets(xesLottieAnimView, asset.getFileName(), asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        });

        // Caps playback at frame 90, so onAnimationEnd fires when that frame is reached rather
        // than at the end of the JSON's own frame range.
        xesLottieAnimView.setMaxFrame(90);

        xesLottieAnimView.playAnimation();
        // mListener is read when the animation ends, so a listener set after onCreate is still
        // called before the page closes.
        xesLottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
                finishSelf();
            }
        });
    }

    /**
     * Can be called before or after onCreate; null just skips the end notification.
     */
    public void setAnimListener(AnimatorListenerAdapter listener) {
        this.mListener = listener;
    }

    @Override
    public void onAction(String actioName, ArgumentSet data) {
        // Ending early through this action closes the page without calling mListener.
        if ("achieve_end_anim".equals(actioName)) {
            finishSelf();
        }
    }

    public void finishSelf() {
        PageManager.get().finishPage(this);
    }


    /**
     * Level 1 or 2 gives img_46.png, level 3 or 4 gives img_6.png, and any other level gives null.
     */
    private String getTargetFileName(int level) {
        String targetFileName = "";
        switch (level) {
            case 1:
            case 2:
                targetFileName = "img_46.png";
                break;
            case 3:
            case 4:
                targetFileName = "img_6.png";
                break;
            default:
                targetFileName = null;
                break;
        }
        return targetFileName;
    }

    @Override
    public String getModuleTag() {
        return "contiright_tag";
    }
}
