/*
 * Holds the display state of one participant tile in a multi-person video layout. It keeps
 * identity, medal and start time as strings, camera and voice flags, tile rendering flags such as
 * loading and SurfaceView attachment, energy values, and an optional stage position. Numeric
 * strings are converted on read, and each getter defines how empty or unparsable input maps to 0.
 * clone gives a shallow copy, so the copy and the original share the same OnstageEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import android.text.TextUtils;

public class VideoManyPeopleEntity implements Cloneable {

    private String uid;

    private String name;

    private String avatarUrl;

    private String medalLevel; // 奖牌级别

    /**
     * 开始学习时间
     */
    private String startTime;

    /**
     * 是否显示能量
     */
    private boolean isShowEnergy;

    /**
     * 是否上台
     */
    public boolean isUp;
    public boolean isInPrivateCall; //标识是否为在一对一的状态

    private boolean isOpenCamera;           // 是否开启摄像头
    private boolean isOpenVoice;            // 是否开启语音

    private boolean isShowMeCamera = false; // 是否显示自己的摄像头
    private boolean isShowMeVoice = false;  // 是否显示自己的声音

    private boolean isShowVoiceAnimation = false;   // 是否显示声音动画

    private boolean isAddSurfaceView = false;       // 是否添加了SurfaceView

    private boolean isLoading = false;              // 是否开始loading

    /**
     * Starts true, unlike the other flags, so a new entity counts as having permission until set
     * otherwise.
     */
    private boolean isHasPermission = true;         // 是否有权限

    private OnstageEntity onstageEntity;

    private String increment;
    //本轮累计能量值
    private String roundEnergy;
    private int scene;
    private String timestamp;
    private String totalEnergy;

    /**
     * Null or empty gives 0; any other value goes through Integer.parseInt, so a non-numeric level
     * throws NumberFormatException instead of falling back.
     */
    public int getMedalType() {
        return TextUtils.isEmpty(medalLevel) ? 0 : Integer.parseInt(medalLevel);
    }

    public void setMedalLevel(String medalLevel) {
        this.medalLevel = medalLevel;
    }

    /**
     * 获取开始学习时间
     */
    public long getStartStudyTime() {
        // Null or empty gives 0; other text is parsed with Long.parseLong, which throws on
        // non-numeric input such as "12a".
        if (startTime == null || startTime.equals("")) {
            return 0;
        }
        return Long.parseLong(startTime);
    }

    /**
     * 设置开始学习时间
     */
    public void setStartStudyTime(String startStudyTime) {
        this.startTime = startStudyTime;
    }

    public boolean isShowEnergy() {
        return isShowEnergy;
    }

    public void setShowEnergy(boolean showEnergy) {
        isShowEnergy = showEnergy;
    }

    public String getUid() {
        return uid;
    }

    public long getLongUid() {
        // Unlike the medal and start time getters, this catches every parse failure, including a
        // null uid, and returns 0. A result of 0 therefore cannot be told apart from an unparsable
        // id.
        try {
            return Long.parseLong(uid);
        } catch (Exception e) {
            return 0;
        }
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

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isShowMeCamera() {
        return isShowMeCamera;
    }

    public void setShowMeCamera(boolean showMeCamera) {
        isShowMeCamera = showMeCamera;
    }

    public boolean isShowMeVoice() {
        return isShowMeVoice;
    }

    public void setShowMeVoice(boolean showMeVoice) {
        isShowMeVoice = showMeVoice;
    }

    public boolean isShowVoiceAnimation() {
        return isShowVoiceAnimation;
    }

    public void setShowVoiceAnimation(boolean showVoiceAnimation) {
        isShowVoiceAnimation = showVoiceAnimation;
    }

    public boolean isAddSurfaceView() {
        return isAddSurfaceView;
    }

    public void setAddSurfaceView(boolean addSurfaceView) {
        isAddSurfaceView = addSurfaceView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasPermission() {
        return isHasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        isHasPermission = hasPermission;
    }

    public OnstageEntity getOnstageEntity() {
        return onstageEntity;
    }

    public void setOnstageEntity(OnstageEntity onstageEntity) {
        this.onstageEntity = onstageEntity;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getRoundEnergy() {
        return roundEnergy;
    }

    public void setRoundEnergy(String roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(String totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    @Override
    public Object clone() {
        // Object.clone copies fields one by one. Strings are immutable, but onstageEntity is the
        // same object in both copies, so changing its position affects both.
        VideoManyPeopleEntity o = null;
        try {
            o = (VideoManyPeopleEntity)super.clone();
        } catch(CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; if it did, null would be
            // returned.
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Stage slot and position of a tile. The boxed Double values stay null until set, so unboxing
     * them earlier throws NullPointerException.
     */
    public static class OnstageEntity {
        private int slot;
        private Double posX;
        private Double posY;
        private Double width;
        private Double height;
        private boolean changed;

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
    }
}
