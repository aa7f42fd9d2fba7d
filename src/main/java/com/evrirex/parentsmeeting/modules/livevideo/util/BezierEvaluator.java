package com.evrirex.parentsmeeting.modules.livevideo.util;

public class BezierEvaluator {

    public BezierEvaluator(com.evrirex.parentsmeeting.modules.livevideo.util.Point p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.util.Point evaluate(float p0, com.evrirex.parentsmeeting.modules.livevideo.util.Point p1, com.evrirex.parentsmeeting.modules.livevideo.util.Point p2) {
        return null;
    }
}
