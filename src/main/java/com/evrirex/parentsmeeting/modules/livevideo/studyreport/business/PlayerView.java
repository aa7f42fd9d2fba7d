package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

public class PlayerView {

    public static int[] yuvI420toARGB(byte[] p0, int p1, int p2) {
        return null;
    }

    public String getBitmap(Object p0, Object p1, android.app.Activity p2, com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView.OnGetBitmap p3) {
        return null;
    }

    public static class OnGetBitmap {

        public void onGetBitmap(android.graphics.Bitmap p0, long p1) {
        }
    }
}
