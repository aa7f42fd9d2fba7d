/*
 * Supplies the bitmaps for the class-report Lottie animation and replaces the listed image assets
 * with content built from an Info value. The constructor gives the base class the image directory,
 * the JSON path and the list of file names to replace. fetchTargetBitMap decides per file name. It
 * hides two decorative images and shows star images by starNum. It renders the gold, rate, score
 * and comment strings into bitmaps the size of the asset by drawing an off-screen TextView. It
 * also picks the title images by star count. Any other name loads the asset file itself; returning
 * null leaves that asset without a bitmap.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.regex.Pattern;

public class ClassReportResultLottie extends LottieEffectInfo {

    private static final String RES_GOLD_NUM = "img_2.png";

    private static final String RES_STAR_ONE = "img_14.png";
    private static final String RES_STAR_TWO = "img_13.png";
    private static final String RES_STAR_THREE = "img_12.png";

    private static final String RES_TITLE_ENG = "img_30.png";
    private static final String RES_TITLE_CHN = "img_31.png";

    private static final String RES_RIGHT_RATE = "img_4.png";
    private static final String RES_PARTICIPATION_RATE = "img_5.png";
    private static final String RES_VOICE_HIGHEST = "img_3.png";

    private static final String RES_TEXT = "img_8.png";

    /**
     * Both paths below are built from this root: "class_report/images" holds the images and
     * "class_report/data.json" holds the animation.
     */
    private static String LOTTIE_RES_ASSETS_ROOT_DIR = "class_report";
    //需要替换的图片id
    private final static String targetFiles[] = {
            RES_GOLD_NUM,                  //金币

            RES_STAR_ONE, RES_STAR_TWO, RES_STAR_THREE,         //星星

            RES_TITLE_ENG, RES_TITLE_CHN,        //标题

            RES_PARTICIPATION_RATE, RES_RIGHT_RATE, RES_VOICE_HIGHEST,    //各项数据

            "img_9.png", "img_10.png",
            RES_TEXT
    };
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";
    /**
     * When this is null, fetchTargetBitMap returns null for every asset.
     */
    private final Info mInfo;
    private final Context mContext;

    public ClassReportResultLottie(Context context, Info info) {
        super(IMAGE_RES_PATH, JSON_PATH, targetFiles);
        this.mInfo = info;
        this.mContext = context;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String bitmapId, int w, int h) {
        if (mInfo == null || lottieView == null) {
            return null;
        }

        // These two images are always suppressed whenever Info and the view are present.
        if ("img_9.png".equals(fileName)
                || "img_10.png".equals(fileName)) {
            return null;
        }

        // Stars add up: starNum 2 shows RES_STAR_ONE and RES_STAR_TWO and returns null for
        // RES_STAR_THREE. starNum 0 shows no stars.
        if (RES_STAR_ONE.equals(fileName)) {
            if (mInfo.starNum > 0) {
                return getBitMapFromAssets(fileName, mContext);
            } else {
                return null;
            }
        } else if (RES_STAR_TWO.equals(fileName)) {
            if (mInfo.starNum > 1) {
                return getBitMapFromAssets(fileName, mContext);
            } else {
                return null;
            }
        } else if (RES_STAR_THREE.equals(fileName)) {
            if (mInfo.starNum > 2) {
                return getBitMapFromAssets(fileName, mContext);
            } else {
                return null;
            }
        } else if (RES_GOLD_NUM.equals(fileName)) {
            if (!TextUtils.isEmpty(mInfo.goldNum)) {
                return createGoldBitmap(w, h, mInfo.goldNum);
            } else {
                return null;
            }
        } else if (RES_RIGHT_RATE.equals(fileName)) {
            if (!TextUtils.isEmpty(mInfo.rightRate)) {
                return createRateBitmap(w, h, mInfo.rightRate);
            } else {
                return null;
            }
        } else if (RES_PARTICIPATION_RATE.equals(fileName)) {
            if (!TextUtils.isEmpty(mInfo.participationRate)) {
                return createRateBitmap(w, h, mInfo.participationRate);
            } else {
                return null;
            }
        } else if (RES_VOICE_HIGHEST.equals(fileName)) {
            if (!TextUtils.isEmpty(mInfo.voiceHighest)) {
                return createRateBitmap(w, h, mInfo.voiceHighest);
            } else {
                return null;
            }
        } else if (RES_TEXT.equals(fileName)) {
            if (!TextUtils.isEmpty(mInfo.text)) {
                return createTextBitmap(w, h, mInfo.text);
            } else {
                return null;
            }
        } else if (RES_TITLE_ENG.equals(fileName)) {
            if (mInfo.starNum == 1) {
                return getBitMapFromAssets("goodjob.png", mContext);
            } else if (mInfo.starNum == 2) {
                return getBitMapFromAssets("great.png", mContext);
            } else if (mInfo.starNum == 3) {
                return getBitMapFromAssets(RES_TITLE_ENG, mContext);
            }
        } else if (RES_TITLE_CHN.equals(fileName)) {
            if (mInfo.starNum == 1) {
                return getBitMapFromAssets("goodjob_chn.png", mContext);
            } else if (mInfo.starNum == 2) {
                return getBitMapFromAssets("great_chn.png", mContext);
            } else if (mInfo.starNum == 3) {
                return getBitMapFromAssets(RES_TITLE_CHN, mContext);
            }
        }

        // Covers the listed file names without a branch of their own, plus the title fall-through
        // above.
        return getBitMapFromAssets(fileName, mContext);
    }

    /**
     * Loads an asset and fits it to w×h while keeping its aspect ratio. The test width*h >
     * w*height means the source is relatively wider, so width sets the scale. For example, 200×100
     * into 100×100 gives scale 0.5 and a vertical offset of (100-50)*0.5 = 25. When the size
     * already matches, the identity matrix is used.
     */
    private Bitmap getScaleBitmap(String fileName, int w, int h) {
        Bitmap bitmap = getBitMapFromAssets(fileName, mContext);
        if (bitmap != null) {
            Matrix mMatrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width != w || height != h) {
                float scaleX;
                float scaleY;
                float tdx = 0;
                float tdy = 0;
                if (width * h > w * height) {
                    scaleX = ((float) w) / width;
                    scaleY = scaleX;
                    tdy = (h - height * scaleY) * 0.5f;
                } else {
                    scaleX = ((float) h) / height;
                    scaleY = scaleX;
                    tdx = (w - width * scaleX) * 0.5f;
                }
                mMatrix.setScale(scaleX, scaleY);
                mMatrix.postTranslate(Math.round(tdx), Math.round(tdy));
            }
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, mMatrix, true);
        }
        return null;
    }

    /**
     * Renders text by laying out an inflated TextView at exactly w×h and drawing it onto a new
     * ARGB bitmap. Text size equals h in pixels, and the bottom padding is minus one tenth of h: h
     * 40 gives padding -4. Any exception, such as a zero size, returns null.
     */
    private Bitmap createGoldBitmap(int w, int h, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView mTextView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            mTextView.setTextColor(Color.parseColor("#75686B"));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
            mTextView.setText(text);
            // 底部设置负padding
            mTextView.setPadding(0, 0, 0, -(int) ((h * 1.0f) / 10));
            mTextView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            mTextView.layout(0, 0, w, h);
            mTextView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same rendering as createGoldBitmap, with a different text color. It is used for the right
     * rate, participation rate and voice score.
     */
    private Bitmap createRateBitmap(int w, int h, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView mTextView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            mTextView.setTextColor(Color.parseColor("#E65B00"));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
            mTextView.setText(text);
            // 底部设置负padding
            mTextView.setPadding(0, 0, 0, -(int) ((h * 1.0f) / 10));
            mTextView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            mTextView.layout(0, 0, w, h);
            mTextView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Bitmap createTextBitmap(int w, int h, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView mTextView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            mTextView.setTextColor(Color.parseColor("#75686B"));

            // Any character in the CJK range U+4E00 to U+9FA5 switches to size h with zero
            // padding. Otherwise the size is 1.1h with padding minus h/10: h 30 gives size 33 and
            // padding -3. The comment built by ClassReportPager always contains Chinese, so it
            // takes the first case.
            boolean isChinese = Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isChinese ? h : h * 1.1f);
            mTextView.setText(text);
            // 非中文时底部设置负padding
            mTextView.setPadding(0, 0, 0, isChinese ? 0 : -(int) ((h * 1.0f) / 10));
            mTextView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            mTextView.layout(0, 0, w, h);
            mTextView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Holds display-ready values: the strings already include their "+", "%" or "分" suffixes, and
     * starNum controls both the stars and the title images.
     */
    public static class Info {
        public int starNum; //星星数量  1-3颗星
        public String goldNum; //获取金币数量
        public String rightRate; //正确率
        public String participationRate; //参与率
        public String voiceHighest; //最高分数
        public String level;    //报告等级
        public String text; //评语
    }

}
