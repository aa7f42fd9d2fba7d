package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveVideoPoint {
    public int pptHeight;
    public boolean pptWidth;
    public float x3;
    public int x4;
    public int y3;
    public int x2;
    public int y3_2;
    public int y2;
    public int y4;
    public int screenWidth;
    public int stokeWidth;
    public int screenHeight;
    public int videoHeight;
    public int headHeight;
    public int videoWidth;
    public int headWidth;
    public int msgHeight;
    public int lpHeight;
    public int studentHeight;
    public boolean isPad;
    private static com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint instance;
    private int rightMargin;
    private int leftMargin;
    private boolean pad;
    private int rightFrameMargin;
    private String videoLeftMargin;
    private String videoTopMargin;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.LiveVideoPointInter videoLayoutInter;
    private float adaptedScale;
    private com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator calculator;

    public static com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint getInstance() {
        return instance;
    }

    public boolean isPad() {
        return isPad;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public static void getDisplaySize(android.app.Activity p0, android.graphics.Rect p1) {
    }

    public static String initLiveVideoPointF(android.app.Activity p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p1, android.view.ViewGroup.LayoutParams p2) {
        return null;
    }

    public void setPad(boolean p0) {
        this.pad = p0;
    }

    public int getRightFrameMargin() {
        return rightFrameMargin;
    }

    public void addVideoSizeChange(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public void addVideoSizeChangeAndCall(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public static boolean initLiveVideoPoint(String p0, String p1, android.view.ViewGroup.LayoutParams p2) {
        return false;
    }

    public void addVideoSizeChange(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public String getVideoLeftMargin() {
        return videoLeftMargin;
    }

    public String getVideoTopMargin() {
        return videoTopMargin;
    }

    public void addVideoSizeChangeAndCall(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public void removeVideoSizeChange(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public void setVideoLayoutInter(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.LiveVideoPointInter p0) {
        this.videoLayoutInter = p0;
    }

    public void removeVideoSizeChange(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint.VideoSizeChange p1) {
    }

    public float getAdaptedScale() {
        return adaptedScale;
    }

    public void setCalculator(com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator p0) {
        this.calculator = p0;
    }

    public static interface VideoSizeChange {

        void videoSizeChange(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0);

        void showGiftList(com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity p0);

        void closeGiftListAction(com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity p0);

        void showSendGift(com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity p0);

        void closeSendGift(com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity p0, int p1);

        void initResources();

        void clickPraise(com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity p0, boolean p1);

        void bindPlayTheVideoListener(com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener p0);

        void setMarkPointsOp(boolean p0, android.view.View.OnClickListener p1);

        void createPlayer();

        void onLowMemory();
    }

    public static class DefaultCalculator {

        public int calculateX4(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0, android.view.ViewGroup.LayoutParams p1) {
            return 0;
        }

        public int calculateY4(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0, android.view.ViewGroup.LayoutParams p1) {
            return 0;
        }

        public int calculatePPTWidth(android.view.ViewGroup.LayoutParams p0) {
            return 0;
        }

        public int calculateX2(int p0, android.view.ViewGroup.LayoutParams p1) {
            return 0;
        }

        public int calculateY2(int p0, android.view.ViewGroup.LayoutParams p1) {
            return 0;
        }

        public int calculateY3(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0) {
            return 0;
        }

        public void calculateHeadArea(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0, android.view.ViewGroup.LayoutParams p1) {
        }
    }

    public static class LiveVideoPointInter {

        public boolean initLiveVideoPoint(android.app.Activity p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p1, android.view.ViewGroup.LayoutParams p2) {
            return false;
        }
    }
}
