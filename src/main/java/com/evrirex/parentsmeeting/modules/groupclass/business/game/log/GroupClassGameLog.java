/*
 * Builds and sends the analytics events for one play of a group-class game. The constructor fixes
 * an event id from the game type and keeps the test and interaction ids. Each sno method fills a
 * StableLogHashMap named from that event id plus a stage suffix, adds the stage number and those
 * ids, and hands its data to LiveAndBackDebug. The stage methods keep no state of their own, so
 * they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupClassGameLog {
    private LiveAndBackDebug mLiveAndBackDebug;
    private String eventId;
    private String testId;
    private String interactionid;


    public GroupClassGameLog(LiveAndBackDebug liveAndBackDebug,int gameType,String testid,String interactionId) {
        this.mLiveAndBackDebug = liveAndBackDebug;
        // Only game types 14, 15 and 16 get an event id. Any other value leaves eventId null, and
        // every event name and channel below is built from it.
        if (gameType == 14){
            eventId = "voicecannon";
        }else if (gameType == 15){
            eventId = "hotairballoon";
        }else if (gameType == 16){
            eventId = "cleaningup";
        }
        testId = testid;
        interactionid = interactionId;
    }

    public void sno2(){
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"Receive");
        logHashMap.put("sno", "2");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        // Stage 2 marks that the question arrived and goes out on the interaction channel. Stages
        // 4 and 6 also use that channel, stages 3 and 7 use the page-view channel, and stage 8
        // uses the system channel.
        mLiveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }

    public void sno3(){
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"Answer");
        logHashMap.put("sno", "3");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        mLiveAndBackDebug.umsAgentDebugPv(eventId,logHashMap.getData());
    }
    /**
     * 语音评测结果日志
     */
    public void sno4(String wordId,String wordName,String mResultScore,String audioFilePath){
        // Each argument is stored as given, so the score and the audio path reach the log as
        // strings exactly as the caller formatted them.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"audio_url");
        logHashMap.put("sno", "4");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("wordid", wordId);
        logHashMap.put("text", wordName);
        logHashMap.put("scores", mResultScore);
        logHashMap.put("url", audioFilePath);
        mLiveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }
    public void sno6(){
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"Submit");
        logHashMap.put("sno", "6");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        mLiveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }

    public void sno7(){
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"Result");
        logHashMap.put("sno", "7");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        mLiveAndBackDebug.umsAgentDebugPv(eventId,logHashMap.getData());
    }

    /**
     * All five values are taken as strings and logged under fixed keys with no checks here, next
     * to the same stage, test and interaction fields as the other events.
     */
    public void sno8(String isingroup,String issingle,String trytimes,String array,String gold){
        StableLogHashMap logHashMap = new StableLogHashMap(eventId+"Data");
        logHashMap.put("sno", "8");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("isingroup", isingroup);
        logHashMap.put("issingle", issingle);
        logHashMap.put("trytimes", trytimes);
        logHashMap.put("array", array);
        logHashMap.put("gold", gold);
        mLiveAndBackDebug.umsAgentDebugSys(eventId,logHashMap.getData());
    }
}
