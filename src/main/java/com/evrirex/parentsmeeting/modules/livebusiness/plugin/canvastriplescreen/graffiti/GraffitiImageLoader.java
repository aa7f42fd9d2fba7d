/*
 * Installs an image loader on the graffiti engine that resolves each image path for the given
 * plan, preferring a course file already on disk and otherwise handing the raw path to Glide. The
 * loaded drawable, or a placeholder on failure, goes back to the engine through the ResultHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.io.File;

public class GraffitiImageLoader {

    public static void setImageLoader(Context context, String planId, WXTGraffitiEngine engine) {
        // Without a context or an engine, no loader is installed.
        if (context == null || engine == null) {
            return;
        }
        engine.setImageLoader(new WXTGraffitiEngine.ImageLoader.Adapter() {
            @Override
            public void onLoadImage(String path, final WXTGraffitiEngine.ImageLoader.ResultHandler handler) {
                super.onLoadImage(path, handler);
                // An empty path returns without calling the handler, so the engine receives no
                // drawable for it.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                Object model = path;
                // The local file is used only when a path comes back and that file exists;
                // otherwise Glide loads the path string itself.
                String localPath = CourseResourceUtil.getPicCourseFileByPlanId(path, planId);
                if (localPath != null) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        model = file;
                    }
                }
                RequestOptions requestOptions = new RequestOptions();
                // With this error image set, onLoadFailed receives the placeholder drawable and
                // passes it on, so a failed image still shows something.
                requestOptions.error(R.drawable.livebusiness_ic_yw_graffiti_pic_placeholder);
                Glide.with(context).load(model).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A null resource leaves the handler uncalled.
                        if (resource != null) {
                            handler.ready(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (errorDrawable != null) {
                            handler.ready(errorDrawable);
                        }
                    }
                });
            }
        });
    }
}
