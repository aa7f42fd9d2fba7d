/*
 * Mutable holder for one blackboard entry of a class: a title, content, image address, read count,
 * a read value and two lists of text, tied to a string class id. Getters and setters store and
 * return references as given, so a caller that changes a returned list changes this entity's list
 * too.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

public class ClassRoomBlackBoardEntity {
    private String title;
    private String content;
    /**
     * Kept as an int, not a boolean; it is 0 until set, and no code here maps its values to read
     * or unread.
     */
    private int isRead;
    private String blackboardId;
    private int readNum;
    private String imageUrl;
    /**
     * Both lists stay null until their setters run, so callers must check for null before
     * iterating.
     */
    private List<String> noticeText;
    private List<String> myReadText;
    private String classId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getBlackboardId() {
        return blackboardId;
    }

    public void setBlackboardId(String blackboardId) {
        this.blackboardId = blackboardId;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(List<String> noticeText) {
        this.noticeText = noticeText;
    }

    public List<String> getMyReadText() {
        return myReadText;
    }

    public void setMyReadText(List<String> myReadText) {
        this.myReadText = myReadText;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
