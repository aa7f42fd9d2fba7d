/*
 * Holds a sub-group entity for a Lottie effect and splits its member list into the current user's
 * member and one other member. The Lottie images come from an asset directory and a JSON file
 * passed to the parent effect. fetchTargetBitMap returns null whatever picture name it gets. Two
 * helpers turn a Drawable, or a text label drawn by an inflated TextView, into a Bitmap.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class SubGroupLottieEffectInfo extends LottieEffectInfo {

    SubMemberEntity myMemberEntity;
    SubMemberEntity otherMemberEntity;
    SubGroupEntity mSubGroupEntity;

    /**
     * Passes the image directory, JSON path and target picture names up to LottieEffectInfo, then
     * splits the entity's members through setmSubGroupEntity.
     */
    public SubGroupLottieEffectInfo(SubGroupEntity mSubGroupEntity, String imgDir, String jsonFilePath, String... targetFileNames) {
        super(imgDir, jsonFilePath, targetFileNames);
        this.mSubGroupEntity = mSubGroupEntity;
        setmSubGroupEntity(mSubGroupEntity);
    }

    /**
     * 目标图片目前都不替换，返回 null
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String picName, String id, int imgWidth, int imgHeight) {
        if (TextUtils.equals("img_16.png", picName) && otherMemberEntity != null) {
            return null;
        }
        if (TextUtils.equals("img_21.png", picName) && myMemberEntity != null) {
            return null;
        }
        if (TextUtils.equals("img_1.png", picName) && otherMemberEntity != null) {
        }
        return null;
    }


    /**
     * The drawable must report a positive intrinsic width and height, because the bitmap is sized
     * from them and Bitmap.createBitmap rejects sizes of zero or less.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565, which uses 2 bytes per pixel; any other drawable gets
        // ARGB_8888, which uses 4 bytes per pixel and keeps alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;   // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // draw() paints into the drawable's bounds, so the bounds are set to the full bitmap
        // first.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * Draws a label into a new ARGB_8888 bitmap of the given size. Type 3 inflates the title
     * layout and every other type inflates the English-name layout. Type 1 also recolors the text.
     * Any exception returns null.
     */
    private Bitmap createBitmapGold(int bitmapWidth, int bitmapHeight, int type, String name) {
        Bitmap image = null;
        try {
            image = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            TextView view;
            if (3 == type) {
                view = (TextView) View.inflate(ContextManager.getContext(), R.layout.textview_groupclass_group_title, null);
            } else {
                view = (TextView) View.inflate(ContextManager.getContext(), R.layout.textview_groupclass_group_english_name, null);
            }
            view.setText(name);
            if (1 == type) {
                view.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_1593FF));
            }
            // The inflated view is not attached to a window, so it is measured with EXACTLY specs
            // and laid out at the origin to make it fill the bitmap before it draws.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, bitmapWidth, bitmapHeight);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }

    /**
     * The member flagged isMy goes to myMemberEntity and every other member goes to
     * otherMemberEntity, so with several other members the last one wins. A null entity or an
     * empty list leaves both member fields as they were.
     */
    public void setmSubGroupEntity(SubGroupEntity mSubGroupEntity) {
        this.mSubGroupEntity = mSubGroupEntity;
        if (mSubGroupEntity != null && mSubGroupEntity.getGroupList().size() > 0) {
            for (int i = 0; i < mSubGroupEntity.getGroupList().size(); i++) {
                if (mSubGroupEntity.getGroupList().get(i).isMy()) {
                    myMemberEntity = mSubGroupEntity.getGroupList().get(i);
                } else {
                    otherMemberEntity = mSubGroupEntity.getGroupList().get(i);
                }
            }
        }
    }


}
