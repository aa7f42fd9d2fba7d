/*
 * Shows class group chat messages in a RecyclerView backed by one list. Messages are appended one
 * at a time or inserted as a batch at a position, and either way the whole list is refreshed.
 * Binding fills the message body first, with an image for local type 1004 and emoji-parsed text
 * otherwise. It then adds the nickname, with a role label drawn as an image span, and the avatar.
 * When an image message loads, its measured width and height are written back into the entity.
 * onClickPreEvent later reads those sizes to build resized preview URLs for every image message
 * and opens the image gallery at the tapped one.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.util.ImageBusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupIMAdapter extends RecyclerView.Adapter<ClassGroupIMAdapter.ImViewHolder> {

    private Context mContext;

    /**
     * The same list object is returned by getMessageEntities, so changes made through it skip the
     * refresh that the add methods trigger.
     */
    private List<ClassGroupMessageEntity> mMessageEntities;

    public ClassGroupIMAdapter(Context context) {
        this.mContext = context;
        mMessageEntities = new ArrayList<>();
    }

    /**
     * A null message is ignored. Otherwise it goes to the end and every row is rebound.
     */
    public void addMessageEntity(ClassGroupMessageEntity classGroupMessageEntity) {
        if (mMessageEntities == null) {
            mMessageEntities = new ArrayList<>();
        }
        if (classGroupMessageEntity == null) {
            return;
        }
        mMessageEntities.add(classGroupMessageEntity);
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the current size, otherwise addAll throws
     * IndexOutOfBoundsException. Position 0 puts the batch before all existing messages.
     */
    public void addMessageEntity(int position, List<ClassGroupMessageEntity> classGroupMessageEntity) {
        if (mMessageEntities == null) {
            mMessageEntities = new ArrayList<>();
        }
        if (classGroupMessageEntity == null) {
            return;
        }
        mMessageEntities.addAll(position, classGroupMessageEntity);
        notifyDataSetChanged();
    }


    public List<ClassGroupMessageEntity> getMessageEntities() {
        return mMessageEntities;
    }

    @Override
    public ImViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_class_group_im, parent, false);
        ImViewHolder imViewHolder = new ImViewHolder(view);

        return imViewHolder;
    }

    @Override
    public void onBindViewHolder(ImViewHolder holder, int position) {

        ClassGroupMessageEntity classGroupMessageEntity = mMessageEntities.get(position);
        // A null entry skips all binding for that row.
        if (classGroupMessageEntity == null) {
            return;
        }
        setMessageContent(holder, classGroupMessageEntity);
        String nickName = classGroupMessageEntity.getName();

        if (TextUtils.isEmpty(nickName)) {
            holder.tvNickName.setText("");
        } else {
            String symbol = "";
            SpannableString spannableString;
            // Types 1001 and 1004 get the head-teacher label, 1002 gets the system label, and any
            // other type gets no label and a plain nickname.
            switch (classGroupMessageEntity.getLocalType()) {

                case 1001:
                    symbol = "班主任";
                    break;

                case 1002:
                    symbol = "系统";
                    break;

                case 1004:
                    symbol = "班主任";
                    break;
                default:
                    symbol = "";
                    break;
            }

            if (!TextUtils.isEmpty(symbol)) {
                DrawUtil.DrawProperty labelDrawProperty = DrawUtil.createDrawProperty();
                labelDrawProperty.setLabelText(symbol);
                labelDrawProperty.setLabelBackgroundColor(Color.parseColor("#FFFFFF"));
                labelDrawProperty.setLabelTextColor(Color.parseColor("#E02727"));
                labelDrawProperty.setLabelStrokeColor(Color.parseColor("#E02727"));
                // Only the corner radius goes through dp2px; text size, height and width are
                // passed as plain numbers to DrawUtil.
                labelDrawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(14f));
                labelDrawProperty.setLabelTextSize(8);
                labelDrawProperty.setLabelTextHeight(12);
                labelDrawProperty.setLabelTextWidth(12);

                Drawable drawable = DrawUtil.createDrawable(labelDrawProperty);

                // the last two characters are replaced by the role label image
                VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                spannableString = new SpannableString(nickName + " go");
                // The suffix " go" has three characters, and the span covers the last two. The
                // space stays as a gap before the label, so "Amy" becomes "Amy go" with the image
                // over indices 4 to 6.
                spannableString.setSpan(imageSpan, spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(nickName);
            }
            holder.tvNickName.setText(spannableString);
        }
        String path = classGroupMessageEntity.getPath();
        // An empty avatar path shows the app icon. Otherwise the avatar is loaded, with the
        // default head image as placeholder and error image.
        if (TextUtils.isEmpty(path)) {
            holder.titleImg.setImageResource(R.drawable.ic_app_evrirex_desktop);
        } else {
            ImageLoader.with(mContext).load(path).placeHolder(R.drawable.personal_default_head_img).error(R.drawable.personal_default_head_img).into(holder.titleImg);
        }

    }

    private void setMessageContent(final ImViewHolder holder, final ClassGroupMessageEntity classGroupMessageEntity) {

        // Both content views are hidden first, so a recycled holder shows only the one chosen
        // below. A null message leaves both hidden.
        holder.tvContent.setVisibility(View.GONE);
        holder.civImage.setVisibility(View.GONE);

        if (classGroupMessageEntity == null) {
            return;
        }

        int localType = classGroupMessageEntity.getLocalType();
        if (localType == 1004) {
            holder.civImage.setVisibility(View.VISIBLE);
            // The callback sizes the image view once the picture arrives. On failure the image
            // view is hidden again.
            ImageLoader.with(mContext).load(classGroupMessageEntity.getUrl()).into(holder.civImage, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = null;
                    try {

                        // A GIF's first frame is taken only to read its size. Any other drawable
                        // type leaves the bitmap null, and the layout is not changed.
                        if (drawable instanceof GifDrawable) {
                            bitmap = ((GifDrawable) drawable).getFirstFrame();
                        } else if (drawable instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }

                        if (bitmap != null) {
                            if (bitmap.getWidth() > 0) {
                                int minWidth = XesDensityUtils.dp2px(50f);
                                int maxWidth = XesDensityUtils.dp2px(150f);

                                int calculationWidth = classGroupMessageEntity.getWidth();
                                int calculationHeight = classGroupMessageEntity.getHeight();

                                // Sizes already on the entity are kept when positive. Otherwise
                                // the bitmap's own size is used and stored back, which is where
                                // onClickPreEvent gets the sizes for preview URLs.
                                if (calculationWidth <= 0) {
                                    calculationWidth = bitmap.getWidth();
                                }
                                if (calculationHeight <= 0) {
                                    calculationHeight = bitmap.getHeight();
                                }
                                classGroupMessageEntity.setWidth(calculationWidth);
                                classGroupMessageEntity.setHeight(calculationHeight);

                                int displayWidth;
                                int displayHeight;

                                // clamp the width between min and max, scaling the height proportionally
                                if (calculationWidth < minWidth) {
                                    displayWidth = minWidth;
                                    // Suppose dp2px gives 100 for 50dp and 300 for 150dp. A 60x90
                                    // image is widened to 100, and its height becomes (int)(90 *
                                    // 100/60) = 150.
                                    displayHeight = (int) (calculationHeight * ((minWidth * 1.0f) / calculationWidth));
                                } else if (calculationWidth > maxWidth) {
                                    displayWidth = maxWidth;
                                    // With the same figures, a 600x400 image is narrowed to 300,
                                    // and its height becomes (int)(400 * 300/600) = 200.
                                    displayHeight = (int) (calculationHeight * ((maxWidth * 1.0f) / calculationWidth));
                                } else {
                                    displayWidth = calculationWidth;
                                    displayHeight = calculationHeight;
                                }

                                ViewGroup.LayoutParams layoutParams = holder.civImage.getLayoutParams();
                                layoutParams.width = displayWidth;
                                layoutParams.height = displayHeight;
                                holder.civImage.setLayoutParams(layoutParams);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while measuring is reported, and the view keeps its
                        // previous layout size.
                        XrsCrashReport.postCatchedException(e);
                    }

                }

                @Override
                public void onFail() {
                    holder.civImage.setVisibility(View.GONE);
                }
            });
            // The message id is copied into a final local so the click listener opens the gallery
            // at this message.
            final long msgId = classGroupMessageEntity.getMsgId();
            holder.civImage.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    onClickPreEvent(msgId);
                }
            });
        } else {
            String msg = classGroupMessageEntity.getMsg();
            float textSize = holder.tvContent.getTextSize();
            // Emoji are drawn at 1.2 times the text size in pixels, so 40px text gives 48px emoji.
            SpannableStringBuilder convertToHtml = LiveMessageEmojiParser.convertToHtml(msg, mContext, (int) (textSize * 1.2));
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(convertToHtml);
        }

    }

    @Override
    public int getItemCount() {

        return mMessageEntities == null ? 0 : mMessageEntities.size();
    }

    /**
     * Looks up the avatar, nickname, text content and image views once, when each row view is
     * created.
     */
    public static class ImViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView titleImg;
        public TextView tvNickName;
        public TextView tvContent;
        public CornerImageView civImage;

        public ImViewHolder(View itemView) {
            super(itemView);
            titleImg = (CircleImageView) itemView.findViewById(R.id.civ_class_group_item_icon);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_class_group_item_nickname);
            tvContent = (TextView) itemView.findViewById(R.id.tv_class_group_item_content);
            civImage = (CornerImageView) itemView.findViewById(R.id.civ_class_group_item_image);
        }
    }


    /**
     * Walks the whole list in order and gathers only type 1004 messages. Each gives its original
     * URL and a cloud URL resized from its stored width and height. The gallery position is the
     * index among image messages, not in the full list: with text, image A, text, image B, tapping
     * B gives position 1. If no id matches, the position stays 0. If ids repeat, the last match
     * wins.
     */
    public void onClickPreEvent(long msgId) {
        if (mMessageEntities == null || mMessageEntities.size() == 0) {
            return;
        }

        List<String> originalUrls = new ArrayList<>();
        List<String> normalUrls = new ArrayList<>();

        int position = 0;

        for (int i = 0; i < mMessageEntities.size(); i++) {
            ClassGroupMessageEntity classGroupMessageEntity = mMessageEntities.get(i);
            if (classGroupMessageEntity != null) {
                int localType = classGroupMessageEntity.getLocalType();
                if (localType == 1004) {
                    int currentWidth = classGroupMessageEntity.getWidth();
                    int currentHeight = classGroupMessageEntity.getHeight();
                    // These sizes are the ones written back after the image loaded, or the ones
                    // the entity already had.
                    int[] currentSize = PersonalsUtil.calculationSize(currentWidth, currentHeight);
                    int currentForeignWidth = currentSize[0];
                    int currentForeignHeight = currentSize[1];

                    String url = classGroupMessageEntity.getUrl();
                    String normalUrl = ImageBusinessUtils.getCloudUrl(url, currentForeignWidth, currentForeignHeight);

                    normalUrls.add(normalUrl);
                    originalUrls.add(url);

                    if (msgId == classGroupMessageEntity.getMsgId()) {
                        position = originalUrls.size() - 1;
                    }
                }
            }

        }
        ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
        imageGalleryEntity.setNormalImgUrls(normalUrls);
        imageGalleryEntity.setOriginalImgUrls(originalUrls);
        imageGalleryEntity.setCurrentPosition(position);
        // A list that holds no images still opens the gallery, with empty URL lists, position 0
        // and the count flag false.
        ARouter.getInstance()
                .build("/contentcenter/pre_image")
                .withParcelable("KEY_ENTITY", imageGalleryEntity)
                .withBoolean("KEY_SHOW_COUNT", originalUrls.size() > 0)
                .withBoolean("KEY_SHOW_DOWN", true)
                .navigation();
    }
}
