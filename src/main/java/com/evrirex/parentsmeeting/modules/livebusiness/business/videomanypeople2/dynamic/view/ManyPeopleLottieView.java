/*
 * A container that plays a one-shot Lottie effect from the app's assets and hides itself when the
 * effect ends. The text passed to setShowCenterText is not shown in the TextView. It is written
 * into the animation's "*{text1}" text layer on the next showAnimation call, so the text must be
 * set before the animation starts. Loading and playing are handed to LottieShowUtils, whose end
 * callback hides this view and then passes the event on to the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;

public class ManyPeopleLottieView extends RelativeLayout {

    public ManyPeopleLottieView(Context context) {
        super(context);
        init();
    }

    public ManyPeopleLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ManyPeopleLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ManyPeopleLottieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private LottieAnimationView mLottieView;
    private TextView mTextView;

    private String showText;


    private void init() {
        // The inflated layout fills this container, which starts GONE and is only made visible by
        // showAnimation.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_dynamic,
                null);
        mLottieView = view.findViewById(R.id.lottie_view);
        mTextView = view.findViewById(R.id.tv_text);
        this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setVisibility(View.GONE);
    }

    /**
     * 展示中间的文本
     */
    public void setShowCenterText(String showCenterText) {
        this.showText = showCenterText;
        // The separate TextView is always hidden here; the text appears only inside the animation.
        mTextView.setVisibility(View.GONE);
    }

    /**
     * 展示Lottie
     */
    public void showAnimation(String assetsFileName, boolean preloadSwitchOn,
            final LottieShowUtils.AnimationEndCallBack animationEndCallBack) {
        // The file name is resolved under the dynamic assets folder, so "a.json" becomes
        // "livebusiness_livevideo_many_people/dynamic/a.json". The bare name is passed on to
        // showDynamicLottie and comes back in the end callback.
        StudyRoomLottieEffectInfo studyRoomLottieEffectInfo =
                LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + assetsFileName,
                        preloadSwitchOn);

        setVisibility(VISIBLE);
        // With null or empty text, earlier text and font delegates are cleared.
        if (!TextUtils.isEmpty(showText)) {
            mLottieView.useHardwareAcceleration();
            TextDelegate textDelegate = new TextDelegate(mLottieView);
            textDelegate.setText("*{text1}", showText);
            mLottieView.setTextDelegate(textDelegate);
            // Every font the animation asks for is replaced by the default bold italic typeface,
            // whatever the family name.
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

        LottieShowUtils.showDynamicLottie(getContext(), mLottieView,
                studyRoomLottieEffectInfo, assetsFileName, new LottieShowUtils.AnimationEndCallBack() {
                    @Override
                    public void onAnimationEnd(String assetsFileName) {
                        // The view is hidden before the caller is notified, and a null caller
                        // callback is allowed.
                        ManyPeopleLottieView.this.setVisibility(GONE);
                        if (animationEndCallBack != null) {
                            animationEndCallBack.onAnimationEnd(assetsFileName);
                        }
                    }
                });

    }
}
