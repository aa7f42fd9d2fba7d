package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

/** The plan-version answer of a big-live plan: which lesson plan protocol it uses (0: the first). */
public class BigLiveGrayEntity {
    private int planVersion;

    public int getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(int planVersion) {
        this.planVersion = planVersion;
    }
}
