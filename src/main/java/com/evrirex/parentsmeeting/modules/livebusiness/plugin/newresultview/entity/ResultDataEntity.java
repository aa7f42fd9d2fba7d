package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

import java.util.List;

/**
 * The result of an interaction, as the result-page message carries it (parsed with Gson): the page
 * style, whether the answer was right and complete, the stars, the rewards (gold, energy) and the
 * streak of right answers.
 */
public class ResultDataEntity {
    /** 1, 2 and 5: animated pages; 3 and 4: spot pages. */
    private int pageStyle;
    /** 0 wrong, 1 right, 2 half right. */
    private int isRight;
    private int isComplete;
    private int stars;
    /** Text of the right-answer streak; "[c]" marks where the level label goes. */
    private String continueTip;
    private int nextContinueLevel;
    private ContinueProgress continueProgress;
    private List<ResultItem> resultItems;

    public int getPageStyle() {
        return pageStyle;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    public int getIsRight() {
        return isRight;
    }

    public ResultDataEntity setIsRight(int isRight) {
        this.isRight = isRight;
        return this;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getContinueTip() {
        return continueTip;
    }

    public void setContinueTip(String continueTip) {
        this.continueTip = continueTip;
    }

    public int getNextContinueLevel() {
        return nextContinueLevel;
    }

    public void setNextContinueLevel(int nextContinueLevel) {
        this.nextContinueLevel = nextContinueLevel;
    }

    public ContinueProgress getContinueProgress() {
        return continueProgress;
    }

    public void setContinueProgress(ContinueProgress continueProgress) {
        this.continueProgress = continueProgress;
    }

    public List<ResultItem> getResultItems() {
        return resultItems;
    }

    public void setResultItems(List<ResultItem> resultItems) {
        this.resultItems = resultItems;
    }

    /** A reward of the result: id 1 is gold, 2 to 5 are energy. */
    public static class ResultItem {
        private int id;
        private int num;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public ResultItem setNum(int num) {
            this.num = num;
            return this;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Progress of the right-answer streak: from and to (after this answer) out of total. */
    public static class ContinueProgress {
        private int from;
        private int to;
        private int total;

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getTotal() {
            return total;
        }
    }
}
