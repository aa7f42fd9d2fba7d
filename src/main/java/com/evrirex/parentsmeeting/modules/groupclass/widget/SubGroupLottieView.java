/*
 * Feeds two member avatars into a Lottie animation by replacing two of its embedded images.
 * setmSubGroupEntity must run first to split the group list into the local member and one other
 * member. updateMyHeadUrl then puts a blank or previously loaded bitmap into each image slot at
 * once. It also loads each member's icon as a circle and swaps that in when the load succeeds.
 * updateHead scales every avatar to the pixel size of the asset image it replaces, so the
 * animation layout does not change.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;

import java.io.InputStream;

public class SubGroupLottieView extends LottieAnimationView {
    private String TAG = "SubGroupLottieView";
    SubGroupEntity mSubGroupEntity;
    SubMemberEntity myMemberEntity;

    SubMemberEntity otherMemberEntity;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Last avatar shown in each slot. The next update reuses it as the placeholder, so a head
     * loaded earlier is not replaced by a blank one while the new load runs.
     */
    Bitmap userBitmap = null;
    Bitmap otherBitmap = null;
    private LogToFile logToFile;

    public SubGroupLottieView(Context context) {
        super(context);
        logToFile = new LogToFile(context, TAG);
    }

    public SubGroupLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logToFile = new LogToFile(context, TAG);
    }

    public SubGroupLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logToFile = new LogToFile(context, TAG);
    }

    public void setmSubGroupEntity(SubGroupEntity subGroupEntity) {
        mSubGroupEntity = subGroupEntity;
        // Each entry whose isMy() is true goes to myMemberEntity and every other entry to
        // otherMemberEntity; with several of one kind the last one wins. A null or empty entity
        // leaves both fields as they were from an earlier call.
        if (subGroupEntity != null && subGroupEntity.getGroupList().size() > 0) {
            for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                if (subGroupEntity.getGroupList().get(i).isMy()) {
                    myMemberEntity = subGroupEntity.getGroupList().get(i);
                }else {
                    otherMemberEntity = subGroupEntity.getGroupList().get(i);
                }
            }
        }
    }

    public void updateMyHeadUrl() {

        if (mSubGroupEntity != null && myMemberEntity!=null) {
            // A blank 100x100 ARGB bitmap, used only when nothing has been loaded for this slot
            // yet; its size is replaced by the asset size in updateHead.
            Bitmap defaultHead = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888 );
            if (userBitmap == null) {
                userBitmap = defaultHead;
            }
            // Shown at once so the slot is filled before the network load finishes.
            updateHead(userBitmap, "subgroup/grouping/images/img_20.png", "img_20");
            final String headUrl = myMemberEntity.getIconUrl();
            ImageLoader.with(ContextManager.getContext()).load(headUrl).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable result) {

                    // The loaded drawable is turned into a bitmap; a null result leaves the
                    // placeholder in place and keeps userBitmap unchanged.
                    Bitmap bitmap = GlideDrawableUtil.getBitmap(result, logToFile, "updateHeadUrl", headUrl);
                    if (bitmap != null) {
                        userBitmap = bitmap;
                        updateHead(bitmap, "subgroup/grouping/images/img_20.png", "image_20");
                    }
                }

                @Override
                public void onFail() {
                    logger.e("onFail");
                }
            });

        }

        // Same steps for the other member, aimed at the second image slot and otherBitmap.
        if (mSubGroupEntity != null && otherMemberEntity!=null) {
            Bitmap defaultHead = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888 );
            if (otherBitmap == null) {
                otherBitmap = defaultHead;
            }
            updateHead(otherBitmap, "subgroup/grouping/images/img_17.png", "img_17");
            final String headUrl =  otherMemberEntity.getIconUrl();
            ImageLoader.with(ContextManager.getContext()).load(headUrl).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable result) {
                    Bitmap bitmap = GlideDrawableUtil.getBitmap(result, logToFile, "updateHeadUrl2", headUrl);
                    if (bitmap != null) {
                        otherBitmap = bitmap;
                        updateHead(bitmap, "subgroup/grouping/images/img_17.png", "image_17");
                    }
                }

                @Override
                public void onFail() {
                    logger.e("onFail");
                }
            });

        }

    }

    /**
     * Decodes the asset image only to read its width and height, then scales the avatar to exactly
     * that size before passing it to updateBitmap under the given key. For example, a 100x100
     * placeholder against a 120x120 asset becomes 120x120. Any exception, such as an asset that
     * cannot be opened, is swallowed and updateBitmap is not called.
     */
    private void updateHead(Bitmap bitmap, String path, String key) {
        try {
            InputStream in = AssertUtil.open(path);
            Bitmap bitmap14;
            try {
                bitmap14 = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so the asset stream is released even if decoding throws.
                in.close();
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap14.getWidth(), bitmap14.getHeight(), true);
            updateBitmap(key, bitmap);
        } catch (Exception e) {

        }
    }
}
