package com.evrirex.common.graffitdownload.bean;

import android.content.Context;

import com.evrirex.common.util.CourseResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the graffiti download stages share: the lesson to fetch, and the archives found by the
 * history request.
 */
public class GraffitiRequestBean {

    private final Context context;
    private final String planId;
    /** App id sent as appId (the master id of the drawing service). */
    private String appId;
    /** Live id of the lesson; the plan id unless set. */
    private String liveId;
    /** Screen mode sent as businessId. */
    private int businessId;
    private final List<GraffitiFile> files = Collections.synchronizedList(new ArrayList<GraffitiFile>());

    public GraffitiRequestBean(Context context, String planId) {
        this.context = context;
        this.planId = planId;
        this.liveId = planId;
    }

    public Context getContext() {
        return context;
    }

    public String getPlanId() {
        return planId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    /** Directory that receives the archives and their contents. */
    public String getDownloadDir() {
        return CourseResourceUtil.getGraffitiDownloadDir(planId);
    }

    public List<GraffitiFile> getFiles() {
        return files;
    }

    public void addFile(String key, String url) {
        files.add(new GraffitiFile(key, url));
    }

    @Override
    public String toString() {
        return "GraffitiRequestBean{planId='" + planId + "', appId='" + appId + "', liveId='" + liveId
                + "', businessId=" + businessId + ", files=" + files.size() + '}';
    }

    /** One history archive: the drawing key and where to download it. */
    public static class GraffitiFile {
        private final String key;
        private final String url;

        public GraffitiFile(String key, String url) {
            this.key = key;
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public String getZipPath(String planId) {
            return CourseResourceUtil.getGraffitiFileZipByKey(planId, key);
        }

        public String getFilePath(String planId) {
            return CourseResourceUtil.getGraffitiFileByKey(planId, key);
        }
    }
}
