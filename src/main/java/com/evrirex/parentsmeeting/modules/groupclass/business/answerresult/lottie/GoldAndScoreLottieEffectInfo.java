/*
 * Supplies replacement bitmaps for the Lottie answer-result animation stored under
 * answer_result/gold_and_score. When the base class asks for an image by file name,
 * fetchTargetBitMap either draws the gold count or the score as text onto a new bitmap of the
 * requested size, or picks a title image based on the score. The gold count and score are fixed at
 * construction and read by each drawing method. Any file name that is not handled, or any drawing
 * failure, yields null.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class GoldAndScoreLottieEffectInfo extends LottieEffectInfo {

    //各种资源根目录
// 资源根目录
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/gold_and_score";
    private static String TAG = "GoldAndScoreLottieEffectInfo";
    //图片资源目录
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    //json文件
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    private Context mContext;
    private LottieAnimationView mLottieView;
    private int goldNum;
    private int score;

    public GoldAndScoreLottieEffectInfo(Context context, LottieAnimationView view,
                                        int _goldNum, int _score) {
        // The three names given to the base class are the same ones fetchTargetBitMap branches on,
        // so keep this list and those branches in step.
        super(IMAGE_RES_PATH, JSON_PATH,  "img_0.png", "img_17.png", "img_18.png");
        this.mContext = context;
        this.mLottieView = view;
        this.goldNum = _goldNum;
        this.score = _score;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        // Each branch matches the exact file name string, and an exception inside a creator
        // returns null, the same result as an unknown name.
        if ("img_0.png".equals(fileName)) {
            return createBitmapTitle(width, height);
        } else if ("img_18.png".equals(fileName)) {
            return createBitmapGold(width, height);
        }else if  ("img_17.png".equals(fileName)){
            return createBitmapSore(width,height);
        }
        return null;
    }

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView contentView1 = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // setTextSize takes scaled pixels, so dividing by density turns 90% of the pixel
            // height into sp; for a height of 100 px at density 2 this gives 45 sp, about 90 px of
            // text.
            contentView1.setTextSize(height * 9.0f / 10f / XesScreenUtils.getScreenDensity());
            contentView1.setText("" + goldNum);
            // With bottom-left gravity, a negative bottom padding of a fifth of the height (20 px
            // for a 100 px bitmap) shifts the digits down past the bottom edge.
            contentView1.setPadding(0, 0, 0, -(int) (height * 2f / 10f));
            contentView1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // The inflated view has no parent, so it must be measured and laid out at exactly the
            // bitmap size before draw; otherwise it would have zero size and draw nothing.
            contentView1.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView1.layout(0, 0, width, height);
            contentView1.draw(canvas);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap createBitmapSore(int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView contentView1 = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            contentView1.setTextSize(height * 9.0f / 10f / XesScreenUtils.getScreenDensity());
            contentView1.setText("" + score);
            // This is sized like the gold bitmap, but only a tenth of the height is pushed below
            // the bottom, and the layout's own gravity is kept.
            contentView1.setPadding(0, 0, 0, -(int) (height * 1f / 10f));
            contentView1.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView1.layout(0, 0, width, height);
            contentView1.draw(canvas);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private Bitmap createBitmapTitle(int width, int height) {
        try {
            String title;
            // The score bands are above 90, 76 to 90, 61 to 75, 41 to 60, and 40 or less, each
            // mapped to one title image; for example, a score of 75 fails the >75 test and takes
            // the >60 image.
            if (score > 90) {
                title = "answer_result/title/images/1v2_biaoyang_9.png";
            } else if (score > 75) {
                title = "answer_result/title/images/1v2_biaoyang_5.png";
            } else if (score > 60) {
                title = "answer_result/title/images/1v2_biaoyang_8.png";
            } else if (score > 40) {
                title = "answer_result/title/images/1v2_tixing_0.png";
            } else {
                title = "answer_result/title/images/1v2_tixing_3.png";
            }
            // The chosen asset path is read as is; the requested width and height are not applied,
            // and a read error returns null.
            Bitmap bmp = decodeAsset(title);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
