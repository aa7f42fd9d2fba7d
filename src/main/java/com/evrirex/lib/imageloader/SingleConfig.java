/*
 * Collects the settings of one image request in a fluent ConfigBuilder, each setter overwriting
 * the earlier value. options() turns them into Glide RequestOptions, and drawableRequest() pairs
 * those options with the source and an optional fallback request. A fallback is built recursively
 * from another builder, so fallbacks can chain. into(), asBitmap() and downloadOnly() start the
 * load, each first checking through unusable() that the context can still be given to Glide.
 */
package com.evrirex.lib.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one image request and the builder that collects them and hands them to Glide.
 */
public class SingleConfig {

    /**
     * Receives the loaded picture. {@link #onFail()} is optional.
     */
    public interface BitmapListener {
        /**
         * Gets the decoded Drawable, which is not necessarily a bitmap.
         */
        void onSuccess(Drawable drawable);

        /**
         * Empty by default, so callers that ignore failures need only implement onSuccess.
         */
        default void onFail() {
        }
    }

    public static class ConfigBuilder {
        /**
         * May be null, in which case unusable() stops every load.
         */
        private final Context context;
        /**
         * Passed unchanged to Glide's load(), so any model Glide accepts works here.
         */
        private Object source;
        private int placeHolderResId;
        /**
         * Wins over placeHolderResId when both are set.
         */
        private Drawable placeHolderDrawable;
        private int errorResId;
        private boolean asCircle;
        /**
         * Ignored when asCircle is set; 0 means no rounding.
         */
        private int roundCornerPx;
        private RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        /**
         * Null keeps Glide's default strategy.
         */
        private DiskCacheStrategy diskCacheStrategy;
        private boolean skipMemoryCache;
        private ImageView.ScaleType scaleType;
        private int overrideWidth;
        private int overrideHeight;
        /**
         * Used only when it has its own context.
         */
        private ConfigBuilder errorConfig;
        /**
         * Called both for plain into() loads and from the wrapping listeners.
         */
        private RequestListener<Drawable> requestListener;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder load(Object source) {
            this.source = source;
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        public ConfigBuilder placeHolder(Drawable drawable) {
            this.placeHolderDrawable = drawable;
            return this;
        }

        public ConfigBuilder error(int resId) {
            this.errorResId = resId;
            return this;
        }

        public ConfigBuilder asCircle() {
            this.asCircle = true;
            return this;
        }

        /** Rounds all corners by the radius in dp. */
        public ConfigBuilder rectRoundCorner(int radiusDp) {
            return rectRoundCorner(radiusDp, RoundedCornersTransformation.CornerType.ALL);
        }

        /** Rounds the given corners by the radius in dp. */
        public ConfigBuilder rectRoundCorner(float radiusDp, RoundedCornersTransformation.CornerType type) {
            // Falls back to a density of 1 when there is no context, so the radius is then taken
            // as pixels.
            float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
            // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 gives 14.25,
            // which truncates to 14.
            this.roundCornerPx = (int) (radiusDp * density + 0.5f);
            this.cornerType = type;
            return this;
        }

        public ConfigBuilder rectRoundCornerPx(int radiusPx) {
            this.roundCornerPx = radiusPx;
            // Resets the corner type as well, so a type chosen earlier is lost.
            this.cornerType = RoundedCornersTransformation.CornerType.ALL;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public ConfigBuilder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public ConfigBuilder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ConfigBuilder override(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        /** A request tried instead when this one fails. */
        public ConfigBuilder errorConfig(ConfigBuilder errorConfig) {
            this.errorConfig = errorConfig;
            return this;
        }

        public ConfigBuilder listener(RequestListener<Drawable> listener) {
            this.requestListener = listener;
            return this;
        }

        /**
         * Refuses a missing context, and an Activity that is finishing or destroyed, so no request
         * is started for a screen that is going away.
         */
        private boolean unusable() {
            if (context == null) return true;
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                return a.isFinishing() || a.isDestroyed();
            }
            return false;
        }

        private RequestOptions options() {
            RequestOptions options = new RequestOptions();
            // A drawable placeholder takes precedence over a resource id.
            if (placeHolderDrawable != null) {
                options = options.placeholder(placeHolderDrawable);
            } else if (placeHolderResId != 0) {
                options = options.placeholder(placeHolderResId);
            }
            if (errorResId != 0) {
                options = options.error(errorResId);
            }
            if (diskCacheStrategy != null) {
                options = options.diskCacheStrategy(diskCacheStrategy);
            }
            if (skipMemoryCache) {
                options = options.skipMemoryCache(true);
            }
            // Both sizes must be positive; a single positive size is ignored.
            if (overrideWidth > 0 && overrideHeight > 0) {
                options = options.override(overrideWidth, overrideHeight);
            }
            // The scale transform goes first and the shape second, so the circle or rounded
            // corners are cut from the already-scaled bitmap.
            List<Transformation<android.graphics.Bitmap>> transforms = new ArrayList<>();
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                transforms.add(new CenterCrop());
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                transforms.add(new CenterInside());
            } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                transforms.add(new FitCenter());
            }
            if (asCircle) {
                transforms.add(new CircleCrop());
            } else if (roundCornerPx > 0) {
                // Margin is always 0 here.
                transforms.add(new RoundedCornersTransformation(roundCornerPx, 0, cornerType));
            }
            // One transform is passed on its own; several go as an array and are applied in list
            // order.
            if (transforms.size() == 1) {
                options = options.transform(transforms.get(0));
            } else if (transforms.size() > 1) {
                @SuppressWarnings("unchecked")
                Transformation<android.graphics.Bitmap>[] array = transforms.toArray(new Transformation[0]);
                options = options.transform(array);
            }
            return options;
        }

        private RequestBuilder<Drawable> drawableRequest() {
            RequestManager manager = Glide.with(context);
            RequestBuilder<Drawable> request = manager.load(source).apply(options());
            // Recursion builds the fallback with its own source, options and fallback.
            if (errorConfig != null && errorConfig.context != null) {
                request = request.error(errorConfig.drawableRequest());
            }
            if (requestListener != null) {
                request = request.listener(requestListener);
            }
            return request;
        }

        public void into(ImageView imageView) {
            // A null view or an unusable context leaves the call silent and does nothing.
            if (imageView == null || unusable()) return;
            // The scale type is set on the view too, not only used as a transform.
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            drawableRequest().into(imageView);
        }

        /** Loads into the view and reports the result to the listener as well. */
        public void into(final ImageView imageView, final BitmapListener listener) {
            // Unlike into(ImageView), the caller here learns about an unusable request through
            // onFail.
            if (imageView == null || unusable()) {
                if (listener != null) listener.onFail();
                return;
            }
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            // Glide's listener() replaces any listener set in drawableRequest(), so the wrapper
            // passes each event on to requestListener itself.
            drawableRequest().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model,
                                            com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    if (requestListener != null) requestListener.onLoadFailed(e, model, target, isFirstResource);
                    if (listener != null) listener.onFail();
                    // Returning false lets Glide still show the error drawable in the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               com.bumptech.glide.request.target.Target<Drawable> target,
                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (requestListener != null) requestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    if (listener != null) listener.onSuccess(resource);
                    // Returning false lets Glide put the resource into the view as usual.
                    return false;
                }
            }).into(imageView);
        }

        /** Loads the picture without a view and hands it to the listener. */
        public void asBitmap(final BitmapListener listener) {
            if (unusable()) {
                if (listener != null) listener.onFail();
                return;
            }
            // A CustomTarget made without a size asks Glide for the original size, unless
            // override() limits it.
            drawableRequest().into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (listener != null) listener.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (listener != null) listener.onFail();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        /** Downloads the source into Glide's disk cache and reports the cached file. */
        public void downloadOnly(RequestListener<File> listener) {
            // Unlike asBitmap(), an unusable context returns without calling the listener.
            if (unusable()) return;
            // Uses only the source; placeholders, transforms and cache settings from this builder
            // are not applied.
            RequestBuilder<File> request = Glide.with(context).downloadOnly().load(source);
            if (errorConfig != null && errorConfig.context != null) {
                // The fallback takes only the error builder's source, not its settings or its own
                // fallback.
                request = request.error(Glide.with(context).downloadOnly().load(errorConfig.source));
            }
            // submit() starts the download without a target; the cached File reaches the listener.
            request.listener(listener).submit();
        }
    }
}
