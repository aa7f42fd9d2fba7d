package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.Objects;

import org.json.JSONObject;

/**
 * One seat in the study room. A uid of UID_EMPTY marks an empty placeholder seat.
 */
public class StudentEntity {

    /**
     * Sentinel uid set by createEmpty and checked by isEmpty.
     */
    public static final String UID_EMPTY = "-1000";

    private String uid;
    private String name;
    private String avatarUrl;
    private String roundEnergy;
    private String totalEnergy;
    private String energyIncrement;
    private String startTime;
    private String medalLevel;
    private OnstageEntity onstageEntity;

    /**
     * An empty level gives 0. A non-numeric level throws NumberFormatException.
     */
    public int getMedalType() {
        int medalType = 0;
        if (!TextUtils.isEmpty(medalLevel)) {
            medalType = Integer.parseInt(medalLevel);
        }
        return medalType;
    }

    public void setMedalLevel(String medalLevel) {
        this.medalLevel = medalLevel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Null or empty reads as "0" here, but equals compares the raw field, so null, "" and "0" are
     * unequal there.
     */
    public String getRoundEnergy() {
        return TextUtils.isEmpty(roundEnergy) ? "0" : roundEnergy;
    }

    public void setRoundEnergy(String roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public String getTotalEnergy() {
        return TextUtils.isEmpty(totalEnergy) ? "0" : totalEnergy;
    }

    public void setTotalEnergy(String totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public String getEnergyIncrement() {
        return TextUtils.isEmpty(energyIncrement) ? "0" : energyIncrement;
    }

    public void setEnergyIncrement(String energyIncrement) {
        this.energyIncrement = energyIncrement;
    }

    /**
     * Empty gives 0. A non-numeric value throws NumberFormatException.
     */
    public long getStartStudyTime() {
        long startTime = 0L;
        if (this.startTime != null && !this.startTime.equals("")) {
            startTime = Long.parseLong(this.startTime);
        }
        return startTime;
    }

    public void setStartStudyTime(String startTime) {
        this.startTime = startTime;
    }

    public OnstageEntity getOnstageEntity() {
        return onstageEntity;
    }

    public void setOnstageEntity(OnstageEntity onstageEntity) {
        this.onstageEntity = onstageEntity;
    }

    public boolean isMe() {
        return TextUtils.equals(uid, Util.getMyUid());
    }

    public boolean isEmpty() {
        return TextUtils.equals(uid, UID_EMPTY);
    }

    public boolean isOnstage() {
        return onstageEntity != null;
    }

    /**
     * Missing string keys become "", so getMedalType and getStartStudyTime return 0 for them. The
     * student counts as on stage whenever an "onStage" object is present. Missing stage numbers
     * become NaN.
     */
    public static StudentEntity parseStudent(JSONObject objData) {
        if (objData == null) {
            return null;
        }
        StudentEntity student = new StudentEntity();
        student.setUid(objData.optString("id"));
        student.setName(objData.optString("name"));
        student.setAvatarUrl(objData.optString("avatar"));
        student.setEnergyIncrement(objData.optString("increment"));
        student.setRoundEnergy(objData.optString("roundEnergy"));
        student.setTotalEnergy(objData.optString("totalEnergy"));
        student.setStartStudyTime(objData.optString("startTime"));
        student.setMedalLevel(objData.optString("medalLevel"));

        JSONObject stageObj = objData.optJSONObject("onStage");
        if (stageObj != null) {
            OnstageEntity onStageEntity = new OnstageEntity();
            onStageEntity.setChanged(stageObj.optBoolean("changed"));
            onStageEntity.setSlot(stageObj.optInt("slot"));
            onStageEntity.setPosX(stageObj.optDouble("posX"));
            onStageEntity.setPosY(stageObj.optDouble("posY"));
            onStageEntity.setWidth(stageObj.optDouble("width"));
            onStageEntity.setHeight(stageObj.optDouble("height"));
            student.setOnstageEntity(onStageEntity);
        }
        return student;
    }

    /**
     * Sets only uid, name and the two energies. All other fields are left as they were.
     */
    public static void initMySelf(StudentEntity bean) {
        bean.setUid(Util.getMyUid());
        bean.setName("我");
        bean.setRoundEnergy("0");
        bean.setTotalEnergy("0");
    }

    public static StudentEntity createEmpty() {
        StudentEntity bean = new StudentEntity();
        bean.setUid(UID_EMPTY);
        return bean;
    }

    /**
     * Copies avatar, energies and stage data. uid, name, start time and medal level are kept, and
     * the stage object is shared, not copied. Null input clears only the stage.
     */
    public void syncMyselfData(StudentEntity bean) {
        if (bean != null) {
            this.avatarUrl = bean.avatarUrl;
            this.roundEnergy = bean.roundEnergy;
            this.totalEnergy = bean.totalEnergy;
            this.energyIncrement = bean.energyIncrement;
            this.onstageEntity = bean.onstageEntity;
        } else {
            this.onstageEntity = null;
        }
    }

    /**
     * Clears every field except medalLevel.
     */
    public void reset() {
        this.uid = null;
        this.name = null;
        this.avatarUrl = null;
        this.roundEnergy = null;
        this.totalEnergy = null;
        this.energyIncrement = null;
        this.startTime = null;
        this.onstageEntity = null;
    }

    public static class OnstageEntity {
        private boolean changed;
        private int slot;
        private Double posX;
        private Double posY;
        private Double width;
        private Double height;

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public Double getPosX() {
            return posX;
        }

        public void setPosX(Double posX) {
            this.posX = posX;
        }

        public Double getPosY() {
            return posY;
        }

        public void setPosY(Double posY) {
            this.posY = posY;
        }

        public Double getWidth() {
            return width;
        }

        public void setWidth(Double width) {
            this.width = width;
        }

        public Double getHeight() {
            return height;
        }

        public void setHeight(Double height) {
            this.height = height;
        }

        /**
         * Size is ignored, so a change only in width or height leaves two stage entries equal.
         * Double equality treats two NaN positions as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            OnstageEntity bean = (OnstageEntity) o;
            return changed == bean.changed &&
                    slot == bean.slot &&
                    Objects.equals(posX, bean.posX) &&
                    Objects.equals(posY, bean.posY);
        }

        @Override
        public int hashCode() {
            return Objects.hash(changed, slot, posX, posY);
        }
    }

    /**
     * Name, avatar, start time and medal level are ignored, so a change only in those keeps two
     * students equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StudentEntity bean = (StudentEntity) o;
        return Objects.equals(uid, bean.uid) &&
                Objects.equals(roundEnergy, bean.roundEnergy) &&
                Objects.equals(totalEnergy, bean.totalEnergy) &&
                Objects.equals(energyIncrement, bean.energyIncrement) &&
                Objects.equals(onstageEntity, bean.onstageEntity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, roundEnergy, totalEnergy, energyIncrement, onstageEntity);
    }

    public int beginTime;
    public String className;
    public int duration;
    public Object id;
    public String mp4url;
    public boolean onMic;
    public String string;
    public String string2;

    public StudentEntity() {
    }

    public StudentEntity(String string, String string2) {
        this.string = string;
        this.string2 = string2;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public String getClassName() {
        return className;
    }

    public int getDuration() {
        return duration;
    }

    public Object getId() {
        return id;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }
}
