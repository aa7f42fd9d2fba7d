/*
 * Holds what a live or playback room learns on entering: ids, teacher and student data, timing,
 * stream addresses, module and plugin configuration, and many display switches, mostly as plain
 * fields behind getters and setters. Several answers are derived rather than stored: the room-kind
 * checks combine a stored flag with a test on pattern, so setting pattern alone can turn them on.
 * The plugin queries scan the module configuration by module id. Some values arrive in more than
 * one form through overloaded setters (text or number, string or JSON) and are normalized on the
 * way in. Nested types hold per-student state, the main teacher, the live status and the danmu and
 * corrent configurations.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * Fields with no initializer start at Java defaults (0, false or null), while liveTopic,
 * liveStatus, recordStandliveEntity and mainTeacherInfo start as fresh objects.
 */
public class LiveGetInfo {
    /**
     * Read only through isBigLivePrimarySchool, which also accepts skin type 1.
     */
    private boolean bigLivePrimarySchool;
    /**
     * Combined with the static pattern test in isHalfBodyLive().
     */
    private boolean halfBodyLive;
    /**
     * Room kind code that feeds isHalfBodyLive, isRecordedLive, isNewRecordLive, isNewRecordBack,
     * isVerticalLive, isGroupClass and isDDRecordBack, so changing it can change all of them at
     * once.
     */
    private int pattern;
    /**
     * Filled from a String, or through the Object overload from the text form of any value.
     */
    private String mode;
    private String id;
    private int grade;
    private String stuId;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.StudentLiveInfoEntity studentLiveInfo;
    /**
     * The array is kept as given, not copied, so a caller holding it can change what the getter
     * returns.
     */
    private String[] subjectIds;
    private String teacherName;
    private String headImgPath;
    private int leftTime;
    private String mainTeacherVieo;
    private boolean halfBodyUI;
    private boolean blockChinese;
    private long nowTime;
    private long sysTimeOffset;
    /**
     * Public and read directly by getBizId; null means the id is derived from liveType instead.
     */
    public String bizId;
    private String stuImg;
    private String uname;
    private String ircNick;
    private long eTime;
    private long sTime;
    private boolean allowLinkMic;
    private boolean ircReplaceTcp;
    /**
     * Source for getLivePluginByModuleId, getProperties, isMoudleAllowed and getLiveModuleConfig;
     * while it is null the plugin queries report no plugin, null or false.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo liveModuleConfigInfo;
    private String gradeIds;
    private boolean local;
    private String getChatRecordUrl;
    private boolean recordedLive;
    /**
     * Besides being returned as is, used by getBizId as the fallback source of the business id.
     */
    private int liveType;
    private boolean newRecordLive;
    /**
     * Starts as a fresh LiveStatus so callers can read it before any server data arrives;
     * setLiveStatus can still replace it, with null as well.
     */
    private LiveStatus liveStatus = new LiveStatus();
    private String stuCouId;
    /**
     * Separate from mainTeacherId and from MainTeacherInfo's teacherId; nothing here keeps the
     * three equal.
     */
    private String teacherId;
    private boolean smoothMode;
    private String mainTeacherId;
    private boolean has1v6Pk;
    /**
     * Starts as a fresh LiveTopic; only the constructor can replace it, and only with a non-null
     * value, so getLiveTopic never returns null.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic liveTopic = new com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic();
    private boolean finishCourse;
    private long playProgress;
    private String psId;
    private boolean verticalLive;
    private boolean groupClass;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf danmuOtherConf;
    private String nickname;
    /**
     * The getter returns the stored list itself, so changes by a caller affect this object.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.DanmuConfig> danmuConfigs;
    private String stuName;
    private String name;
    private boolean recordedLiveType;
    private boolean needPk;
    private String isAllowTeamPk;
    private int isArts;
    /**
     * Created with the object and never replaced by any method here, so getRecordStandliveEntity
     * never returns null.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity recordStandliveEntity = new com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity();
    private com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity subGroupEntity;
    /**
     * Filled by either setCreatorId overload; the text overload turns unparsable input into 0.
     */
    private int creatorId;
    private boolean newRecordBack;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.CorrentConfig> correntConfigs;
    private int continueSupport;
    private String interruptConf;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity rtcConfig;
    private boolean medalEnable;
    private int operation;
    private int classLiveType;
    /**
     * Starts as an empty MainTeacherInfo whose fields are all null; setMainTeacherInfo can replace
     * it, with null as well.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.MainTeacherInfo mainTeacherInfo = new MainTeacherInfo();
    private String standLiveName;
    /**
     * Value 1 also makes isBigLivePrimarySchool true, whatever the stored flag says.
     */
    private int skinType;
    private boolean tripleGroupClass;
    private boolean fullScreenMode;
    private String stuSex;
    private int educationStage;
    private String subjectiveItem2AIUrl;
    private String teacherIMG;
    private long creatTime;
    private String outlineId;
    private String ircRoomsJson;
    private com.evrirex.base.live.framework.http.bean.EnterXeslide xeslide;
    private String en_name;
    private int iconHeightInfo;
    private int rankIconHeight;
    private String mainTeacherVideoSD;
    private boolean initCmpl;
    /**
     * Maps an Integer key to a Long value; the setter keeps the caller's map itself, not a copy.
     */
    private java.util.HashMap<Integer,Long> eliminationMap;
    private String[] gradeNames;
    private String[] subjectNames;
    private int planSort;
    private String appid;
    private int videoContentMode;
    private int livePreviewEnable;
    private int inspectStyleSwitch;
    private String notice;
    private int isEnglish;
    private boolean smallEnglish;
    /**
     * Kept as given alongside the single rtmpUrl; nothing here ties rtmpUrl to an element of this
     * array.
     */
    private String[] rtmpUrls;
    private String rtmpUrl;
    private String channelname;
    private String liveTypeId;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity videoConfigEntity;
    private String skeyPlayT;
    private String skeyPlayF;
    private String studentChannelname;
    private String is_show_ranks;
    /**
     * Value 2 makes isAudit true; any other value, including the default 0, makes it false.
     */
    private int userType;
    private String counselorTeacherVideo;
    private String courselorTeacherVideoSD;
    /**
     * The fake score bounds and value are stored as given; no method here keeps fakeScore between
     * minToFakeScore and maxToFakeScore.
     */
    private int minToFakeScore;
    private boolean use1v2Sdk;
    private boolean classEnd;
    /** The enter response kept as it came, handed to H5 pages. */
    private String transmissionData;
    private int maxToFakeScore;
    private int fakeScore;
    private String testPaperUrl;
    /**
     * Filled by either setGoldCount overload, the text one parsing first.
     */
    private int goldCount;
    private boolean dDRecordBack;
    private String ircRoomList;

    /**
     * A null topic keeps the fresh LiveTopic from the field initializer, which runs before this
     * body.
     */
    public LiveGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic liveTopic) {
        if (liveTopic != null) {
            this.liveTopic = liveTopic;
        }
    }

    /** Skin type 1 is the primary-school skin (as the room pages read it). */
    public boolean isBigLivePrimarySchool() {
        // Either condition is enough; for example, flag false with skinType 1 gives true, and flag
        // false with skinType 0 gives false.
        return bigLivePrimarySchool || skinType == 1;
    }

    public boolean isHalfBodyLive() {
        // Stored flag or the static pattern test; for example, pattern 9 gives true even when the
        // flag is false.
        return halfBodyLive || isHalfBodyLive(pattern);
    }

    public int getPattern() {
        return pattern;
    }

    public String getMode() {
        return mode;
    }

    /** A property of the module's plugin; null when the module has no plugin or no such key. */
    public String getProperties(int moduleId, String key) {
        // A missing plugin or missing properties both give null, the same result as a key that is
        // absent.
        com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin plugin = getLivePluginByModuleId(moduleId);
        if (plugin == null || plugin.properties == null) {
            return null;
        }
        return plugin.properties.get(key);
    }

    public String getId() {
        return id;
    }

    public int getGrade() {
        return grade;
    }

    public String getStuId() {
        return stuId;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.StudentLiveInfoEntity getStudentLiveInfo() {
        return studentLiveInfo;
    }

    public String[] getSubjectIds() {
        return subjectIds;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public int getLeftTime() {
        return leftTime;
    }

    /** Half-body rooms: the half-body pattern and its group and record kinds. */
    public static boolean isHalfBodyLive(int pattern) {
        // For example, pattern 10 gives true and pattern 7 gives false; the flag-based instance
        // method adds its stored flag on top of this.
        return pattern == 6 || pattern == 9 || pattern == 10 || pattern == 19 || pattern == 22;
    }

    /** End time of the class (seconds). */
    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    /** Start time of the class (seconds). */
    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public String getMainTeacherVieo() {
        return mainTeacherVieo;
    }

    public static boolean isNewRecordBack(int pattern) {
        // Delegates to LiveVideoConfig, so the instance checks and callers without an instance
        // share one rule.
        return com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.isNewRecordBack(pattern);
    }

    public boolean isHalfBodyUI() {
        return halfBodyUI;
    }

    public boolean getBlockChinese() {
        return blockChinese;
    }

    public long getNowTime() {
        return nowTime;
    }

    public long getSysTimeOffset() {
        return sysTimeOffset;
    }

    public String getBizId() {
        // A set bizId wins, even an empty string; only null falls back to the id derived from
        // liveType, turned into text with String.valueOf.
        return bizId != null ? bizId : String.valueOf(com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser.getBizIdFromLiveType(liveType));
    }

    public String getStuImg() {
        return stuImg;
    }

    public String getUname() {
        return uname;
    }

    public String getIrcNick() {
        return ircNick;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    /** The grades of the lesson, comma-separated. */
    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public boolean isLocal() {
        return local;
    }

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }

    public boolean isRecordedLive() {
        // True if the stored flag is set or LiveVideoConfig counts the pattern as recorded.
        return recordedLive || com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.isRecord(pattern);
    }

    public int getLiveType() {
        return liveType;
    }

    /** The plugin configuration of the module; null when the room has none for it. */
    public com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin getLivePluginByModuleId(int moduleId) {
        // No configuration or no plugin list means no plugin for any module.
        if (liveModuleConfigInfo == null || liveModuleConfigInfo.plugins == null) {
            return null;
        }
        // Linear scan in list order that skips null entries; with duplicate module ids the first
        // match wins.
        for (com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin plugin : liveModuleConfigInfo.plugins) {
            if (plugin != null && plugin.moduleId == moduleId) {
                return plugin;
            }
        }
        return null;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo getLiveModuleConfigInfo() {
        return liveModuleConfigInfo;
    }

    public void setLiveModuleConfigInfo(com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo liveModuleConfigInfo) {
        this.liveModuleConfigInfo = liveModuleConfigInfo;
    }

    public boolean isNewRecordLive() {
        // Uses the same pattern rule as isNewRecordBack, so on pattern alone the two answers
        // agree.
        return newRecordLive || com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.isNewRecordBack(pattern);
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public boolean isSmoothMode() {
        return smoothMode;
    }

    public void setSmoothMode(boolean smoothMode) {
        this.smoothMode = smoothMode;
    }

    public String getMainTeacherId() {
        return mainTeacherId;
    }

    public boolean isHas1v6Pk() {
        return has1v6Pk;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic getLiveTopic() {
        return liveTopic;
    }

    public boolean isFinishCourse() {
        return finishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        this.finishCourse = finishCourse;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    /** Whether the room allows the student to link the microphone. */
    public boolean isAllowLinkMic() {
        return allowLinkMic;
    }

    public void setAllowLinkMic(boolean allowLinkMic) {
        this.allowLinkMic = allowLinkMic;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public boolean isVerticalLive() {
        // A pattern equal to LIVE_PATTERN_VERTICAL also counts, even when the stored flag is
        // false.
        return verticalLive || pattern == com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.LIVE_PATTERN_VERTICAL;
    }

    public boolean isGroupClass() {
        // A pattern equal to LIVE_PATTERN_1V2_GROUP also counts, even when the stored flag is
        // false.
        return groupClass || pattern == com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.LIVE_PATTERN_1V2_GROUP;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf getDanmuOtherConf() {
        return danmuOtherConf;
    }

    public String getNickname() {
        return nickname;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.DanmuConfig> getDanmuConfigs() {
        return danmuConfigs;
    }

    public String getStuName() {
        return stuName;
    }

    public String getName() {
        return name;
    }

    /** Whether the room has the module's plugin and it is allowed. */
    public boolean isMoudleAllowed(int moduleId) {
        com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin plugin = getLivePluginByModuleId(moduleId);
        // A missing plugin gives false, the same as a plugin that is present but not allowed.
        return plugin != null && plugin.isAllowed;
    }

    public boolean isRecordedLiveType() {
        return recordedLiveType;
    }

    public boolean isNeedPk() {
        return needPk;
    }

    public String getIsAllowTeamPk() {
        return isAllowTeamPk;
    }

    public int getIsArts() {
        return isArts;
    }

    public void setIsArts(int isArts) {
        this.isArts = isArts;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity getRecordStandliveEntity() {
        return recordStandliveEntity;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity getSubGroupEntity() {
        return subGroupEntity;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public boolean isNewRecordBack() {
        // Combines the stored flag with the static pattern check above.
        return newRecordBack || isNewRecordBack(pattern);
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.CorrentConfig> getCorrentConfigs() {
        return correntConfigs;
    }

    public int getContinueSupport() {
        return continueSupport;
    }

    public String getInterruptConf() {
        return interruptConf;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity getRtcConfig() {
        return rtcConfig;
    }

    public void setMedalEnable(boolean medalEnable) {
        this.medalEnable = medalEnable;
    }

    public int getOperation() {
        return operation;
    }

    public int getClassLiveType() {
        return classLiveType;
    }

    public boolean isMedalEnable() {
        return medalEnable;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.MainTeacherInfo getMainTeacherInfo() {
        return mainTeacherInfo;
    }

    /**
     * Accepts null, after which getMainTeacherInfo returns null instead of the initial empty
     * object.
     */
    public void setMainTeacherInfo(MainTeacherInfo mainTeacherInfo) {
        this.mainTeacherInfo = mainTeacherInfo;
    }

    public String getStandLiveName() {
        return standLiveName;
    }

    public int getSkinType() {
        return skinType;
    }

    public boolean isTripleGroupClass() {
        return tripleGroupClass;
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    public String getStuSex() {
        return stuSex;
    }

    public int getEducationStage() {
        return educationStage;
    }

    public String getSubjectiveItem2AIUrl() {
        return subjectiveItem2AIUrl;
    }

    public String getTeacherIMG() {
        return teacherIMG;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public String getIrcRoomsJson() {
        return ircRoomsJson;
    }

    public com.evrirex.base.live.framework.http.bean.EnterXeslide getXeslide() {
        return xeslide;
    }

    /** A parent auditing the class enters as user type 2. */
    public boolean isAudit() {
        return userType == 2;
    }

    public String getEn_name() {
        return en_name;
    }

    /** Whether the room's messages go over the chat connection instead of the TCP channel. */
    public boolean ircReplaceTcp() {
        return ircReplaceTcp;
    }

    public void setIrcReplaceTcp(boolean ircReplaceTcp) {
        this.ircReplaceTcp = ircReplaceTcp;
    }

    public int getIconHeightInfo() {
        return iconHeightInfo;
    }

    public int getRankIconHeight() {
        return rankIconHeight;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public boolean isInitCmpl() {
        return initCmpl;
    }

    public void setIsAllowTeamPk(String isAllowTeamPk) {
        this.isAllowTeamPk = isAllowTeamPk;
    }

    public void setEliminationMap(java.util.HashMap<Integer,Long> eliminationMap) {
        this.eliminationMap = eliminationMap;
    }

    public void setRtcConfig(com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public String[] getGradeNames() {
        return gradeNames;
    }

    public String[] getSubjectNames() {
        return subjectNames;
    }

    public int getPlanSort() {
        return planSort;
    }

    public void setHas1v6Pk(boolean has1v6Pk) {
        this.has1v6Pk = has1v6Pk;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAppid() {
        return appid;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public int getVideoContentMode() {
        return videoContentMode;
    }

    public void setVideoContentMode(int videoContentMode) {
        this.videoContentMode = videoContentMode;
    }

    public int getLivePreviewEnable() {
        return livePreviewEnable;
    }

    public void setLivePreviewEnable(int livePreviewEnable) {
        this.livePreviewEnable = livePreviewEnable;
    }

    public int getInspectStyleSwitch() {
        return inspectStyleSwitch;
    }

    public String getNotice() {
        return notice;
    }

    public int getIsEnglish() {
        return isEnglish;
    }

    public boolean getSmallEnglish() {
        return smallEnglish;
    }

    public String[] getRtmpUrls() {
        return rtmpUrls;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity getVideoConfigEntity() {
        return videoConfigEntity;
    }

    public String getSkeyPlayT() {
        return skeyPlayT;
    }

    public String getSkeyPlayF() {
        return skeyPlayF;
    }

    public String getStudentChannelname() {
        return studentChannelname;
    }

    public void setIs_show_ranks(String is_show_ranks) {
        this.is_show_ranks = is_show_ranks;
    }

    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setInitCmpl(boolean initCmpl) {
        this.initCmpl = initCmpl;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public String getCourselorTeacherVideoSD() {
        return courselorTeacherVideoSD;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overload for a value of any type: null stays null, and anything else is stored as its text,
     * so Integer 3 becomes "3". A String argument resolves to setMode(String) instead, because
     * that overload is more specific, and a plain null literal goes there too.
     */
    public void setMode(Object mode) {
        this.mode = mode != null ? String.valueOf(mode) : null;
    }

    public int getMinToFakeScore() {
        return minToFakeScore;
    }

    public int getMaxToFakeScore() {
        return maxToFakeScore;
    }

    public int getFakeScore() {
        return fakeScore;
    }

    public void setNowTime(long nowTime) {
        // server time in seconds
        this.nowTime = nowTime;
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTestPaperUrl(String testPaperUrl) {
        this.testPaperUrl = testPaperUrl;
    }

    /**
     * Parses with Integer.parseInt, so "25" stores 25. Null, empty or non-numeric text throws
     * NumberFormatException before the assignment and leaves the old count in place.
     */
    public void setGoldCount(String goldCount) {
        this.goldCount = Integer.parseInt(goldCount);
    }

    /** The gold the student holds. */
    public int getGoldCount() {
        return goldCount;
    }

    public boolean isDDRecordBack() {
        // Stored flag or LiveVideoConfig's DD record check on pattern.
        return dDRecordBack || com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig.isDDRecord(pattern);
    }

    /** The room's module list (the initModule answer) as JSON; empty before it arrives. */
    public org.json.JSONObject getLiveModuleConfig() {
        try {
            // Round-trips the configuration through JSON text, so callers get a fresh JSONObject
            // and changing it does not touch liveModuleConfigInfo.
            return new org.json.JSONObject(com.evrirex.lib.framework.utils.JsonUtil.toJson(liveModuleConfigInfo));
        } catch (Exception e) {
            // Any failure during serialization or parsing yields an empty object instead of an
            // exception.
            return new org.json.JSONObject();
        }
    }

    public void setPattern(int pattern) {
        // Setting pattern alone can flip every pattern-based check at once; for example, setting
        // 22 makes isHalfBodyLive true.
        this.pattern = pattern;
    }

    public void setMainTeacherVieo(String mainTeacherVieo) {
        this.mainTeacherVieo = mainTeacherVieo;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public void setCourselorTeacherVideoSD(String courselorTeacherVideoSD) {
        this.courselorTeacherVideoSD = courselorTeacherVideoSD;
    }

    public void setVideoConfigEntity(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity videoConfigEntity) {
        this.videoConfigEntity = videoConfigEntity;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    public void setIrcRoomList(String ircRoomList) {
        this.ircRoomList = ircRoomList;
    }

    public void setGoldCount(int goldCount) {
        // Stores the number directly, without the parsing done by the String overload.
        this.goldCount = goldCount;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public boolean isUse1v2Sdk() {
        return use1v2Sdk;
    }

    public boolean isClassEnd() {
        return classEnd;
    }

    public String getTransmissionData() {
        return transmissionData;
    }

    public void setSubGroupEntity(com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity subGroupEntity) {
        this.subGroupEntity = subGroupEntity;
    }

    public void setMinToFakeScore(int minToFakeScore) {
        this.minToFakeScore = minToFakeScore;
    }

    public void setUse1v2Sdk(boolean use1v2Sdk) {
        this.use1v2Sdk = use1v2Sdk;
    }

    public void setClassEnd(boolean classEnd) {
        this.classEnd = classEnd;
    }

    /**
     * Text is stored as is; the JSONObject overload at the end converts to this same form.
     */
    public void setTransmissionData(String transmissionData) {
        this.transmissionData = transmissionData;
    }

    public void setMaxToFakeScore(int maxToFakeScore) {
        this.maxToFakeScore = maxToFakeScore;
    }

    public void setFakeScore(int fakeScore) {
        this.fakeScore = fakeScore;
    }

    /**
     * One entry of the correntConfigs list: a count, a show switch, a title, and an icon with its
     * URL, file name and MD5 checksum. Only show has a setter here.
     */
    public static class CorrentConfig {
        private int count;
        private boolean show;
        private String title;
        private String md5;
        private String iconName;
        private String iconUrl;

        public int getCount() {
            return count;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getMd5() {
            return md5;
        }

        public String getIconName() {
            return iconName;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * Per-student state in the room, with its fields declared across the body next to their
     * accessors. It holds gold, course, class, team and group ids, the learning stage, the
     * original plan id, and the evaluateStatus, signStatus and shutupStatus values.
     */
    public static class StudentLiveInfoEntity {
        private int goldNum;
        private String courseId;
        private String classId;
        private String teamId;
        private String learning_stage;
        private String oriPlanId;

        public int getGoldNum() {
            return goldNum;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getClassId() {
            return classId;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getLearning_stage() {
            return learning_stage;
        }

        public String getOriPlanId() {
            return oriPlanId;
        }
    
    private String buyCourseUrl;

    public void setBuyCourseUrl(String buyCourseUrl) {
        this.buyCourseUrl = buyCourseUrl;
    }

    public String getBuyCourseUrl() {
        return buyCourseUrl;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Int status code stored as given; nothing here limits its values.
     */
    private int evaluateStatus;

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    private boolean expe;

    public void setExpe(boolean expe) {
        this.expe = expe;
    }

    public boolean isExpe() {
        return expe;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }

    private String shutupStatus;

    public void setShutupStatus(String shutupStatus) {
        this.shutupStatus = shutupStatus;
    }

    public String getShutupStatus() {
        return shutupStatus;
    }

    private int signStatus;

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    private long userModeTime;

    public void setUserModeTime(long userModeTime) {
        this.userModeTime = userModeTime;
    }

    public long getUserModeTime() {
        return userModeTime;
    }

    private long userModeTotalTime;

    public void setUserModeTotalTime(long userModeTotalTime) {
        this.userModeTotalTime = userModeTotalTime;
    }

    public long getUserModeTotalTime() {
        return userModeTotalTime;
    }
}

    /**
     * One entry of danmuConfigs: a picture type id, an entry id, and the file's URL and MD5
     * checksum. It has getters only, so no method here fills it.
     */
    public static class DanmuConfig {
        private int picTypeId;
        private int id;
        private String md5;
        private String url;

        public int getPicTypeId() {
            return picTypeId;
        }

        public int getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Class state: whether class has started, a stream mode code, an accompany flag and a
     * classroom status code. All start as false or 0 until set.
     */
    public static class LiveStatus {
        private boolean startClass;
        private int streamMode;
        private boolean accompany;
        private int classroomStatus;

        public void setStartClass(boolean startClass) {
            this.startClass = startClass;
        }

        public void setStreamMode(int streamMode) {
            this.streamMode = streamMode;
        }

        public void setAccompany(boolean accompany) {
            this.accompany = accompany;
        }

        public int getClassroomStatus() {
            return classroomStatus;
        }

        public void setClassroomStatus(int classroomStatus) {
            this.classroomStatus = classroomStatus;
        }

        public boolean isStartClass() {
            return startClass;
        }

        public int getStreamMode() {
            return streamMode;
        }

        public boolean isAccompany() {
            return accompany;
        }
    }

    /**
     * The main teacher's image, name and id, with fields declared next to their accessors; all
     * stay null until set.
     */
    public static class MainTeacherInfo {
        private String teacherImg;
        private String teacherName;

        public String getTeacherImg() {
            return teacherImg;
        }

        public String getTeacherName() {
            return teacherName;
        }
    
    /**
     * Kept apart from LiveGetInfo's teacherId and mainTeacherId; setting one does not update the
     * others.
     */
    private String teacherId;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}

    /**
     * Independent of isBigLivePrimarySchool; nothing here derives one from the other.
     */
    private boolean bigLive;

    public void setBigLive(boolean bigLive) {
        this.bigLive = bigLive;
    }

    public boolean isBigLive() {
        return bigLive;
    }

    /** The creator id as the playback entity keeps it (text); text that is no number gives 0. */
    public void setCreatorId(String creatorId) {
        // For example, "123" stores 123 and "abc" stores 0, so this overload does not throw on bad
        // text, unlike setGoldCount(String).
        this.creatorId = com.evrirex.lib.frameutils.string.XesConvertUtils.tryParseInt(creatorId, 0);
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setGetChatRecordUrl(String getChatRecordUrl) {
        this.getChatRecordUrl = getChatRecordUrl;
    }

    private String getMetadataUrl;

    public void setGetMetadataUrl(String getMetadataUrl) {
        this.getMetadataUrl = getMetadataUrl;
    }

    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    private int hbTime;

    public void setHbTime(int hbTime) {
        this.hbTime = hbTime;
    }

    public int getHbTime() {
        return hbTime;
    }

    private String initModuleUrl;

    public void setInitModuleUrl(String initModuleUrl) {
        this.initModuleUrl = initModuleUrl;
    }

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    private String instructions;

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setIrcRoomsJson(String ircRoomsJson) {
        this.ircRoomsJson = ircRoomsJson;
    }

    private String liveTime;

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setMainTeacherId(String mainTeacherId) {
        this.mainTeacherId = mainTeacherId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The setter keeps the caller's list itself, not a copy.
     */
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livepublic.entity.TalkConfHost> newTalkConfHosts;

    public void setNewTalkConfHosts(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livepublic.entity.TalkConfHost> newTalkConfHosts) {
        this.newTalkConfHosts = newTalkConfHosts;
    }

    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livepublic.entity.TalkConfHost> getNewTalkConfHosts() {
        return newTalkConfHosts;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void setRtmpUrls(String[] rtmpUrls) {
        this.rtmpUrls = rtmpUrls;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    private int stat;

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getStat() {
        return stat;
    }

    private String streamTimes;

    public void setStreamTimes(String streamTimes) {
        this.streamTimes = streamTimes;
    }

    public String getStreamTimes() {
        return streamTimes;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setStuSex(String stuSex) {
        this.stuSex = stuSex;
    }

    public void setTeacherIMG(String teacherIMG) {
        this.teacherIMG = teacherIMG;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setStudentLiveInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo.StudentLiveInfoEntity studentLiveInfo) {
        this.studentLiveInfo = studentLiveInfo;
    }

    /** The lecture's H5 activity page and gentle (温馨提示) mode, from livepublic's enter parser. */
    private String h5ActivityUrl;
    /**
     * Written by setIsGently and read by isGently.
     */
    private boolean gently;
    public String getH5ActivityUrl() { return h5ActivityUrl; }
    public void setH5ActivityUrl(String h5ActivityUrl) { this.h5ActivityUrl = h5ActivityUrl; }
    public boolean isGently() { return gently; }
    public void setIsGently(boolean gently) { this.gently = gently; }
    /** The rest of the lecture's enter answer that livepublic's parser keeps. */
    private String clientLog, gslbServerUrl, logServerUrl, imgSizeType, headImgVersion, requestTime, subject_digits, gentlyNotice;
    private String seriesLectureName, bubbleText, popupMainTitle, popupSubTitle, subSuccessTitle;
    /**
     * Kept by reference as given, like the other list fields.
     */
    private java.util.List<String> headImgUrl;
    private boolean closeChat;
    /**
     * Int switches and ids stored exactly as given; none is range-checked here.
     */
    private int urlClick, protocol, chatSwitch, seriesLectureId, isSeriesLectureSub, bubbleSwitch;
    private com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.LPWeChatEntity lpWeChatEntity;
    public void setClientLog(String clientLog) { this.clientLog = clientLog; }
    public void setGslbServerUrl(String gslbServerUrl) { this.gslbServerUrl = gslbServerUrl; }
    public void setLogServerUrl(String logServerUrl) { this.logServerUrl = logServerUrl; }
    public void setHeadImgUrl(java.util.List<String> headImgUrl) { this.headImgUrl = headImgUrl; }
    /**
     * Writes the same headImgPath field that getHeadImgPath reads, declared with the room fields
     * near the top.
     */
    public void setHeadImgPath(String headImgPath) { this.headImgPath = headImgPath; }
    public void setImgSizeType(String imgSizeType) { this.imgSizeType = imgSizeType; }
    public void setHeadImgVersion(String headImgVersion) { this.headImgVersion = headImgVersion; }
    public void setCloseChat(boolean closeChat) { this.closeChat = closeChat; }
    public void setSkeyPlayT(String skeyPlayT) { this.skeyPlayT = skeyPlayT; }
    public void setSkeyPlayF(String skeyPlayF) { this.skeyPlayF = skeyPlayF; }
    public void setUrlClick(int urlClick) { this.urlClick = urlClick; }
    public int getUrlClick() { return urlClick; }
    /**
     * Writes the field that getBlockChinese reads.
     */
    public void setBlockChinese(boolean blockChinese) { this.blockChinese = blockChinese; }
    public void setRequestTime(String requestTime) { this.requestTime = requestTime; }
    public void setSubject_digits(String subject_digits) { this.subject_digits = subject_digits; }
    public void setProtocol(int protocol) { this.protocol = protocol; }
    public void setGentlyNotice(String gentlyNotice) { this.gentlyNotice = gentlyNotice; }
    public void setLpWeChatEntity(com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.LPWeChatEntity lpWeChatEntity) { this.lpWeChatEntity = lpWeChatEntity; }
    public void setChatSwitch(int chatSwitch) { this.chatSwitch = chatSwitch; }
    public void setSeriesLectureId(int seriesLectureId) { this.seriesLectureId = seriesLectureId; }
    public void setSeriesLectureName(String seriesLectureName) { this.seriesLectureName = seriesLectureName; }
    public void setIsSeriesLectureSub(int isSeriesLectureSub) { this.isSeriesLectureSub = isSeriesLectureSub; }
    public void setBubbleSwitch(int bubbleSwitch) { this.bubbleSwitch = bubbleSwitch; }
    public void setBubbleText(String bubbleText) { this.bubbleText = bubbleText; }
    public void setPopupMainTitle(String popupMainTitle) { this.popupMainTitle = popupMainTitle; }
    public void setPopupSubTitle(String popupSubTitle) { this.popupSubTitle = popupSubTitle; }
    public void setSubSuccessTitle(String subSuccessTitle) { this.subSuccessTitle = subSuccessTitle; }
    /**
     * Stores the object's text form through toString, so later reads get a String and changes made
     * to the object afterwards are not seen. A null argument throws NullPointerException.
     */
    public void setTransmissionData(org.json.JSONObject transmissionData) { this.transmissionData = transmissionData.toString(); }
}
