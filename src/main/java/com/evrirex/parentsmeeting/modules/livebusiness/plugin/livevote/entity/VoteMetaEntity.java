/*
 * Vote metadata: an interaction id and a list of options, each an OptionsBean wrapping one option
 * string. Neither class has setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteMetaEntity
 */
public class VoteMetaEntity {
    private java.util.List<VoteMetaEntity.OptionsBean> options;
    private String interactionId;

    public java.util.List<VoteMetaEntity.OptionsBean> getOptions() {
        return options;
    }

    public String getInteractionId() {
        return interactionId;
    }
    /**
     * OptionsBean
     */
    public static class OptionsBean {
        private String option;

        public String getOption() {
            return option;
        }
    }

}
