package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class StableLogHashMap {
    private java.util.Map<String, String> data;

    public StableLogHashMap(String p0) {
    }

    public StableLogHashMap(Object p0) {
    }

    public StableLogHashMap(Object p0) {
    }

    public void addUseMemMb() {
    }

    public void addStable(String p0) {
    }

    public void put(String p0, String p1) {
    }

    public void addEx(String p0) {
    }

    public java.util.Map<String, String> getData() {
        return data;
    }

    public void addSno(String p0) {
    }

    public void put(String p0, Object p1) {
    }

    public void addExY() {
    }

    public void addExN() {
    }

    public void addEx(Object p0) {
    }

    public void addEx(boolean p0) {
    }

    public void addInteractionId(String p0) {
    }

    public String addSno(Object p0) {
        return null;
    }

    public static String creatNonce() {
        return null;
    }

    public String addNonce(String p0) {
        return null;
    }

    public void addExtraData(String p0) {
    }

    public void addExpect(String p0) {
    }
}
