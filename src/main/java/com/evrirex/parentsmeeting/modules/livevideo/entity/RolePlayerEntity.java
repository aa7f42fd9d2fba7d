package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RolePlayerEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead> lstRoleInfo = new java.util.ArrayList<>();
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerMessage> lstRolePlayerMessage = new java.util.ArrayList<>();
    private int countDownSecond;
    private String liveId;
    private String testId;
    private String teamId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead> resultRoleList;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead selfRoleHead;
    private int goldCount;
    private String energy;
    private int pullDZCount;
    private boolean result;
    private boolean newArts;
    private int selfLastIndex;

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead> getLstRoleInfo() {
        return lstRoleInfo;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerMessage> getLstRolePlayerMessage() {
        return lstRolePlayerMessage;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTestId() {
        return testId;
    }

    public String getTeamId() {
        return teamId;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead> getResultRoleList() {
        return resultRoleList;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead getSelfRoleHead() {
        return selfRoleHead;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public String getEnergy() {
        return energy;
    }

    public int getPullDZCount() {
        return pullDZCount;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isNewArts() {
        return newArts;
    }

    public int getSelfLastIndex() {
        return selfLastIndex;
    }

    public void setCountDownSecond(int p0) {
        this.countDownSecond = p0;
    }

    public void setPullDZCount(int p0) {
        this.pullDZCount = p0;
    }

    public static class RolePlayerMessage {
        private String rolePlayer;
        private String readMsg;
        private int msgStatus;
        private String webVoiceUrl;
        private String stars;
        private String speechScore;
        private String fluency;
        private String accuracy;
        private String position;
        private int maxReadTime;

        public String getRolePlayer() {
            return rolePlayer;
        }

        public String getReadMsg() {
            return readMsg;
        }

        public void setMsgStatus(int p0) {
            this.msgStatus = p0;
        }

        public void setWebVoiceUrl(String p0) {
            this.webVoiceUrl = p0;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public String getStars() {
            return stars;
        }

        public String getSpeechScore() {
            return speechScore;
        }

        public String getFluency() {
            return fluency;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getPosition() {
            return position;
        }

        public int getMaxReadTime() {
            return maxReadTime;
        }
    }

    public static class RolePlayerHead {
        private Object speechScore;
        private String fluency;
        private String accuracy;
        private Boolean selfRole;
        private String nickName;
        private String headImg;
        private String segment_type;
        private String star;
        private String roleName;

        public Object getSpeechScore() {
            return speechScore;
        }

        public String getFluency() {
            return fluency;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public Boolean isSelfRole() {
            return selfRole;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getSegment_type() {
            return segment_type;
        }

        public String getStar() {
            return star;
        }

        public String getRoleName() {
            return roleName;
        }
    }
}
