/*
 * Plays a one-shot Lottie animation from the "livebusiness_livevideo_many_people/dynamic/" asset
 * path, optionally with center text placed into the animation's text layer. The view starts GONE,
 * becomes VISIBLE in showAnimation and goes GONE again when LottieShowUtils reports the end, after
 * which the caller's callback runs. Text set through setShowCenterText applies to the next play
 * and every later one until it is changed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;

/***
 *
 * 多人互动播放动画
 *
 */
public class ManyPeopleLottieView extends BaseLivePluginView {

    private LottieAnimationView mLottieView;
    private TextView mTextView;
    private String showText;

    public ManyPeopleLottieView(Context context) {
        super(context);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_many_people_dynamic;
    }

    private void init() {
        mLottieView = findViewById(R.id.lottie_view);
        mTextView = findViewById(R.id.tv_text);
        setVisibility(View.GONE);
    }

    public void setShowCenterText(String centerText) {
        this.showText = centerText;
        // The plain TextView is hidden every time; the text is drawn only through the Lottie text
        // delegate.
        this.mTextView.setVisibility(View.GONE);
    }

    public void showAnimation(String url, boolean hasLocalSource, LottieShowUtils.AnimationEndCallBack
            animationEndCallBack) {
        StudyRoomLottieEffectInfo studyRoomLottieEffectInfo = LottieShowUtils.initLottie(
                "livebusiness_livevideo_many_people/dynamic/" + url, hasLocalSource);
        setVisibility(View.VISIBLE);
        // With text, the "*{text1}" placeholder is replaced and every font request resolves to the
        // default bold-italic typeface; without text both delegates are cleared so text from an
        // earlier play does not carry over.
        if(!TextUtils.isEmpty(showText)) {
            mLottieView.useHardwareAcceleration();
            TextDelegate textDelegate = new TextDelegate(mLottieView);
            textDelegate.setText("*{text1}", showText);
            mLottieView.setTextDelegate(textDelegate);
            mLottieView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        } else {
            mLottieView.setTextDelegate(null);
            mLottieView.setFontAssetDelegate(null);
        }
        LottieShowUtils.showDynamicLottie(getContext(), mLottieView, studyRoomLottieEffectInfo, url, new
                LottieShowUtils.AnimationEndCallBack() {
                    @Override
                    public void onAnimationEnd(String assetsName) {
                        setVisibility(View.GONE);
                        // The caller's callback may be null; the view is hidden before it is
                        // checked either way.
                        if (animationEndCallBack != null) {
                            animationEndCallBack.onAnimationEnd(assetsName);
                        }
                    }
                });
    }
}
