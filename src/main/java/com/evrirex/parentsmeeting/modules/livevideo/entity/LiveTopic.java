/*
 * Keeps the room state as plain mutable fields: LiveTopic groups a top-level mode, one
 * RoomStatusEntity each for the main and coach rooms, and optional team PK, praise-list and
 * question objects, while the nested classes are beans with getters and setters and no logic of
 * their own. Only isDisable computes anything: it looks up the current student's id, read from the
 * LiveAppUserInfo singleton, in the disableSpeaking list. The mode, both room statuses and the
 * speaking list start non-null; the team PK, praise and question objects stay null until set.
 * setDisableSpeaking is the only setter here that replaces null with a default.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.parentsmeeting.modules.livepublic.entity.ClassmateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's topic: the state the teachers keep in the chat rooms (mode, main and coach
 * room status, team PK, praise list, the current question, students who may not speak).
 */
public class LiveTopic {
    /**
     * Starts as "in-training" until setMode replaces it; setMode stores whatever it gets, null
     * included.
     */
    private String mode = "in-training";
    /**
     * Both room statuses start as empty instances so their getters return non-null objects, but
     * the setters store null unchanged, so callers can still see null after a setter call.
     */
    private RoomStatusEntity mainRoomstatus = new RoomStatusEntity();
    private RoomStatusEntity coachRoomstatus = new RoomStatusEntity();
    /**
     * These three stay null until their setters run, so readers must check for null.
     */
    private TeamPkEntity teamPkEntity;
    private ArtsPraiseTopicEntity artsPraiseTopicEntity;
    private VideoQuestionLiveEntity videoQuestionLiveEntity;
    /**
     * The getter returns this same list, so adding or removing ids through it changes what
     * isDisable reports without any setter call.
     */
    private List<String> disableSpeaking = new ArrayList<>();

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public RoomStatusEntity getMainRoomstatus() {
        return mainRoomstatus;
    }

    public void setMainRoomstatus(RoomStatusEntity mainRoomstatus) {
        this.mainRoomstatus = mainRoomstatus;
    }

    public RoomStatusEntity getCoachRoomstatus() {
        return coachRoomstatus;
    }

    public void setCoachRoomstatus(RoomStatusEntity coachRoomstatus) {
        this.coachRoomstatus = coachRoomstatus;
    }

    public TeamPkEntity getTeamPkEntity() {
        return teamPkEntity;
    }

    public void setTeamPkEntity(TeamPkEntity teamPkEntity) {
        this.teamPkEntity = teamPkEntity;
    }

    public ArtsPraiseTopicEntity getArtsPraiseTopicEntity() {
        return artsPraiseTopicEntity;
    }

    public void setArtsPraiseTopicEntity(ArtsPraiseTopicEntity artsPraiseTopicEntity) {
        this.artsPraiseTopicEntity = artsPraiseTopicEntity;
    }

    public VideoQuestionLiveEntity getVideoQuestionLiveEntity() {
        return videoQuestionLiveEntity;
    }

    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
    }

    public List<String> getDisableSpeaking() {
        return disableSpeaking;
    }

    public void setDisableSpeaking(List<String> disableSpeaking) {
        // Null becomes a fresh empty list, so isDisable can call contains without a null check;
        // for example, setDisableSpeaking(null) followed by isDisable gives false for any student.
        this.disableSpeaking = disableSpeaking == null ? new ArrayList<String>() : disableSpeaking;
    }

    /** Whether the current student is among those the teacher has forbidden to speak. */
    public boolean isDisable() {
        // Example: with disableSpeaking ["101", "205"] a stuId of "205" gives true and "102" gives
        // false; a null stuId gives false before contains is reached. contains compares with
        // String.equals, so the ids must match exactly, including case and whitespace.
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        return stuId != null && disableSpeaking.contains(stuId);
    }

    /** The status of one chat room (main teacher's or coach's). */
    public static class RoomStatusEntity {
        /**
         * There is no setter: the list is created once per room status and changes only through
         * the list the getter returns.
         */
        private ArrayList<ClassmateEntity> classmateEntities = new ArrayList<>();

        public ArrayList<ClassmateEntity> getClassmateEntities() {
            return classmateEntities;
        }

        /**
         * Separate from LiveTopic's own mode; each room status keeps its own value and starts
         * null.
         */
        private String mode;
        private boolean openchat;
        private boolean calling;
        private int listStatus;
        private boolean openlike;
        /**
         * These two flags and openbarrage are independent booleans, each with its own setter, and
         * all start false.
         */
        private boolean FDLKOpenbarrage;
        private boolean ZJLKOpenbarrage;
        /**
         * This class stores these String fields as they are given and never reads them, so what
         * counts as on or off is left to the callers.
         */
        private String onmic;
        private String openhands;
        private String room;
        /**
         * Kept as the raw JSONArray it was set with, with no default, so it is null until
         * setStudents runs.
         */
        private org.json.JSONArray students;
        /**
         * Not tied to classmateEntities here: changing that list leaves this flag alone, and only
         * setClassmateChange changes it.
         */
        private boolean classmateChange;
        private String groupSpeechRoom;
        private String onGroupSpeech;
        private boolean onbreak;
        /**
         * Defaults to 0 until set.
         */
        private int id;
        private boolean classbegin;
        private boolean openbarrage;
        private boolean openFeedback;
        private boolean haveExam;
        /**
         * These exam values are kept as strings next to the haveExam boolean, and nothing here
         * keeps the three consistent.
         */
        private String examStatus;
        private String examNum;
        private String agoraVoiceChatRoom;
        private String onVideoChat;
        private String onChatInteract;
        private String chatInteractionId;
        private boolean openDbEnergy;
        private boolean openVoiceBarrage;
        /**
         * A plain int that defaults to 0; no range is enforced.
         */
        private int voiceBarrageCount;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public boolean isOpenchat() {
            return openchat;
        }

        public void setOpenchat(boolean openchat) {
            this.openchat = openchat;
        }

        public boolean isCalling() {
            return calling;
        }

        public void setCalling(boolean calling) {
            this.calling = calling;
        }

        public int getListStatus() {
            return listStatus;
        }

        public void setListStatus(int listStatus) {
            this.listStatus = listStatus;
        }

        public boolean isOpenlike() {
            return openlike;
        }

        public void setOpenlike(boolean openlike) {
            this.openlike = openlike;
        }

        public boolean isFDLKOpenbarrage() {
            return FDLKOpenbarrage;
        }

        public void setFDLKOpenbarrage(boolean FDLKOpenbarrage) {
            this.FDLKOpenbarrage = FDLKOpenbarrage;
        }

        public boolean isZJLKOpenbarrage() {
            return ZJLKOpenbarrage;
        }

        public void setZJLKOpenbarrage(boolean ZJLKOpenbarrage) {
            this.ZJLKOpenbarrage = ZJLKOpenbarrage;
        }

        public String getOnmic() {
            return onmic;
        }

        public void setOnmic(String onmic) {
            this.onmic = onmic;
        }

        public String getOpenhands() {
            return openhands;
        }

        public void setOpenhands(String openhands) {
            this.openhands = openhands;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public org.json.JSONArray getStudents() {
            return students;
        }

        public void setStudents(org.json.JSONArray students) {
            this.students = students;
        }

        public boolean isClassmateChange() {
            return classmateChange;
        }

        public void setClassmateChange(boolean classmateChange) {
            this.classmateChange = classmateChange;
        }

        public String getGroupSpeechRoom() {
            return groupSpeechRoom;
        }

        public void setGroupSpeechRoom(String groupSpeechRoom) {
            this.groupSpeechRoom = groupSpeechRoom;
        }

        public String getOnGroupSpeech() {
            return onGroupSpeech;
        }

        public void setOnGroupSpeech(String onGroupSpeech) {
            this.onGroupSpeech = onGroupSpeech;
        }

        public boolean isOnbreak() {
            return onbreak;
        }

        public void setOnbreak(boolean onbreak) {
            this.onbreak = onbreak;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isClassbegin() {
            return classbegin;
        }

        public void setClassbegin(boolean classbegin) {
            this.classbegin = classbegin;
        }

        public boolean isOpenbarrage() {
            return openbarrage;
        }

        public void setOpenbarrage(boolean openbarrage) {
            this.openbarrage = openbarrage;
        }

        public boolean isOpenFeedback() {
            return openFeedback;
        }

        public void setOpenFeedback(boolean openFeedback) {
            this.openFeedback = openFeedback;
        }

        public boolean isHaveExam() {
            return haveExam;
        }

        public void setHaveExam(boolean haveExam) {
            this.haveExam = haveExam;
        }

        public String getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(String examStatus) {
            this.examStatus = examStatus;
        }

        public String getExamNum() {
            return examNum;
        }

        public void setExamNum(String examNum) {
            this.examNum = examNum;
        }

        public String getAgoraVoiceChatRoom() {
            return agoraVoiceChatRoom;
        }

        public void setAgoraVoiceChatRoom(String agoraVoiceChatRoom) {
            this.agoraVoiceChatRoom = agoraVoiceChatRoom;
        }

        public String getOnVideoChat() {
            return onVideoChat;
        }

        public void setOnVideoChat(String onVideoChat) {
            this.onVideoChat = onVideoChat;
        }

        public String getOnChatInteract() {
            return onChatInteract;
        }

        public void setOnChatInteract(String onChatInteract) {
            this.onChatInteract = onChatInteract;
        }

        public String getChatInteractionId() {
            return chatInteractionId;
        }

        public void setChatInteractionId(String chatInteractionId) {
            this.chatInteractionId = chatInteractionId;
        }

        public boolean isOpenDbEnergy() {
            return openDbEnergy;
        }

        public void setOpenDbEnergy(boolean openDbEnergy) {
            this.openDbEnergy = openDbEnergy;
        }

        public boolean isOpenVoiceBarrage() {
            return openVoiceBarrage;
        }

        public void setOpenVoiceBarrage(boolean openVoiceBarrage) {
            this.openVoiceBarrage = openVoiceBarrage;
        }

        public int getVoiceBarrageCount() {
            return voiceBarrageCount;
        }

        public void setVoiceBarrageCount(int voiceBarrageCount) {
            this.voiceBarrageCount = voiceBarrageCount;
        }

    }

    /** Team PK state of the two rooms. */
    public static class TeamPkEntity {
        /**
         * Both room infos are null until set; a new TeamPkEntity has neither.
         */
        private RoomInfo roomInfo1;
        private RoomInfo roomInfo2;

        public RoomInfo getRoomInfo1() {
            return roomInfo1;
        }

        public void setRoomInfo1(RoomInfo roomInfo1) {
            this.roomInfo1 = roomInfo1;
        }

        public RoomInfo getRoomInfo2() {
            return roomInfo2;
        }

        public void setRoomInfo2(RoomInfo roomInfo2) {
            this.roomInfo2 = roomInfo2;
        }

        public static class RoomInfo {
            /**
             * All four counters default to 0 and accept any int value.
             */
            private int alloteam;
            private int openbox;
            private int allotpkman;
            private int PKStep;

            public int getAlloteam() {
                return alloteam;
            }

            public void setAlloteam(int alloteam) {
                this.alloteam = alloteam;
            }

            public int getOpenbox() {
                return openbox;
            }

            public void setOpenbox(int openbox) {
                this.openbox = openbox;
            }

            public int getAllotpkman() {
                return allotpkman;
            }

            public void setAllotpkman(int allotpkman) {
                this.allotpkman = allotpkman;
            }

            public int getPKStep() {
                return PKStep;
            }

            public void setPKStep(int PKStep) {
                this.PKStep = PKStep;
            }

        }
    }

    /** The praise list the teacher has opened. */
    public static class ArtsPraiseTopicEntity {
        /**
         * The id is a String here, while RoomStatusEntity uses an int id.
         */
        private String id;
        /**
         * The field and its isStastus and setStastus accessors share this spelling, so code that
         * maps data by field name must use it as written.
         */
        private boolean stastus;
        private int rankType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isStastus() {
            return stastus;
        }

        public void setStastus(boolean stastus) {
            this.stastus = stastus;
        }

        public int getRankType() {
            return rankType;
        }

        public void setRankType(int rankType) {
            this.rankType = rankType;
        }

    }

    /** The question a topic carries. */
    public static class TopicEntity {
        /**
         * Plain question data with no validation: the Strings start null and the ints start 0.
         */
        private String id;
        private String answer;
        /**
         * gold_count, num and time are ints that accept any value, negative values included.
         */
        private int gold_count;
        private int num;
        private int time;
        private String type;
        private String choiceType;
        private String srcType;
        /**
         * Defaults to false until setTestUseH5 runs.
         */
        private boolean testUseH5;
        /**
         * Kept as a String rather than a boolean, so callers compare its text.
         */
        private String isAllow42;
        private String speechContent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getGold_count() {
            return gold_count;
        }

        public void setGold_count(int gold_count) {
            this.gold_count = gold_count;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getChoiceType() {
            return choiceType;
        }

        public void setChoiceType(String choiceType) {
            this.choiceType = choiceType;
        }

        public String getSrcType() {
            return srcType;
        }

        public void setSrcType(String srcType) {
            this.srcType = srcType;
        }

        public boolean isTestUseH5() {
            return testUseH5;
        }

        public void setTestUseH5(boolean testUseH5) {
            this.testUseH5 = testUseH5;
        }

        public String getIsAllow42() {
            return isAllow42;
        }

        public void setIsAllow42(String isAllow42) {
            this.isAllow42 = isAllow42;
        }

        public String getSpeechContent() {
            return speechContent;
        }

        public void setSpeechContent(String speechContent) {
            this.speechContent = speechContent;
        }

    }
}
