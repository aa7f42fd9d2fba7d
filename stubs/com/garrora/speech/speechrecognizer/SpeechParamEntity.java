// Stand-in for SpeechParamEntity: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class SpeechParamEntity implements android.os.Parcelable {
    private int recogType;
    private String localSavePath;
    private boolean multRef;
    private String learning_stage;
    private String early_return_sec;
    private String vad_pause_sec;
    private String vad_max_sec;
    private String strEvaluator;
    private int lang;
    private int isNeedRecord;
    private boolean english;
    private String pid;
    private String mult;
    private String isRct;
    private String compress;
    private String course_id;
    private boolean pcm;
    private String liveId;
    private String longSpeech;
    private String frameCount;
    private String realtime;
    private String postProcess;
    private String voiceless;
    private String stuid;
    private String extra;

    public int getRecogType() {
        return recogType;
    }

    public void setRecogType(int recogType) {
        this.recogType = recogType;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public boolean isMultRef() {
        return multRef;
    }

    public void setMultRef(boolean multRef) {
        this.multRef = multRef;
    }

    public String getLearning_stage() {
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }

    public String getEarly_return_sec() {
        return early_return_sec;
    }

    public void setEarly_return_sec(String early_return_sec) {
        this.early_return_sec = early_return_sec;
    }

    public String getVad_pause_sec() {
        return vad_pause_sec;
    }

    public void setVad_pause_sec(String vad_pause_sec) {
        this.vad_pause_sec = vad_pause_sec;
    }

    public String getVad_max_sec() {
        return vad_max_sec;
    }

    public void setVad_max_sec(String vad_max_sec) {
        this.vad_max_sec = vad_max_sec;
    }

    public String getStrEvaluator() {
        return strEvaluator;
    }

    public void setStrEvaluator(String strEvaluator) {
        this.strEvaluator = strEvaluator;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getIsNeedRecord() {
        return isNeedRecord;
    }

    public void setIsNeedRecord(int isNeedRecord) {
        this.isNeedRecord = isNeedRecord;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMult() {
        return mult;
    }

    public void setMult(String mult) {
        this.mult = mult;
    }

    public String getIsRct() {
        return isRct;
    }

    public void setIsRct(String isRct) {
        this.isRct = isRct;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public boolean isPcm() {
        return pcm;
    }

    public void setPcm(boolean pcm) {
        this.pcm = pcm;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLongSpeech() {
        return longSpeech;
    }

    public void setLongSpeech(String longSpeech) {
        this.longSpeech = longSpeech;
    }

    public String getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(String frameCount) {
        this.frameCount = frameCount;
    }

    public String getRealtime() {
        return realtime;
    }

    public void setRealtime(String realtime) {
        this.realtime = realtime;
    }

    public String getPostProcess() {
        return postProcess;
    }

    public void setPostProcess(String postProcess) {
        this.postProcess = postProcess;
    }

    public String getVoiceless() {
        return voiceless;
    }

    public void setVoiceless(String voiceless) {
        this.voiceless = voiceless;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public SpeechParamEntity() {
    }

    /** Extra parameters as JSON (kept as text, so that the entity parcels). */
    public org.json.JSONObject getExtraJson() {
        try {
            return extra == null || extra.isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(extra);
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    public void setExtraJson(org.json.JSONObject json) {
        this.extra = json == null ? null : json.toString();
    }

    public String jsonString() {
        return GSON.toJson(this);
    }

    public static final Creator<SpeechParamEntity> CREATOR = new Creator<SpeechParamEntity>() {
        @Override
        public SpeechParamEntity createFromParcel(android.os.Parcel in) {
            SpeechParamEntity e = GSON.fromJson(in.readString(), SpeechParamEntity.class);
            return e == null ? new SpeechParamEntity() : e;
        }

        @Override
        public SpeechParamEntity[] newArray(int size) {
            return new SpeechParamEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(jsonString());
    }
}
