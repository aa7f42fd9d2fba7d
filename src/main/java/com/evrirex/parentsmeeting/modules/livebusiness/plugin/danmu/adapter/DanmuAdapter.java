/*
 * Renders each DanmakuEntity as one barrage item view, reusing recycled views through a ViewHolder
 * stored as the view tag. getView loads the avatar with Glide, shortens and colours the message,
 * and shows the pendant, title and icon images only when their local files exist. It then sets
 * margins that depend on which images appeared and chooses between a posted image background and a
 * drawable background by ownership and the many-people mode. Recycled views are reset first:
 * cleared Glide requests, hidden decoration and a cleared tag. This keeps one item's images and
 * pending background work from leaking into the next item bound to the same view. handleText caps
 * message length by weighting non-ASCII characters as two units.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：弹幕背景adpter
 * <p>
 */

public class DanmuAdapter extends XAdapter<DanmakuEntity> {
    /**
     * Shared across calls and overwritten on every getView, so it only refers to the view
     * currently being bound.
     */
    ViewHolder viewHolder = null;
    private Context mContext;
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFFFB92C");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    /**
     * Passed to TextView.setTextSize(float), so it is in scaled pixels (13 sp).
     */
    private float DANMU_TEXT_SIZE;
    /**
     * Six dp in pixels; margins use it once or twice depending on which images are shown.
     */
    private int BASE_SIZE;
    private boolean isManyPeopleVideo;

    public DanmuAdapter(Context c) {
        mContext = c;
        DANMU_TEXT_SIZE = 13;
        BASE_SIZE = XesDensityUtils.dp2px(6);
    }

    public void setManyPeopleVideo(boolean manyPeopleVideo) {
        isManyPeopleVideo = manyPeopleVideo;
    }

    @Override
    public View getView(DanmakuEntity danmuEntity, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            viewHolder.tv_name_msg = (TextView) convertView
                    .findViewById(R.id.tv_name_msg);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_icon_num = (TextView) convertView.findViewById(R.id.tv_icon_num);
            viewHolder.iv_pandent = (ImageView) convertView.findViewById(R.id.iv_pandent);
            viewHolder.iv_front_decorate = convertView.findViewById(R.id.iv_front_decorate);
            viewHolder.iv_decorate_bg = convertView.findViewById(R.id.iv_decorate_bg);
            viewHolder.iv_icon_tail = (ImageView) convertView.findViewById(R.id.iv_icon_tail);

            // The holder is stored as the view tag so a recycled convertView skips inflating and
            // lookups on later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This sets the default visibility of the front decoration; the barrage-head branch below
        // may hide it again but never makes it visible.
        viewHolder.iv_front_decorate.setVisibility(isManyPeopleVideo ? View.VISIBLE : View.GONE);

        final ImageView ivHead = viewHolder.iv_head;
        // Cancels any load still running from this view's previous item so a late result can't
        // replace the new avatar.
        Glide.with(mContext.getApplicationContext()).clear(ivHead);
        if (TextUtils.isEmpty(danmuEntity.getHeadLocalPath())) {
            // Remote avatars are loaded only into a live Activity context (isDestroyed needs API
            // 17). Otherwise the head view is left cleared.
            if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(danmuEntity.getImgPath())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // Removes the placeholder background once the image is ready;
                                // returning false still lets Glide set the drawable on the view.
                                ivHead.setBackgroundResource(0);
                                return false;
                            }
                        })
                        .into(viewHolder.iv_head);
            }
        } else {
            File imageFile = new File(danmuEntity.getHeadLocalPath());
            if (imageFile.exists()) {
                Glide.with(mContext)
                        .load(imageFile)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                ivHead.setBackgroundResource(0);
                                return false;
                            }
                        }).into(viewHolder.iv_head);
            } else {
                Glide.with(mContext).clear(viewHolder.iv_head);
            }
        }

        int textColor = DANMU_TEXT_COLOR_OTHER;
        // Own messages are gold (#FFFFB92C) only outside many-people video; there every message is
        // white.
        if (danmuEntity.isMine() && !isManyPeopleVideo) {
            textColor = DANMU_TEXT_COLOR_MINE;
        }

        viewHolder.tv_name_msg.setText(handleText(danmuEntity.getMessage(), 80));
        viewHolder.tv_name_msg.setTextColor(textColor);
        viewHolder.tv_name_msg.setTextSize(DANMU_TEXT_SIZE);


        //桌面挂件
        boolean hasPendant = false;
        if (TextUtils.isEmpty(danmuEntity.getPendantPath())) {
            viewHolder.iv_pandent.setVisibility(View.GONE);
        } else {
            hasPendant = loadFileToView(danmuEntity.getPendantPath(), viewHolder.iv_pandent);
        }


        //头衔
        boolean hasTitle = false;
        if (danmuEntity.getTitleDraw() != null) {
            viewHolder.iv_title.setVisibility(View.VISIBLE);
            viewHolder.iv_title.setImageDrawable(danmuEntity.getTitleDraw());
            Drawable drawable = danmuEntity.getTitleDraw();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
            layoutParams.width = drawable.getIntrinsicWidth();
            viewHolder.iv_title.setLayoutParams(layoutParams);
            hasTitle = true;
        } else if (TextUtils.isEmpty(danmuEntity.getTitlePath())) {
            viewHolder.iv_title.setVisibility(View.GONE);
        } else {
            // A prebuilt title drawable takes priority over the title file path; file titles are
            // scaled to a 32 dp height.
            hasTitle = loadFileToView(danmuEntity.getTitlePath(), viewHolder.iv_title, XesDensityUtils.dp2px(32));
        }
        //设置头衔的间距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
        // With a pendant the title's left margin doubles from 6 dp to 12 dp.
        if (hasPendant) {
            layoutParams.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams.leftMargin = BASE_SIZE;
        }
        viewHolder.iv_title.setLayoutParams(layoutParams);

        //设置内容的间距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tv_name_msg.getLayoutParams();
        // The message gets the wider gap only when a pendant shows and no title sits between them.
        if (hasPendant && !hasTitle) {
            params.leftMargin = BASE_SIZE * 2;
        } else {
            params.leftMargin = BASE_SIZE;
        }
        viewHolder.tv_name_msg.setLayoutParams(params);

        int iconNum = danmuEntity.getIconNum();
        //桌面图标
        if (TextUtils.isEmpty(danmuEntity.getIconPath())) {
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_icon_num.setVisibility(View.GONE);
        } else {
            boolean hasIcon = loadFileToView(danmuEntity.getIconPath(), viewHolder.iv_icon, XesDensityUtils.dp2px(14));
            if (hasIcon) {
                //个数显示
                if (iconNum >= 1) {
                    viewHolder.tv_icon_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_icon_num.setText("x" + iconNum);
                    viewHolder.tv_icon_num.setTextColor(textColor);
                    viewHolder.tv_icon_num.setTextSize(DANMU_TEXT_SIZE);
                } else {
                    viewHolder.tv_icon_num.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_icon_num.setVisibility(View.GONE);
            }

        }

        if (!TextUtils.isEmpty(danmuEntity.getBarrageTailDecoration()) && danmuEntity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(danmuEntity.getBarrageTailDecoration()).into(viewHolder.iv_icon_tail);
            viewHolder.iv_icon_tail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_icon_tail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(danmuEntity.getBarrageHead()) && danmuEntity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(danmuEntity.getBarrageHead()).into(viewHolder.iv_front_decorate);
        } else {
            Glide.with(mContext).clear(viewHolder.iv_front_decorate);
            viewHolder.iv_front_decorate.setVisibility(View.GONE);
        }

        // Resets the image background and its tag for every bind, so a background posted for this
        // view's previous item finds a different tag and does nothing.
        viewHolder.iv_decorate_bg.setVisibility(View.GONE);
        viewHolder.ll_parent.setTag(R.id.ll_parent, null);

        if (danmuEntity.isMine()) {
            int bgRes;
            // Custom decorations are used only when the barrage switch is on; otherwise a drawable
            // is chosen by ownership and mode.
            if (!TextUtils.isEmpty(danmuEntity.getSelfBarrageDecoration()) && danmuEntity.isBarrageSwitchOn()) {
                setBGSize(viewHolder, danmuEntity.getSelfBarrageDecoration());
            } else {
                if (isManyPeopleVideo) {
                    bgRes = R.drawable.live_business_shape_many_people_danmu_mine_bg;
                } else {
                    bgRes = R.drawable.live_business_shape_danmu_mine_bg;
                }
                viewHolder.ll_parent.setBackgroundResource(bgRes);
            }

        } else {
            int bgRes;
            if (!TextUtils.isEmpty(danmuEntity.getOthersBarrageDecoration()) && danmuEntity.isBarrageSwitchOn()) {
                setBGSize(viewHolder, danmuEntity.getOthersBarrageDecoration());

            } else {
                if (isManyPeopleVideo) {
                    bgRes = R.drawable.live_business_shape_many_people_danmu_normal_bg;
                } else {
                    bgRes = R.drawable.live_business_shape_danmu_normal_bg;
                }
                viewHolder.ll_parent.setBackgroundResource(bgRes);
            }
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_head; // 头像;
        public TextView tv_name_msg;//消息
        public ImageView iv_title; // 放置头衔的;
        public ImageView iv_icon; // 桌面的图标;
        public TextView tv_icon_num; // 桌面的图标个数;
        public ImageView iv_pandent; // 放置挂件的
        public LinearLayout ll_parent;//父布局
        public ImageView iv_front_decorate;//弹幕前端的装饰
        public ImageView iv_decorate_bg;//弹幕背景
        public ImageView iv_icon_tail;//后端图标
    }

    /**
     * The work is posted so it runs after layout, when ll_parent has a measured width and height
     * to size the background image.
     */
    private void setBGSize(final ViewHolder viewHolder, final String url) {

        viewHolder.ll_parent.setTag(R.id.ll_parent, url);
        viewHolder.ll_parent.post(new Runnable() {
            @Override
            public void run() {
                // The tag is compared with the URL captured at posting time; if the view was
                // rebound meanwhile, the tag differs and the stale background is not applied.
                if (!url.equals(viewHolder.ll_parent.getTag(R.id.ll_parent))) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.iv_decorate_bg.getLayoutParams();
                layoutParams1.width = viewHolder.ll_parent.getWidth();
                layoutParams1.height = viewHolder.ll_parent.getHeight();
                viewHolder.iv_decorate_bg.setLayoutParams(layoutParams1);
                Glide.with(mContext).load(url).into(viewHolder.iv_decorate_bg);
                viewHolder.iv_decorate_bg.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public int getSingleLineHeight() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
        // Passing 0 for both specs measures in UNSPECIFIED mode, so the result is the item's
        // natural height with no decorations loaded.
        convertView.measure(0, 0);
        return convertView.getMeasuredHeight();
    }


    @Override
    public int[] getViewTypeArray() {
        // Every item uses the same single view type, 0.
        return new int[]{0};
    }

    /**
     * 加载装饰等图片
     *
     * @param path 装饰的本地地址
     */
    private boolean loadFileToView(String path, ImageView img) {
        File file = new File(path);
        if (file.exists()) {
            img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(file).into(img);
            return true;
        }
        img.setVisibility(View.GONE);
        return false;
    }

    private boolean loadFileToView(String path, ImageView img, int defaultH) {
        File file = new File(path);
        if (file.exists()) {
            img.setVisibility(View.VISIBLE);
            // The view's width is set so the image keeps its aspect ratio at the given height
            // before Glide loads it.
            int width = getPicWidth(path, defaultH);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width = width;
            img.setLayoutParams(layoutParams);
            Glide.with(mContext).load(file).into(img);
            return true;
        }
        img.setVisibility(View.GONE);
        return false;
    }

    /**
     * 获取图片的宽度
     */
    private int getPicWidth(String picPath, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so the width and height are filled in without decoding
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Integer division truncates; e.g. a 200×100 image at h = 96 px gives 200 * 96 / 100 =
        // 192.
        return outWidth * h / outHeight;
    }

    public static String handleText(String text, int maxLength) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int count = 0, index = 0;
        int temp = 0;
        // Text containing a Latin letter uses the caller's limit (80 here); otherwise the limit is
        // forced to 50 units.
        if (isContainsEnglish(text)) {
            temp = maxLength;
        } else {
            maxLength = 50;
            temp = 50;
        }
        for (int i = 0; i < text.length(); i++) {

            // ASCII characters count as one unit and all others as two.
            if (text.charAt(i) < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
            // Records the last character reaching the limit exactly, or passing it by one when a
            // two-unit character spans it. For example, 30 Chinese characters with no Latin letter
            // total 60 units; count reaches 50 at index 24, so the first 25 characters are kept
            // and "..." is added.
            if (count == temp || ((text.charAt(i) >= 128) && count == temp + 1)) {
                index = i;
            }
        }
        if (count <= maxLength) {
            return text;
        } else {

            return text.substring(0, index + 1) + "...";
        }
    }

    /**
     * 是否包含英文字母
     */
    public static boolean isContainsEnglish(String text) {
        if (!TextUtils.isEmpty(text)) {
            // matches() needs the whole string to match and '.' excludes line terminators, so text
            // with a line break returns false here.
            String regex = ".*[a-zA-Z]+.*";
            Matcher m = Pattern.compile(regex).matcher(text);
            return m.matches();
        } else {
            return false;
        }
    }

}
