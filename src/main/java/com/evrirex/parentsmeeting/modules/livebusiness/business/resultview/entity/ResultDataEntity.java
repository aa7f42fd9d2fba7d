package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

public class ResultDataEntity {
    public Object continueProgress;
    public CharSequence continueTip;
    public int isComplete;
    public int isRight;
    public int nextContinueLevel;
    public int pageStyle;
    public Object resultItems;
    public int stars;

    public Object getContinueProgress() {
        return continueProgress;
    }

    public CharSequence getContinueTip() {
        return continueTip;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getNextContinueLevel() {
        return nextContinueLevel;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public Object getResultItems() {
        return resultItems;
    }

    public int getStars() {
        return stars;
    }


    public static class ResultItem {
        public int id;
        public String name;
        public int num;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
