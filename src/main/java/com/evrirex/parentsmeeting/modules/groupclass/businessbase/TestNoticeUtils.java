/*
 * Feeds hand-written JSON notices into a LiveBll2 through its testNotice method, so each public
 * method replays one fixed event without any other source of notices. The methods come in
 * Start/End pairs that share one event body and differ only in the top-level type: -10000 for
 * Start and -10001 for End. The instance holds only the LiveBll2 given at construction.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

public class TestNoticeUtils {
    /**
     * Receiver of every notice; set once in the constructor and never replaced, so a null passed
     * in fails only when a method calls testNotice.
     */
    private final LiveBll2 mLiveBll;

    public TestNoticeUtils(LiveBll2 liveBll) {
        this.mLiveBll = liveBll;
    }

    public void testQiangshuiguoStart() {
        // The event runs from beginTime 1260 to endTime 1320 with timeLimit 180;
        // testQiangshuiguoEnd repeats these fields so both notices carry the same interactionId.
        mLiveBll.testNotice("{\"type\":-10000,\"events\":{\"beginTime\":1260,\"category\":2000,\"endTime\":1320,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342132687754\",\"loadType\":0,\"packageAttr\":16,\"packageId\":179799,\"pageIds\":\"205665\",\"planId\":952334,\"testUIds\":[{\"pageId\":205665,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testQiangshuiguoEnd() {
        mLiveBll.testNotice("{\"type\":-10001,\"events\":{\"beginTime\":1260,\"category\":2000,\"endTime\":1320,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342132687754\",\"loadType\":0,\"packageAttr\":16,\"packageId\":179799,\"pageIds\":\"205665\",\"planId\":952334,\"testUIds\":[{\"pageId\":205665,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testReqiqiuStart() {
        // Same layout as the other pairs; only the times, interactionId, packageAttr, packageId
        // and pageIds differ. pageIds holds the page as a string, while testUIds repeats the same
        // page as a number.
        mLiveBll.testNotice("{\"type\":-10000,\"events\":{\"beginTime\":930,\"category\":2000,\"endTime\":980,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342457477198\",\"loadType\":0,\"packageAttr\":15,\"packageId\":179790,\"pageIds\":\"205656\",\"planId\":952334,\"testUIds\":[{\"pageId\":205656,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testReqiqiuEnd() {
        mLiveBll.testNotice("{\"type\":-10001,\"events\":{\"beginTime\":930,\"category\":2000,\"endTime\":980,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342457477198\",\"loadType\":0,\"packageAttr\":15,\"packageId\":179790,\"pageIds\":\"205656\",\"planId\":952334,\"testUIds\":[{\"pageId\":205656,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testYuyinpaodanStart() {
        // Begins at 750 and ends at 810, 60 apart like the Qiangshuiguo pair, while the Reqiqiu
        // pair spans 50.
        mLiveBll.testNotice("{\"type\":-10000,\"events\":{\"beginTime\":750,\"category\":2000,\"endTime\":810,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523341585708628\",\"loadType\":0,\"packageAttr\":14,\"packageId\":179786,\"pageIds\":\"205652\",\"planId\":952334,\"testUIds\":[{\"pageId\":205652,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testYuyinpaodanEnd() {
        mLiveBll.testNotice("{\"type\":-10001,\"events\":{\"beginTime\":750,\"category\":2000,\"endTime\":810,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523341585708628\",\"loadType\":0,\"packageAttr\":14,\"packageId\":179786,\"pageIds\":\"205652\",\"planId\":952334,\"testUIds\":[{\"pageId\":205652,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}");
    }

    public void testShangtai() {
    }


}
