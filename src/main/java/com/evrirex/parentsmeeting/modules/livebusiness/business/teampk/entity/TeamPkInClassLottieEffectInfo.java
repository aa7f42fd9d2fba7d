package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The team pk animations of the class: target images show the groups' logos. {@link #addLogo}
 * starts loading a logo for an image of the animation; until it is loaded the image of the
 * animation itself is shown.
 */
public class TeamPkInClassLottieEffectInfo extends LottieEffectInfo {
    private final Map<String, Bitmap> logos = new HashMap<>();

    public TeamPkInClassLottieEffectInfo(String imgDir, String jsonFilePath, String... targetFileNames) {
        super(imgDir, jsonFilePath, targetFileNames);
    }

    /** Shows the logo at url in place of the animation's image fileName. */
    public void addLogo(final String fileName, String url) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(ContextManager.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    synchronized (logos) {
                        logos.put(fileName, resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    synchronized (logos) {
                        logos.remove(fileName);
                    }
                }
            });
        } catch (Exception ignored) {
            // no context yet: the animation keeps its own image
        }
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String fileId, int width, int height) {
        Bitmap logo;
        synchronized (logos) {
            logo = logos.get(fileName);
        }
        if (logo == null || logo.isRecycled()) {
            return super.fetchTargetBitMap(view, fileName, fileId, width, height);
        }
        if (width > 0 && height > 0) {
            return Bitmap.createScaledBitmap(logo, width, height, true);
        }
        return logo;
    }
}
