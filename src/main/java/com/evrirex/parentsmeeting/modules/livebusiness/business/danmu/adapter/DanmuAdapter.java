/*
 * Turns each DanmakuEntity into one danmu row view for the barrage view. Rows are recycled through
 * a ViewHolder, so getView sets every element's visibility, content and margins on each call. It
 * takes the head image from a local file or the network, truncates the message, and shows the
 * pendant, title and icon only when their local files exist. Whether the pendant and title are
 * shown decides the gaps between them. A decorated background is sized in a posted task once the
 * row has its size, and a URL tag drops tasks left over from a previous binding. handleText and
 * getPicWidth are the pure helpers for text truncation and proportional image width.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.XAdapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DanmuAdapter extends XAdapter<DanmakuEntity> {
    private Context mContext;
    /**
     * In sp, because TextView.setTextSize(float) uses scaled pixels.
     */
    private float DANMU_TEXT_SIZE;
    /**
     * The base horizontal gap in pixels, 6dp. Margins below use one or two of it.
     */
    private int BASE_SIZE;
    /**
     * Gold text, used for the viewer's own danmu unless the pattern is 53.
     */
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFFFB92C");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    /**
     * With pattern 53, the front decoration is shown, own messages stay white and the many-people
     * background shapes are used.
     */
    private int mPattern;

    public DanmuAdapter(Context c, int pattern) {
        mPattern = pattern;
        mContext = c;
        DANMU_TEXT_SIZE = 13;
        BASE_SIZE = XesDensityUtils.dp2px(6);
    }

    @Override
    public int[] getViewTypeArray() {
        // Only one view type, 0, so every row shares the same layout.
        return new int[]{0};
    }

    @Override
    public View getView(DanmakuEntity danmuEntity, View convertView) {
        ViewHolder holder;
        // A recycled view reuses its holder. Every branch below therefore sets each child to shown
        // or gone, or loads or clears it, so nothing from the previous message carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
            holder = new ViewHolder();
            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.tv_name_msg = (TextView) convertView.findViewById(R.id.tv_name_msg);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_icon_num = (TextView) convertView.findViewById(R.id.tv_icon_num);
            holder.iv_pandent = (ImageView) convertView.findViewById(R.id.iv_pandent);
            holder.iv_front_decorate = (ImageView) convertView.findViewById(R.id.iv_front_decorate);
            holder.iv_decorate_bg = (ImageView) convertView.findViewById(R.id.iv_decorate_bg);
            holder.iv_icon_tail = (ImageView) convertView.findViewById(R.id.iv_icon_tail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 仅 pattern 为 53 时显示前置装饰
        holder.iv_front_decorate.setVisibility(mPattern == 53 ? View.VISIBLE : View.GONE);

        //没有本地头像时加载网络头像,否则使用本地头像
        if (TextUtils.isEmpty(danmuEntity.getHeadLocalPath())) {
            Glide.with(mContext)
                    .load(danmuEntity.getImgPath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.iv_head);
        } else {
            File file = new File(danmuEntity.getHeadLocalPath());
            if (file.exists()) {
                Glide.with(mContext).load(file).into(holder.iv_head);
            } else {
                Glide.with(mContext).clear(holder.iv_head);
            }
        }
        int color = DANMU_TEXT_COLOR_OTHER;
        // On pattern 53 every message stays white, the viewer's own included.
        if (danmuEntity.isMine() && mPattern != 53) {
            color = DANMU_TEXT_COLOR_MINE;
        }

        //截断过长的消息
        holder.tv_name_msg.setText(handleText(danmuEntity.getMessage(), 80));
        holder.tv_name_msg.setTextColor(color);
        holder.tv_name_msg.setTextSize(DANMU_TEXT_SIZE);

        // Each flag records whether that image was actually shown. Only the pendant and title
        // flags feed the margin rules below.
        boolean pendent_return = false;
        boolean title_return = false;
        boolean icon_return = false;

        //显示挂件信息
        if (TextUtils.isEmpty(danmuEntity.getPendantPath())) {
            holder.iv_pandent.setVisibility(View.GONE);
        } else {
            pendent_return = loadFileToView(danmuEntity.getPendantPath(), holder.iv_pandent);
        }
        //显示称号信息
        if (danmuEntity.getTitleDraw() != null) {//关于是否是内置称号图
            holder.iv_title.setVisibility(View.VISIBLE);
            holder.iv_title.setImageDrawable(danmuEntity.getTitleDraw());
            //对内置称号图进行宽度调整
            Drawable drawable = danmuEntity.getTitleDraw();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_title.getLayoutParams();
            layoutParams.width = drawable.getIntrinsicWidth();
            holder.iv_title.setLayoutParams(layoutParams);
            title_return = true;
        } else {
            if (TextUtils.isEmpty(danmuEntity.getTitlePath())) {
                holder.iv_title.setVisibility(View.GONE);
            } else {
                // A title file is shown 32dp high, with a width proportional to the image.
                title_return = loadFileToView(danmuEntity.getTitlePath(), holder.iv_title, XesDensityUtils.dp2px(32));
            }
        }

        //重新设置称号和挂件之间的间隔
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_title.getLayoutParams();
        // With BASE_SIZE at 6dp, the title gets a 12dp left margin when a pendant is shown, and
        // 6dp otherwise.
        if (pendent_return) {
            layoutParams.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams.leftMargin = BASE_SIZE;
        }
        holder.iv_title.setLayoutParams(layoutParams);


        //处理挂件和所在区域间的间隔
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.tv_name_msg.getLayoutParams();
        // The message gets the double gap only when there is a pendant but no title. So pendant
        // alone gives the message 12dp, while pendant plus title gives the title 12dp and the
        // message 6dp.
        if (pendent_return && !title_return) {
            layoutParams1.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams1.leftMargin = BASE_SIZE;
        }
        holder.tv_name_msg.setLayoutParams(layoutParams1);

        //显示图标
        int iconNum = danmuEntity.getIconNum();
        if (TextUtils.isEmpty(danmuEntity.getIconPath())) {
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_icon_num.setVisibility(View.GONE);
        } else {
            // The icon is 14dp high with a proportional width. The count is shown only if the icon
            // file loaded.
            icon_return = loadFileToView(danmuEntity.getIconPath(), holder.iv_icon, XesDensityUtils.dp2px(14));

            if (icon_return) {
                //设置数量
                if (iconNum >= 1) {
                    holder.tv_icon_num.setVisibility(View.VISIBLE);
                    holder.tv_icon_num.setText("x" + iconNum);
                    holder.tv_icon_num.setTextColor(color);
                    holder.tv_icon_num.setTextSize(DANMU_TEXT_SIZE);
                } else {
                    holder.tv_icon_num.setVisibility(View.GONE);
                }
            } else {
                holder.tv_icon_num.setVisibility(View.GONE);
            }
        }


        //加载图标尾部装饰,当该值存在且不为空，开关打开的时候才显示
        if (!TextUtils.isEmpty(danmuEntity.getBarrageTailDecoration()) && danmuEntity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(danmuEntity.getBarrageTailDecoration()).into(holder.iv_icon_tail);

            holder.iv_icon_tail.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon_tail.setVisibility(View.GONE);
        }
        //加载顶部装饰,当该值存在且不为空，开关打开的时候才显示
        if (!TextUtils.isEmpty(danmuEntity.getBarrageHead()) && danmuEntity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(danmuEntity.getBarrageHead()).into(holder.iv_front_decorate);
        } else {
            // Visibility of this view was already set by the pattern check. Only its image is
            // cleared here.
            Glide.with(mContext).clear(holder.iv_front_decorate);
        }


        // Hiding the background layer and nulling the tag first makes any setBGSize task still
        // pending from this view's previous binding give up, because its URL no longer matches the
        // tag.
        holder.iv_decorate_bg.setVisibility(View.GONE);
        holder.ll_parent.setTag(R.id.ll_parent, null);
        //加载背景
        if (danmuEntity.isMine()) {
            if (!TextUtils.isEmpty(danmuEntity.getSelfBarrageDecoration()) && danmuEntity.isBarrageSwitchOn()) {
                setBGSize(holder, danmuEntity.getSelfBarrageDecoration());
            } else {
                //设置背景
                int bgRes = mPattern == 53 ? R.drawable.live_business_shape_many_people_danmu_mine_bg :
                        R.drawable.live_business_shape_danmu_mine_bg;
                holder.ll_parent.setBackgroundResource(bgRes);
            }
        } else {
            if (!TextUtils.isEmpty(danmuEntity.getOthersBarrageDecoration()) && danmuEntity.isBarrageSwitchOn()) {
                setBGSize(holder, danmuEntity.getOthersBarrageDecoration());
            } else {
                //设置背景
                int bgRes = mPattern == 53 ? R.drawable.live_business_shape_many_people_danmu_normal_bg :
                        R.drawable.live_business_shape_danmu_normal_bg;
                holder.ll_parent.setBackgroundResource(bgRes);
            }
        }

        return convertView;
    }

    private void setBGSize(final ViewHolder viewHolder, final String url) {
        // The tag marks which URL this binding wants. The posted task runs after layout, so
        // getWidth and getHeight return the row's measured size. The background image is then
        // sized to cover the row exactly. If the row was rebound meanwhile, the tag is null or
        // another URL and the task returns without loading.
        viewHolder.ll_parent.setTag(R.id.ll_parent, url);
        viewHolder.ll_parent.post(new Runnable() {
            @Override
            public void run() {
                if (!url.equals(viewHolder.ll_parent.getTag(R.id.ll_parent))) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder
                        .iv_decorate_bg.getLayoutParams();
                layoutParams.width = viewHolder.ll_parent.getWidth();
                layoutParams.height = viewHolder.ll_parent.getHeight();
                viewHolder.iv_decorate_bg.setLayoutParams(layoutParams);
                Glide.with(mContext).load(url).into(viewHolder.iv_decorate_bg);
                viewHolder.iv_decorate_bg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 处理超出消息内容长度后的处理
     */
    public static String handleText(String content, int maxLen) {
        // Returns null or empty input unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Without any a–z or A–Z letter, the limit is forced to 50 whatever the caller passed.
        if (!isContainsEnglish(content)) {
            maxLen = 50;
        }

        int zhCount = 0;
        int enCount = 0;
        int cutIndex = 0;

        // Weight counts ASCII (below 128) as 1 and any other char as 2.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            //是否存在汉字,存在就加2
            if (c < 128) {
                enCount += 1;
            } else {
                zhCount += 2;
            }

            //刚好达到最大限制，或汉字刚刚超过最大限制
            if (zhCount + enCount == maxLen || (c >= 128) && (zhCount + enCount == maxLen + 1)) {
                cutIndex = i;
            }

        }

        //超出限制，需要显示省略号
        if (enCount + zhCount <= maxLen) {
            return content;
        }
        return content.substring(0, cutIndex + 1) + "...";
    }

    public static boolean isContainsEnglish(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            // matches() needs the whole string, so the surrounding .* lets a single Latin letter
            // anywhere make it true. Null or empty text gives false.
            Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
            Matcher m = p.matcher(text);
            result = m.matches();
        }
        return result;
    }

    /**
     * @return 获取单行高度
     */
    @Override
    public int getSingleLineHeight() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
        // measure(0, 0) passes UNSPECIFIED for both sizes, so the height is the row layout's
        // natural height with no content bound.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * Child views cached on the row through setTag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        public LinearLayout ll_parent;
        public ImageView iv_head;
        public ImageView iv_title;
        public TextView tv_name_msg;
        public ImageView iv_icon;
        public TextView tv_icon_num;
        public ImageView iv_pandent;
        public ImageView iv_front_decorate;
        public ImageView iv_decorate_bg;
        public ImageView iv_icon_tail;
    }

    /**
     * 设置图片
     */
    private boolean loadFileToView(String url, ImageView imageView) {
        // The result means the file exists and the view is shown. getView uses it for margins and
        // for whether to show the icon count.
        File file = new File(url);
        if (file.exists()) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(file).into(imageView);
            return true;
        } else {
            imageView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * 设置图片，并按给定高度调整宽度
     */
    private boolean loadFileToView(String url, ImageView imageView, int height) {
        // Same as the two-argument form, and also sets the view width from the image's aspect
        // ratio at the given height.
        File file = new File(url);
        if (file.exists()) {
            imageView.setVisibility(View.VISIBLE);
            int width = getPicWidth(url, height);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);
            Glide.with(mContext).load(file).into(imageView);
            return true;
        } else {
            imageView.setVisibility(View.GONE);
            return false;
        }
    }

    // 获取图片宽
    private int getPicWidth(String url, int height) {
        // inJustDecodeBounds reads only the image size, without allocating pixels. With a 120x60
        // image and a 32px height, width is 120*32/60 = 64. Integer division drops any fraction.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 读取本地图片，但不加载到内存中,只提取图片信息
        BitmapFactory.decodeFile(url, options);
        // 按高度等比计算宽度
        int width = options.outWidth * height / options.outHeight;
        return width;
    }
}
