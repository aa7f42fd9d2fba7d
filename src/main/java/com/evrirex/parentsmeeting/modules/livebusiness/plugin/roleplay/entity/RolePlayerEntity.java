/*
 * Holds one role play test in memory: its roles, its lines and what the submission returned. The
 * role list, the line list and the role map are final and created once; their getters return those
 * same instances, so callers fill them in place and nothing in this class clears them.
 * getSelfRoleHead and getMessageByIndex scan those lists in order and return the first match or
 * null. RolePlayerMessage refers to the RolePlayerHead that reads it. Result values (gold, energy,
 * score in RoleResultEntity) are plain fields set by the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.common.http.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A role play test: its roles (heads), its lines in reading order with their scores, the count
 * down, and the submission's result (gold, energy, score).
 */
public class RolePlayerEntity {
    /**
     * Lines in reading order; getMessageByIndex looks lines up by their position field, not by
     * their place in this list.
     */
    private final List<RolePlayerMessage> lstRolePlayerMessage = new ArrayList<>();
    private final List<RolePlayerHead> lstRoleInfo = new ArrayList<>();
    /**
     * Filled only by callers; this class never adds to it or reads from it, so it may not match
     * lstRoleInfo.
     */
    private final Map<String, RolePlayerHead> mapRoleHeadInfo = new HashMap<>();
    /**
     * Starts at 0; the setter stores any value, negative ones included.
     */
    private int countDownSecond;
    private boolean result;
    private int pullDZCount;
    private String testId;
    private int isLive;
    /**
     * Starts false; a caller sets it once the result page has been shown.
     */
    private boolean showedResultPager;
    private int goldCount;
    private ResponseEntity responseEntity;
    private int rightLabel;
    private int effectLevel;
    private int energy;
    private int selfLastIndex;
    /**
     * A test-wide value, separate from each line's own selfValidSpeechTime; setting one does not
     * change the other.
     */
    private double selfValidSpeechTime;
    /**
     * Null until set, so callers must check it before reading a score.
     */
    private RoleResultEntity roleResultEntity;
    /** A test of the new arts kind (the older rooms' role play). */
    private boolean newArts;
    /** The live and team the test is played in (the older role play page's voice channel). */
    private String liveId;
    /**
     * Like liveId, it has no setter in this class, so nothing shown here assigns it and it stays
     * null unless it is filled another way.
     */
    private String teamId;

    public String getLiveId() {
        return liveId;
    }

    public String getTeamId() {
        return teamId;
    }

    /** The roles with their result scores (the older role play page's result). */
    public List<RolePlayerHead> getResultRoleList() {
        // Returns the same list as getLstRoleInfo, so a change made through one shows in the
        // other.
        return lstRoleInfo;
    }

    public boolean isNewArts() {
        return newArts;
    }

    public void setNewArts(boolean newArts) {
        this.newArts = newArts;
    }

    public List<RolePlayerMessage> getLstRolePlayerMessage() {
        return lstRolePlayerMessage;
    }

    public List<RolePlayerHead> getLstRoleInfo() {
        return lstRoleInfo;
    }

    /** The role that the pupil plays (null when none is). */
    public RolePlayerHead getSelfRoleHead() {
        // Linear scan; if several heads are flagged as self, the first one in list order wins.
        for (RolePlayerHead head : lstRoleInfo) {
            if (head.isSelfRole()) {
                return head;
            }
        }
        return null;
    }

    public Map<String, RolePlayerHead> getMapRoleHeadInfo() {
        return mapRoleHeadInfo;
    }

    /** The line at this reading position, or null. */
    public RolePlayerMessage getMessageByIndex(int position) {
        // Matches the position field. For example, with lines at positions 1, 2 and 3 stored at
        // list places 0, 1 and 2, getMessageByIndex(1) returns the first line, not the second;
        // with duplicate positions the first one wins.
        for (RolePlayerMessage message : lstRolePlayerMessage) {
            if (message.getPosition() == position) {
                return message;
            }
        }
        return null;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public void setCountDownSecond(int countDownSecond) {
        this.countDownSecond = countDownSecond;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getPullDZCount() {
        return pullDZCount;
    }

    public void setPullDZCount(int pullDZCount) {
        this.pullDZCount = pullDZCount;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public boolean isShowedResultPager() {
        return showedResultPager;
    }

    public void setShowedResultPager(boolean showedResultPager) {
        this.showedResultPager = showedResultPager;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public void setResponseEntity(ResponseEntity responseEntity) {
        this.responseEntity = responseEntity;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getSelfLastIndex() {
        return selfLastIndex;
    }

    public void setSelfLastIndex(int selfLastIndex) {
        this.selfLastIndex = selfLastIndex;
    }

    public void setSelfValidSpeechTime(double selfValidSpeechTime) {
        this.selfValidSpeechTime = selfValidSpeechTime;
    }

    public RoleResultEntity getRoleResultEntity() {
        return roleResultEntity;
    }

    public void setRoleResultEntity(RoleResultEntity roleResultEntity) {
        this.roleResultEntity = roleResultEntity;
    }

    @Override
    public String toString() {
        // Prints counts only, not the roles or lines themselves.
        return "testId=" + testId + " roles=" + lstRoleInfo.size() + " lines=" + lstRolePlayerMessage.size();
    }

    /**
     * A line: who reads it, its text and time, its reading status (2 reading, 3 read, 4 evaluated,
     * 6 ended) and its scores.
     */
    public static class RolePlayerMessage {
        /**
         * The role reading this line; null for a line built with the no-argument constructor.
         */
        private RolePlayerHead rolePlayer;
        private String readMsg;
        private int maxReadTime;
        private String webVoiceUrl;
        /**
         * Starts at 0, which is none of the listed statuses, until setMsgStatus is called.
         */
        private int msgStatus;
        private int stars;
        private int speechScore;
        private int fluency;
        private int accuracy;
        /**
         * The key used by getMessageByIndex, and the index RolePlayIRC sends with a line's audio
         * address.
         */
        private int position;
        /**
         * Set through setOtherStart; 0 until then.
         */
        private int otherStars;
        private int level;
        private double selfValidSpeechTime;
        /**
         * Null until setLstPhoneScore is called, so readers must check it.
         */
        private List<PhoneScoreDelegate> lstPhoneScore;

        /**
         * Leaves every field at null or 0, the role included.
         */
        public RolePlayerMessage() {
        }

        /**
         * Sets only the role, text and time; status, scores and position start at 0 and
         * webVoiceUrl at null.
         */
        public RolePlayerMessage(RolePlayerHead rolePlayer, String readMsg, int maxReadTime, String audioUrl) {
            this.rolePlayer = rolePlayer;
            this.readMsg = readMsg;
            this.maxReadTime = maxReadTime;
        }

        public RolePlayerHead getRolePlayer() {
            return rolePlayer;
        }

        public String getReadMsg() {
            return readMsg;
        }

        public int getMaxReadTime() {
            return maxReadTime;
        }

        public String getWebVoiceUrl() {
            return webVoiceUrl;
        }

        /**
         * RolePlayIRC's audio send calls this with the uploaded address before it messages the
         * group.
         */
        public void setWebVoiceUrl(String webVoiceUrl) {
            this.webVoiceUrl = webVoiceUrl;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public int getSpeechScore() {
            return speechScore;
        }

        public void setSpeechScore(int speechScore) {
            this.speechScore = speechScore;
        }

        public int getFluency() {
            return fluency;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOtherStars() {
            return otherStars;
        }

        public void setOtherStart(int otherStars) {
            this.otherStars = otherStars;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public double getSelfValidSpeechTime() {
            return selfValidSpeechTime;
        }

        public void setSelfValidSpeechTime(double selfValidSpeechTime) {
            this.selfValidSpeechTime = selfValidSpeechTime;
        }

        public List<PhoneScoreDelegate> getLstPhoneScore() {
            return lstPhoneScore;
        }

        @SuppressWarnings("unchecked")
        public void setLstPhoneScore(List<? extends PhoneScoreDelegate> lstPhoneScore) {
            // Stores the caller's own list, not a copy, so later changes to either list show in
            // both; reading is type-sound because every element is a PhoneScoreDelegate.
            this.lstPhoneScore = (List<PhoneScoreDelegate>) lstPhoneScore;
        }

        @Override
        public String toString() {
            // Prints position, status and score only, not the text or the audio address.
            return "position=" + position + " status=" + msgStatus + " score=" + speechScore;
        }
    }

    /**
     * A role: its name, picture and reader (the student's own role, a group mate's, or a robot's).
     */
    public static class RolePlayerHead {
        private int roleId;
        private String roleName;
        private String nickName;
        private String headImg;
        /**
         * RolePlayIRC skips heads whose stuId is null, empty or the sender's id when it picks
         * recipients.
         */
        private String stuId;
        /**
         * getSelfRoleHead returns the first head with this flag set.
         */
        private boolean selfRole;
        /**
         * Robot roles never receive RolePlayIRC's messages.
         */
        private boolean robot;
        /** The reader's name in the room's chat (the older rooms' role play). */
        private String ircNickName;
        /** The role's result (the older role play page): score, fluency, accuracy, segment type and stars. */
        private int speechScore, fluency, accuracy, segment_type, star;

        /**
         * These five result values have no setters in this class, so code shown here never changes
         * them from 0.
         */
        public int getSpeechScore() {
            return speechScore;
        }

        public int getFluency() {
            return fluency;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public int getSegment_type() {
            return segment_type;
        }

        public int getStar() {
            return star;
        }

        public String getIrcNickName() {
            return ircNickName;
        }

        public void setIrcNickName(String ircNickName) {
            this.ircNickName = ircNickName;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public boolean isSelfRole() {
            return selfRole;
        }

        public void setSelfRole(boolean selfRole) {
            this.selfRole = selfRole;
        }

        public boolean isRobot() {
            return robot;
        }

        public void setRobot(boolean robot) {
            this.robot = robot;
        }
    }

    /**
     * Holds only a score, 0 until set.
     */
    public static class RoleResultEntity {
        private int score;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
