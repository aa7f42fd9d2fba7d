/*
 * Holds a vote's interaction id, type, plan id and choice list, where each OptionsBean pairs an
 * option text with a flag marking it as an answer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import java.util.List;

public class VoteMetaEntity {
    public String interactionId;
    /**
     * Null until setOptions is called; getOptions returns this same list reference, so changes
     * made through it show here.
     */
    public List<OptionsBean> options;
    public int planId;
    public int voteType;

    public String getInteractionId() {
        return interactionId;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }


    /**
     * isIsAnswer reads the isAnswer flag, which defaults to false until setIsAnswer is called.
     */
    public static class OptionsBean {
        public boolean isAnswer;
        public String option;

        public String getOption() {
            return option;
        }

        public boolean isIsAnswer() {
            return isAnswer;
        }

        public void setIsAnswer(boolean isAnswer) {
            this.isAnswer = isAnswer;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
