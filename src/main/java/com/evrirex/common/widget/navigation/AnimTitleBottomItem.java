/*
 * Bottom tab cell that stacks an animated icon above a one-line title and redraws both from its
 * BottomItemEntity. The superclass constructor calls init to build the two child views. Later
 * setEntity, setChecked or setInfinityIconState calls lead into updateViews, which picks a path by
 * entity type. Type 0 takes the icon and animation data from the entity's local resources and
 * asset folders, while type 1 loads a remote image through ImageLoader. The operationIconLoaded
 * flag is shared between updateViewOperation and the image callbacks, so the remote image is
 * requested once per entity and the layout switches once it arrives.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.entity.BottomItemEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.base.R;

/**
 * 图标用 HomeLottieView 播放动画，需设置 imageAssetsFolder、animation、repeatCount
 */
public class AnimTitleBottomItem extends BaseBottomItem {

    /**
     * Both IDs are generated at runtime in init, and each view's constraints refer to the other's
     * ID.
     */
    protected int iconId, titleId;
    protected HomeLottieView icon;
    protected TextView title;

    protected final int defaultTitleCheckedColor = getResources().getColor(R.color.COLOR_EB002A);
    protected final int defaultTitleUncheckedColor = getResources().getColor(R.color.COLOR_666666);

    /**
     * These three are compile-time constants, so they already hold their values when init runs
     * from the superclass constructor, before this class's other field initializers. The two color
     * fields above are still 0 at that point and are only read later in updateViews.
     */
    protected final int defaultIconSizeDp = 24;
    protected final int defaultTitleSizeDp = 11;
    protected final int defaultItemHeightSizeDp = 49;

    /**
     * True once the remote image for the current entity has loaded. It is cleared by setEntity and
     * by a failed load, so the next updateViews requests the image again.
     */
    private boolean operationIconLoaded;

    public AnimTitleBottomItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Both IDs are created before either view so that the icon's bottomToTop can point at the
        // title before the title has been built.
        iconId = generateViewId();
        titleId = generateViewId();

        initIcon();
        initTitle();
    }

    private void initIcon() {
        icon = new HomeLottieView(getContext());
        icon.setId(iconId);
        // Starts with a transparent drawable, so nothing shows until updateViews sets an icon.
        icon.setImageResource(R.color.transparent);

        ConstraintLayout.LayoutParams params =
                new LayoutParams(XesDensityUtils.dp2px(defaultIconSizeDp), XesDensityUtils.dp2px(defaultIconSizeDp));
        params.leftToLeft = LayoutParams.PARENT_ID;
        params.rightToRight = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        // The icon's top is tied to the parent and its bottom to the title, and the title's top is
        // tied to the icon and its bottom to the parent, forming a vertical chain. CHAIN_PACKED on
        // the icon, which is the chain head, keeps the two together and centres the pair in the
        // item's height.
        params.bottomToTop = titleId;
        params.verticalChainStyle = LayoutParams.CHAIN_PACKED;
        params.bottomMargin = XesDensityUtils.dp2px(2);

        icon.setLayoutParams(params);

        addView(icon);
    }

    private void initTitle() {
        title = new TextView(getContext());
        title.setId(titleId);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);

        title.setIncludeFontPadding(false);
        title.setElegantTextHeight(true);

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTitleSizeDp);

        ConstraintLayout.LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftToLeft = LayoutParams.PARENT_ID;
        params.rightToRight = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        params.topToBottom = iconId;

        // Makes the wrap-content title respect its left and right constraints, so text wider than
        // the item is cut with an ellipsis instead of overflowing.
        params.constrainedWidth = true;


        title.setLayoutParams(params);
        addView(title);
    }

    @Override
    public void updateViews() {
        // Does nothing until setEntity has supplied an entity, and types other than 0 and 1 leave
        // the views unchanged.
        if (entity == null) {
            return;
        }
        if (entity.getType() == 0) {
            updateViewsLocal();
            return;
        }
        if (entity.getType() == 1) {
            updateViewOperation();
            return;
        }
    }

    private void updateViewsLocal() {
        title.setText(entity.getTitle());
        int titleColor, iconResId;
        String animAssetDir;
        int repeatCount;
        // Checked and unchecked states each choose their own icon resource and animation folder.
        if (isChecked) {
            titleColor = entity.getCheckedTitleColor() > -1 ?
                    defaultTitleCheckedColor : entity.getCheckedTitleColor();
            iconResId = entity.getCheckedIconResId();

            // The looping animation wins when showInfinityIcon is set and its folder is non-empty.
            // While checked, hideInfinityIconWhenChecked also suppresses it, falling back to the
            // checked folder played once (repeatCount 0).
            if (!entity.isHideInfinityIconWhenChecked() && entity.isShowInfinityIcon()
                    && !TextUtils.isEmpty(entity.getInfinityIconAssertDir())) {
                animAssetDir = entity.getInfinityIconAssertDir();
                repeatCount = LottieDrawable.INFINITE;
            } else {
                animAssetDir = entity.getCheckedIconAssertDir();
                repeatCount = 0;
            }
        } else {
            titleColor = entity.getUncheckedTitleColor() > -1 ?
                    defaultTitleUncheckedColor : entity.getUncheckedTitleColor();
            iconResId = entity.getUncheckedIconResId();

            if (entity.isShowInfinityIcon() && !TextUtils.isEmpty(entity.getInfinityIconAssertDir())) {
                animAssetDir = entity.getInfinityIconAssertDir();
                repeatCount = LottieDrawable.INFINITE;
            } else {
                animAssetDir = entity.getUncheckedIconAssertDir();
                repeatCount = 0;
            }
        }

        // An animation folder takes precedence over a static resource: for folder D the Lottie
        // JSON is read from D/data.json and its images from D/images. With no folder and a
        // negative resource ID, the current icon is kept.
        if (!TextUtils.isEmpty(animAssetDir)) {
            icon.setImageAssetsFolder(animAssetDir + "/images");
            icon.setAnimation(animAssetDir + "/data.json");
            icon.setRepeatCount(repeatCount);
            icon.playAnimation();
        } else if (iconResId > -1) {
            icon.setImageResource(iconResId);
        }

        if (titleColor <= -1) {
            title.setTextColor(titleColor);
        }

        // Sizes of 0 or less keep the defaults. Positive values are in dp, and the icon stays
        // square.
        if (entity.getIconSize() > 0) {
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (layoutParams != null) {
                int iconSize = XesDensityUtils.dp2px(entity.getIconSize());
                layoutParams.height = iconSize;
                layoutParams.width = iconSize;
            }
        }
        if (entity.getTitleSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, entity.getTitleSize());
        }
    }

    private void updateViewOperation() {
        // The same pixel size serves as the load override for style 0 and as the restored icon
        // size below.
        int iconSize = XesDensityUtils.dp2px(entity.getIconSize() > 0 ? entity.getIconSize() : defaultIconSizeDp);
        // The load is requested only while no image has loaded for this entity. onResourceReady
        // calls updateViews, which re-enters here with the flag set, so it skips loading and goes
        // straight to the layout step.
        if (!operationIconLoaded) {
            int overrideWidth, overrideHeight;
            // A non-zero style decodes the image at the item's size: its own layout width and
            // height when both are positive, otherwise 49 dp tall and twice that wide (98 dp).
            // Style 0 decodes a square at the icon size.
            if (entity.getStyle() != 0) {
                if (getLayoutParams() != null && getLayoutParams().height > 0 && getLayoutParams().width > 0) {
                    overrideWidth = getLayoutParams().width;
                    overrideHeight = getLayoutParams().height;
                } else {
                    overrideHeight = XesDensityUtils.dp2px(defaultItemHeightSizeDp);
                    overrideWidth = overrideHeight * 2;
                }
            } else {
                overrideWidth = iconSize;
                overrideHeight = iconSize;
            }
            ImageLoader.with(getContext())
                    .load(entity.getOperationIconUrl())
                    .scaleType(ImageView.ScaleType.FIT_CENTER)
                    .override(overrideWidth, overrideHeight)
                    .placeHolder(R.drawable.ic_common_home_tab_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // Clearing the flag lets the next updateViews retry the load.
                            // Returning false lets Glide still apply its error result to the
                            // target.
                            operationIconLoaded = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The flag is set before updateViews so the re-entry does not request
                            // the image again. Returning false lets Glide still place the drawable
                            // into the icon.
                            operationIconLoaded = true;
                            updateViews();
                            return false;
                        }
                    })
                    .into(icon);
        }

        title.setText(entity.getTitle());
        // With a non-zero style, the loaded image takes over the whole cell. Width and height 0
        // mean match-constraints in ConstraintLayout, so the icon stretches between its
        // constraints with 6 dp top and bottom margins. Before the load finishes, or for style 0,
        // the else branch restores the icon-above-title layout.
        if (entity.getStyle() != 0 && operationIconLoaded) {
            // 隐藏标题
            title.setVisibility(GONE);

            // 图标大小自适应
            LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            layoutParams.bottomMargin = XesDensityUtils.dp2px(6);
            layoutParams.topMargin = layoutParams.bottomMargin;
        } else {
            title.setVisibility(VISIBLE);

            // 恢复图标大小、边距
            LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;

            layoutParams.bottomMargin = XesDensityUtils.dp2px(2);
            layoutParams.topMargin = 0;

            // 恢复标题字号、颜色
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    entity.getTitleSize() > 0 ? entity.getTitleSize() : defaultTitleSizeDp);
            int titleColor = entity.getUncheckedTitleColor() > -1 ?
                    defaultTitleUncheckedColor : entity.getUncheckedTitleColor();
            title.setTextColor(titleColor);
        }
    }

    /**
     * 是否显示无限循环的动画
     */
    public void setInfinityIconState(boolean isShow) {
        // The three overloads each fill a missing argument from the current entity and lead into
        // the last one. With no entity, all of them return without effect.
        if (entity == null) {
            return;
        }
        setInfinityIconState(isShow, entity.getInfinityIconAssertDir());
    }

    /**
     * 是否显示无限循环的动画
     */
    public void setInfinityIconState(boolean isShow, String assetsDir) {
        if (entity == null) {
            return;
        }
        setInfinityIconState(isShow, assetsDir, entity.isHideInfinityIconWhenChecked());
    }

    /**
     * 是否显示无限循环的动画
     */
    public void setInfinityIconState(boolean isShow, String assetsDir, boolean hideWhenChecked) {
        if (entity == null) {
            return;
        }
        // The values are written into the entity rather than kept here, so later redraws keep
        // them. Only the type-0 path in updateViewsLocal reads them.
        entity.setInfinityIconAssertDir(assetsDir);
        entity.setShowInfinityIcon(isShow);
        entity.setHideInfinityIconWhenChecked(hideWhenChecked);
        updateViews();
    }

    @Override
    public void setEntity(BottomItemEntity entity) {
        // Cleared before super.setEntity, which calls updateViews, so a type-1 entity always
        // starts a fresh image load.
        operationIconLoaded = false;
        super.setEntity(entity);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears any view animation on the icon when the item leaves the window.
        if (icon != null) {
            icon.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
