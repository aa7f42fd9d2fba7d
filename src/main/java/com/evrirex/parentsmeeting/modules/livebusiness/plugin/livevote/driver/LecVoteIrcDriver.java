/*
 * Shows open-class votes from IRC messages, building a fresh LecLiveVoteBll for each new
 * interaction id and sending no public IRC messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LecLiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;

import org.json.JSONObject;

/***
 *  公开课投票
 */
public class LecVoteIrcDriver extends LiveVoteIrcDriver {

    public LecVoteIrcDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void showChoice(VoteArray voteArray) {
        // A repeated message for the vote already shown is dropped, so the same vote is not
        // rebuilt.
        if (mInteractId != null && mInteractId.equals(voteArray.getInteractId())) {
            return;
        }
        mInteractId = voteArray.getInteractId();
        mLiveVoteBll = new LecLiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, false, 1);
        mLiveVoteBll.showChoices(voteArray);
    }

    /**
     * Empty override: nothing is published to IRC from this driver.
     */
    @Override
    protected void sendIrcPubMsg(final JSONObject jsonObject, final int delay) {

    }
}
