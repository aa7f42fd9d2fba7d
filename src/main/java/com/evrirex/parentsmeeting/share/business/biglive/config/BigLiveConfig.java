package com.evrirex.parentsmeeting.share.business.biglive.config;

/** Settings of the big-live rooms shared by the study centre and the live modules. */
public class BigLiveConfig {

    /** Version of the lesson plan protocol this client understands. */
    private static volatile int sPlanVersion = 2;

    public static int getPlanVersion() {
        return sPlanVersion;
    }

    public static void setPlanVersion(int planVersion) {
        sPlanVersion = planVersion;
    }
}
