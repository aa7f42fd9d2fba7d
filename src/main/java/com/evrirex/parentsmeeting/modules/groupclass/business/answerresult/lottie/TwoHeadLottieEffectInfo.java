/*
 * Supplies the pictures for a two-player answer-result Lottie animation, filling named image slots
 * from the answer entity. The constructor passes the asset paths and eleven slot file names to the
 * superclass, then starts two asynchronous avatar loads at once. fetchTargetBitMap is the per-slot
 * callback: it draws names and gold counts as text onto new bitmaps, and picks title, crown and
 * rank images from assets by completion percentage or rank. Avatars reach the animation in one of
 * two ways. When a load finishes it pushes the avatar into the live view; if that call returns
 * null, the avatar is kept in myHeadBitmap or teamHeadBitmap and served on the next fetch.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;

import java.io.IOException;

public class TwoHeadLottieEffectInfo extends LottieEffectInfo {

    /**
     * Asset root that the two paths below build on, e.g. IMAGE_RES_PATH becomes
     * "answer_result/two_head/images".
     */
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/two_head";
    private static String TAG = "TwoHeadLottieEffectInfo";

    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    /**
     * Source of names, gold, ranks, avatar paths and completion percentage for both players. It
     * and both of its answers must be non-null before construction, because updateHead reads them
     * inside the constructor.
     */
    GroupClassAnswerResultEntity entity;

    private Context mContext;

    private LottieAnimationView mLottieView;
    //我的头像、PK队友头像
    Bitmap myHeadBitmap;
    /**
     * Each field holds a scaled avatar only when the live updateBitmap call for it returned null.
     * fetchTargetBitMap returns it instead of the placeholder asset. Both are written from
     * image-loader callbacks.
     */
    Bitmap teamHeadBitmap;

    private LogToFile mLogtf;

    public TwoHeadLottieEffectInfo(Context context, LottieAnimationView lottieView,
                                   GroupClassAnswerResultEntity answerResultEntity) {
        // The eleven file names passed here are exactly the names fetchTargetBitMap branches on.
        super(IMAGE_RES_PATH, JSON_PATH,
                "img_0.png", //王冠
                "img_1.png", //王冠
                "img_3.png", //名字
                "img_5.png", //名字
                "img_8.png", //金币
                "img_11.png", //金币
                "img_15.png", //标题
                "img_6.png", //头像
                "img_2.png", //头像
                "img_4.png", //第二名
                "img_7.png" //第一名
        );
        this.mContext = context;
        this.mLottieView = lottieView;
        this.entity = answerResultEntity;
        // Created before updateHead runs, because the avatar callbacks hand this logger to
        // GlideDrawableUtil.
        mLogtf = new LogToFile(TAG);

        //头像异步获取，尽早处理
        updateHead();
    }

    //更新头像
    private void updateHead() {
        // Both answers are read before any load starts, so a null answer throws here, inside the
        // constructor.
        final String myHead = entity.getMyAnswer().getHeadPath();
        final String teamHead = entity.getTeamAnswer().getHeadPath();
        //首先缓存本方头像
        ImageLoader.with(ContextManager.getContext())
                .load(myHead)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap headBitmap;
                        // A null conversion skips this avatar, and the slot keeps its placeholder.
                        headBitmap = GlideDrawableUtil.getBitmap(resource, mLogtf, "updateHead", myHead);
                        if (headBitmap != null) {
                            try {
                                // The placeholder is decoded only to learn its size. The avatar is
                                // scaled to those exact pixels so it fits the slot, e.g. if
                                // img_6.png is 120×120, any loaded avatar becomes 120×120.
                                Bitmap bitmapHeadLoading = decodeAsset(IMAGE_RES_PATH + "/img_6.png");
                                Bitmap scaledImage = Bitmap.createScaledBitmap(headBitmap, bitmapHeadLoading.getWidth(), bitmapHeadLoading.getHeight(), true);
                                // On a null return the scaled avatar is cached so a later
                                // fetchTargetBitMap can hand it over. On success the field stays
                                // null.
                                if (mLottieView.updateBitmap("image_6", scaledImage) == null) {
                                    //第一次更新失败，立即缓存bitmap，下次更新
                                    myHeadBitmap = scaledImage;
                                }
                            } catch (IOException e) {
                            }
                        }
                    }

                    // A failed load caches nothing, so the slot keeps showing the placeholder
                    // asset.
                    @Override
                    public void onFail() {

                    }
                });
        //然后缓存对方头像
        ImageLoader.with(ContextManager.getContext())
                .load(teamHead)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap headBitmap;
                        // Same steps as the own avatar, but sized from img_2.png, pushed under
                        // "image_2", with teamHeadBitmap as the fallback cache.
                        headBitmap = GlideDrawableUtil.getBitmap(resource, mLogtf, "updateHead", teamHead);
                        if (headBitmap != null) {
                            try {
                                Bitmap bitmapHeadLoading = decodeAsset(IMAGE_RES_PATH + "/img_2.png");
                                Bitmap scaledImage = Bitmap.createScaledBitmap(headBitmap, bitmapHeadLoading.getWidth(), bitmapHeadLoading.getHeight(), true);
                                if (mLottieView.updateBitmap("image_2", scaledImage) == null) {
                                    //第一次更新失败，立即缓存bitmap，下次更新
                                    teamHeadBitmap = scaledImage;
                                }
                            } catch (IOException e) {
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Maps each slot file name to a bitmap. bitmapWidth and bitmapHeight give the slot size and
     * are used only by the name and gold text bitmaps. It returns null for any other name, and
     * when a rank outside 1–2 or a failed decode leaves nothing to return.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String bitmapFileName,
                                    String bitmapId, int bitmapWidth, int bitmapHeight) {
        //lottie对应关系:
        /*
        img_3.png名字、img_8.png金币           --随机头像1的——标识：TEAM--
        img_5.png名字、img_11.png金币           --随机头像2的——本地：MY--
        img_7.png           --随机头像2第一名  MY
        img_4.png           --随机头像1第二名  TEAM
         */
        if ("img_3.png".equals(bitmapFileName)) {
            //teamName
            return createBitmapName(entity.getTeamAnswer().getName(), bitmapWidth, bitmapHeight);
        } else if ("img_8.png".equals(bitmapFileName)) {
            //teamGold
            return createBitmapGold(entity.getTeamAnswer().getGold(), bitmapWidth, bitmapHeight);
        } else if ("img_5.png".equals(bitmapFileName)) {
            //myName
            return createBitmapName(entity.getMyAnswer().getName(), bitmapWidth, bitmapHeight);
        } else if ("img_11.png".equals(bitmapFileName)) {
            //myGold
            return createBitmapGold(entity.getMyAnswer().getGold(), bitmapWidth, bitmapHeight);
        } else if ("img_15.png".equals(bitmapFileName)) {
            //标题栏
            return createBitmapTitle(bitmapWidth, bitmapHeight);
        } else if ("img_0.png".equals(bitmapFileName)) {
            //myRank 头像2
            return creatBitmapCrown(entity.getMyAnswer());
        } else if ("img_1.png".equals(bitmapFileName)) {
            //teamRank 头像1
            return creatBitmapCrown(entity.getTeamAnswer());
        } else if ("img_6.png".equals(bitmapFileName)) {
            //myHead
            if (myHeadBitmap != null) {
                // Avatar whose live update failed. Without one, the placeholder asset is returned
                // unchanged.
                return myHeadBitmap;
            } else {
                try {
                    return decodeAsset(IMAGE_RES_PATH + "/img_6.png");
                } catch (IOException e) {
                    // On a decode failure, control falls through to the final return null.
                    e.printStackTrace();
                }
            }
        } else if ("img_2.png".equals(bitmapFileName)) {
            //teamHead
            if (teamHeadBitmap != null) {
                return teamHeadBitmap;
            } else {
                try {
                    return decodeAsset(IMAGE_RES_PATH + "/img_2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if ("img_7.png".equals(bitmapFileName)) {
            //myRanking
            return createBitmapCircle(entity.getMyAnswer().getRankNum());
        } else if ("img_4.png".equals(bitmapFileName)) {
            //teamRanking
            return createBitmapCircle(entity.getTeamAnswer().getRankNum());
        }

        // Reached for names not listed above, and after a failed avatar decode.
        return null;

    }

    /**
     * The picture follows the rank, not the slot: rank 1 gives img_7.png and rank 2 gives
     * img_4.png. So a team rank of 1 shows the img_7 artwork in the img_4 slot. Any other rank
     * gives null.
     */
    private Bitmap createBitmapCircle(int rankNum) {
        try {
            if (rankNum == 1) {
                return decodeAsset(IMAGE_RES_PATH + "/img_7.png");
            } else if (rankNum == 2) {
                return decodeAsset(IMAGE_RES_PATH + "/img_4.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the name on a width×height ARGB bitmap through an inflated TextView. The text size is
     * the slot height in pixels divided by screen density, e.g. height 60 and density 3 give 20,
     * which comes back to about 60 px at the default font scale.
     */
    private Bitmap createBitmapName(String name, int width, int height) {
        try {
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(newBitmap);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            textView.setTextSize(height / XesScreenUtils.getScreenDensity());
            textView.setText(name);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            // The EXACTLY measure and the layout give the TextView the bitmap's full size. Without
            // them it has zero size and draws nothing.
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            textView.layout(0, 0, width, height);
            textView.draw(c);
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same drawing steps as the name, but with text at 90% of the height, e.g. 50 px at density
     * 2.5 gives 18. Colour and gravity are left as the inflated layout sets them.
     */
    private Bitmap createBitmapGold(int gold, int width, int height) {
        try {
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(newBitmap);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            textView.setTextSize(height * 9f / 10 / XesScreenUtils.getScreenDensity());
            // The int becomes decimal text, e.g. 120 becomes "120".
            textView.setText(gold + "");
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            textView.layout(0, 0, width, height);
            textView.draw(c);
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only my completion percentage picks the title, with strict thresholds. For example, 95 gives
     * biaoyang_9, exactly 90 falls to biaoyang_5, 61 gives biaoyang_8, 41 gives tixing_0, and 40
     * or less gives tixing_3.
     */
    private Bitmap createBitmapTitle(int bitmapWidth, int bitmapHeight) {
        try {
            String path;
            if (entity.getMyAnswer().getCompletePercentage() > 90) {
                path = "answer_result/title/images/1v2_biaoyang_9.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 75) {
                path = "answer_result/title/images/1v2_biaoyang_5.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 60) {
                path = "answer_result/title/images/1v2_biaoyang_8.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 40) {
                path = "answer_result/title/images/1v2_tixing_0.png";
            } else {
                path = "answer_result/title/images/1v2_tixing_3.png";
            }
            return decodeAsset(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rank 1 gives img_0.png and rank 2 gives img_1.png, read through a literal path equal to
     * IMAGE_RES_PATH plus the file name. Other ranks give null.
     */
    private Bitmap creatBitmapCrown(GroupClassAnswerResultEntity.Answer answer) {
        try {
            if (answer.getRankNum() == 1) {
                return decodeAsset("answer_result/two_head/images/img_0.png");
            } else if (answer.getRankNum() == 2) {
                return decodeAsset("answer_result/two_head/images/img_1.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
