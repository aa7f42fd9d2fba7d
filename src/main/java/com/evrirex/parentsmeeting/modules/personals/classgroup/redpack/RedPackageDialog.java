/*
 * Shows a full-width red-envelope dialog built on two Lottie views. redEnvelopeShow plays the
 * closed-envelope animation and arms a tap that claims gold through sendReceiveGold. A successful
 * claim swaps to the opening animation through redEnvelopeOpen. playLottie loads each animation
 * from an asset folder and, for the opening one, replaces img_6.png with a bitmap of the gold
 * digits built by creatGoldBitmap. The ids from the last redEnvelopeShow and the goldGetSuccess
 * flag are shared state, and cancelDialog reports that flag to the listener on every cancel,
 * including when an animation ends.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.redpack;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.BigLiveEnterHttp;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedPackageDialog extends BaseAlertDialog {

    /**
     * Closed envelope, visible from redEnvelopeShow until redEnvelopeOpen hides it; tapping it
     * starts the claim.
     */
    private LottieAnimationView redPackEnvelope;
    /**
     * Opening animation; hidden by redEnvelopeShow and shown by redEnvelopeOpen.
     */
    private LottieAnimationView redPackResult;
    private View ivClose;
    /**
     * Set by redEnvelopeShow and read by the close button's tracking map; null until the first
     * show.
     */
    private String classId;
    private String planId;
    /**
     * Reset to false on every show and set true only after a successful claim response, so closing
     * before that reports false.
     */
    private boolean goldGetSuccess;
    private OnRedPackageListener onRedPackageListener;

    /**
     * Digit images indexed by digit value: numRes[d] draws digit d, as creatGoldBitmap looks them
     * up.
     */
    private int[] numRes = {R.drawable.perosonal_hongbao_primary_0, R.drawable.perosonal_hongbao_primary_1,
            R.drawable.perosonal_hongbao_primary_2,
            R.drawable.perosonal_hongbao_primary_3, R.drawable.perosonal_hongbao_primary_4,
            R.drawable.perosonal_hongbao_primary_5,
            R.drawable.perosonal_hongbao_primary_6, R.drawable.perosonal_hongbao_primary_7,
            R.drawable.perosonal_hongbao_primary_8,
            R.drawable.perosonal_hongbao_primary_9};


    public RedPackageDialog(Context context) {
        this(context, null);
    }

    /**
     * The views are looked up inside vDialog after the base constructor has run, so the layout
     * from initDialogLayout must contain these ids.
     */
    public RedPackageDialog(Context context, Application application) {
        super(context, application, false,0);
        redPackEnvelope = (LottieAnimationView) vDialog.findViewById(R.id.lv_red_pack_envelope);
        redPackResult = (LottieAnimationView) vDialog.findViewById(R.id.lv_red_pack_result);
        ivClose = vDialog.findViewById(R.id.iv_red_pack_close);
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Cancels first, which notifies the listener, then records the close click with
                // the ids of the latest show.
                cancelDialog();
                Map<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("plan_id", planId);
                map.put("hb_type", "3");
                XrsBury.clickBury4id("click_05_125_040", map);
            }
        });
    }

    /**
     * Resets state for a new envelope; the tap listener is replaced on each call so it captures
     * this call's ids.
     */
    public void redEnvelopeShow(final String planId, final String classId, final String interactionId) {
        this.classId = classId;
        this.planId = planId;
        goldGetSuccess = false;
        redPackResult.setVisibility(View.GONE);
        redPackEnvelope.setVisibility(View.VISIBLE);
        // Passing gold -1 keeps the digit-image substitution off for the closed envelope.
        playLottie(redPackEnvelope, "red_envelope_show", "red_envelope_show.json", false, -1);
        redPackEnvelope.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //领取红包金币数
                sendReceiveGold(planId, classId, interactionId);
                Map<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("plan_id", planId);
                map.put("hb_type", "1");
                XrsBury.clickBury4id("click_05_125_040", map);
            }
        });
        // Shows only if not already visible, so a repeat call while open just restarts the
        // envelope animation.
        if (!isDialogShow()) {
            showDialog();
        }

        Map<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        map.put("plan_id", planId);
        map.put("hb_type", "1");
        XrsBury.showBury4id("show_05_125_040", map);

    }

    /**
     * Called after a successful claim; stops any running envelope animation before hiding it, then
     * plays the opening animation with gold drawn into img_6.png.
     */
    public void redEnvelopeOpen(int gold) {
        if (redPackEnvelope.isAnimating()) {
            redPackEnvelope.cancelAnimation();
        }
        redPackEnvelope.setVisibility(View.GONE);
        redPackResult.setVisibility(View.VISIBLE);

        playLottie(redPackResult, "red_envelope_open", "red_envelope_open.json", false, gold);
        if (!isDialogShow()) {
            showDialog();
        }
    }

    /**
     * Needs the plugin map from EnterModuleManager with a non-empty luckyReceive URL; without it
     * the tap does nothing.
     */
    public void sendReceiveGold(String planId, String classId, String interactionId) {
        Map<String, String> map = EnterModuleManager.getInstance().getRedPackPlugin();
        if (map == null) {
            return;
        }
        String url = map.get("luckyReceive");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // bizId is fixed at 3 for this claim request.
        new BigLiveEnterHttp(mContext).sendReceiveGold(url, 3, planId, classId, interactionId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject resBodyObj = (JSONObject) responseEntity.getJsonObject();
                // optInt yields 0 when value is absent, so such a success opens an envelope
                // showing 0.
                int gold = resBodyObj.optInt("value");

                if (redPackEnvelope.isAnimating()) {
                    redPackEnvelope.cancelAnimation();
                }
                // Set before redEnvelopeOpen so the later cancelDialog at the end of the opening
                // animation also reports true; the listener is told here and again then.
                goldGetSuccess = true;
                redEnvelopeOpen(gold);
                if (onRedPackageListener != null) {
                    onRedPackageListener.onShowLottieEnd(goldGetSuccess);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                String errMsg = responseEntity.getErrorMsg();
                // Falls back to a fixed message when the server gives none; the envelope and its
                // tap listener stay, so the user can tap again.
                XesToastUtils.showToast(TextUtils.isEmpty(errMsg) ? "系统繁忙，请重试" : errMsg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(TextUtils.isEmpty(msg) ? "系统繁忙，请重试" : msg);
            }
        });
    }

    /**
     * Loads lottieDir/lottieJson, e.g. red_envelope_open/red_envelope_open.json, with images from
     * lottieDir/images; gold >= 0 enables digit substitution and isRepeat false plays once.
     */
    private void playLottie(final LottieAnimationView lottieAnimationView, final String lottieDir, String lottieJson,
                            boolean isRepeat, final int gold) {
        if (lottieAnimationView == null) {
            return;
        }

        // Stops any current playback before the new JSON is set.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        String substring = lottieDir + "/images";
        String assetName = lottieDir + File.separator + lottieJson;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(substring, assetName);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // A missing or empty JSON leaves the view unchanged apart from the cancelled animation.
        if (TextUtils.isEmpty(jsonStrFromAssets)) {
            return;
        }
        lottieAnimationView.setAnimationFromJson(jsonStrFromAssets, null);
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageName = asset.getFileName();
                if (gold >= 0) {
                    // Only img_6.png of an animation given a gold value is swapped for the digits
                    // bitmap; every other image is fetched through bubbleEffectInfo.
                    if ("img_6.png".equals(imageName)) {
                        return creatGoldBitmap(lottieDir, gold, asset.getFileName());
                    }
                }
                return bubbleEffectInfo.getBitMapFromSdcard(imageName);
            }
        });
        if (isRepeat) {
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            lottieAnimationView.setRepeatCount(0);
        }
        lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
        // Both views are reused across shows, so old listeners are cleared; otherwise each play
        // would stack another end listener.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.removeAllUpdateListeners();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A non-looping play reaching its end dismisses the dialog, including the
                // closed-envelope animation if it finishes before a tap.
                cancelDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        LottieOnCompositionLoadedListener listener = new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // Playback starts only once the composition has loaded.
                lottieAnimationView.playAnimation();
            }
        };
        lottieAnimationView.addLottieOnCompositionLoadedListener(listener);
    }

    /**
     * Every cancel, from the close button or an animation end, reports goldGetSuccess to the
     * listener.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (onRedPackageListener != null) {
            onRedPackageListener.onShowLottieEnd(goldGetSuccess);
        }
    }

    /**
     * Builds a bitmap the size of the asset folder/images/number; that asset supplies only the
     * dimensions, while the pixels come from drawing an inflated layout holding one image per
     * digit of gold. Any exception returns null.
     */
    private Bitmap creatGoldBitmap(String folder, int gold, String number) {
        InputStream in = null;
        try {
            in = AssertUtil.open(folder + "/images/" + number);
            Bitmap bgBitmap = BitmapFactory.decodeStream(in);
            final int bgWidth = bgBitmap.getWidth();
            final int bgHeight = bgBitmap.getHeight();
            Bitmap bmp = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_personals_red_pack_gold_vertical, null);
            LinearLayout ll_live_busi_red_pack_gold = (LinearLayout) view.findViewById(R.id.ll_live_busi_red_pack_gold);
            // Walks the decimal digits in order, e.g. gold 120 adds images for numRes[1],
            // numRes[2], then numRes[0].
            for (int i = 0; i < ("" + gold).length(); i++) {
                char num = ("" + gold).charAt(i);
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                int res = -1;
                // Subtracting 48, the character code of '0', turns the digit character into its
                // value.
                int j = num - 48;
                if (j < numRes.length) {
                    res = numRes[j];
                }
                if (res == -1) {
                    continue;
                }
                Bitmap nBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
                iv.setImageResource(res);
                int w = 75;
                // Each digit is 75 px tall, with a width that keeps the image's aspect ratio: a
                // 50x100 image gives 50*75/100 = 37 after integer division. LayoutParams takes
                // that width first, then 75 as the height.
                int h = (nBitmap.getWidth() * w ) / nBitmap.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(h, w);
                params.gravity = Gravity.BOTTOM;
                ll_live_busi_red_pack_gold.addView(iv, params);
            }
            // The view is never attached to a window, so it is measured and laid out at exactly
            // the background size before being drawn into bmp.
            view.measure(View.MeasureSpec.makeMeasureSpec(bgWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bgHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, bgWidth, bgHeight);
            view.draw(canvas);
            // The background was decoded only for its size, so it is recycled before returning.
            bgBitmap.recycle();
            return bmp;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, so the asset stream is closed on every path.
            CloseUtils.closeIO(in);
        }
    }

    @Override
    protected void createDialog(View child, boolean cancelable) {
        // Set before super.createDialog so the base build uses full width and filled height.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(child, cancelable);
    }

    @Override
    protected View initDialogLayout(int type) {
        View view = mInflater.inflate(R.layout.dialog_red_package_view, null);
        return view;
    }

    public void setOnRedPackageListener(OnRedPackageListener onRedPackageListener) {
        this.onRedPackageListener = onRedPackageListener;
    }

    /**
     * Receives whether gold was claimed on every cancel of the dialog, and once more right after a
     * successful claim.
     */
    public interface OnRedPackageListener {
        void onShowLottieEnd(boolean goldGetSuccess);
    }


}
