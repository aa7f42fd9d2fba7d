/*
 * Supplies replacement bitmaps for the Lottie animation stored under answer_result/gold. img_0
 * gets the gold count drawn as text, and img_4 gets a praise or reminder title image chosen at
 * random. The two constructors decide which image names go to the base class and whether the title
 * is shown. fetchTargetBitMap reads that state on each request and returns null for anything it
 * does not draw.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.Random;

public class GoldLottieEffectInfo extends LottieEffectInfo {
    //各种资源根目录
// 资源根目录
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/gold";
    private static String TAG = "GoldLottieEffectInfo";
    //图片资源目录
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    //json文件
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    private Context mContext;
    private LottieAnimationView mLottieView;
    private int goldNum;
    /**
     * Only the value 2 selects a praise title; it stays 0 when the second constructor is used.
     */
    private int isRight;
    private int resultType;
    private boolean showTitle;

    public GoldLottieEffectInfo(Context context, LottieAnimationView view,
                                int _goldNum, int _isRight) {
        super(IMAGE_RES_PATH, JSON_PATH, "img_0.png", "img_4.png");
        this.mContext = context;
        this.mLottieView = view;
        this.goldNum = _goldNum;
        this.isRight = _isRight;
        this.showTitle = true;
    }

    /**
     * This leaves isRight at 0 and turns the title off, so img_4 yields null; img_18 and img_19
     * are also named to the base class, but fetchTargetBitMap returns null for them.
     */
    public GoldLottieEffectInfo(Context context, LottieAnimationView lottieAnimationView, int len,boolean isShowTitle) {
        super(IMAGE_RES_PATH, JSON_PATH, "img_0.png", "img_4.png","img_18.png","img_19.png");
        this.mContext = context;
        this.mLottieView = lottieAnimationView;
        this.goldNum = len;
        this.showTitle = false;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        if ("img_0.png".equals(fileName)) {
            return createBitmapGold(width, height);
        } else if ("img_4.png".equals(fileName)) {
            // When showTitle is false, this class supplies no bitmap for the title image.
            if (showTitle) {
                return createBitmapTitle(width, height);
            }
            return null;
        } else if ("img_18.png".equals(fileName)) {
            return null;
        }else if ("img_19.png".equals(fileName)){

        }
        return null;
    }

    private Bitmap createBitmapTitle(int width, int height) {
        try {
            Bitmap bmp = null;
            // nextInt(10) picks one of praise images 0 to 9 and nextInt(6) one of reminder images
            // 0 to 5, so the title can differ on every request; a read error returns null.
            if (isRight == 2) {
                bmp = decodeAsset("answer_result/title/images/1v2_biaoyang_" + new Random().nextInt(10) + ".png");
            } else {
                bmp = decodeAsset("answer_result/title/images/1v2_tixing_" + new Random().nextInt(6) + ".png");
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView contentView1 = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The text size is 90% of the bitmap height converted to sp by screen density; a
            // height of 60 px at density 3 gives 18 sp, about 54 px.
            contentView1.setTextSize(height * 9.0f / 10f / XesScreenUtils.getScreenDensity());
            contentView1.setText("" + goldNum);
            // A negative bottom padding of a fifth of the height (12 px for 60 px) shifts the
            // digits downward inside the exactly sized view.
            contentView1.setPadding(0, 0, 0, -(int) (height * 2f / 10f));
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

}
