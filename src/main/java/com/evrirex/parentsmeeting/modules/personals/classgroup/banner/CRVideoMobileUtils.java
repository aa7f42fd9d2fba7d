package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user has already agreed to during this process: playing the blackboard video on mobile
 * data, and which classes' teacher notices were closed.
 */
public class CRVideoMobileUtils {

    private static volatile CRVideoMobileUtils instance;

    private volatile boolean showMobileNet;
    private final Map<String, Boolean> showTeacherNotice = new HashMap<>();

    private CRVideoMobileUtils() {
    }

    public static CRVideoMobileUtils getInstance() {
        if (instance == null) {
            synchronized (CRVideoMobileUtils.class) {
                if (instance == null) {
                    instance = new CRVideoMobileUtils();
                }
            }
        }
        return instance;
    }

    /** True once the user accepted playing on mobile data. */
    public boolean isShowMobileNet() {
        return showMobileNet;
    }

    public void setShowMobileNet(boolean showMobileNet) {
        this.showMobileNet = showMobileNet;
    }

    /** Class id to "teacher notice closed"; callers add to it. */
    public Map<String, Boolean> getShowTeacherNotice() {
        return showTeacherNotice;
    }
}
