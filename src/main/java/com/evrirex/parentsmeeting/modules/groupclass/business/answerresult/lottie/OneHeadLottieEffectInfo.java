/*
 * Supplies replacement bitmaps for the single-player Lottie answer-result animation under
 * answer_result/one_head, all driven by the player's own Answer from the result entity. The name
 * and gold count are drawn as text, the title image follows the completion percentage, and the
 * crown and circle images are returned only for rank 1. The avatar is requested at construction;
 * once it loads, it is scaled to the bundled avatar's size, pushed into the view, and possibly
 * kept in myHeadBitmap, which fetchTargetBitMap prefers over the bundled image. File names that
 * are not handled return null.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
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

public class OneHeadLottieEffectInfo extends LottieEffectInfo {
    //各种资源根目录
// 资源根目录
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/one_head";
    private static String TAG = "OneHeadLottieEffectInfo";
    //图片资源目录
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    //json文件
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    private Context mContext;
    private LottieAnimationView mLottieView;
    private GroupClassAnswerResultEntity entity;

    private LogToFile mLogtf;

    public OneHeadLottieEffectInfo(Context context, LottieAnimationView view, GroupClassAnswerResultEntity _entity) {
        // These six names match the branches in fetchTargetBitMap, so keep them in step.
        super(IMAGE_RES_PATH, JSON_PATH, "img_0.png", "img_1.png", "img_4.png",
                "img_8.png", "img_2.png", "img_3.png");
        this.mContext = context;
        this.mLottieView = view;
        this.entity = _entity;
        // The logger is created before updateHead because the load callbacks log through it.
        mLogtf = new LogToFile(TAG);
        // This starts the avatar load right away; the result reaches the animation either through
        // updateBitmap on the view or through myHeadBitmap when img_2.png is fetched.
        updateHead();
    }

    /**
     * This holds the loaded avatar only if updateBitmap returned null; while it is null,
     * fetchTargetBitMap falls back to the bundled img_2.
     */
    Bitmap myHeadBitmap;

    private void updateHead(){
        // A null entity or a null own Answer makes the constructor throw here, since neither is
        // checked.
        String myHead = entity.getMyAnswer().getHeadPath();
        ImageLoader.with(ContextManager.getContext())
                .load(myHead)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        mLogtf.d("onSuccess()");
                        Bitmap bitmap = GlideDrawableUtil.getBitmap(drawable,mLogtf,"updateHead",myHead);
                        if(bitmap!=null){
                            try {
                                // The bundled avatar image sets the target width and height, so
                                // the downloaded circle is drawn at the size the animation was
                                // built for; an IOException here is logged and the avatar is
                                // dropped.
                                Bitmap tempBitmap = decodeAsset(IMAGE_RES_PATH+"/img_2.png");
                                bitmap = Bitmap.createScaledBitmap(bitmap,tempBitmap.getWidth(),tempBitmap.getHeight(),true);
                                Bitmap old = mLottieView.updateBitmap("image_2",bitmap);
                                // If the view returned no previous bitmap, the scaled avatar is
                                // kept so a later img_2.png request can return it.
                                if(old==null){
                                    myHeadBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                mLogtf.d(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        mLogtf.d("onSuccess()");
                    }
                });
    }
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        if ("img_1.png".equals(fileName)) {
            return createBitmapName(width, height);
        } else if ("img_4.png".equals(fileName)) {
            return createBitmapGold(width, height);
        } else if ("img_8.png".equals(fileName)) {
            return createBitmapTitle(width,height);
        }else if ("img_0.png".equals(fileName)) {
            // The crown comes only for rank 1; every other rank gets null.
            return creatBitmapCrown(entity.getMyAnswer());
        }else if ("img_2.png".equals(fileName)){
            // The downloaded avatar is used when present; otherwise the bundled image is read, and
            // a read failure falls through to the final null.
            if(myHeadBitmap!=null){
                return myHeadBitmap;
            }
            try {
                return decodeAsset(IMAGE_RES_PATH+"/img_2.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if ("img_3.png".equals(fileName)){
            // The circle image, like the crown, is returned only when the rank is exactly 1.
            return createBitmapCircle(entity.getMyAnswer().getRankNum());
        }
        return null;
    }

    private Bitmap creatBitmapCrown(GroupClassAnswerResultEntity.Answer answer) {
        try {
            if (answer.getRankNum() == 1){
                return decodeAsset(IMAGE_RES_PATH+"/img_0.png");
            } else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap createBitmapCircle(int rankNum) {
        if(rankNum != 1){
            return null;
        }
        try {
            return decodeAsset(IMAGE_RES_PATH+"/img_3.png");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    private Bitmap createBitmapName(int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView contentView1 = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The text size is the full bitmap height converted to sp, so the name fills the
            // height; for example, 40 px at density 2 gives 20 sp.
            contentView1.setTextSize(height / XesScreenUtils.getScreenDensity());
            contentView1.setText("" + entity.getMyAnswer().getName());
            contentView1.setTextColor(Color.WHITE);
            // White, centred text is set here, while the gold text keeps the layout's own colour.
            contentView1.setGravity(Gravity.CENTER);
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

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView contentView1 = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            contentView1.setTextSize(height * 9.0f / 10f / XesScreenUtils.getScreenDensity());
            // Unlike the gold drawing in the other classes, no padding or gravity is set here, so
            // the layout's own placement applies.
            contentView1.setText("" + entity.getMyAnswer().getGold());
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
            // These are the same bands as the score-based title: above 90, 76 to 90, 61 to 75, 41
            // to 60, and 40 or less; for example, 90 percent fails >90 and takes the >75 image.
            if (entity.getMyAnswer().getCompletePercentage()>90){
               title= "answer_result/title/images/1v2_biaoyang_9.png";
            }else if (entity.getMyAnswer().getCompletePercentage()>75){
                title= "answer_result/title/images/1v2_biaoyang_5.png";
            }else if (entity.getMyAnswer().getCompletePercentage()>60){
               title= "answer_result/title/images/1v2_biaoyang_8.png";
            }else if (entity.getMyAnswer().getCompletePercentage()>40){
              title=  "answer_result/title/images/1v2_tixing_0.png";
            }else {
               title= "answer_result/title/images/1v2_tixing_3.png";
            }

            // The requested width and height are ignored, and any read error returns null.
            Bitmap bmp= decodeAsset(title);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * This returns null when the gold count is 0; otherwise it decodes the crown image from the
     * stream that AssertUtil opens for that asset path.
     */
    private Bitmap creatBitmapCrown() {
        try {
            if (entity.getMyAnswer().getGold() == 0){
                return null;
            }
            return BitmapFactory.decodeStream(AssertUtil.open("answer_result/one_head/images/img_0.png"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
