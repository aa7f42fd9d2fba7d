package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteInitMode
 */
public class VoteInitMode {
    private java.lang.Object commitVote;

    public java.lang.Object getCommitVote() {
        return commitVote;
    }
}
