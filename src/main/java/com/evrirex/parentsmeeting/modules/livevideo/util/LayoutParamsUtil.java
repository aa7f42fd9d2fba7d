package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LayoutParamsUtil {

    public static void setViewLayoutParams(android.view.View p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalLiveMsgRecycelView p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(android.widget.RelativeLayout p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(androidx.constraintlayout.widget.ConstraintLayout p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(android.widget.ImageView p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(com.airbnb.lottie.LottieAnimationView p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public static void setViewLayoutParams(android.widget.ScrollView p0, Object p1) {
    }

    public static void setViewLayoutParams(android.widget.ImageButton p0, Object p1) {
    }

    public static void setViewLayoutParams(cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout p0, Object p1) {
    }

    public static void setFrameViewLeftRightMargin(android.widget.Button p0, int p1, int p2) {
    }

    public static void setFrameViewLeftRightMargin(androidx.recyclerview.widget.RecyclerView p0, int p1, int p2) {
    }

    public static void setViewLayoutParams(com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoStateLayout p0, Object p1) {
    }

    public static void setViewLayoutParams(android.widget.TextView p0, Object p1) {
    }

    public static void setViewLeftRightMargin(android.widget.Button p0, int p1, int p2) {
    }

    public static void setViewTopBottomMargin(android.widget.RelativeLayout p0, int p1, int p2) {
    }

    public static void setViewLayoutParams(com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoState3V3ThreeLayout p0, Object p1) {
    }

    public static void setViewLayoutParams(android.widget.LinearLayout p0, android.view.ViewGroup.LayoutParams p1) {
    }
}
