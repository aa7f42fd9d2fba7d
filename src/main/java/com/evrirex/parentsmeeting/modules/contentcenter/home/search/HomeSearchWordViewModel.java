/*
 * Holds the hot words for the home search box, each with a name, a jump type and a jump target,
 * together with three integer timing values that are stored and returned as given.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import java.util.List;

public class HomeSearchWordViewModel {
    /**
     * Null until set. The setter keeps the caller's list itself, so the caller and this model
     * share it.
     */
    private List<WordContent> contents;
    /**
     * All three timing fields read 0 until set; nothing here checks or converts them.
     */
    private int refreshTime;
    private int serviceTime;
    private int time;

    public List<WordContent> getContents() {
        return contents;
    }

    public void setContents(List<WordContent> contents) {
        this.contents = contents;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * One hot word. jumpType and jump are kept as the given strings and are not parsed here.
     */
    public static class WordContent {
        private String name;
        private String jumpType;
        private String jump;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }
    }
}
