package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveViewAction {

    void removeView(android.view.View p0);

    void addView(android.widget.ImageView p0, android.view.ViewGroup.LayoutParams p1);

    void addView(android.view.View p0, android.view.ViewGroup.LayoutParams p1);

    void addView(com.airbnb.lottie.LottieAnimationView p0, android.view.ViewGroup.LayoutParams p1);

    void removeView(com.airbnb.lottie.LottieAnimationView p0);

    void addView(android.widget.ImageView p0);

    void removeView(android.widget.ImageView p0);

    void removeView(android.widget.RelativeLayout p0);

    android.view.ViewGroup findViewById(int p0);

    void removeView(android.widget.FrameLayout p0);

    void addView(android.widget.LinearLayout p0);

    void addView(com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.ManyPeopleLottieView p0);

    void addView(android.widget.TextView p0, android.view.ViewGroup.LayoutParams p1);

    void addView(android.view.View p0);

    String addView(com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel p0, android.view.View p1, android.view.ViewGroup.LayoutParams p2);

    String inflateView(int p0);

    void addView(com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel p0, android.view.View p1);

    void removeView(android.view.ViewGroup p0);

    void addView(android.widget.Button p0);

    void addView(android.widget.Button p0, android.view.ViewGroup.LayoutParams p1);
}
