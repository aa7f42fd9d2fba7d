/*
 * Forwards notices of types 101, 524 and 525, and every topic payload, to the pager's
 * transmissionAction. Until the H5 page has loaded, they are buffered in a queue and then flushed
 * in arrival order. A topic whose activity_publish block has a non-empty status on its first
 * active entry also sends that block separately, once for each distinct block text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName NormalLiveHandler
 * 普通直播 viewPager发送消息
 */
public class NormalLiveHandler extends AbsTopicAndNoticeHandler {

    /**
     * Holds payloads received while canSend() is false; the concurrent queue lets offers and the
     * flush run on different threads.
     */
    private Queue<String> tempTopicAndNotice = new ConcurrentLinkedQueue<>();
    /**
     * Text of the last activity_publish block sent, compared so that an identical block is not
     * sent twice.
     */
    private String lastTopic;

    public NormalLiveHandler() {
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{524, 525, 101};
    }

    @Override
    public void onNotice(String sourceNick, String msg, JSONObject data, int msgType) {
        // data must be non-null; its text, not msg, is what gets forwarded.
        String msg1 = data.toString();
        logger.d(msg1);
        switch (msgType) {
            case 101:
            case 524:
            case 525:
                transmissionAction(msg1);
                break;
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isArts) {
        try {
            // The whole topic is always forwarded first, and the activity_publish handling below
            // can add a second message. A missing active array or status key throws JSONException,
            // which is caught and ends processing after that first send.
            transmissionAction(data.toString());

            if (data.has("activity_publish")) {
                JSONObject activityPublish = data.getJSONObject("activity_publish");
                JSONArray activeArray = activityPublish.getJSONArray("active");
                if (activeArray == null || activeArray.length() == 0) {
                    return;
                }
                JSONObject topic = activeArray.getJSONObject(0);
                String status = topic.getString("status");
                String topic1 = activityPublish.toString();
                if (XesStringUtils.isEmpty(status)) {
                    return;
                }
                if (lastTopic == null || !lastTopic.equals(topic1)) {
                    lastTopic = topic1;
                    transmissionAction(topic1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onH5Loaded() {
        super.onH5Loaded();
        String cmd;
        // Requires onAttachPager to have run, since the queue is drained straight into mPager.
        while ((cmd = tempTopicAndNotice.poll()) != null) {
            mPager.transmissionAction(cmd);
        }
    }

    private void transmissionAction(String data) {
        if (canSend()) {
            mPager.transmissionAction(data);
        } else {
            tempTopicAndNotice.offer(data);
        }
    }
}
