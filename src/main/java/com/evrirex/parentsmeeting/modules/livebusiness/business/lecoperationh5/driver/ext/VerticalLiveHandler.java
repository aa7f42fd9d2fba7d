/*
 * Extends the normal handler so that each notice and topic is also wrapped by JsUtils into a
 * listener call and run with executeJsCmd, on top of the parent's transmission forwarding. These
 * commands are buffered in a second queue until the page loads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * @ClassName VerticalLiveHandler
 * 竖屏直播:viewPager发送消息<br/>
 */
public class VerticalLiveHandler extends NormalLiveHandler {

    public VerticalLiveHandler() {
    }

    private Queue<String> tempQueue = new ConcurrentLinkedQueue<String>();


    @Override
    public int[] getNoticeFilter() {
        // Returns null instead of the parent's three types; onNotice still builds a JS command for
        // every notice it receives, while the parent forwards only types 101, 524 and 525.
        return null;
    }

    @Override
    public void onNotice(String sourceNick, String msg, JSONObject data, int msgType) {
        super.onNotice(sourceNick, msg, data, msgType);
        String cmd = generateJsCmd(Type.NOTICE, data.toString());
        if (canSend()) {
            mPager.executeJsCmd(cmd);
        } else {
            tempQueue.offer(cmd);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isArts) {
        super.onTopic(liveTopic, data, isArts);
        String cmd = generateJsCmd(Type.TOPIC, data.toString());
        if (canSend()) {
            mPager.executeJsCmd(cmd);
        } else {
            tempQueue.offer(cmd);
        }
    }

    @Override
    public void onH5Loaded() {
        // The parent flushes its transmission queue first; the queued JS commands then run in
        // arrival order.
        super.onH5Loaded();
        String cmd;
        while ((cmd = tempQueue.poll()) != null) {
            mPager.executeJsCmd(cmd);
        }
    }
}
