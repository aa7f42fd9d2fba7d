/*
 * Holds the parsed answer to the enter-room request. It has one object per section (plan, student,
 * course, teacher, counselor, extra, configs, URLs, live status), plus the request duration, the
 * server time with the elapsed-realtime mark used to advance it, and the raw JSON text. A section
 * missing from the JSON stays null, so readers must check each one before use. The raw text is
 * transient, so parsing never fills it and the code that parses the entity has to store it with
 * setEnterJson.
 */
package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfig;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;

/**
 * Response of the enter-room request.
 */
public class EnterEntity {
    private PlanInfoProxy planInfo;
    /**
     * A reflective parser matches the field name stuInfo. Its getter is getUserInfo but its setter
     * is setStuInfo, so a change to it must cover both names.
     */
    private UserInfoProxy stuInfo;
    private CourseInfoProxy courseInfo;
    private TeacherInfoProxy teacherInfo;
    private CounselorInfoProxy counselorInfo;
    private ExtraInfoProxy extraInfo;
    private EnterConfig configs;
    private UrlConfig urls;
    private LiveStatus liveStatus;
    private long requestDuration;

    public PlanInfoProxy getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(PlanInfoProxy planInfo) {
        this.planInfo = planInfo;
    }

    /**
     * Returns the stuInfo field; the getter's name differs from the field's.
     */
    public UserInfoProxy getUserInfo() {
        return stuInfo;
    }

    public void setStuInfo(UserInfoProxy stuInfo) {
        this.stuInfo = stuInfo;
    }

    public CourseInfoProxy getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoProxy courseInfo) {
        this.courseInfo = courseInfo;
    }

    public TeacherInfoProxy getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfoProxy teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public CounselorInfoProxy getCounselorInfo() {
        return counselorInfo;
    }

    public void setCounselorInfo(CounselorInfoProxy counselorInfo) {
        this.counselorInfo = counselorInfo;
    }

    public ExtraInfoProxy getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfoProxy extraInfo) {
        this.extraInfo = extraInfo;
    }

    public EnterConfig getConfigs() {
        return configs;
    }

    public void setConfigs(EnterConfig configs) {
        this.configs = configs;
    }

    public UrlConfig getUrls() {
        return urls;
    }

    public void setUrls(UrlConfig urls) {
        this.urls = urls;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }

    /** Server time (seconds) when the response was made. */
    public long nowTime;
    /** SystemClock.elapsedRealtime() when the response was received, to advance nowTime. */
    public long cacheElapsedRealtime;


    /** The raw JSON the entity was parsed from; kept so the data storage can hand it to plugins. */
    private transient String enterJson;

    /**
     * Because the field is transient, Gson neither fills nor writes it. It stays null after
     * parsing until setEnterJson is called.
     */
    public String getEnterJson() {
        return enterJson;
    }

    public void setEnterJson(String enterJson) {
        this.enterJson = enterJson;
    }
}
