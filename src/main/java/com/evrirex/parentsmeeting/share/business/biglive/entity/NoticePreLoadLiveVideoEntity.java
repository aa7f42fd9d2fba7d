/*
 * Collects lesson ids into four lists, two of bare plan ids and two of plan/course pairs, which
 * callers fill through the add methods and read through the getters. The plan-id adders skip null
 * and repeats, while the pair adders append on every call, so one pair may appear more than once.
 * isEmpty is true only while all four lists are empty.
 */
package com.evrirex.parentsmeeting.share.business.biglive.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lessons whose courseware the live-video service should preload: lectures and live courses, live
 * or played back.
 */
public class NoticePreLoadLiveVideoEntity implements Serializable {

    /** One live course: its plan and course ids. */
    public static class LiveCourse implements Serializable {
        public final String planId;
        public final String courseId;

        public LiveCourse(String planId, String courseId) {
            this.planId = planId;
            this.courseId = courseId;
        }
    }

    /**
     * Final and created up front, so no getter ever returns null; the getters hand out these same
     * lists, so changes made through them show up here.
     */
    private final List<String> lectures = new ArrayList<>();
    private final List<String> lectureLiveBacks = new ArrayList<>();
    private final List<LiveCourse> liveCourses = new ArrayList<>();
    private final List<LiveCourse> liveBackCourses = new ArrayList<>();

    public void addLecture(String planId) {
        if (planId != null && !lectures.contains(planId)) {
            lectures.add(planId);
        }
    }

    public void addlectureliveback(String planId) {
        if (planId != null && !lectureLiveBacks.contains(planId)) {
            lectureLiveBacks.add(planId);
        }
    }

    public void addLiveCourse(String planId, String courseId) {
        liveCourses.add(new LiveCourse(planId, courseId));
    }

    public void addLivebackcourse(String planId, String courseId) {
        liveBackCourses.add(new LiveCourse(planId, courseId));
    }

    public List<String> getLectures() {
        return lectures;
    }

    public List<String> getLectureLiveBacks() {
        return lectureLiveBacks;
    }

    public List<LiveCourse> getLiveCourses() {
        return liveCourses;
    }

    public List<LiveCourse> getLiveBackCourses() {
        return liveBackCourses;
    }

    public boolean isEmpty() {
        return lectures.isEmpty() && lectureLiveBacks.isEmpty() && liveCourses.isEmpty() && liveBackCourses.isEmpty();
    }
}
