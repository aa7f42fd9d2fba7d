package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayerEntity
 */
public class RolePlayerEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> lstRolePlayerMessage;
    private java.lang.Object lstRoleInfo;
    private int countDownSecond;
    private boolean result;
    private int pullDZCount;
    private java.lang.String testId;
    private int isLive;
    private boolean showedResultPager;
    private int goldCount;
    private com.evrirex.common.http.ResponseEntity responseEntity;
    private int rightLabel;
    private int effectLevel;
    private int energy;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RoleResultEntity roleResultEntity;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> getLstRolePlayerMessage() {
        return lstRolePlayerMessage;
    }

    public java.lang.Object getLstRoleInfo() {
        return lstRoleInfo;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public boolean isResult() {
        return result;
    }

    public int getPullDZCount() {
        return pullDZCount;
    }

    public java.lang.String getTestId() {
        return testId;
    }

    public int getIsLive() {
        return isLive;
    }

    public boolean isShowedResultPager() {
        return showedResultPager;
    }

    public RolePlayerEntity.RolePlayerMessage getMessageByIndex(int arg0) {
        return null;
    }

    public void setResult(boolean arg0) {
        this.result = arg0;
    }

    public void setShowedResultPager(boolean arg0) {
        this.showedResultPager = arg0;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setIsLive(int arg0) {
        this.isLive = arg0;
    }

    public com.evrirex.common.http.ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public void setRightLabel(int arg0) {
        this.rightLabel = arg0;
    }

    public void setEffectLevel(int arg0) {
        this.effectLevel = arg0;
    }

    public void setGoldCount(int arg0) {
        this.goldCount = arg0;
    }

    public void setEnergy(int arg0) {
        this.energy = arg0;
    }

    public void setResponseEntity(com.evrirex.common.http.ResponseEntity arg0) {
        this.responseEntity = arg0;
    }

    public void setRoleResultEntity(com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RoleResultEntity arg0) {
        this.roleResultEntity = arg0;
    }

    public void setCountDownSecond(int arg0) {
        this.countDownSecond = arg0;
    }

    public void setPullDZCount(int arg0) {
        this.pullDZCount = arg0;
    }
    /**
     * RolePlayerMessage
     */
    public static class RolePlayerMessage {
        private int msgStatus;
        private java.lang.Object rolePlayer;
        private java.lang.Object stars;
        private int speechScore;
        private int fluency;
        private int accuracy;
        private int maxReadTime;
        private java.lang.String readMsg;
        private java.lang.String webVoiceUrl;
        private int position;
        private int otherStart;
        private java.lang.Object otherStars;
        private java.util.List<com.garrora.speech.delegate.PhoneScoreDelegate> lstPhoneScore;
        private java.lang.Object selfValidSpeechTime;

        public void setMsgStatus(int arg0) {
            this.msgStatus = arg0;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public java.lang.Object getRolePlayer() {
            return rolePlayer;
        }

        public java.lang.Object getStars() {
            return stars;
        }

        public int getSpeechScore() {
            return speechScore;
        }

        public int getFluency() {
            return fluency;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void getPosition() {
        }

        public int getMaxReadTime() {
            return maxReadTime;
        }

        public java.lang.String getReadMsg() {
            return readMsg;
        }

        public void setWebVoiceUrl(java.lang.String arg0) {
            this.webVoiceUrl = arg0;
        }

        public void setPosition(int arg0) {
            this.position = arg0;
        }

        public void setSpeechScore(int arg0) {
            this.speechScore = arg0;
        }

        public void setFluency(int arg0) {
            this.fluency = arg0;
        }

        public void setAccuracy(int arg0) {
            this.accuracy = arg0;
        }

        public void setOtherStart(int arg0) {
            this.otherStart = arg0;
        }

        public java.lang.Object getOtherStars() {
            return otherStars;
        }

        public java.util.List<com.garrora.speech.delegate.PhoneScoreDelegate> getLstPhoneScore() {
            return lstPhoneScore;
        }

        public java.lang.Object getSelfValidSpeechTime() {
            return selfValidSpeechTime;
        }
    }

    /**
     * RoleResultEntity
     */
    public static class RoleResultEntity {
        private int score;

        public void setScore(int arg0) {
            this.score = arg0;
        }
    }

}
