package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * A student of a video call (连麦), as the teacher's video_mic messages name one: the id and name
 * the message carries, whether the student is on the microphone, and for playback the class name,
 * the recorded mp4 and its begin time and duration (seconds).
 */
public class StudentEntity {
    private final String id;
    private final String name;
    private boolean onMic;
    private String className;
    private String mp4url;
    private int beginTime;
    private int duration;

    public StudentEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "StudentEntity{id=" + id + ", name=" + name + ", onMic=" + onMic + "}";
    }
}
