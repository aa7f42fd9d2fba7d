/*
 * Holds one string, commitVote, with a getter and no setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteInitMode
 */
public class VoteInitMode {
    private String commitVote;

    public String getCommitVote() {
        return commitVote;
    }
}
