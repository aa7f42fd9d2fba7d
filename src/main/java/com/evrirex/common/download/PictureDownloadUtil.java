/*
 * Loads a list of image URLs into Drawables with Glide and calls the listener once, either with
 * the images in list order after all have loaded or with onFail. The load counter and failure flag
 * are instance fields reset at the start of each call, so overlapping calls on one instance share
 * them.
 */
package com.evrirex.common.download;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.download.listeners.OnPictureResultListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.Arrays;
import java.util.List;

public class PictureDownloadUtil {

    private Context context;
    /**
     * 加载计数
     */
    private int signal = 0;
    /**
     * 是否加载失败
     */
    private boolean isFailed;

    private Logger logger = LoggerFactory.getLogger("PictureDownloadUtil");


    public PictureDownloadUtil(Context context) {
        isFailed = false;
        this.context = context;
    }

    public void downloadPicture(final List<String> list, final OnPictureResultListener listener) {
        // A null or empty list, or a null listener, returns early, and onFail is called only when
        // there is a listener to receive it.
        if (XesEmptyUtils.isEmpty(list) || listener == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        resetState();
        // Results are stored by index, so callbacks arriving in any order still give the listener
        // the drawables in URL order.
        final Drawable[] result = new Drawable[list.size()];
        for (int i = 0; i < list.size(); i++) {
            try {
                final int finalI = i;
                final String url = list.get(i);
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // After any failure, images that arrive later are dropped and onSuccess is
                        // never called.
                        if (isFailed) {
                            return;
                        }
                        result[finalI] = resource;
                        signal = signal + 1;
                        // For 3 URLs, the third image to arrive makes signal 3 and triggers
                        // onSuccess once.
                        if (signal == list.size()) {
                            listener.onSuccess(Arrays.asList(result));
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The flag makes only the first failed load call onFail.
                        if (!isFailed) {
                            listener.onFail();
                        }
                        isFailed = true;
                        logger.d("图片下载失败：" + url);
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from Glide calls onFail and sets the flag, so later
                // success callbacks are ignored.
                listener.onFail();
                isFailed = true;
                UmsAgentManager.umsAgentException(context, e);
                logger.e("downloadPicture", e);
            }
        }
    }

    private void resetState() {
        signal = 0;
        isFailed = false;
    }
}
